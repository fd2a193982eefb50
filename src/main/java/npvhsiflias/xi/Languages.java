/*
 * Gives the default locale's language code, read afresh on each call, for CommonParams.
 */
package npvhsiflias.xi;

import java.util.Locale;

public final class Languages {
    /** The current language, such as "en". */
    public static String current() {
        return Locale.getDefault().getLanguage();
    }
}
