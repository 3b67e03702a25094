package app.update.notify;

import android.app.NotificationManager;
import android.content.Context;

import c.h.d.f_2;
import app.util.AppUtils;

public class NotificationHelper {
	
	public static NotificationHelper instance;
	
	public f_2 notification;
	public NotificationManager notificationManager;
	public int notificationId;

	public NotificationHelper(final Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new f_2(context,null);
		int smallIconId = AppUtils.getResourceId(context, "bdp_update_logo", "drawable");
		notification.N.icon = smallIconId;
		notificationId = (context.getPackageName() + "com.baidu.autoupdatesdk.4as").hashCode();
		
	}
}
