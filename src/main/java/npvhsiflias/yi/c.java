package npvhsiflias.yi;

import android.view.View;

public final class c {
    public static void a(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
