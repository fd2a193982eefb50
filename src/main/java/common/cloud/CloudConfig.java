/*
 * Serves the stored cloud config to the UI and refreshes it from the server. Reads go straight to
 * ConfigUpdater's preferences. fetch calls config/get through HttpCall on a TaskHelper background
 * thread, parses the JSON with Gson, writes the result through the same updater and then runs done
 * on the main thread. getInstance returns null until the application has created the instance.
 */
package common.cloud;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import common.config.ConfigUpdater;
import common.task.TaskHelper;
import npvhsiflias.bj.ApiHost;
import npvhsiflias.zi.HttpCall;
import npvhsiflias.zi.HttpRequest;

/** The cloud config: the stored items and their fetch from the cloud-config server. */
public final class CloudConfig {
    /** The instance, made when the application starts. */
    public static CloudConfig manager;

    public final ConfigUpdater updater;
    private final Context context;

    public CloudConfig(Context context) {
        this.context = context;
        this.updater = new ConfigUpdater(context);
    }

    public static CloudConfig getInstance() {
        return manager;
    }

    public Map<String, String> getItemConfigs(String item) {
        return updater.get(context, item);
    }

    public ArrayList<String> getItemNames() {
        ArrayList<String> names = new ArrayList<>(updater.items(context));
        // Sorted into a new list so products appear alphabetically, e.g. ads before feed.
        Collections.sort(names);
        return names;
    }

    /**
     * Fetches the comma-separated items, every item when "", off the main thread: an increment
     * merges the server's key/values into the stored ones, otherwise they replace them. done then
     * runs on the main thread.
     */
    public void fetch(String items, boolean increment, Runnable done) {
        TaskHelper.exec(new TaskHelper.Task() {
            @Override
            public void execute() throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("items", items);
                // Blocks this background thread; a non-2xx status throws before anything is
                // stored.
                String body = new HttpCall(new HttpRequest("get", params, ApiHost.Holder.INSTANCE, "config/get")).apply(null);
                Map<String, Map<String, String>> configs = new HashMap<>();
                Map<String, Long> versions = new HashMap<>();
                // Each top-level key is an item whose value must be an object with "version" and
                // "configs". For example, {"feed": {"version": 3, "configs": {"size": "10"}}}
                // gives feed → {size=10} at version 3. Any other shape throws, and nothing is
                // stored.
                for (Map.Entry<String, JsonElement> item : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonObject answer = item.getValue().getAsJsonObject();
                    Map<String, String> values = new HashMap<>();
                    for (Map.Entry<String, JsonElement> value : answer.getAsJsonObject("configs").entrySet()) {
                        // getAsString turns a JSON number such as 2 into "2".
                        values.put(value.getKey(), value.getValue().getAsString());
                    }
                    configs.put(item.getKey(), values);
                    versions.put(item.getKey(), answer.get("version").getAsLong());
                }
                // Passing versions as the increment set marks every fetched item for merging,
                // while the empty map makes each one replace its stored values. Items missing from
                // the response keep what is stored either way.
                updater.update(context, configs, versions, increment ? versions : Collections.emptyMap());
            }

            @Override
            public void callback(Exception exception) {
                if (exception != null) {
                    // A failure is only logged, and done still runs.
                    Log.w("CloudConfig", "fetch of '" + items + "' failed", exception);
                }
                done.run();
            }
        }, 0L, 0L);
    }
}
