/*
 * Posts one tappable notification that opens a given URL through a VIEW intent. On Android 8.0 and
 * later it first registers a notification channel named after the title and builds with the
 * platform builder; older releases use the compat builder. Any exception is swallowed, so a
 * failure to post is silent.
 */
package renmera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** @noinspection SpellCheckingInspection*/ 
public class NotificationHelper2 {

	private static NotificationManager getNotificationManager(Context context) {
		return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	public static void showNotification(Context context, int iconId, String title, String url) {

		if (context == null) return;
		
		try {
			NotificationManagerCompat mgr = NotificationManagerCompat.from(context);
			// The request code and the notification id use the same constant. FLAG_CANCEL_CURRENT
			// drops any earlier pending intent with that code, so a repeated call points the tap
			// at the newest URL.
			PendingIntent intent = PendingIntent.getActivity(context, 0x2b67, new Intent("android.intent.action.VIEW",
					Uri.parse(url)), PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notification;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Android 8.0 及以上需要先创建通知渠道
				NotificationChannel channel = new NotificationChannel("com.questionnaire.sdk.channelId",
						title, NotificationManager.IMPORTANCE_DEFAULT);
				// Creating a channel whose id already exists only updates its name, so this can
				// run on every call.
				getNotificationManager(context).createNotificationChannel(channel);
				notification = new Notification.Builder(context, "com.questionnaire.sdk.channelId")
						.setSmallIcon(iconId).setContentTitle(title).setTicker(title)
						.setAutoCancel(true).setContentIntent(intent).build();
			} else {
				notification = new NotificationCompat.Builder(context).setSmallIcon(iconId)
						.setContentTitle(title).setTicker(title).setAutoCancel(true).setContentIntent(intent).build();
			}
			// A fixed id replaces any notification from an earlier call rather than adding a
			// second one.
			mgr.notify(0x2b67, notification);
		} catch (Exception e) {
		}
	}
	
}
