/*
 * Keeps the device's push token bound on the push server, retrying at startup and whenever the
 * screen turns on. start() registers a screen-on receiver and, on the shared executor, runs
 * PushBootstrap.init() and then syncToken. syncToken picks the saved token when the app version is
 * unchanged, or else the pending token in TokenStore, and binds it only once the rebind interval
 * has passed. bindToken posts the server call: on success it saves the token and app version,
 * clears the pending token and sets bound, after which syncToken does nothing for the rest of the
 * process; on failure it clears bound and reports an error.
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 将推送 token 绑定到服务器，启动和亮屏时检查是否需要重新绑定
 */
public class FcmTokenBinder {

    /**
     * The single shared instance, handed out through getInstance() because the constructor is
     * private.
     */
    private static final SingletonProvider<FcmTokenBinder> instanceHolder = new SingletonProvider<FcmTokenBinder>() {
        @Override
        protected FcmTokenBinder create() {
            return new FcmTokenBinder();
        }
    };

    private Context context;
    /**
     * Set only after a successful server bind. While it is true, both syncToken and the screen-on
     * receiver skip all work.
     */
    private boolean bound = false;

    private Bundle extras;

    private FcmTokenBinder() {
    }

    public static FcmTokenBinder getInstance() {
        return instanceHolder.get();
    }

    /**
     * context has to be set here before syncToken or bindToken run; bindToken returns early while
     * it is null.
     */
    public void start() {
        context = SdkFacade.getContext();


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // If registration fails, the error is ignored and only the startup sync runs.
        try {
            context.registerReceiver(screenOnReceiver, filter);
        } catch (Exception e) {
        }

        PushExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                PushBootstrap.init();
                // This runs after PushBootstrap.init() on the same worker thread.
                syncToken();
            }
        });
    }

    private void syncToken() {
        if (TextUtils.isEmpty(SdkFacade.getAppId())) {
            return;
        }
        if (bound) {
            return;
        }

        String localToken = Prefs.getString(context, "_fcm_token");


        String localVc = Prefs.getString(context, "_vc");

        // A change in app version invalidates the saved token: it moves to TokenStore as pending,
        // and the saved token and bind time are cleared, which makes needsRebind() true. For
        // example, a saved _vc of "41" with running version 42 moves the token to pending, and it
        // is bound below.
        if (!TextUtils.isEmpty(localVc)) {
            boolean changed = SdkFacade.getAppVersionCode() != Integer.parseInt(localVc);
            if (changed) {
                TokenStore.setPendingToken(localToken);
                Prefs.putString("_fcm_token", "");
                Prefs.putString("_bind_time", "");
                localToken=null;
            }
        }
        // With a saved token, only the interval decides, and the pending token is not consulted.
        if(!TextUtils.isEmpty(localToken)){
            if (needsRebind()){
                bindToken(localToken);
            }
            return;
        }

        if (!needsRebind()) {
            return;
        }
        // With no saved token, the code falls back to the pending token, such as one kept after a
        // version change.
        String cached = TokenStore.getPendingToken();
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        bindToken(cached);
    }

    public void bindToken(final String token) {
        // All three are needed for the request, so a call made before start() sets context does
        // nothing.
        if (context == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(SdkFacade.getAppId())) {
            return;
        }

        PushExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The bind time is written before the request, so a failed attempt also holds off
                // the next retry until the interval passes.
                Prefs.putString("_bind_time", String.valueOf(System.currentTimeMillis()));

                PushApi.bind(context, SdkFacade.getAppId(), token, new PushServerCallback(context) {
                    @Override
                    public void onResult(int code, String msg, JSONObject data, Bundle extras) {

                        if (code == 0) {
                            TokenStore.setPendingToken("");
                            Prefs.putString("_fcm_token", token);

                            // Saving the version lets a later start detect an upgrade by comparing
                            // it with SdkFacade.getAppVersionCode().
                            Prefs.putString("_vc", "" + AppInstallChecker.getVersionCode(getAppContext()));

                            bound = true;

                            // A successful bind is reported only while feature switch 1 is on.
                            if (FeatureSwitch.isEnabled(appContext, 1)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", "_push");
                                bundle.putString("action_s", "bind");
                                bundle.putString("category_s", "category_default");
                                bundle.putString("result_code_s", "server");

                                PushLayer.getInstance().report(67244405, bundle);
                            }
                        } else {
                            bound = false;
                            reportBindFailure();
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        bound = false;
                        reportBindFailure();
                    }
                });
            }
        });
    }

    private void reportBindFailure() {
        if (FeatureSwitch.isEnabled(context, 1)) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "bind");
            bundle.putString("category_s", "category_default");
            bundle.putString("result_code_s", "error");
            PushLayer.getInstance().report(67244405, bundle);
        }
    }

    /**
     * Returns true when the stored bind time is empty or unparsable (read as 0), lies in the
     * future, or is older than the interval. With the default of 8 hours, the limit is
     * 8*60*60*1000 = 28,800,000 ms.
     */
    private boolean needsRebind() {
        long now = System.currentTimeMillis();
        long lastBind = 0;
        try {
            lastBind = Long.valueOf(Prefs.getString(context, "_bind_time"));
        } catch (NumberFormatException e) {
        }
        int intervalHours = PushConfig.getBindInterval();
        // 60L forces long arithmetic, so the hour-to-millisecond product does not overflow int;
        // now < lastBind catches a clock that was set back.
        return now < lastBind || now - lastBind > intervalHours * 60L * 60 * 1000;
    }

    public Bundle getExtras() {
        return extras;
    }

    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {

                // syncToken checks bound again; this early return just saves the call.
                if (bound) {
                    return;
                }

                syncToken();
            }
        }
    };
}
