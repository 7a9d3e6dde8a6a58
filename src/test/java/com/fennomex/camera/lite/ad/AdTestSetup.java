package com.fennomex.camera.lite.ad;

import android.app.Application;
import android.os.Bundle;

import com.fennomex.camera.lite.EditorAppHelper;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.avengers.bridge.openapi.AvengersSDK;

import renmera.AdPlacementConfig;
import renmera.AdConfigProvider;
import renmera.ConfigStore;
import renmera.SdkFacade;

/** What the ad tests share: the mediation stand-in started afresh, ad settings that let ads through, the editor host. */
public final class AdTestSetup {
    private AdTestSetup() {
    }

    /** The SDK started, the config reloaded, the stand-in's cache emptied and its fill switched on. */
    public static void freshSdk(Application app) {
        SdkFacade.initSdkWithContext(app);
        ConfigStore.reload();
        AvengersSDK.clearCache();
        AvengersSDK.noFill = false;
    }

    /** Ads through the app's strategy, natives on, removed only while {@code adRemoved} says so. */
    public static AdSettings adsOn(Application app, BooleanSupplier adRemoved) {
        return new AdSettings() {
            @Override
            public boolean isAdRemoved() {
                return adRemoved.getAsBoolean();
            }

            @Override
            public boolean isNativeEnabled() {
                return true;
            }

            @Override
            public AdConfigProvider getStrategy() {
                return AdPlacementConfig.getInstance(app);
            }

            @Override
            public int getAdIndex() {
                return 0;
            }
        };
    }

    /** An editor host that passes events and messages on and answers no query. */
    public static EditorAppHelper.EditorAppCallback host(BiConsumer<Integer, Bundle> onEvent, Consumer<String> onMessage) {
        return new EditorAppHelper.EditorAppCallback() {
            @Override
            public void onEvent(int id, Bundle bundle) {
                onEvent.accept(id, bundle);
            }

            @Override
            public void onMessage(String msg) {
                onMessage.accept(msg);
            }

            @Override
            public String queryValue(String key) {
                return null;
            }
        };
    }
}
