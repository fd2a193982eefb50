/*
 * Runs a task's blocking work on RxJava's io scheduler and then its callback on the Android main
 * thread.
 */
package common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

public final class TaskHelper {
    /** execute() runs off the main thread, then callback() on it with what execute threw, or null. */
    public interface Task {
        void execute() throws Exception;

        void callback(Exception exception);
    }

    public static void exec(Task task, long delay, long callbackDelay) {
        // Both delays are in milliseconds: delay postpones execute, and callbackDelay postpones
        // the callback.
        Schedulers.io().scheduleDirect(() -> {
            Exception failure = null;
            try {
                task.execute();
            } catch (Exception e) {
                failure = e;
            }
            final Exception result = failure;
            // Posting to the main looper lets callbacks touch views.
            new Handler(Looper.getMainLooper()).postDelayed(() -> task.callback(result), callbackDelay);
        }, delay, TimeUnit.MILLISECONDS);
    }
}
