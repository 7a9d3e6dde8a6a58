package renmera;

import android.content.Context;

import com.wasp.sdk.push.model.PushCard;
import com.wasp.sdk.push.model.PushMessage;

/**
 * Handles the push messages of the card types it names (supportedTypes). A handler naming only
 * type 0 handles any type and serves as the fallback.
 */
public abstract class PushHandler {

    public abstract void onMessageReceived(PushMessage pushMessage, PushCard pushCard, Context context);

    public abstract void onMessageClicked(PushMessage pushMessage, PushCard pushCard, Context context);

    public abstract int[] supportedTypes();

    public int[] getSupportedTypes() {
        int[] types = supportedTypes();
        return types == null ? new int[0] : types;
    }

    /** True when the handler names at least one real (non-zero) type. */
    public boolean isTypeSpecific() {
        for (int type : getSupportedTypes()) {
            if (type != 0) {
                return true;
            }
        }
        return false;
    }

    /** Hands a received message on, unless it has already expired. */
    public void dispatchReceived(PushMessage pushMessage, PushCard pushCard, Context context) {
        if (pushMessage == null || pushMessage.getRemainingTime() <= 0) {
            return;
        }
        onMessageReceived(pushMessage, pushCard, context);
    }
}
