package app.ui.setting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.widget.RemoteViews;

import app.net.NotificationHelper;
import app.update.UpdateRequest;

/**
 * The update download's notification.
 */
public final class UpdateChecker {

    /** An UpdateRequest whose notification parts DownloadTask updates with the download's progress. */
    public abstract static class NotificationUpdateCallback implements UpdateRequest {
        /**
         * All four notification parts are fixed at construction; the subclass supplies the
         * UpdateRequest methods.
         */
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
