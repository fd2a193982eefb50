/*
 * An RxJava consumer that ignores its value and deletes the whole newApk tree where
 * DownloadDialogFragment saves APKs.
 */
package npvhsiflias.bj;

import android.os.Environment;

import java.io.File;

import io.reactivex.functions.Consumer;
import kotlin.io.FilesKt;
import npvhsiflias.qd.AppContext;

/** Deletes the stale APK downloads under <external Downloads>/newApk. */
public final class StaleApkCleaner implements Consumer<Object> {
    public static final StaleApkCleaner INSTANCE = new StaleApkCleaner();

    @Override
    public void accept(Object ignored) {
        File downloads = AppContext.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir is null when external storage is unavailable, and nothing is deleted
        // then.
        if (downloads != null) {
            FilesKt.deleteRecursively(new File(downloads, "newApk"));
        }
    }
}
