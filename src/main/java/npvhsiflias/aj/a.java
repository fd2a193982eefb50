package npvhsiflias.aj;

import android.util.Log;

import java.util.Map;

/** The app's stats: click and show events, written to the log under the tag "Stats". */
public final class a {
    public static final a a_4 = new a();

    public static void a(a stats, String path, String s1, String s2, String s3, Map<String, ?> params, int mask) {
        stats.record("click", path, params);
    }

    public static void c(a stats, String path, String s1, String s2, String s3, Map<String, ?> params, int mask) {
        stats.record("show", path, params);
    }

    private void record(String event, String path, Map<String, ?> params) {
        Log.i("Stats", event + " " + path + " " + params);
    }
}
