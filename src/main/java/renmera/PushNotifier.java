/*
 * Turns a push message into a system notification. handlePushMessage returns false only when the
 * option is missing. Otherwise it logs a show event if notifications are allowed and picks a path
 * by display mode. Mode 1 loads the image and icon URLs, then posts a big-picture or big-text
 * notification. Mode 2 posts a big-text one at once with a bundled icon, and mode 3 or any other
 * value shows nothing. Both posting paths take icons and channel from a NotifyAction and attach a
 * tap intent from createContentIntent.
 */
package renmera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wasp.sdk.push.model.PushMessage;
import com.wasp.sdk.push.model.PushOption;
import com.wasp.sdk.ui.ui.ActivityHolder;

public class PushNotifier {
    private static final String TAG = PushNotifier.class.getSimpleName();

    public static boolean handlePushMessage(final Context context, final PushMessage pushMessage, final PushOption pushOption, final String trackId, final String buildText) {
        if (pushOption == null) {
            return false;
        }
        // The event is reported only when the user allows notifications, so blocked users produce
        // no show events. The report code and bundle keys are passed through as they stand.
        if (NotificationHelper3.canShowNotifications(context)) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "push_show_message");
            bundle.putString("trigger_s", trackId);
            bundle.putString("type_s", "" + pushOption.getType());
            bundle.putString("url_s", pushOption.getUrl());
            bundle.putString("container_s", buildText);
            PushLayer.getInstance().report(67244405, bundle);
        }
        int bId = pushOption.getDisplayMode();
        switch (bId) {
            case 1:
                showWithImages(context, pushMessage, pushOption, trackId, buildText);
                break;
            case 2:
                showDefaultNotification(context, pushMessage, pushOption, trackId, buildText);
                break;
            case 3:
                noop();
                break;
        }
        // True means the option was handled, even for modes that post nothing.
        return true;
    }

    private static void showWithImages(final Context context, final PushMessage pushMessage, final PushOption pushOption, final String trackId, final String buildText) {
        BitmapLoader.loadBitmap(context, pushOption.getImageUrl(), pushOption.getIconUrl(), new BitmapLoader.BitmapCallback() {
            @Override
            public void onBitmapsLoaded(@Nullable Bitmap bitmap1, @Nullable Bitmap bitmap2) {
                // Runs after both image loads finish; either bitmap may be null.
                buildAndNotify(context, pushMessage, pushOption, trackId, bitmap1, bitmap2, buildText);
            }
        });
    }

    private static void buildAndNotify(Context context, PushMessage pushMessage, PushOption pushOption, String trackId, @Nullable Bitmap bitmap1, @Nullable Bitmap bitmap2, String buildText) {
        String aTitle = pushOption.getTitle();
        String aSummary = pushOption.getSummary();
        String ticker = pushOption.getText();
        if (!TextUtils.isEmpty(ticker)) {
            // Non-empty text replaces the summary as the notification body.
            aSummary = ticker;
        }
        NotifyAction notifyAction = null;
        // The push type serves as the lookup key for the link handler and as the base for the
        // notification id. The registered link handler may supply a NotifyAction for it; otherwise
        // defaultConfig builds one.
        int id = pushOption.getType();
        PushLinkHandler linkHandler = PushBridgeRegistry.getLinkHandler();
        if (linkHandler != null) {
            notifyAction = linkHandler.getCardAction(id);
        }
        if (notifyAction == null) {
            notifyAction = defaultConfig();
        }
        // With no icon bitmap from the URL, the bundled resource in notifyAction.style is used,
        // unless it is 0.
        if (bitmap2 == null && notifyAction.style != 0) {
            bitmap2 = BitmapFactory.decodeResource(context.getResources(), notifyAction.style);
        }
        // NotifyAction fields carry: type as the small icon resource, style as the large icon
        // resource, title as the channel id, and payload as the NotificationChannel.
        int iconRes = notifyAction.type;
        // Without a main image there is no big-picture layout, so the big-text form is used.
        if (bitmap1 == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = notifyAction.title;
                NotificationChannel ocf = (NotificationChannel) notifyAction.payload;
                // The push priority is passed as the arrangement; a value of 1 keeps the default
                // priority on older devices.
                NotificationHelper3.showBigTextNotification(context, id, aTitle, aSummary, iconRes, bitmap2, aTitle, createContentIntent(context, pushMessage, pushOption, trackId, buildText), channelId, ocf, pushOption.getPriority());
            } else {
                // Channels do not exist before O, so an empty id and no channel object are passed.
                NotificationHelper3.showBigTextNotification(context, id, aTitle, aSummary, iconRes, bitmap2, aTitle, createContentIntent(context, pushMessage, pushOption, trackId, buildText), "", null, pushOption.getPriority());
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = notifyAction.title;
                NotificationChannel ocf = (NotificationChannel) notifyAction.payload;
                NotificationHelper3.showBigPictureNotification(context, id, bitmap1, aTitle, aSummary, iconRes, bitmap2, aTitle, createContentIntent(context, pushMessage, pushOption, trackId, buildText), channelId, ocf, pushOption.getPriority());
            } else {
                NotificationHelper3.showBigPictureNotification(context, id, bitmap1, aTitle, aSummary, iconRes, bitmap2, aTitle, createContentIntent(context, pushMessage, pushOption, trackId, buildText), "", null, pushOption.getPriority());
            }
        }
    }

    private static void showDefaultNotification(Context context, PushMessage pushMessage, PushOption pushOption, String trackId, String buildText) {
        NotifyAction notifyAction = null;
        int id = pushOption.getType();
        PushLinkHandler linkHandler = PushBridgeRegistry.getLinkHandler();
        if (linkHandler != null) {
            notifyAction = linkHandler.getCardAction(id);
        }
        if (notifyAction == null) {
            notifyAction = defaultConfig();
        }
        int iconRes = notifyAction.type;
        // On this path the large icon always comes from the bundled resource, and no images are
        // fetched.
        Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), notifyAction.style);
        String aTitle = pushOption.getTitle();
        // This path uses the text field as the body, not the summary.
        String aSummary = pushOption.getText();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = notifyAction.title;
            NotificationChannel ocf = (NotificationChannel) notifyAction.payload;
            NotificationHelper3.showBigTextNotification(context, id, aTitle, aSummary, iconRes, appIcon, aTitle, createContentIntent(context, pushMessage, pushOption, trackId, buildText), channelId, ocf, pushOption.getPriority());
        } else {
            NotificationHelper3.showBigTextNotification(context, id, aTitle, aSummary, iconRes, appIcon, aTitle, createContentIntent(context, pushMessage, pushOption, trackId, buildText), "", null, pushOption.getPriority());
        }
    }

    public static PendingIntent createContentIntent(Context context, PushMessage pushMessage, PushOption pushOption, String trackId, String buildText) {
        // Tapping opens the activity class supplied by ActivityHolder, with the push details as
        // extras.
        Intent contentIntent = new Intent(context, ActivityHolder.getActivityClass());
        Bundle data = new Bundle();
        data.putString("extra_id", trackId);
        data.putString("extra_arg1", pushOption.getTitle());
        data.putInt("extra_arg2", pushOption.getType());
        data.putString("extra_uri", pushOption.getUrl());
        data.putString("extra_arg3", buildText);
        data.putString("extra_arg4", pushMessage.getMessageId());
        // NEW_TASK allows starting from a context that need not be an activity, and CLEAR_TASK
        // replaces any existing task with the new one.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contentIntent.putExtras(data);
        // Each PendingIntent gets a fresh request code from IdGenerator, so intents for different
        // notifications stay separate and keep their own extras. On API 19 a matching intent is
        // cancelled and recreated rather than updated.
        int mutableFlag = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(context, IdGenerator.nextId(0), contentIntent, mutableFlag);
    }

    private static NotifyAction defaultConfig() {
        NotifyAction notifyAction = new NotifyAction();
        // The system default app icon is the small icon. style stays 0, so no bundled large icon
        // is set.
        notifyAction.type = android.R.drawable.sym_def_app_icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyAction.title = "_push";
            // The channel is created with default importance here, but NotificationHelper3 raises
            // it to high importance before registering it.
            NotificationChannel channel = new NotificationChannel(notifyAction.title, "PUSH reminder", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Prompt for updated");
            notifyAction.payload = channel;
        }
        return notifyAction;
    }

    /**
     * Display mode 3 posts nothing.
     */
    private static void noop() {
    }
}
