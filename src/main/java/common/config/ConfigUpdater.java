/*
 * Keeps each item's key/values as one JSON object in the "cloud_config" preferences and its
 * version in ConfigVersions' own file; update writes both in one pass.
 */
package common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Stores the key/values of each config item, as JSON under the item's name. */
public final class ConfigUpdater {
    private static final Gson GSON = new Gson();

    public final ConfigVersions versions;

    public ConfigUpdater(Context context) {
        versions = new ConfigVersions(context);
    }

    private static SharedPreferences configs(Context context) {
        return context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE);
    }

    public Map<String, String> get(Context context, String item) {
        // An item that was never stored reads as "{}", an empty map.
        return GSON.fromJson(configs(context).getString(item, "{}"), new TypeToken<Map<String, String>>() { }.getType());
    }

    public Set<String> items(Context context) {
        // Every key in the file is an item name.
        return configs(context).getAll().keySet();
    }

    /**
     * Stores each item's key/values, merged into what is stored when the item is also in
     * increments and replacing it when not, and keeps the item's version.
     */
    public void update(Context context, Map<String, Map<String, String>> items, Map<String, Long> itemVersions,
            Map<String, Long> increments) {
        SharedPreferences.Editor configEditor = configs(context).edit();
        SharedPreferences.Editor versionEditor = versions.store.edit();
        for (Map.Entry<String, Map<String, String>> item : items.entrySet()) {
            // Example: stored {local=x, b=old} and fetched {a=1, b=2} give {local=x, b=2, a=1}
            // when merged and {a=1, b=2} when replaced. On a shared key the fetched value wins.
            Map<String, String> values = increments.containsKey(item.getKey()) ? get(context, item.getKey()) : new HashMap<>();
            values.putAll(item.getValue());
            configEditor.putString(item.getKey(), GSON.toJson(values));
            Long version = itemVersions.get(item.getKey());
            // An item with no entry in itemVersions keeps its stored version.
            if (version != null) {
                versionEditor.putInt(versions.getVersionKey(item.getKey()), version.intValue());
            }
        }
        // commit writes synchronously, so reads made right after update see the new values.
        configEditor.commit();
        versionEditor.commit();
    }
}
