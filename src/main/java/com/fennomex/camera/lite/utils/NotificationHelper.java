/*
 * Builds and posts the app's system notifications. showNotificationWithIcon maps a notification id
 * to a channel id, builds a standard notification, sets its sound by id and posts it on the UI
 * thread through a bolts Task. showNewPhotoNotification builds a custom-layout notification on a
 * background thread, with a photo thumbnail loaded by Glide, then posts it on the UI thread.
 * showResidentBar posts an ongoing bar whose buttons open MainActivity with different tags, and
 * cancelResidentBar removes it by the same id, 280. On Android O and later each path creates its
 * channel through createChannel before posting.
 */
package com.fennomex.camera.lite.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import bolts.Continuation;
import bolts.Task;

import cn.renmera.MainActivity;

import com.bumptech.glide.Glide;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.lite.R;

import java.util.List;

import renmera.NotificationChannelHelper;
import renmera.ReportHelper2;

public class NotificationHelper {

    /**
     * Passes a null large icon, so the launcher icon resource is used instead.
     */
    public static void showNotification(Context activity, int notifyId, final String title, final String content, PendingIntent pendingIntent) {
        showNotificationWithIcon(activity, notifyId, null, title, content, pendingIntent);
    }

    public static void showNotificationWithIcon(Context activity, int notifyId, final Bitmap largeIcon, final String title, final String content, PendingIntent pendingIntent) {
        // A missing context, title or content returns without posting anything.
        if (activity == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        String channelId = "";
        // Ids 272 and 278 share one channel. Ids not listed keep the initial empty channelId, and
        // that value goes unchanged to the builder and to createChannel.
        switch (notifyId) {
            case 272:
            case 278: {
                channelId = "c_id_store_res";
                break;
            }
            case 273: {
                channelId = "c_id_new_photo";
                break;
            }
            case 274: {
                channelId = "c_id_new_photo_floating_permissions";
                break;
            }
            case 275: {
                // The report is sent as soon as id 275 is seen, before the notification is built
                // or posted.
                ReportHelper2.reportOpen("notice_like", null);
                channelId = "c_id_community_praise";
                break;
            }
            case 276: {
                channelId = "c_id_community_new_update";
                break;
            }
            case 279: {
                channelId = "c_id_gift_pack";
                break;
            }
            case 280: {
                channelId = "c_id_resident_bar";
                break;
            }
        }

        Notification notification;
        // The builder uses the global app context; the caller's context only supplies resources
        // for the default large icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(CameraApp.getGlobalContext(), channelId);
        builder.setSmallIcon(R.drawable.a_logo_notification_small_icon)
                .setContentText(content)
                .setContentTitle(title)
                .setLargeIcon(largeIcon == null ? BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher_pu) : largeIcon)
                .setContentIntent(pendingIntent)
                .setColor(Color.parseColor("#04B97A"));
        notification = builder.build();
        // Ids 275 and 276 keep the builder's sound. Every other id, including 278 to 280, is
        // silenced. Vibration is cleared below for all ids.
        switch (notifyId) {
            case 272:
            case 273:
            case 274:
                notification.sound = null;
                break;
            case 275:
            case 276: {
                // 社区通知保留声音
                break;
            }

            default:
                // 其他的都不要有声音
                notification.sound = null;
                break;
        }
        notification.vibrate = null;
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // createNotificationChannel exists only from API 26. The channel is created before notify,
        // so it exists when the notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CameraApp.getGlobalContext(), channelId);
        }
        // notify runs later on the UI thread and the method has already returned. Any exception
        // from notify is caught there, so the caller never sees a failure.
        Task.call(() -> {
            try {
                notificationManager.notify(notifyId, notification);
            } catch (Exception e) {

            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static void showNewPhotoNotification(String title, String content, List<Picture> photoList, PendingIntent pendingIntent) {
        // Thumbnail loading blocks, so the build runs on the background executor, and the
        // continuation posts only a non-null result. It uses id 273, which
        // showNotificationWithIcon also maps to the new-photo channel, so a post from either path
        // replaces a shown one from the other.
        Task.call(() -> buildNewPhotoNotification(photoList, title, content, pendingIntent), Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Notification, Void>() {
                    @Override
                    public Void then(Task<Notification> task) throws Exception {
                        if (task.getResult() != null) {
                            NotificationManager manager = (NotificationManager) CameraApp.getGlobalContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.notify(273, task.getResult());
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    private static Notification buildNewPhotoNotification(List<Picture> photoList, String title, String content, PendingIntent pendingIntent) throws Exception {
        Context context = CameraApp.getGlobalContext();

        NotificationCompat.Builder builder;
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.newphoto_notification_view);
        Notification notice;

        // The placeholder is set first, so the view still has an image when the list is empty or
        // no photo loads.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_choose_img_no);
        remoteView.setImageViewBitmap(R.id.newphoto1, bitmap);

        // Pictures are tried in list order; a failed load is swallowed and the next one is tried.
        // The first 80x80 bitmap that loads is used. skipMemoryCache keeps these one-off
        // thumbnails out of Glide's memory cache.
        for (int i = 0; i < photoList.size(); i++) {
            bitmap = null;
            try {
                bitmap = Glide.with(context)
                        .asBitmap()
                        .load(photoList.get(i).getPath())
                        .skipMemoryCache(true)
                        .into(80, 80)
                        .get();
            } catch (Exception e) {

            }
            if (bitmap != null) {
                remoteView.setImageViewBitmap(R.id.newphoto1, bitmap);
                break;
            }
        }

        remoteView.setTextColor(R.id.notice_title, Color.BLACK);
        remoteView.setTextViewText(R.id.notice_title, title);
        remoteView.setTextColor(R.id.notice_describe, context.getResources().getColor(R.color.color_666666));
        remoteView.setTextViewText(R.id.notice_describe, content);

        builder = new NotificationCompat.Builder(CameraApp.getGlobalContext(), "c_id_new_photo");
        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setContent(remoteView)
                .setSmallIcon(R.drawable.a_logo_notification_small_icon)
                .setAutoCancel(true);
        notice = builder.build();
        if (Build.VERSION.SDK_INT > 15) {
            notice.priority = Notification.PRIORITY_MAX;
        }
        notice.sound = null;
        notice.vibrate = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CameraApp.getGlobalContext(), "c_id_new_photo");
        }
        return notice;
    }

    public static void showResidentBar() {
        Context context = CameraApp.getGlobalContext();
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_resident_bar_normal);
        // Each PendingIntent gets its own request code, 0 to 4, because the five intents differ
        // only by extras. With one shared code, FLAG_UPDATE_CURRENT would merge them into a single
        // PendingIntent carrying the last tag.
        views.setOnClickPendingIntent(R.id.notification_ll_more_playing_ways, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).putExtra("notification_extra_tag", "ai_face"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.notification_ll_logo_name, PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class).putExtra("notification_extra_tag", "bar"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.notification_iv_setting, PendingIntent.getActivity(context, 2, new Intent(context, MainActivity.class).putExtra("notification_extra_tag", "setup"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.notification_ll_beauty_camera, PendingIntent.getActivity(context, 3, new Intent(context, MainActivity.class).putExtra("notification_extra_tag", "camera"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.notification_ll_photo_optimization, PendingIntent.getActivity(context, 4, new Intent(context, MainActivity.class).putExtra("notification_extra_tag", "photo_edit"), PendingIntent.FLAG_UPDATE_CURRENT));
        // The bar is marked ongoing and not auto-cancelled, so a tap does not remove it;
        // cancelResidentBar clears it by id 280.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "c_id_resident_bar")
                .setSmallIcon(R.mipmap.ic_launcher_pu)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomBigContentView(views)
                .setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(CameraApp.getGlobalContext(), "c_id_resident_bar");
        }
        managerCompat.notify(280, builder.build());
    }

    public static void cancelResidentBar() {
        Context context = CameraApp.getGlobalContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(280);
    }

    /**
     * Call this only on API 26 or later, because createNotificationChannel does not exist below
     * it; every caller here checks the version first. The channel object comes from
     * NotificationChannelHelper.
     */
    public static void createChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(NotificationChannelHelper.INSTANCE.createChannel(context, channelId));
    }

}
