// Stand-in for the Ximalaya open SDK (not served; its content server and its player service can't
// be had here; sound output is a device): the player. It keeps the play list, the index, the
// position, the play state and the play mode, tells its status listeners as the SDK's player does
// (afterwards, on the main looper, as the player service's reports arrive), and shows its
// notification (the sound's title and buttons) while playing. The sound output is a clock: while
// playing, the position goes on by a second each second of the main looper, and at a sound's end
// the play mode picks the next one. It connects (onConnected) once init has run; it plays no
// adverts.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

public class XmPlayerManager {
    public interface IConnectListener {
        void onConnected();
    }

    private static XmPlayerManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clock = this::tick;
    private final Random random = new Random();
    private final List<IConnectListener> connectListeners = new ArrayList<>();
    private final List<IXmPlayerStatusListener> statusListeners = new ArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private int index = -1;
    private int position;
    private boolean playing;
    private boolean connected;
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private int notificationId;
    private Notification notification;

    private XmPlayerManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    /** Stops the player and lets it go; the next getInstance makes a new, unconnected one. */
    public static synchronized void release() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.cancelNotification();
            instance = null;
        }
    }

    public void init(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
        handler.post(() -> {
            connected = true;
            for (IConnectListener listener : new ArrayList<>(connectListeners)) {
                listener.onConnected();
            }
        });
    }

    public void addOnConnectedListerner(IConnectListener listener) {
        connectListeners.add(listener);
        if (connected) {
            handler.post(() -> {
                if (connectListeners.contains(listener)) {
                    listener.onConnected();
                }
            });
        }
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.remove(listener);
    }

    /** The stand-in plays no adverts, so it has nothing to tell this listener. */
    public void addAdsStatusListener(IXmAdsStatusListener listener) {
    }

    /** Makes list the play list and plays its sound at startIndex. */
    public void playList(List<Track> list, int startIndex) {
        setList(list, startIndex);
        play();
    }

    /** Makes list the play list with its sound at startIndex current, not playing. */
    public void setPlayList(CommonTrackList<Track> list, int startIndex) {
        setList(list.getTracks(), startIndex);
    }

    public void play() {
        if (playing || getCurrSound() == null) {
            return;
        }
        playing = true;
        tell(IXmPlayerStatusListener::onPlayStart);
        showNotification();
        handler.postDelayed(clock, 1000);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        halt();
        showNotification();
        tell(IXmPlayerStatusListener::onPlayPause);
    }

    /** Stops playing and takes the notification away (its close button). */
    public void stop() {
        halt();
        cancelNotification();
        tell(IXmPlayerStatusListener::onPlayStop);
    }

    public void playNext() {
        playAt(nextIndex(false));
    }

    public void playPre() {
        int size = playList.size();
        if (size == 0) {
            return;
        }
        if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {
            playAt(random.nextInt(size));
        } else if (index > 0) {
            playAt(index - 1);
        } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {
            playAt(size - 1);
        }
    }

    public boolean hasNextSound() {
        return index + 1 < playList.size();
    }

    public boolean hasPreSound() {
        return index > 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlayableModel getCurrSound() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    /** Moves the current sound to position (milliseconds). */
    public void seekTo(int position) {
        this.position = Math.max(0, Math.min(position, duration()));
    }

    /** Moves the current sound to a fraction (0 to 1) of its duration. */
    public void seekToByPercent(float percent) {
        seekTo((int) (Math.max(0f, Math.min(percent, 1f)) * duration()));
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
    }

    public XmPlayListControl.PlayMode getPlayMode() {
        return playMode;
    }

    private void setList(List<Track> list, int startIndex) {
        halt();
        playList.clear();
        playList.addAll(list);
        switchTo(startIndex);
    }

    private void playAt(int newIndex) {
        if (newIndex < 0) {
            return;
        }
        halt();
        switchTo(newIndex);
        play();
    }

    private void switchTo(int newIndex) {
        PlayableModel last = getCurrSound();
        index = newIndex;
        position = 0;
        PlayableModel now = getCurrSound();
        tell(listener -> listener.onSoundSwitch(last, now));
        if (now != null) {
            tell(IXmPlayerStatusListener::onSoundPrepared);
        }
    }

    /** The next index at a skip (auto false) or at a sound's end (auto true); -1 for none. */
    private int nextIndex(boolean auto) {
        int size = playList.size();
        if (size == 0) {
            return -1;
        } else if (auto && playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
            return index;
        } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {
            return random.nextInt(size);
        } else if (index + 1 < size) {
            return index + 1;
        }
        return playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP ? 0 : -1;
    }

    private void tick() {
        int duration = duration();
        position = Math.min(position + 1000, duration);
        int now = position;
        tell(listener -> listener.onPlayProgress(now, duration));
        if (position < duration) {
            handler.postDelayed(clock, 1000);
            return;
        }
        halt();
        tell(IXmPlayerStatusListener::onSoundPlayComplete);
        int next = nextIndex(true);
        if (next >= 0) {
            playAt(next);
        } else {
            stop();
        }
    }

    private int duration() {
        PlayableModel sound = getCurrSound();
        return sound == null ? 0 : ((Track) sound).getDuration() * 1000;
    }

    private void halt() {
        playing = false;
        handler.removeCallbacks(clock);
    }

    /** The notification of the sound that plays, once init has given the player one. */
    private void showNotification() {
        if (notification != null && context != null) {
            notification = XmNotificationCreater.getInstanse(context).createNotification(context,
                    ((Track) getCurrSound()).getTrackTitle(), playing);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
        }
    }

    private void cancelNotification() {
        if (notification != null && context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
    }

    /** Tells the status listeners of this event on the main looper, after the call that caused it. */
    private void tell(Consumer<IXmPlayerStatusListener> event) {
        handler.post(() -> {
            for (IXmPlayerStatusListener listener : new ArrayList<>(statusListeners)) {
                event.accept(listener);
            }
        });
    }
}
