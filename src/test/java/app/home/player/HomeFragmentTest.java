package app.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branovik.yizhiyin.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /** Stands for the main screen: its toolbar title and the home page. */
    public static class Host extends AppCompatActivity {
        HomeFragment home = new HomeFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            TextView title = new TextView(this);
            title.setId(R.id.tv_main_title);
            root.addView(title);
            FrameLayout pages = new FrameLayout(this);
            pages.setId(View.generateViewId());
            root.addView(pages);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(pages.getId(), home).commitNow();
        }
    }

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        XmPlayerManager.release();
        HomeFragment.currentAlbum = null;
        HomeFragment.autoPlayHot = true;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String title(Host host) {
        return ((TextView) host.findViewById(R.id.tv_main_title)).getText().toString();
    }

    private static Track current(HomeFragment home) {
        return (Track) home.player.getCurrSound();
    }

    @Test
    public void controlsActOnThePlayerAndTheTitleFollows() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomeFragment home = host.home;
        settle();

        // nothing played before: play starts a hot music album from its first track
        home.playPauseButton.performClick();
        settle();
        assertTrue(home.player.isPlaying());
        assertEquals(0, current(home).getOrderNum());
        assertEquals(current(home).getTrackTitle(), title(host));
        assertEquals(HomeFragment.currentAlbum.getId(),
                app.getSharedPreferences("yzy_cfg", 0).getLong("media_current_album", -1));
        assertFalse(HomeFragment.autoPlayHot);

        home.playPauseButton.performClick();
        assertFalse(home.player.isPlaying());

        home.nextButton.performClick();
        assertTrue(home.player.isPlaying());
        assertEquals(1, current(home).getOrderNum());
        assertEquals(current(home).getTrackTitle(), title(host));
        assertTrue(home.prevButton.isEnabled());

        home.prevButton.performClick();
        assertEquals(0, current(home).getOrderNum());
        assertEquals(current(home).getTrackTitle(), title(host));
        assertFalse(home.prevButton.isEnabled());
    }

    @Test
    public void theLastAlbumComesBackAtItsTrackWithThePlayModeOnConnect() {
        app.getSharedPreferences("yzy_cfg", 0).edit()
                .putLong("media_current_album", 3001L)
                .putInt("media_current_track_index", 21)
                .putInt("media_current_track_pos", 60000)
                .putInt("media_play_mode", 2)
                .commit();
        // as the application does at start
        XmPlayerManager.getInstance(app).init(1, null);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomeFragment home = host.home;
        settle();

        assertEquals(3001L, HomeFragment.currentAlbum.getId());
        assertEquals(21, current(home).getOrderNum());
        assertEquals("第22集", title(host));
        assertFalse(home.player.isPlaying());
        assertTrue(home.resumeSeekPending);
        assertEquals(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM, home.player.getPlayMode());

        home.modeButton.performClick();
        assertEquals(XmPlayListControl.PlayMode.PLAY_MODEL_LIST, home.player.getPlayMode());
        assertEquals(3, app.getSharedPreferences("yzy_cfg", 0).getInt("media_play_mode", 0));

        home.playPauseButton.performClick();
        assertTrue(home.player.isPlaying());
        assertFalse(home.resumeSeekPending);
        assertEquals(21, current(home).getOrderNum());
    }
}
