package com.telbetec.newera;

import android.app.Application;
import android.content.Context;

import java.util.Collection;

import renmera.AdEntityAction;
import renmera.EventBus;
import renmera.ModuleBridge;
import renmera.UnlockDetector;

public class SceneInitializer {

    public static void configure(UnlockDetector.Provider unlockProvider) {
        UnlockDetector.setProvider(unlockProvider);
    }

    public static void initialize(Context context, Collection<AdEntityAction> modules, ModuleBridge.Host bridge, boolean preview) {
        SceneManager.initialize(context, modules, preview);
        EventBus.getInstance().addObserver(SceneManager.getInstance());
        ModuleBridge.setHost(bridge);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
