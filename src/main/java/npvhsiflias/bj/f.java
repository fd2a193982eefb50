package npvhsiflias.bj;

import android.os.Environment;

import java.io.File;

import io.reactivex.functions.Consumer;
import kotlin.io.FilesKt;

/** Deletes the stale APK downloads under <external Downloads>/newApk. */
public final class f implements Consumer<Object> {
    public static final f a_4 = new f();

    @Override
    public void accept(Object ignored) {
        File downloads = npvhsiflias.qd.a.b.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloads != null) {
            FilesKt.deleteRecursively(new File(downloads, "newApk"));
        }
    }
}
