/*
 * Applies defaults chosen by a mask before calling the checker's tryShowUpdateDialog.
 */
package npvhsiflias.ii;

import android.app.Activity;

import npvhsiflias.xi.UpdateChecker;

public final class UpdateCheckerDefaults {
    /** Bit 1 of the mask leaves the activity out (null). */
    public static boolean tryShowUpdateDialog(UpdateChecker checker, Activity activity, int mask, Object unused) {
        if ((mask & 1) != 0) {
            activity = null;
        }
        // e.g. mask 1 passes null; mask 0 passes the activity as given.
        return checker.tryShowUpdateDialog(activity);
    }
}
