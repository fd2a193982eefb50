/*
 * Keeps item versions in the "cloud_config_versions" preferences, which ConfigUpdater writes
 * through store.
 */
package common.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The version of each config item. */
public final class ConfigVersions {
    public final SharedPreferences store;

    public ConfigVersions(Context context) {
        store = context.getSharedPreferences("cloud_config_versions", Context.MODE_PRIVATE);
    }

    public String getVersionKey(String item) {
        // e.g. "ads" gives "ads_version".
        return item + "_version";
    }
}
