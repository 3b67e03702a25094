/*
 * Sets up notification delivery. On Android 8.0 (API 26) and later, the constructor registers a
 * low-importance, silent channel with lights and a badge. getNotificationManager lazily fetches
 * and caches the system NotificationManager, and the public fields hold notification settings with
 * their starting values.
 */
package app.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

/**
 *通知管理
 *NotificationHelper
 */

public class NotificationHelper {
    public Context context;
    public NotificationManager manager;
    public boolean onlyAlertOnce=false;
    public int[] flags;
    public RemoteViews contentView=null;
    public PendingIntent contentIntent=null;
    public String ticker="";
    public int defaults=0;
    public boolean ongoing=false;
    public long when=0;
    public Uri sound=null;
    public int priority=0;
    public long[] vibrate=null;

    public NotificationHelper(Context context) {

        // Must be assigned first, because getNotificationManager, called below, reads it to fetch
        // the system service.
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26. A notification posted there must carry this id to
            // get these settings, and registering the same id again does not override settings the
            // user has changed.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id_yzy", "channel_name_yzy", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.canBypassDnd();//可否绕过，请勿打扰模式
            notificationChannel.enableLights(true);//闪光

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            notificationChannel.setLightColor(Color.RED);//指定闪光是的灯光颜色
            notificationChannel.canShowBadge();//桌面launcher消息角标

            notificationChannel.getAudioAttributes();//获取系统通知响铃音

            notificationChannel.getGroup();//获取分组
            notificationChannel.setBypassDnd(true);//设置可绕过，请勿打扰模式
            notificationChannel.setSound(null, null);//不要声音
            notificationChannel.shouldShowLights();//是否会闪光

            notificationChannel.setShowBadge(true);//桌面launcher消息角标
            getNotificationManager().createNotificationChannel(notificationChannel);

        }

    }
    public NotificationManager getNotificationManager() {
        // Fetched once on first use and reused afterwards.
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }


}
