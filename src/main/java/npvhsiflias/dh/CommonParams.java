package npvhsiflias.dh;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;

import npvhsiflias.n3.AppHelper;
import npvhsiflias.xi.Languages;

/** The parameters that every request carries. */
public final class CommonParams {
    private static final CommonParams INSTANCE = new CommonParams();

    public static CommonParams getInstance() {
        return INSTANCE;
    }

    public void addTo(Map<String, String> params) {
        Context context = AppHelper.getContext();
        params.put("package", context.getPackageName());
        try {
            params.put("version_code", String.valueOf(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version_code", "-1");
        }
        params.put("language", Languages.current());
    }
}
