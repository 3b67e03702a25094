package app.ui.setting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.widget.RemoteViews;

import app.net.NotificationHelper;
import app.update.UpdateCallback;

/**
 * The update download's notification.
 */
public final class UpdateChecker {

    /** An UpdateCallback whose notification parts FileDownloader updates with the download's progress. */
    public abstract static class NotificationUpdateCallback implements UpdateCallback {
        public final RemoteViews remoteViews;
        public final NotificationHelper helper;
        public final PendingIntent pendingIntent;
        public final NotificationManager notificationManager;

        public NotificationUpdateCallback(RemoteViews remoteViews, NotificationHelper helper,
                                          PendingIntent pendingIntent, NotificationManager notificationManager) {
            this.remoteViews = remoteViews;
            this.helper = helper;
            this.pendingIntent = pendingIntent;
            this.notificationManager = notificationManager;
        }
    }
}
