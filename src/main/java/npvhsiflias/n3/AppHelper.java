/*
 * Gives static access to the application context and starts the installation of a downloaded APK.
 */
package npvhsiflias.n3;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

import npvhsiflias.qd.AppContext;

public final class AppHelper {
    public static Context getContext() {
        return AppContext.context;
    }

    /** Hands the APK to the system installer through the app's FileProvider. */
    public static void installApk(File apk) {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", so the manifest's provider must
        // use that authority and cover the file's directory.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the start comes from a non-activity context, and the read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
