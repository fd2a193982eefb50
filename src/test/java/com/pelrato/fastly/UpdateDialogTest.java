/*
 * Robolectric tests of UpdateDialogFragment: what its views show for a release, which release note
 * it picks, how a mandatory release locks it, what remind-next-time stores, and how the update
 * button downloads the APK into an md5-named folder and starts the installer through a
 * FileProvider content URI. Most tests use the dialog that launching MainActivity opens. notes()
 * instead shows extra dialogs built from a hand-written release_note list.
 */
package com.pelrato.fastly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.os.BundleKt;

import com.blankj.utilcode.util.GsonUtils;
import com.valtavo.venus.UpdateDialogFragment;
import com.valtavo.venus.VenusUpdateInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import kotlin.Pair;

import npvhsiflias.bj.UpdateStore;

public class UpdateDialogTest extends AppTestBase {

    /**
     * requireView throws while the dialog's view is not yet created, so call this only after
     * waiting for the view.
     */
    private static String text(UpdateDialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    /** The release notes that an update dialog shows for this release_note list. */
    private static String notes(MainActivity activity, String releaseNote) {
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        VenusUpdateInfo info = GsonUtils.fromJson(("{'release_note': " + releaseNote + "}").replace('\'', '"'), VenusUpdateInfo.class);
        dialog.setArguments(BundleKt.bundleOf(new Pair<>("updateInfo", info)));
        // The note list doubles as the tag, so each call adds a separate dialog. Earlier ones are
        // never dismissed and stay underneath.
        dialog.show(activity.getSupportFragmentManager(), releaseNote);
        // show commits a fragment transaction that runs later, so the view is awaited before it is
        // read.
        waitFor(() -> dialog.getView() != null);
        return text(dialog, R.id.q3);
    }

    private File cachedApk() {
        // This needs a release stored by an earlier check: with the empty default, Gson gives null
        // and getMd5 throws. The file name is fixed at 200.apk, the default release's version
        // code.
        VenusUpdateInfo info = GsonUtils.fromJson(UpdateStore.store.getString("new_info_update", ""), VenusUpdateInfo.class);
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "newApk/" + info.getMd5() + "/200.apk");
    }

    @Test
    public void contentShowsVersionDateAndTheFirstNoteForAllScenes() throws Exception {
        MainActivity activity = launch();
        UpdateDialogFragment dialog = waitForUpdateDialog(activity);
        assertEquals(app.getString(R.string.a1b), text(dialog, R.id.wi));
        assertEquals("2.0.0", text(dialog, R.id.wj));
        assertEquals("Updated on Mar 5,2024", text(dialog, R.id.wk));

        // A note for every scene in no specific language, used as the fallback entry.
        String all = "{'pop_up_scenes': 'all', 'lang': 'default', 'notes': ['a', 'b']}";
        String fallback = app.getString(R.string.a14);
        // The home-only note is skipped, and the chosen note's lines are joined with newlines.
        assertEquals("a\nb", notes(activity, "[{'pop_up_scenes': 'home', 'lang': 'en', 'notes': ['x']}, " + all + "]"));
        // A language match wins under the test's English locale.
        assertEquals("en", notes(activity, "[{'pop_up_scenes': 'all', 'lang': 'en', 'notes': ['en']}]"));
        // A note in another language is skipped in favour of the default entry.
        assertEquals("a\nb", notes(activity, "[{'pop_up_scenes': 'all', 'lang': 'fr', 'notes': ['fr']}, " + all + "]"));
        // An empty notes list, a note for no applicable scene, or no notes at all each give string
        // a14.
        assertEquals(fallback, notes(activity, "[{'pop_up_scenes': 'all', 'lang': 'default', 'notes': []}]"));
        assertEquals(fallback, notes(activity, "[{'pop_up_scenes': 'home', 'lang': 'default', 'notes': ['x']}]"));
        assertEquals(fallback, notes(activity, "[]"));
    }

    @Test
    public void mandatoryUpdateHidesCloseAndRemindAndCannotBeCancelled() throws Exception {
        // upgrade_flag '1', given as a string, marks this release as mandatory.
        release("'app_version_code': 200, 'app_version_name': '2.0.0', 'upgrade_flag': '1'");
        UpdateDialogFragment dialog = waitForUpdateDialog(launch());
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.e0).getVisibility());
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.q4).getVisibility());
        assertFalse(shadowOf(dialog.getDialog()).isCancelable());
    }

    @Test
    public void remindNextTimeIgnoresTheVersionOnceClosed() {
        MainActivity activity = launch();
        UpdateDialogFragment dialog = waitForUpdateDialog(activity);
        View remind = dialog.requireView().findViewById(R.id.q4);
        assertEquals(View.VISIBLE, remind.getVisibility());
        // Remind is clicked before close, and the version is expected to be stored as ignored only
        // once the dialog closes.
        remind.performClick();
        dialog.requireView().findViewById(R.id.e0).performClick();
        waitFor(() -> updateDialog(activity) == null);
        assertTrue(UpdateStore.ignoredVersions().contains("200"));
    }

    @Test
    public void updateDownloadsTheApkAndStartsTheInstaller() throws Exception {
        MainActivity activity = launch();
        waitForUpdateDialog(activity).requireView().findViewById(R.id.w5).performClick();
        // peek leaves the intent in place, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertArrayEquals(APK, Files.readAllBytes(cachedApk().toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI repeats the md5 folder name and file name of the cached copy under the
        // provider's apk path.
        assertEquals("content://com.pelrato.fastly.fileprovider/apk/" + cachedApk().getParentFile().getName() + "/200.apk",
                install.getData().toString());
        assertNull(updateDialog(activity));
        assertTrue(ShadowLog.getLogsForTag("Stats").stream().anyMatch(log -> log.msg.startsWith("click /dialog/venus_update/update ")));
    }

    @Test
    public void updateWithTheApkAlreadyThereInstallsAtOnce() throws Exception {
        MainActivity activity = launch();
        UpdateDialogFragment dialog = waitForUpdateDialog(activity);
        File cached = cachedApk();
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), APK);
        dialog.requireView().findViewById(R.id.w5).performClick();
        // No waitFor is needed here: with the file already present, the installer starts within
        // the click itself.
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().endsWith("/200.apk"));
        waitFor(() -> true);
        // The same dialog stays shown, and no download_update fragment was added, since no
        // download ran.
        assertSame(dialog, updateDialog(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("download_update"));
    }

    @Test
    public void failedDownloadToastsAndLeavesNoFile() {
        MainActivity activity = launch();
        UpdateDialogFragment dialog = waitForUpdateDialog(activity);
        assertTrue(apk().delete());
        dialog.requireView().findViewById(R.id.w5).performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // The md5 folder must exist, since list() on a missing folder gives null, and it must hold
        // no partial download.
        assertEquals(0, cachedApk().getParentFile().list().length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
