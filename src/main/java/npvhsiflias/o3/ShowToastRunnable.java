package npvhsiflias.o3;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;

/** Shows a toast: the view when one is given, else the text; duration 1 is long. */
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
        toastUtils.setDurationIsLong(duration == 1);
        if (view != null) {
            toastUtils.show(view);
        } else {
            toastUtils.show(text);
        }
    }
}
