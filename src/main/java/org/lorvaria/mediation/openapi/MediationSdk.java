package org.lorvaria.mediation.openapi;

import android.app.Application;
import android.content.Context;

import org.lorvaria.mediation.core.ActivityLifecycleRegistrar;
import org.lorvaria.mediation.core.SourceClassMapper;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

import renmera.AdConfigLoader;
import renmera.AdNetworkConfigChecker;
import renmera.AdSwitchPrefs;
import renmera.ClassInstantiator;

/**
 * The mediation layer's entry point: the host starts it once with its context, and every ad load
 * first asks it whether it is started, whether ads are switched on (the a_c_l.prop switch) and
 * whether ads are shielded for this user. Cloud file updates reach it through
 * onCloudFileUpdated.
 */
public final class MediationSdk {
    private static volatile Context sContext;
    private static volatile boolean sShielded;

    private MediationSdk() {
    }

    /**
     * Starts the mediation layer: the first call also starts following the app's activities (the
     * networks show their ads over the current one) and starts the SDK of every network whose
     * adapter is present and switched on; later calls only replace the context.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        boolean first;
        synchronized (MediationSdk.class) {
            first = sContext == null;
            if (first && appContext instanceof Application) {
                ActivityLifecycleRegistrar.register((Application) appContext);
            }
            sContext = appContext;
        }
        if (first) {
            initNetworks(appContext);
        }
    }

    /**
     * Hands the context to one adapter of each form the strategies can name (SourceClassMapper);
     * each adapter starts its network's SDK from there. An adapter that cannot be made is skipped.
     */
    private static void initNetworks(Context appContext) {
        for (String className : SourceClassMapper.getClassNames()) {
            try {
                BaseCustomNetWork<?, ?> network = ClassInstantiator.instantiate(className);
                if (network != null && network.isSupport() && AdNetworkConfigChecker.isNetworkEnabled(network)) {
                    network.init(appContext);
                }
            } catch (Exception | LinkageError ignored) {
            }
        }
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    /** The ad switch, or null before init. */
    public static AdSwitchPrefs getAdSwitch() {
        Context context = sContext;
        return context == null ? null : AdSwitchPrefs.Companion.get(context);
    }

    /** True while the host has shielded ads (no ad request is made then). */
    public static boolean isShielded() {
        return sShielded;
    }

    public static void setShielded(boolean shielded) {
        sShielded = shielded;
    }

    /**
     * Told of every cloud file the host receives; the ad strategies drop their cached copy when
     * their file changed, so the next load reads the new one.
     */
    public static void onCloudFileUpdated(String path) {
        if (path == null) {
            return;
        }
        AdConfigLoader.onFileUpdated(path);
    }
}
