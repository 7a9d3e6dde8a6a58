/*
 * Default PushHandler: it shows received messages as notifications and, on a click, fires the
 * notification's content intent directly. Received messages that are null or have an empty body
 * are dropped, and the card passed in is ignored in favour of one reparsed from the body.
 * supportedTypes declares only type 0.
 */
package renmera;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.wasp.sdk.push.model.PushCard;
import com.wasp.sdk.push.model.PushMessage;

/**
 * 默认的消息处理
 */
public class DefaultPushHandler extends PushHandler {
    @Override
    public void onMessageReceived(PushMessage pushMessage, PushCard pushCard, Context context) {
        if (pushMessage == null){
            return;
        }
        if (TextUtils.isEmpty(pushMessage.body)) {
            return;
        }
        // Because the card is reparsed here, PushNotifier gets a null card when the body is not
        // valid JSON.
        PushNotifier.handlePushMessage(context, pushMessage, NotificationParser.parseCard(pushMessage.body),pushMessage.messageId,pushMessage.sid);
    }

    @Override
    public void onMessageClicked(PushMessage pushMessage, PushCard pushCard, Context context) {
        if (pushMessage == null){
            return;
        }
        PendingIntent intent = PushNotifier.createContentIntent(context,pushMessage,pushCard,pushMessage.messageId,pushMessage.sid);
        try {
            // send() throws CanceledException if the PendingIntent was cancelled, and the click is
            // then dropped without notice.
            intent.send();
        } catch (PendingIntent.CanceledException e) {
        }
    }

    @Override
    public int[] supportedTypes() {
        return new int[] { 0 };
    }
}
