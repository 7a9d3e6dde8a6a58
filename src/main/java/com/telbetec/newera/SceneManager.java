package com.telbetec.newera;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.telbetec.newera.activity.BaseSceneActivity;
import com.telbetec.newera.feed.FeedEntryProvider;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import renmera.AdEntityAction;
import renmera.ActivityLauncher;
import renmera.ConfigGroup;
import renmera.CloudConfig;
import renmera.EventBus;
import renmera.EventType;
import renmera.ModuleLoader;
import renmera.NewEraReporter;
import renmera.ReceiverRegistry;
import renmera.RuleEntry;
import renmera.SdkFacade;
import renmera.ShowSelector;
import renmera.UnlockDetector;

public class SceneManager implements Observer {

    public static SceneManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Cloud config group loaded from new_era_module.json.
     */
    public static ConfigGroup currentModule;
    /**
     * Map of all registered scenes (id -> module).
     */
    public static final Map<String, AdEntityAction> modules = new HashMap<>();
    /**
     * Map of all scenes (id -> scene).
     */
    public static final Map<String, RuleEntry> scenes = new ConcurrentHashMap<>();

    public static boolean forced = false;
    public static WeakReference<BaseSceneActivity> currentActivity;
    public static long lastEventTime;
    /**
     * Currently selected scene.
     */
    public static RuleEntry currentScene;
    public static ExecutorService executor;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds built-in modules.
     */
    public static void addBuiltinModules(Context context, Collection<AdEntityAction> modules) {
        modules.add(new FeedEntryProvider(context));
    }

    public static void initialize(Context context, Collection<AdEntityAction> feedEntryProviders, boolean force) {
        Objects.requireNonNull(context);
        forced = force;

        feedEntryProviders = feedEntryProviders == null ? new ArrayList<>() : Collections2.filter(feedEntryProviders, Predicates.notNull());
        addBuiltinModules(context, feedEntryProviders);

        // Register all scene providers.
        for (AdEntityAction feedEntryProvider : feedEntryProviders) {
            registerModule(feedEntryProvider);
        }
        watchModuleConfig();
        reloadModules();
    }

    public static void setCurrentActivity(BaseSceneActivity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public static void selectScene(String id) {
        if (id == null) {
            currentScene = null;
        } else {
            currentScene = scenes.get(id);
        }
    }

    public static void registerModule(AdEntityAction module) {
        Objects.requireNonNull(module);
        modules.put(module.getName(), module);
        RuleEntry scene = scenes.get(module.getName());
        if (scene != null && scene.getScene() == null) {
            scene.setScene(module);
        }
    }

    public static void handleEvent(EventType event) {
        getExecutor().execute(() -> {
            if (currentModule == null) return;
            RuleEntry scene = ShowSelector.selectEntity(currentModule,event);
            if (scene != null && scene.getScene() != null) {
                final Intent intent = scene.getScene().createIntent(event);
                mainHandler.post(() -> {
                    if (intent != null) {
                        if (currentActivity != null && currentActivity.get() != null) {
                            currentActivity.get().finish();
                        }
                        if (currentScene != null && currentScene.getScene() != null) {
                            currentScene.getScene().show();
                        }
                        ActivityLauncher.create(SdkFacade.getApplication(), intent).start();
                    }
                });
            } else {
                String moduleName = currentModule != null ? currentModule.getName() : "module";
                NewEraReporter.reportModuleEvent(moduleName, ShowSelector.params.label, NewEraReporter.eventCode1006);
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        });
    }

    public static Map<String, AdEntityAction> getModules() {
        return modules;
    }

    public static Map<String, RuleEntry> getScenes() {
        return scenes;
    }

    public static void watchModuleConfig() {
        CloudConfig.setFileListener(file -> {
            if ("new_era_module.json".equals(file)) {
                currentModule = null;
                reloadModules();
            }
        }, new String[]{"new_era_module.json"});
    }

    public static void reloadModules() {
        getExecutor().execute(() -> {
            currentModule = ModuleLoader.loadModule();
            Log.i("_Internal_", "--" + currentModule + "--");
            ReceiverRegistry.setReceiversRegistered(Optional.fromNullable(currentModule).transform(ConfigGroup::isEnabled).or(true), currentModule != null);
        });
    }


    public static ExecutorService getExecutor() {
        if (executor == null) {
            executor = ShadowExecutors.newSingleThreadExecutor("\u200bcom.diversion.newera.SceneManager");
        }
        return executor;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof EventBus && arg instanceof EventType) {
            EventType event = (EventType) arg;

            if (event == EventType.HOME_KEY) {
                if (currentActivity != null && currentActivity.get() != null) {
                    currentActivity.get().reportHome();
                }
            }

            if (UnlockDetector.isDeviceLocked(SdkFacade.getApplication()) && event == EventType.UNLOCK) {
                return;
            }

            if (BaseSceneActivity.visibleOnCharge && !((event == EventType.CHARGE || event == EventType.UN_CHARGE))) {
                return;
            }

            if (System.currentTimeMillis() - lastEventTime < 1000) {
                return;
            }
            lastEventTime = System.currentTimeMillis();
            handleEvent(event);
        }
    }

    public static class InstanceHolder {
        public final static SceneManager INSTANCE = new SceneManager();
    }
}
