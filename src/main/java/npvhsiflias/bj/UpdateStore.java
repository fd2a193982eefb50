/*
 * Opens the default MMKV store when the class is first used and shares it for update settings such
 * as the API host.
 */
package npvhsiflias.bj;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

/** The update store. */
public final class UpdateStore {
    public static final MMKV store = MMKV.defaultMMKV();

    /** The ignored version codes, kept in "new_info_ignore" as a comma-separated list. */
    public static Set<String> ignoredVersions() {
        Set<String> codes = new HashSet<>();
        String list = store.getString("new_info_ignore", "");
        // Example: "100, 200" gives {"100", "200"} because each part is trimmed; an empty value
        // gives an empty set.
        if (list != null && !list.isEmpty()) {
            for (String code : list.split(",")) {
                codes.add(code.trim());
            }
        }
        return codes;
    }
}
