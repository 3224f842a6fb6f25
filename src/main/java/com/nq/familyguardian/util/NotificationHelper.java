package com.nq.familyguardian.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nq.familyguardian.R;
import com.nq.familyguardian.ParentControlRoot;

/**
 * The app's status-bar notification (id 111, "running"). A tap opens the app.
 */
public class NotificationHelper {

	/**
	 * @param showIcon false keeps the icon out of the status bar (minimum priority).
	 * @param ongoing  the user cannot swipe it away.
	 */
	public static void showNotification(Context context, String text, boolean showIcon, boolean ongoing, int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, ParentControlRoot.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = showIcon ? "pc_running" : "pc_running_quiet";
			manager.createNotificationChannel(new NotificationChannel(channelId, text,
					showIcon ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_MIN));
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle(context.getString(R.string.app_name))
				.setContentText(text).setContentIntent(contentIntent).setOngoing(ongoing)
				.setPriority(showIcon ? Notification.PRIORITY_LOW : Notification.PRIORITY_MIN);
		manager.notify(id, builder.build());
	}

	/** A null manager is looked up from the context. */
	public static void cancelNotification(Context context, NotificationManager manager, int id) {
		if (manager == null)
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}
}
