package npvhsiflias.o3;

import android.os.Handler;
import android.os.Looper;

public final class p {
    public static boolean d(String s) {
        return s == null || s.length() == 0;
    }

    /** Runs the runnable on the main thread: at once when called there, else posted to it. */
    public static void e(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
