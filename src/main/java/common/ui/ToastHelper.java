/*
 * Shows a toast with ContextHolder's context, so it works only once the application has started.
 */
package common.ui;

import android.widget.Toast;

import common.context.ContextHolder;

public final class ToastHelper {
    public static void show(String text, int duration) {
        Toast.makeText(ContextHolder.context, text, duration).show();
    }
}
