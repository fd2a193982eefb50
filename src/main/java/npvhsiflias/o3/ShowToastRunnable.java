/*
 * Carries one toast request as a Runnable so it can be posted and shown later.
 */
package npvhsiflias.o3;

import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

/** Shows a toast: the view when one is given, else the text, long for Toast.LENGTH_LONG. */
public final class ShowToastRunnable implements Runnable {
    private final ToastUtils toastUtils;
    private final View view;
    private final CharSequence text;
    private final int duration;

    public ShowToastRunnable(ToastUtils toastUtils, View view, CharSequence text, int duration) {
        this.toastUtils = toastUtils;
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Any other duration, LENGTH_SHORT included, gives a short toast.
        toastUtils.setDurationIsLong(duration == Toast.LENGTH_LONG);
        // A given view takes precedence, and the text is then not shown.
        if (view != null) {
            toastUtils.show(view);
        } else {
            toastUtils.show(text);
        }
    }
}
