/*
 * Sets up a notification builder and the system NotificationManager for a context, and picks a
 * notification id. The small icon is looked up by drawable name through AppUtils. The id is the
 * hash of the package name plus a fixed suffix, so it stays the same across runs of the same app.
 */
package app.update.notify;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;

public class NotificationHelper {
	
	public static NotificationHelper instance;
	
	public NotificationCompat.Builder notification;
	public NotificationManager notificationManager;
	public int notificationId;

	public NotificationHelper(final Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new NotificationCompat.Builder(context, (String) null);
		int smallIconId = AppUtils.getResourceId(context, "bdp_update_logo", "drawable");
		notification.setSmallIcon(smallIconId);
		notificationId = (context.getPackageName() + "com.baidu.autoupdatesdk.4as").hashCode();
		
	}
}
