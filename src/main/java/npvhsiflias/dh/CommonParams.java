/*
 * Fills a request's parameter map with the app's package name, its version code and the current
 * language.
 */
package npvhsiflias.dh;

import com.blankj.utilcode.util.AppUtils;

import java.util.Map;

import npvhsiflias.xi.Languages;

/** The parameters that every request carries. */
public final class CommonParams {
    private static final CommonParams INSTANCE = new CommonParams();

    public static CommonParams getInstance() {
        return INSTANCE;
    }

    /**
     * Writes into the given map and replaces any earlier values under these three keys.
     */
    public void addTo(Map<String, String> params) {
        params.put("package", AppUtils.getAppPackageName());
        params.put("version_code", String.valueOf(AppUtils.getAppVersionCode()));
        params.put("language", Languages.current());
    }
}
