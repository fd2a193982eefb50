package npvhsiflias.dh;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;

/** The parameters that every request carries. */
public final class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public void c(Map<String, String> params) {
        Context context = npvhsiflias.n3.a.t();
        params.put("package", context.getPackageName());
        try {
            params.put("version_code", String.valueOf(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version_code", "-1");
        }
        params.put("language", npvhsiflias.xi.c.a());
    }
}
