package com.branovik.yizhiyin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.time.Duration;

import backend.BackendServer;

/**
 * The app's start (README, "Run"), not a test: starts the backend's replacement on loopback, then
 * has Robolectric, the host here, create the application named by the manifest and start the
 * activity that the manifest's launcher intent resolves to. It prints what the main screen shows
 * and writes a screenshot of it to target/main-screen.png.
 */
public class Start {
    public static void main(String[] args) {
        System.out.println("backend: " + BackendServer.start());
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public static class Host {
        @Test
        public void start() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println(app.getClass().getSimpleName() + " started " + cls.getSimpleName());

            View root = activity.getWindow().getDecorView();
            print(root);
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getPath());
        }

        /** Prints each text and button that is on screen. */
        static void print(View view) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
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
