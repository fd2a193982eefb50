package npvhsiflias.oj;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The main-thread scheduler. */
public final class a {
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
