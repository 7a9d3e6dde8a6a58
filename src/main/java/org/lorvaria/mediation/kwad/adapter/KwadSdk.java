package org.lorvaria.mediation.kwad.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import renmera.AdNetworkConfig;
import renmera.MetaDataReader;
import renmera.SdkFacade;

/**
 * Starts the Kuaishou network's SDK once. The app id comes from the ad config first, then from
 * the manifest's meta-data; without one nothing is started and a later call tries again.
 */
public class KwadSdk {
    private static final String APP_KEY = "com.kwad.sdk.appKey";
    private static String appId;
    private static final AtomicBoolean isInit = new AtomicBoolean(false);

    public static void init(Context context) {
        if (isInit.get()) {
            return;
        }
        String id = getAppId(context);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        SdkConfig config = new SdkConfig.Builder()
                .appId(id)
                .appName(SdkFacade.getAppVersionName())
                .showNotification(true)
                .debug(false)
                .build();
        // isInit is set only when the SDK accepts the config, so a failed start is retried.
        isInit.set(KsAdSDK.init(context.getApplicationContext(), config));
    }

    public static boolean isKwInit() {
        return isInit.get();
    }

    public static String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            try {
                appId = AdNetworkConfig.getInstance(context).getKuaishouAppKey();
                if (TextUtils.isEmpty(appId)) {
                    appId = MetaDataReader.getMetaDataValue(context, APP_KEY);
                }
            } catch (Exception ignored) {
            }
        }
        return appId;
    }
}
