package renmera;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * The answer of a push server call: onResult with the server's code (0 is success), message,
 * data object and the extras the call carried; onError when the call itself failed.
 */
public abstract class PushServerCallback {
    protected final Context appContext;

    public PushServerCallback(Context context) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public abstract void onResult(int code, String msg, JSONObject data, Bundle extras);

    public abstract void onError(Exception ex);
}
