package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.controller.setting.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.ui.setting.UpdateThread;
import app.update.notify.CacheManager;
import updateservice.UpdateServer;

/** The update's check, download and install against the update service's replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.RecordingNotifications.class)
public class UpdateTest {

    /** Keeps every posted notification: the download's one is cancelled once it ends. */
    @Implements(NotificationManager.class)
    public static class RecordingNotifications extends ShadowNotificationManager {
        /**
         * Static because Robolectric creates the shadow instance; tests read the list through the
         * class.
         */
        static final List<Notification> posted = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            // super keeps the usual shadow behaviour, so NotificationManager queries still work.
            super.notify(tag, id, notification);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;
    private File apk;
    private byte[] apkBytes;

    @Before
    public void setUp() throws Exception {
        // The list is static and would otherwise carry notifications over from an earlier test.
        RecordingNotifications.posted.clear();
        // FileProvider keeps the folders of each authority in a static cache; each test has folders of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        apkBytes = new byte[300_000];
        // Seed 7 gives the same bytes on every run, and random content makes a misplaced byte
        // range show up in the comparisons.
        new Random(7).nextBytes(apkBytes);
        apk = new File(app.getFilesDir(), "offered.apk");
        Files.write(apk.toPath(), apkBytes);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // The property points the app at the local service; clearing it keeps later tests off a
        // stopped server.
        System.clearProperty("yzy.update");
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndInstalledThroughTheFileProvider() throws Exception {
        Object[] result = check(2);
        UpdateInfo info = (UpdateInfo) result[0];
        assertEquals(2, info.versionCode);
        assertEquals("1.2", info.versionName);
        assertEquals(apkBytes.length, info.fullSize);
        // The second value stays null when an update is offered.
        assertNull(result[1]);

        Intent install = download(info);
        // getCacheDir is joined with no separator, so it already ends with one; the file name is
        // the package, "-", versionCode and ".apk".
        File landed = new File(CacheManager.getInstance().getCacheDir(app) + "com.branovik.yizhiyin-2.apk");
        assertArrayEquals(apkBytes, Files.readAllBytes(landed.toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install URI comes from the FileProvider authority, not a plain file URI.
        assertEquals(FileProvider.getUriForFile(app, "com.branovik.yizhiyin.fileprovider", landed), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        List<Notification> posted = RecordingNotifications.posted;
        // More than two notifications: progress is posted again as the download advances.
        assertTrue(posted.size() > 2);
        // The last posted notification's view is inflated to read its bar, which must show 100.
        View view = posted.get(posted.size() - 1).contentView.apply(app, new FrameLayout(app));
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.progress_bar_update)).getProgress());

        // not installed, and checked again (About → 检查更新): the downloaded apk is installed, not fetched again
        Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.rl_check_version).performClick();
        // The second check starts the same URI, so the landed apk is reused.
        assertEquals(install.getData(), started().getData());
        assertTrue(landed.exists());
    }

    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        Object[] result = check(1);
        assertNull(result[0]);
        assertNull(result[1]);
    }

    @Test
    public void withoutNetworkTheListenerGetsNulls() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Object[] result = check(2);
        assertNull(result[0]);
        assertNull(result[1]);
    }

    @Test
    public void interruptedDownloadResumesFromItsCachedPart() throws Exception {
        UpdateInfo info = (UpdateInfo) check(2)[0];
        CacheManager cache = CacheManager.getInstance();
        // The partial download lives at the cache dir plus getFileName(info), which can differ
        // from the landed name.
        File part = new File(cache.getCacheDir(app) + cache.getFileName(info));
        part.getParentFile().mkdirs();
        // the cached part holds bytes of its own, so the result shows that it was kept and only the rest fetched
        byte[] cached = new byte[apkBytes.length / 3];
        Files.write(part.toPath(), cached);

        download(info);
        byte[] landed = Files.readAllBytes(new File(cache.getCacheDir(app) + "com.branovik.yizhiyin-2.apk").toPath());
        assertEquals(apkBytes.length, landed.length);
        // The first 100000 bytes are still the cached zeros, and the rest match the offered apk
        // from offset 100000.
        assertArrayEquals(cached, Arrays.copyOf(landed, cached.length));
        assertArrayEquals(Arrays.copyOfRange(apkBytes, cached.length, apkBytes.length),
                Arrays.copyOfRange(landed, cached.length, landed.length));
    }

    /** Runs the check against a service that offers versionCode; returns {info, response, called}. */
    private Object[] check(int versionCode) throws Exception {
        // versionName is "1.%d", so check(2) offers 1.2; check(1) matches the app's own version
        // and offers nothing.
        server = new UpdateServer(String.format("{\"appId\":1,\"appKey\":\"placeholder-app-key\","
                + "\"packageName\":\"com.branovik.yizhiyin\",\"versionCode\":%d,\"versionName\":\"1.%d\","
                + "\"releaseNotes\":\"<p>notes</p>\"}", versionCode, versionCode), apk);
        // start() returns the service address, which the app reads from this property.
        System.setProperty("yzy.update", server.start());
        Object[] result = new Object[3];
        UpdateUtils.checkUpdate(app, (info, response) -> {
            result[0] = info;
            result[1] = response;
            // result[2] is set even when info and response are both null, so the wait ends on any
            // outcome.
            result[2] = true;
        }, false);
        waitFor(() -> result[2] != null);
        return result;
    }

    /** Downloads the version as the update dialog does; returns the install intent. */
    private Intent download(UpdateInfo info) throws Exception {
        new UpdateThread(app, info).start();
        return started();
    }

    /** The next activity the app starts, once it has started one. */
    private Intent started() throws Exception {
        Intent[] started = new Intent[1];
        // The assignment keeps the intent that ended the wait, since getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 3000 × 10 ms, about 30 s, for download and install to finish.
        for (int i = 0; i < 3000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            // Idles before sleeping so callbacks posted to the main looper are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
