package com.pelrato.fastly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.Parcel;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.valtavo.venus.VenusUpdateChecker;
import com.valtavo.venus.VenusUpdateInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import npvhsiflias.bj.UpdateStore;

public class UpdateCheckTest extends AppTestBase {

    @Test
    public void startShowsTheDialogOfANewerRelease() {
        MainActivity activity = launch();
        TextView versionName = waitForUpdateDialog(activity).requireView().findViewById(R.id.wj);
        assertEquals("2.0.0", versionName.getText().toString());
    }

    @Test
    public void manualCheckWhenUpToDateToastsAndDeletesStaleDownloads() throws Exception {
        // The assertions below expect this release to count as no newer release.
        release("'app_version_code': 100, 'app_version_name': '1.0.0'");
        File stale = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "newApk/old/90.apk");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        MainActivity activity = launch();
        // Drops any toast from the launch, so the wait below ends only on one from the click.
        ShadowToast.reset();
        activity.findViewById(R.id.check_update).performClick();
        // Two getParentFile calls reach newApk itself, so the whole download folder must be gone,
        // not only the old subfolder.
        waitFor(() -> ShadowToast.getLatestToast() != null && !stale.getParentFile().getParentFile().exists());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.a18), message.getText().toString());
        assertNull(updateDialog(activity));
    }

    @Test
    public void failedRequestFallsBackToTheLastSuccess() {
        MainActivity activity = launch();
        waitForUpdateDialog(activity).dismiss();
        // Without this wait, the later waitForUpdateDialog could match this dismissed dialog
        // instead of a new one.
        waitFor(() -> updateDialog(activity) == null);
        // The request now fails, and the test expects the dialog again from the last successful
        // check's data.
        server.stop();
        new VenusUpdateChecker().checkUpdateInfo(true);
        waitForUpdateDialog(activity);
    }

    @Test
    public void ignoredVersionShowsOnlyOnTheManualCheck() {
        // These are comma-separated ignored version codes, and 200 is the code of the release
        // served by default.
        UpdateStore.store.encode("new_info_ignore", "150,200");
        MainActivity activity = launch();
        // This proves the check finished, so the null below means the dialog was held back, not
        // that the check had not run yet.
        waitFor(app.updateChecker::hasNewVersion);
        assertNull(updateDialog(activity));
        activity.findViewById(R.id.check_update).performClick();
        assertNotNull(waitForUpdateDialog(activity));
    }

    @Test
    public void deferredShowHappensOnResume() {
        // MainActivity is only created, not started; with another Activity created after it, the
        // checker is expected to set a delayed-show mark instead of showing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Robolectric.buildActivity(Activity.class).create();
        waitFor(app.updateChecker::hadDelayedShowMark);
        assertNull(updateDialog(controller.get()));
        controller.start().resume();
        assertNotNull(waitForUpdateDialog(controller.get()));
        assertFalse(app.updateChecker.hadDelayedShowMark());
    }

    @Test
    public void whatsNewPrefersTheLanguageThenEnglishThenTheVersions() throws Exception {
        release("'app_version_code': 200, 'app_version_name': '2.0.0', 'whats_new': {'de': 'Neu', 'en': 'New'}");
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so the finally block restores it for later tests.
        try {
            VenusUpdateChecker checker = checked();
            Locale.setDefault(Locale.GERMAN);
            assertEquals("Neu", checker.getWhatsNew());
            Locale.setDefault(Locale.FRENCH);
            assertEquals("New", checker.getWhatsNew());
        } finally {
            Locale.setDefault(locale);
        }
        release("'app_version_code': 300, 'app_version_name': '3.0.0'");
        // Without whats_new, the text pairs version names: 1.0.0, then the release's own name
        // prefixed with V.
        assertEquals("1.0.0 - V3.0.0", checked().getWhatsNew());
        release("'app_version_code': 100, 'app_version_name': '1.0.0', 'whats_new': {'en': 'Old'}");
        assertEquals("", checked().getWhatsNew());
    }

    /** A new checker after a check of the server's release. */
    private VenusUpdateChecker checked() {
        // The wait below ends only when the stored release changes, so each release set between
        // calls must differ from the one already stored.
        String before = UpdateStore.store.getString("new_info_update", "");
        VenusUpdateChecker checker = new VenusUpdateChecker();
        checker.checkUpdateInfo(false);
        waitFor(() -> !UpdateStore.store.getString("new_info_update", "").equals(before));
        return checker;
    }

    @Test
    public void updateInfoSurvivesAParcel() {
        // The quotes are swapped after concatenation, so no value here may hold an apostrophe.
        VenusUpdateInfo info = GsonUtils.fromJson(("{'app_version_code': 7, 'md5': 'm', 'whats_new': {'en': 'a', 'de': 'b'}, 'release_note': ["
                + "{'pop_up_scenes': 'all', 'lang': 'en', 'notes': ['x', 'y']}, {'lang': 'de'}]}").replace('\'', '"'),
                VenusUpdateInfo.class);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // This rewinds the parcel so that reading starts where writing began.
        parcel.setDataPosition(0);
        VenusUpdateInfo copy = VenusUpdateInfo.CREATOR.createFromParcel(parcel);
        assertEquals(info, copy);
        assertEquals("y", copy.getReleaseNote().get(0).getNotes().get(1));
        // The second note had no notes field, and the copy keeps it null rather than turning it
        // into an empty list.
        assertNull(copy.getReleaseNote().get(1).getNotes());
    }
}
