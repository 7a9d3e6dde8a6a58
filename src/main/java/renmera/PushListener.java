/*
 * Answers the push layer's two requests: opening the link of a tapped push, and describing how a
 * notification card looks for a given code. Both work from a global context obtained statically,
 * not one passed in.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;

public final class PushListener implements PushLinkHandler {
    PushListener() {
    }

    @Override
    public void openLink(String title, String url, boolean deepLink, String mContactId) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(mContactId, "mContactId");
        // Deep links are routed in-app with the source "push"; other links open in a web page
        // screen with the title and url as extras.
        if (deepLink) {
            DeepLinkLauncherActivity.DeepLinkRouter router = DeepLinkLauncherActivity.Companion;
            Context context = SdkFacade.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            router.route(context, url, -1, "push", true);
        } else {
            Intent intent = new Intent(SdkFacade.getContext(), H5Activity.class);
            // A new task is required because the start comes
            // from an application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_title", title);
            intent.putExtra("extra_url", url);
            SdkFacade.getContext().startActivity(intent);
        }

    }

    @Override
    public NotifyAction getCardAction(int code) {
        // The icon starts as the cutout icon, which also stays for code 800000 and for any code
        // not listed.
        NotifyAction notifyAction = new NotifyAction();
        notifyAction.type = R.drawable.ic_recommend_cutout;
        // Each listed code picks its own icon; for example 900000 gives the sticker icon and
        // 1100000 the face swap icon.
        switch (code) {
            case 800000:
                notifyAction.type = R.drawable.ic_recommend_cutout;
                break;
            case 900000:
                notifyAction.type = R.drawable.ic_solid_bottom_sticker;
                break;
            case 1000000:
                notifyAction.type = R.drawable.ic_solid_bottom_status;
                break;
            case 1100000:
                notifyAction.type = R.drawable.ic_solid_bottom_face_swap;
                break;
            default:
                notifyAction.type = R.drawable.ic_recommend_cutout;
        }

        // The style field is always the launcher icon, whatever the code.
        notifyAction.style = com.fennomex.camera.lite.R.mipmap.ic_launcher_pu;
        // Notification channels exist only from API 26. On older versions, the channel id (title)
        // and the channel (payload) stay unset.
        if (Build.VERSION.SDK_INT >= 26) {
            notifyAction.title = NotificationChannelHelper.INSTANCE.getChannelId(code);
            NotificationChannelHelper channelHelper = NotificationChannelHelper.INSTANCE;
            Context context = CameraApp.Companion.getAppContext();
            String channelID = notifyAction.title;
            // Throws if the helper has no channel id for this code, so a channel is only created
            // with a real id.
            Intrinsics.checkNotNullExpressionValue(channelID, "notifyResources.channelID");
            notifyAction.payload = channelHelper.createChannel(context, channelID);
        }

        return notifyAction;
    }
}
