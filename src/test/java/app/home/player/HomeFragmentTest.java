package app.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.branovik.yizhiyin.Start;
import com.branovik.yizhiyin.controller.home.MainActivity;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /** The services' replacements run before the app starts, as in the start command. */
    @BeforeClass
    public static void services() throws IOException {
        Start.services();
    }

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The player manager and the static album fields outlive a test; resetting them starts
        // each test with nothing played and hot albums on auto-play.
        XmPlayerManager.release();
        HomeFragment.currentAlbum = null;
        HomeFragment.autoPlayHot = true;
    }

    private static void settle() {
        // Runs main-looper tasks due within the next 100 ms, so delayed player callbacks are
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String title(MainActivity main) {
        return main.titleView.getText().toString();
    }

    private static Track current(HomeFragment home) {
        return (Track) home.player.getCurrSound();
    }

    @Test
    public void controlsActOnThePlayerAndTheTitleFollows() throws Exception {
        // as the application does at start
        XmPlayerManager.getInstance(app).init(1, XmNotificationCreater.getInstanse(app).initNotification(app, MainActivity.class));
        MainActivity host = (MainActivity) Start.Host.launch();
        HomeFragment home = host.musicFragment;
        settle();

        // nothing played before: play starts a hot music album from its first track
        home.playPauseButton.performClick();
        settle();
        assertTrue(home.player.isPlaying());
        // orderNum 0 is the album's first track.
        assertEquals(0, current(home).getOrderNum());
        assertEquals(current(home).getTrackTitle(), title(host));
        // The album ID is saved to the yzy_cfg preferences so the next start can restore it, as
        // the second test does.
        assertEquals(HomeFragment.currentAlbum.getId(),
                app.getSharedPreferences("yzy_cfg", 0).getLong("media_current_album", -1));
        // The first play clears auto-play, so later plays stay on this album.
        assertFalse(HomeFragment.autoPlayHot);

        home.playPauseButton.performClick();
        // No settle is needed: the pause takes effect at once.
        assertFalse(home.player.isPlaying());

        home.nextButton.performClick();
        settle();
        assertTrue(home.player.isPlaying());
        assertEquals(1, current(home).getOrderNum());
        assertEquals(current(home).getTrackTitle(), title(host));
        assertTrue(home.prevButton.isEnabled());

        home.prevButton.performClick();
        settle();
        assertEquals(0, current(home).getOrderNum());
        assertEquals(current(home).getTrackTitle(), title(host));
        // At the first track the previous button is disabled.
        assertFalse(home.prevButton.isEnabled());

        // the notification names the sound, and its next button skips to the next one
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(current(home).getTrackTitle(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Four actions; the one at index 2 is next, since sending it moves orderNum from 0 to 1.
        assertEquals(4, shown.actions.length);
        shown.actions[2].actionIntent.send();
        settle();
        assertEquals(1, current(home).getOrderNum());

        // a sound skipped by voice while the chat page is open is the one that the title names
        host.showPage(1);
        app.sendBroadcast(new Intent("com.branovik.yizhiyin.SWITCH_PLAY_MODE").putExtra("playMode", "1012"));
        settle();
        assertEquals(2, current(home).getOrderNum());
        assertEquals(current(home).getTrackTitle(), title(host));
    }

    @Test
    public void theLastAlbumComesBackAtItsTrackWithThePlayModeOnConnect() throws Exception {
        // commit rather than apply, so the values are written before the host launches and reads
        // them.
        app.getSharedPreferences("yzy_cfg", 0).edit()
                .putLong("media_current_album", 3001L)
                .putInt("media_current_track_index", 21)
                .putInt("media_current_track_pos", 60000)
                .putInt("media_play_mode", 2)
                .commit();
        // as the application does at start
        XmPlayerManager.getInstance(app).init(1, null);
        MainActivity host = (MainActivity) Start.Host.launch();
        HomeFragment home = host.musicFragment;
        settle();

        assertEquals(3001L, HomeFragment.currentAlbum.getId());
        assertEquals(21, current(home).getOrderNum());
        // Stored index 21 is titled 第22集: titles count from 1 while orderNum counts from 0.
        assertEquals("第22集", title(host));
        assertFalse(home.player.isPlaying());
        // The album is restored paused, with the saved position 60000 held as a pending seek until
        // play.
        assertTrue(home.resumeSeekPending);
        // Stored mode 2 restores random play; one click moves to list play, which is saved as 3.
        assertEquals(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM, home.player.getPlayMode());

        home.modeButton.performClick();
        assertEquals(XmPlayListControl.PlayMode.PLAY_MODEL_LIST, home.player.getPlayMode());
        assertEquals(3, app.getSharedPreferences("yzy_cfg", 0).getInt("media_play_mode", 0));

        home.playPauseButton.performClick();
        assertTrue(home.player.isPlaying());
        // Playing applies the pending seek and clears the flag, staying on track 21.
        assertFalse(home.resumeSeekPending);
        assertEquals(21, current(home).getOrderNum());
    }
}
