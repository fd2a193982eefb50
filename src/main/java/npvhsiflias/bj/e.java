package npvhsiflias.bj;

import android.util.Log;

import io.reactivex.functions.Consumer;

/** Logs an error of the background work. */
public final class e implements Consumer<Throwable> {
    public static final e a = new e();

    @Override
    public void accept(Throwable throwable) {
        Log.w("UpdateChecker", "background work failed", throwable);
    }
}
