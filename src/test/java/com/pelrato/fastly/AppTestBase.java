/*
 * Gives each Robolectric test a fresh StandInServer on a temporary folder and app state free of
 * earlier tests. Before each test it clears static caches that outlive a test, writes the APK and
 * a release description into the folder, starts the server there and points ApiHost at it. After
 * each test the server stops. Subclasses change the folder's JSON with release and write, and they
 * drive the UI with launch, waitFor and the dialog lookups.
 */
package com.pelrato.fastly;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.valtavo.venus.UpdateDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import npvhsiflias.bj.ApiHost;
import npvhsiflias.bj.UpdateStore;
import npvhsiflias.xi.ActivityTracker;

/** The app under Robolectric, with the stand-in server in-process and the host setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** 2024-03-05 12:00 UTC, the APK's publish time. */
    protected static final long PUBLISHED = 1709640000000L;
    protected static final byte[] APK = "the APK of version 200".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    protected StandInServer server;
    protected FastlyApplication app;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, which outlives a test's files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the test read the field whatever its access modifier.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The tracker is a static, so it still lists the activities of earlier tests.
        ActivityTracker.INSTANCE.getValue().activities.clear();
        app = (FastlyApplication) RuntimeEnvironment.getApplication();
        // The file is in place before the server starts, and its modified time is fixed at
        // PUBLISHED rather than the time of writing.
        Files.write(apk().toPath(), APK);
        apk().setLastModified(PUBLISHED);
        // The default release is version 200. A subclass's own @Before runs after this one and can
        // replace it, as CloudConfigTest does.
        release("'app_version_code': 200, 'app_version_name': '2.0.0'");
        server = new StandInServer(data.getRoot());
        // ApiHost reads this key on every request, so all of the app's requests go to this server.
        UpdateStore.store.encode(ApiHost.HOST_KEY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected File apk() {
        return new File(data.getRoot(), "app-200.apk");
    }

    /** The server's one release: its APK and these fields, JSON with ' for ". */
    protected void release(String fields) throws IOException {
        // Example: release("'app_version_code': 100") writes [{"apk": "app-200.apk",
        // "app_version_code": 100}] to releases.json and replaces the earlier release.
        write("releases.json", "[{'apk': 'app-200.apk', " + fields + "}]");
    }

    protected void write(String name, String json) throws IOException {
        // Every ' becomes ", so values cannot hold a single quote.
        Files.write(new File(data.getRoot(), name).toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls in 10 ms steps. Each round runs the main-looper tasks that are due, such as
        // TaskHelper callbacks, and then checks; background work goes on during the sleep.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static MainActivity launch() {
        // setup() takes the activity through create, start and resume, so its automatic update
        // check has already started.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static UpdateDialogFragment updateDialog(FragmentActivity activity) {
        return (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_dialog");
    }

    protected static UpdateDialogFragment waitForUpdateDialog(FragmentActivity activity) {
        // A fragment can be found by tag before its view exists, so the view is awaited too.
        waitFor(() -> updateDialog(activity) != null && updateDialog(activity).getView() != null);
        return updateDialog(activity);
    }
}
