/*
 * Keeps one instance from a SingletonProvider, whose bindToken moves the bind call onto the push
 * executor and sends the token to the push server under the "jpush" channel. Every outcome is
 * reported as a bind event for that category, but only when feature switch 1 is on.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Binds the JPush channel's token to the server, as FcmTokenBinder does for the default one:
 * once bound it is kept under "_fcm_token_jpush" and its pending copy is cleared.
 */
public final class JPushTokenSync {
    private static final SingletonProvider<JPushTokenSync> instanceHolder = new SingletonProvider<JPushTokenSync>() {
        @Override
        protected JPushTokenSync create() {
            return new JPushTokenSync();
        }
    };

    private JPushTokenSync() {
    }

    public static JPushTokenSync getInstance() {
        return instanceHolder.get();
    }

    public void bindToken(final String token) {
        final Context context = SdkFacade.getContext();
        // Without a context, a token or an app id, the method returns before anything is queued,
        // so nothing is bound or reported.
        if (context == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(SdkFacade.getAppId())) {
            return;
        }
        PushExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The app id is read again here, on the executor thread, instead of reusing the
                // value checked above.
                PushApi.bind(context, SdkFacade.getAppId(), token, "jpush", new PushServerCallback(context) {
                    @Override
                    public void onResult(int code, String msg, JSONObject data, Bundle extras) {
                        // Code 0 is the only success; any other code leaves the pending token as
                        // it was and is reported as "error".
                        if (code == 0) {
                            TokenStore.setPendingJPushToken("");
                            Prefs.putString("_fcm_token_jpush", token);
                        }
                        report(code == 0 ? "server" : "error");
                    }

                    @Override
                    public void onError(Exception ex) {
                        // A transport failure leaves both stored tokens untouched.
                        report("error");
                    }
                });
            }
        });
    }

    private static void report(String result) {
        // When switch 1 is off for the current context, the result is dropped and no event is
        // sent.
        if (FeatureSwitch.isEnabled(SdkFacade.getContext(), 1)) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "bind");
            bundle.putString("category_s", "category_jpush");
            bundle.putString("result_code_s", result);
            PushLayer.getInstance().report(67244405, bundle);
        }
    }
}
