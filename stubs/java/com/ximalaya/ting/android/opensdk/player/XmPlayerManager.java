// Stand-in for the Ximalaya open SDK (not served; its content server and its player service
// can't be had here; sound output is a device): the player, which keeps its notification.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.content.Context;

public class XmPlayerManager {
    private static XmPlayerManager instance;
    private final Context context;
    private int notificationId;
    private Notification notification;

    private XmPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    public void init(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
    }
}
