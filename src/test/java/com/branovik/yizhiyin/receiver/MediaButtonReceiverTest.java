package com.branovik.yizhiyin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private XmPlayerManager player;

    @Before
    public void setUp() {
        // The player is a singleton, so it is released first, and each test then gets a fresh
        // instance instead of one left playing by an earlier test.
        XmPlayerManager.release();
        player = XmPlayerManager.getInstance(app);
        CommonRequest.getTracks(Collections.singletonMap("album_id", "2002"), new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList list) {
                player.setPlayList(list, 0);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // This runs what was posted to the main looper, so the track list is loaded before any key
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A key press as VoiceService's media session hands it on: a down and an up event. */
    private void press(int keyCode) {
        MediaButtonReceiver receiver = new MediaButtonReceiver();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
            receiver.onReceive(app, intent);
        }
    }

    @Test
    public void headsetKeysControlPlayback() {
        // The first press of the hook key starts playback, and play/pause then stops it again.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(player.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPlaying());

        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(player.isPlaying());
        // setUp started at index 0, so next moves to the list's second track (200202), and
        // previous then moves back to the first (200201).
        assertEquals(200202, player.getCurrSound().getDataId());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(200201, player.getCurrSound().getDataId());
    }
}
