/*
 * Initialises JPushInit with the application and registers one callback that forwards each event
 * to an optional PushMessageListener, adding the SDK's own handling to some of them. A token that
 * differs from the saved one is kept as pending and handed to JPushTokenSync to bind. Custom
 * messages are parsed into PushMessage, marked received and reported. Offline-message clicks are
 * parsed, marked clicked and reported when they have a body. Notification arrival, notification
 * opening and multi-action events are only forwarded.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wasp.sdk.jpush.JCustomMessage;
import com.wasp.sdk.jpush.JNotificationMessage;
import com.wasp.sdk.jpush.JOfflineMessage;
import com.wasp.sdk.jpush.JPushCallback;
import com.wasp.sdk.jpush.JPushInit;
import com.wasp.sdk.push.model.PushMessage;

public class JPushBridge {
    /**
     * Optional receiver of the raw events; each forward checks it for null first.
     */
    private static PushMessageListener listener;

    public static void init(){
        // The callback is registered only after initialisation with the application.
        JPushInit.getInstance().init(SdkFacade.getApplication());
        registerCallback();
    }

    private static void registerCallback(){
        JPushInit.getInstance().registerJPushCallback(new JPushCallback() {

            @Override
            public void onNotifyTokenArrived(Context context, String token) {
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                String cachedToken = Prefs.getString(SdkFacade.getContext(), "_fcm_token_jpush");
                // A token equal to the saved one skips rebinding. Otherwise the saved value is
                // cleared and the new token is kept as pending before the bind starts.
                if (TextUtils.isEmpty(cachedToken) || !cachedToken.equals(token)) {
                    TokenStore.setPendingJPushToken(token);
                    Prefs.putString("_fcm_token_jpush", "");
                    JPushTokenSync.getInstance().bindToken(token);
                }

                // The token event is reported for every non-empty token, changed or not, while
                // switch 1 is on.
                if (FeatureSwitch.isEnabled(context, 1)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "_push");
                    bundle.putString("action_s", "token");
                    PushLayer.getInstance().report(67244405, bundle);
                }
            }

            @Override
            public void onCustomMessageArrived(Context context, JCustomMessage message) {
                // The listener sees the raw message before parsing, even when parsing later
                // rejects it.
                if (listener != null) {
                    listener.onCustomMessage(context, message);
                }
                PushMessage pushMessage = null;
                String customMessage = message.message;
                // Empty payloads skip parsing; parseMessage itself returns null for invalid or
                // expired messages.
                if (customMessage == null || TextUtils.isEmpty(customMessage)) {
                    pushMessage = null;
                } else {
                    pushMessage = PushMessageParser.parseMessage(customMessage);
                }
                if (pushMessage != null) {
                    // Only messages that survive parsing are marked received and reported.
                    pushMessage.markReceived();

                    // 上报收到消息
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "_push");
                    bundle.putString("action_s", "sdk_receive_msg");
                    bundle.putString("trigger_s", pushMessage.messageId);
                    bundle.putString("container_s", pushMessage.sid);
                    PushLayer.getInstance().report(67244405, bundle);
                }
            }

            @Override
            public void onNotifyMessageArrived(Context context, JNotificationMessage message) {
                if (listener != null) {
                    listener.onNotificationArrived(context, message);
                }
            }

            @Override
            public void onNotifyMessageOpened(Context context, JNotificationMessage message) {
                if (listener != null) {
                    listener.onNotificationOpened(context, message);
                }
            }

            @Override
            public void onMultiActionClicked(Context context, Intent intent) {
                if (listener != null) {
                    listener.onMultiAction(context, intent);
                }
            }

            @Override
            public void onOfflineMessageClicked(Context context, JOfflineMessage message) {
                if (listener != null) {
                    listener.onOfflineMessage(context, message);
                }
                // parseOfflineMessage does not return null and applies no validity check, so the
                // body test is the only filter here.
                PushMessage offlineMsg = PushMessageParser.parseOfflineMessage(message.msgExtras);
                if (!TextUtils.isEmpty(offlineMsg.body)) {
                    offlineMsg.markClicked();

                    // 上报远程点击
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "_push");
                    bundle.putString("action_s", "jpush_offline_msg_click");
                    bundle.putString("trigger_s", offlineMsg.messageId);
                    bundle.putString("container_s", offlineMsg.sid);
                    PushLayer.getInstance().report(67244405, bundle);
                }
            }
        });
    }

}
