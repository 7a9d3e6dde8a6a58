package com.talleren.lib.launchbox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The launch gate. Until the filter reports the privacy terms agreed, an activity that the filter
 * does not whitelist is finished as soon as it is created, and the filter is told. Modules (see
 * {@link LaunchBoxModule}) are kept by class and asked, together with their dependencies, whether
 * a launch is allowed.
 */
public final class LaunchBox {
    private static final Map<Class<? extends LaunchBoxModule>, LaunchBoxModule> modules = new LinkedHashMap<>();
    private static LaunchFilter launchFilter;
    private static boolean registered;

    private LaunchBox() {
    }

    public interface LaunchFilter {
        /** An activity was stopped by the gate; context is that activity. */
        void onIntercept(Context context);

        boolean isPrivacyAgreed();

        boolean isWhitelisted(Class<? extends Activity> cls);
    }

    public static synchronized void setModule(LaunchBoxModule module) {
        if (module != null) {
            modules.put(module.getClass(), module);
        }
    }

    /**
     * True when the module is set, enabled, allows the launch, and so do all its dependencies.
     */
    public static synchronized boolean isLaunchAllowed(Class<? extends LaunchBoxModule> moduleClass, Context context) {
        LaunchBoxModule module = modules.get(moduleClass);
        if (module == null || !module.isEnabled() || !module.isLaunchAllowed(context)) {
            return false;
        }
        Class<? extends LaunchBoxModule>[] dependencies = module.getDependencies();
        if (dependencies != null) {
            for (Class<? extends LaunchBoxModule> dependency : dependencies) {
                if (dependency != moduleClass && !isLaunchAllowed(dependency, context)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static synchronized void init(Application application, LaunchFilter filter) {
        launchFilter = filter;
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LaunchFilter f = launchFilter;
                if (f == null || f.isPrivacyAgreed() || f.isWhitelisted(activity.getClass())) {
                    return;
                }
                activity.finish();
                f.onIntercept(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
