/*
 * Downloads one update APK while a dialog shows its progress. onCreate reads the update info,
 * onCreateView binds the progress bar, and onViewCreated starts the transfer through TaskHelper,
 * whose execute runs on a background thread and whose callback runs on the main thread. The file
 * is streamed into a .part name and renamed only when complete, so the final path never holds a
 * partial APK. The callback closes the dialog whatever the outcome.
 */
package com.valtavo.venus;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;

import com.pelrato.fastly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.task.TaskHelper;
import common.ui.ToastHelper;
import npvhsiflias.n3.AppHelper;
import npvhsiflias.qd.AppContext;

/**
 * Downloads the APK of the "updateInfo" argument to <external Downloads>/newApk/<md5>/<versionCode>.apk,
 * showing the progress, then hands it to the installer. A failed download leaves no file and shows a toast.
 */
@Keep
public final class DownloadDialogFragment extends DialogFragment {
    private VenusUpdateInfo updateInfo;
    private ProgressBar progress;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, 0);
        Bundle arguments = getArguments();
        // Null when there are no arguments or no such key; onViewCreated then closes the dialog
        // before any download starts.
        updateInfo = arguments == null ? null : arguments.getParcelable("updateInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.download, container, false);
        progress = view.findViewById(R.id.download_progress);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (updateInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        File downloads = AppContext.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Example: md5 "abc" and version code 200 give newApk/abc/200.apk in the app's external
        // Downloads directory, the tree that StaleApkCleaner deletes.
        File apk = new File(downloads, "newApk/" + updateInfo.getMd5() + "/" + updateInfo.getAppVersionCode() + ".apk");
        String url = updateInfo.getCdnUrl();
        TaskHelper.exec(new TaskHelper.Task() {
            @Override
            public void execute() throws Exception {
                download(url, apk);
            }

            @Override
            public void callback(Exception exception) {
                if (exception == null) {
                    AppHelper.installApk(apk);
                } else {
                    ToastHelper.show("Download failed", Toast.LENGTH_SHORT);
                }
                // Allowing state loss keeps the dismissal from failing when the activity has
                // already saved its state.
                dismissAllowingStateLoss();
            }
        }, 0L, 0L);
    }

    /** Writes to a temporary name and renames it once complete. */
    private void download(String url, File apk) throws IOException {
        File partial = new File(apk.getPath() + ".part");
        // Makes newApk/<md5> before the .part file is opened inside it.
        apk.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Sends the request. Any status but 200, even another 2xx, throws, and callback then
            // reports a failed download.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // This is -1 when the server sends no length, and the bar then stays where it is.
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Example: 4096 of 8192 bytes gives 4096 * 100 / 8192 = 50. Multiplying
                        // before dividing, in long, keeps the result from rounding down to 0
                        // early.
                        progress.setProgress((int) (done * 100 / total));
                    }
                }
            }
            // Both streams are closed by this point, so the renamed file is complete.
            if (!partial.renameTo(apk)) {
                throw new IOException("cannot rename " + partial);
            }
        } finally {
            connection.disconnect();
            // Runs on every path: after a rename nothing is left to delete, and after a failure it
            // removes the partial file.
            partial.delete();
        }
    }
}
