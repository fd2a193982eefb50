/*
 * Declares the checker operations; UpdateCheckerDefaults calls tryShowUpdateDialog through this
 * interface.
 */
package npvhsiflias.xi;

import android.app.Activity;

/** The update checker. */
public interface UpdateChecker {
    void checkUpdateInfo(boolean manual);

    boolean hadDelayedShowMark();

    boolean hasNewVersion();

    boolean tryShowUpdateDialog(Activity activity);
}
