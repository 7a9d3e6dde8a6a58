/*
 * Maps notification channel IDs to Android NotificationChannel objects, and message type codes to
 * channel IDs. createChannel picks a localized name and description from resources by ID, and uses
 * low importance unless the ID is in the default-importance group. getChannelId is a plain switch
 * over integer codes. The class holds no state, and it is used through the single INSTANCE.
 */
package renmera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.camera.menu.R;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationChannelHelper {
    /**
     * The only instance, since the constructor is private.
     */
    public static final NotificationChannelHelper INSTANCE = new NotificationChannelHelper();

    private NotificationChannelHelper() {
        // Private constructor to prevent instantiation
    }

    /**
     * Builds the channel and returns it without registering it. It takes effect only after the
     * caller passes it to NotificationManager.createNotificationChannel.
     */
    public final NotificationChannel createChannel(Context context, String channelID) {
        // A null context or ID throws here, before any resource lookup.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(channelID, "channelID");
        String c_n;
        String c_d;
        // This is the starting value. Store-resource, new-photo and floating-permission IDs keep
        // low importance; gift, praise, new-update and unknown IDs raise it to default.
        int importance = NotificationManager.IMPORTANCE_LOW;
        switch (channelID) {
            case "c_id_gift_pack": {
                // The gift strings come from the other R class, named in full, unlike the cases
                // below.
                c_n = context.getResources()
                        .getString(com.fennomex.camera.lite.R.string.notify_channel_gift_channel_name);
                Intrinsics.checkNotNullExpressionValue(c_n, "context.resources\n                    .getString(R.string.notify_channel_gift_channel_name)");
                c_d = context.getResources()
                        .getString(com.fennomex.camera.lite.R.string.notify_channel_gift_channel_description);
                Intrinsics.checkNotNullExpressionValue(c_d, "context.resources\n                    .getString(R.string.notify_channel_gift_channel_description)");
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            }
            case "c_id_store_res": {
                c_n = context.getResources().getString(R.string.notify_channel_name_store_res);
                Intrinsics.checkNotNullExpressionValue(c_n, "context.resources\n                    .getString(R.string.notify_channel_name_store_res)");
                c_d = context.getResources().getString(R.string.notify_channel_description_store_res);
                Intrinsics.checkNotNullExpressionValue(c_d, "context.resources\n                    .getString(R.string.notify_channel_description_store_res)");
                break;
            }
            case "c_id_new_photo": {
                c_n = context.getResources().getString(R.string.notify_channel_name_new_photo);
                Intrinsics.checkNotNullExpressionValue(c_n, "context.resources\n                    .getString(R.string.notify_channel_name_new_photo)");
                c_d = context.getResources().getString(R.string.notify_channel_description_new_photo);
                Intrinsics.checkNotNullExpressionValue(c_d, "context.resources\n                    .getString(R.string.notify_channel_description_new_photo)");
                break;
            }
            case "c_id_new_photo_floating_permissions": {
                c_n = context.getResources().getString(R.string.notify_channel_name_new_photo_floating_permissions);
                Intrinsics.checkNotNullExpressionValue(c_n, "context.resources\n                    .getString(R.string.notify_channel_name_new_photo_floating_permissions)");
                c_d = context.getResources().getString(R.string.notify_channel_description_new_photo_floating_permissions);
                Intrinsics.checkNotNullExpressionValue(c_d, "context.resources\n                    .getString(R.string.notify_channel_description_new_photo_floating_permissions)");
                break;
            }
            case "c_id_community_praise": {
                c_n = context.getResources().getString(R.string.notify_channel_name_community_praise);
                Intrinsics.checkNotNullExpressionValue(c_n, "context.resources\n                    .getString(R.string.notify_channel_name_community_praise)");
                c_d = context.getResources().getString(R.string.notify_channel_description_community_praise);
                Intrinsics.checkNotNullExpressionValue(c_d, "context.resources\n                    .getString(R.string.notify_channel_description_community_praise)");
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            }
            case "c_id_community_new_update": {
                c_n = context.getResources().getString(R.string.notify_channel_name_community_new_update);
                Intrinsics.checkNotNullExpressionValue(c_n, "context.resources\n                    .getString(R.string.notify_channel_name_community_new_update)");
                c_d = context.getResources().getString(R.string.notify_channel_description_community_new_update);
                Intrinsics.checkNotNullExpressionValue(c_d, "context.resources\n                    .getString(R.string.notify_channel_description_community_new_update)");
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            }
            // Any other ID gets the gift channel's name and description with default importance
            // but keeps the given ID. This includes IDs that getChannelId returns, such as
            // "c_id_square_message_like".
            default: {
                c_n = context.getResources().getString(com.fennomex.camera.lite.R.string.notify_channel_gift_channel_name);
                Intrinsics.checkNotNullExpressionValue(c_n, "context.resources\n                    .getString(R.string.notify_channel_gift_channel_name)");
                c_d = context.getResources().getString(com.fennomex.camera.lite.R.string.notify_channel_gift_channel_description);
                Intrinsics.checkNotNullExpressionValue(c_d, "context.resources\n                    .getString(R.string.notify_channel_gift_channel_description)");
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        }
        // The description is set after construction because the constructor takes only ID, name
        // and importance.
        NotificationChannel channel = new NotificationChannel(channelID, c_n, importance);
        channel.setDescription(c_d);
        return channel;
    }

    /**
     * Several codes share an ID. For example, 1100, 1200 and 2100 all give
     * "c_id_square_message_like", and 5200 gives "c_id_square_message_progress".
     */
    public final String getChannelId(int type) {
        String channelId;
        switch (type) {
            case 1200:
            case 1100: {
                channelId = "c_id_square_message_like";
                break;
            }
            case 2100: {
                channelId = "c_id_square_message_like";
                break;
            }
            case 3100: {
                channelId = "c_id_square_message_follow";
                break;
            }
            case 3200: {
                channelId = "c_id_square_message_friend_post";
                break;
            }
            case 4100: {
                channelId = "c_id_square_message_win_challenge";
                break;
            }
            case 5100: {
                channelId = "c_id_square_message_friend_post";
                break;
            }
            case 5300: {
                channelId = "c_id_square_message_rank";
                break;
            }
            case 5200:
            case 5400:
            case 6100:
            case 6200:
            case 7400: {
                channelId = "c_id_square_message_progress";
                break;
            }
            case 7300:
            case 7200: {
                channelId = "c_id_square_message_account";
                break;
            }
            // Unlisted codes, including 0 and negatives, map to the store-resource channel. It is
            // the only ID returned here that createChannel has its own case for.
            default: {
                channelId = "c_id_store_res";
            }
        }
        return channelId;
    }
}
