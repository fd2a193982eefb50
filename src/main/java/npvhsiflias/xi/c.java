package npvhsiflias.xi;

import java.util.Locale;

public final class c {
    /** The current language, such as "en". */
    public static String a() {
        return Locale.getDefault().getLanguage();
    }
}
