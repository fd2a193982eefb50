/*
 * An RxJava error consumer that writes a failure and its stack trace to the log under
 * "UpdateChecker" rather than rethrowing it.
 */
package npvhsiflias.bj;

import android.util.Log;

import io.reactivex.functions.Consumer;

/** Logs an error of the background work. */
public final class ErrorLogger implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Throwable throwable) {
        Log.w("UpdateChecker", "background work failed", throwable);
    }
}
