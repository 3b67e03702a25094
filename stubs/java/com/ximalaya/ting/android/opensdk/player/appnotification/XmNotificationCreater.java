// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here): the player's notification, whose content opens the given activity. While a
// sound plays it shows the sound's title and the player's buttons (previous, play/pause, next,
// close), each sending its action to the SDK's PlayerReceiver in this process; the app hands its
// own PendingIntents for them only in a player process, which this build doesn't have.
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ximalaya.ting.android.opensdk.player.receive.PlayerReceiver;

public class XmNotificationCreater {
    static final String CHANNEL_ID = "xm_player";
    private static XmNotificationCreater instance;
    private PendingIntent content;

    public static synchronized XmNotificationCreater getInstanse(Context context) {
        if (instance == null) {
            instance = new XmNotificationCreater();
        }
        return instance;
    }

    public void setPrePendingIntent(PendingIntent intent) {
    }

    public void setNextPendingIntent(PendingIntent intent) {
    }

    public void setClosePendingIntent(PendingIntent intent) {
    }

    public void setStartOrPausePendingIntent(PendingIntent intent) {
    }

    public Notification initNotification(Context context, Class<?> activityClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "player", NotificationManager.IMPORTANCE_LOW));
        }
        content = PendingIntent.getActivity(context, 0, new Intent(context, activityClass), PendingIntent.FLAG_IMMUTABLE);
        return createNotification(context, context.getApplicationInfo().loadLabel(context.getPackageManager()), false);
    }

    /** The notification of the sound with this title, with the player's buttons. */
    public Notification createNotification(Context context, CharSequence title, boolean playing) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentIntent(content)
                .setOngoing(true)
                .addAction(0, "上一首", button(context, "com.ximalaya.ting.android.ACTION_CONTROL_PLAY_PRE"))
                .addAction(0, playing ? "暂停" : "播放", button(context, "com.ximalaya.ting.android.ACTION_CONTROL_START_PAUSE"))
                .addAction(0, "下一首", button(context, "com.ximalaya.ting.android.ACTION_CONTROL_PLAY_NEXT"))
                .addAction(0, "关闭", button(context, "com.ximalaya.ting.android.ACTION_CLOSE"))
                .build();
    }

    private static PendingIntent button(Context context, String action) {
        return PendingIntent.getBroadcast(context, 0, new Intent(action).setClass(context, PlayerReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
    }
}
