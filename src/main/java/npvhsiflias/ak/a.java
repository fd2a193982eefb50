package npvhsiflias.ak;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The scheduler for blocking work: RxJava's io scheduler. */
public final class a {
    public static final Scheduler a_4 = Schedulers.io();
}
