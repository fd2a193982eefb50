/*
 * Sends click and show events to the Android log as info lines, both through record.
 */
package npvhsiflias.aj;

import android.util.Log;

import java.util.Map;

/** The app's stats: click and show events, written to the log under the tag "Stats". */
public final class Stats {
    public static final Stats INSTANCE = new Stats();

    public static void click(Stats stats, String path, String s1, String s2, String s3, Map<String, ?> params, int mask) {
        stats.record("click", path, params);
    }

    public static void show(Stats stats, String path, String s1, String s2, String s3, Map<String, ?> params, int mask) {
        stats.record("show", path, params);
    }

    private void record(String event, String path, Map<String, ?> params) {
        // e.g. a click on path "home" with params {k=v} logs "click home {k=v}".
        Log.i("Stats", event + " " + path + " " + params);
    }
}
