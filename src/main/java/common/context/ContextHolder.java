/*
 * Static context read by ToastHelper; null until the application's onCreate sets it.
 */
package common.context;

import android.content.Context;

/** The application context, set when the application starts. */
public final class ContextHolder {
    public static Context context;
}
