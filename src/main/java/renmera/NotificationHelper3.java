/*
 * Builds and posts one notification from many optional parts. Two wrappers cover the big-picture
 * and big-text layouts, and a check reports whether the app may post at all. showNotification sets
 * up the style, skips each text, icon or intent that is null or empty, and adds actions. It then
 * builds, flags and posts the notification under an id from IdGenerator. On Android O and later, a
 * supplied NotificationChannel is raised to high importance and registered before posting.
 */
package renmera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;

public class NotificationHelper3 {

    public static void showNotification(Context context, NotificationCompat.Style style, int id, Bitmap bigPicture, String atitle, String asummary, int attachmentIcon, Bitmap largeIcon, String tickerText, String contentInfo,
                                        String contentTitle, String contentText, boolean automaticallyDismiss, ArrayList<NotifyButton> notificationActions, PendingIntent
                                                contentIntent, PendingIntent deleteIntent, boolean stickyNotification, String channelId, Object channel, int arrangement) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // The big-picture style is attached only when a picture exists. Without one, the titles
        // set on the style are dropped and the plain layout is used.
        if (style instanceof NotificationCompat.BigPictureStyle) {
            NotificationCompat.BigPictureStyle bigPictureStyle = (NotificationCompat.BigPictureStyle) style;
            boolean isOk = false;
            if (bigPicture != null) {
                isOk = true;
                bigPictureStyle.bigPicture(bigPicture);
                // Clearing the expanded large icon shows the large icon only while collapsed, so
                // the picture has the space when expanded.
                bigPictureStyle.bigLargeIcon(null);
            }
            if (!TextUtils.isEmpty(atitle)) {
                bigPictureStyle.setBigContentTitle(atitle);
            }
            if (!TextUtils.isEmpty(asummary)) {
                bigPictureStyle.setSummaryText(asummary);
            }
            if (isOk) {
                builder.setStyle(style);
            }
        } else if (style instanceof NotificationCompat.BigTextStyle) {
            NotificationCompat.BigTextStyle bigTextStyle = (NotificationCompat.BigTextStyle) style;
            if (!TextUtils.isEmpty(atitle)) {
                bigTextStyle.setBigContentTitle(atitle);
            }
            if (!TextUtils.isEmpty(asummary)) {
                bigTextStyle.bigText(asummary);
            }
            // The big-text style is always attached, even when both texts are empty.
            builder.setStyle(style);
        }


        builder.setSmallIcon(attachmentIcon);

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (!TextUtils.isEmpty(tickerText)) {
            builder.setTicker(tickerText);
        }
        if (!TextUtils.isEmpty(contentInfo)) {
            builder.setContentInfo(contentInfo);
        }
        if (!TextUtils.isEmpty(contentTitle)) {
            builder.setContentTitle(contentTitle);
        }
        if (!TextUtils.isEmpty(contentText)) {
            builder.setContentText(contentText);
        }

        builder.setAutoCancel(automaticallyDismiss);
        if (notificationActions != null) {
            for (NotifyButton n : notificationActions) {
                // Null entries in the action list are skipped; each button takes its icon id,
                // label and intent.
                if (n != null) {
                    builder.addAction(n.id, n.text, n.contentIntent);
                }
            }
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        // An arrangement of 1 leaves the default priority. Otherwise only API 21 to 25 get
        // PRIORITY_MAX; from O onward the channel importance decides instead.
        if (arrangement != 1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                }
            }
        }
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        Notification notification = builder.setDefaults(Notification.DEFAULT_ALL)
                .build();
        try {
            if (stickyNotification) {
                // The flag is set on the built Notification, so the user's clear-all action leaves
                // it in place.
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only a real NotificationChannel object is used; anything else, including null,
                // posts to channelId as it stands. Creating a channel that already exists does not
                // raise its importance, so the HIGH setting takes effect only the first time.
                if (channel instanceof NotificationChannel) {
                    NotificationChannel oc = (NotificationChannel) channel;
                    oc.setShowBadge(true);
                    oc.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(oc);
                }
            }
            // Each post gets a new id from the shared counter, so notifications stack instead of
            // replacing one another. Exceptions here are caught and dropped, so a failed post is
            // silent.
            notificationManager.notify(IdGenerator.nextId(id), notification);
        } catch (Exception e) {

        }
    }

    public static void showBigPictureNotification(Context context, int id, Bitmap bigPicture, String atitle, String asummary, int attachmentIcon, Bitmap largeIcon, String tickerText, PendingIntent
            contentIntent, String channelId, Object channel, int arrangement) {
        // Title and summary double as the collapsed title and text. The notification cancels
        // itself on tap and has no actions, delete intent or sticky flag.
        showNotification(context, new NotificationCompat.BigPictureStyle(), id, bigPicture, atitle, asummary, attachmentIcon, largeIcon, tickerText, null, atitle, asummary, true, null, contentIntent, null, false, channelId, channel, arrangement);
    }

    public static void showBigTextNotification(Context context, int id, String atitle, String asummary, int attachmentIcon, Bitmap largeIcon, String tickerText, PendingIntent
            contentIntent, String channelId, Object channel, int arrangement) {
        // Same defaults as the big-picture wrapper, without a picture.
        showNotification(context, new NotificationCompat.BigTextStyle(), id, null, atitle, asummary, attachmentIcon, largeIcon, tickerText, null, atitle, asummary, true, null, contentIntent, null, false, channelId, channel, arrangement);
    }

    public static boolean canShowNotifications(Context c) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(c);
        // Reports whether the user has left this app's notifications enabled.
        return manager.areNotificationsEnabled();
    }
}
