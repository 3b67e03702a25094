package com.branovik.yizhiyin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branovik.yizhiyin.service.VoiceService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import backend.BackendServer;
import updateservice.UpdateServer;

/**
 * The app's start (README, "Run"), not a test: starts the services' replacements on loopback, then
 * has Robolectric, the host here, create the application named by the manifest and start the
 * activity that the manifest's launcher intent resolves to. It prints what the main screen shows
 * and writes a screenshot of it to target/main-screen.png.
 */
public class Start {
    /**
     * URL of the update service's replacement. It is null until the first call to services();
     * later calls reuse it, so only one server is started.
     */
    private static String updateService;

    /**
     * Starts the replacements of the backend and of the update service on loopback (once), where
     * the app finds them (the system properties yzy.backend and yzy.update); the update service
     * offers the installed version, so there is no update.
     */
    public static void services() throws IOException {
        BackendServer.start();
        if (updateService == null) {
            // The file the update service serves as the package. It is removed when the JVM exits.
            File apk = File.createTempFile("yizhiyin", ".apk");
            apk.deleteOnExit();
            // versionCode 1 and versionName 1.0 describe the installed version, so the app's check
            // finds no newer one.
            updateService = new UpdateServer("{\"appId\":1,\"appKey\":\"placeholder-app-key\","
                    + "\"packageName\":\"com.branovik.yizhiyin\",\"versionCode\":1,\"versionName\":\"1.0\","
                    + "\"releaseNotes\":\"\"}", apk).start();
        }
        // This is set on every call, not only the first, so the property is there even when the
        // server already ran.
        System.setProperty("yzy.update", updateService);
    }

    public static void main(String[] args) throws IOException {
        services();
        System.out.println("backend: " + System.getProperty("yzy.backend") + ", update service: " + updateService);
        // Host goes through JUnit so that Robolectric's runner builds the Android environment. The
        // process exits with 0 only when it passed.
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * 360x640 dp at hdpi (1.5x) lays the screen out at 540x960 pixels, which is the size of the
     * screenshot.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public static class Host {
        /**
         * Starts the launcher activity as Android does: with the permissions that the manifest asks
         * for granted (at install, and by the user when the app asks), and with the voice service
         * that it binds created (Robolectric creates no service on bindService by itself).
         */
        public static Activity launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            // The service exists before the activity is set up, so the activity's bindService call
            // finds it there.
            VoiceService voice = Robolectric.buildService(VoiceService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, VoiceService.class), voice.onBind(null));
            // This is null when the manifest has no launcher activity; the next line then throws.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, postCreate, resume and visible.
            Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
            // Main-looper tasks posted with delays of up to 1 s run here, before the screen is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity;
        }

        @Test
        public void start() throws Exception {
            Activity activity = launch();
            System.out.println(activity.getApplication().getClass().getSimpleName() + " started "
                    + activity.getClass().getSimpleName());

            View root = activity.getWindow().getDecorView();
            print(root);
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // FileOutputStream creates no directory, so target/ must already exist.
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getPath());
        }

        /** Prints each text and button that is on screen. */
        static void print(View view) {
            // A hidden view, or one clipped entirely off screen, is skipped together with its
            // children.
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            // A clickable image, or a clickable view without text, is labelled by its content
            // description.
            if (view.isClickable() && (view instanceof ImageView || text == null)) {
                text = view.getContentDescription();
            }
            if (text != null && text.length() > 0) {
                System.out.println((view.isClickable() ? "button: " : "text:   ") + text);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
