package com.telbetec.newera.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.telbetec.newera.SceneManager;

import renmera.ActivityLauncher;
import renmera.DailyLimiter;
import renmera.EventType;
import renmera.ModuleBridge;
import renmera.NewEraReporter;
import renmera.RuleEntry;
import renmera.RuleSettings;
import renmera.ScreenConfig;
import renmera.ShowLimiter;
import renmera.ShowSelector;
import renmera.UnlockDetector;
import renmera.UsageCounter;

public abstract class BaseSceneActivity extends FragmentActivity {
    public boolean initialized = false;
    public boolean finishingForScene = false;


    /**
     * 是否需要在充电的情况下显示界面
     */
    public static boolean visibleOnCharge;

    /**
     * 是否是在充电过程中启动起来的
     */
    public static boolean launchedOnCharge;

    private void reportOpen() {
        if (!initialized) {
            UsageCounter.increment();
            initialized = true;
            String tag = getSceneTag();
            if (tag != null) {
                DailyLimiter.incrementCount(tag);
            }
            ShowLimiter.incrementTodayCount(getSceneKey());
            NewEraReporter.reportShow(getSceneKey());
        }
    }

    private void reportFunctionClick() {
        NewEraReporter.reportExit(getSceneKey(), "function_btn");
    }

    public void openTarget(Intent intent) {
        launch(intent, this::reportFunctionClick);
    }

    public String getSceneTag() {
        String tag = null;
        RuleEntry scene = SceneManager.getScenes().get(getSceneKey());
        if (scene != null) {
            tag = scene.getName();
        }
        return tag;
    }

    public RuleSettings getSceneConfig() {
        RuleSettings config = null;
        RuleEntry scene = SceneManager.getScenes().get(getSceneKey());
        if (scene != null) {
            config = scene.getSettings();
        }
        return config;
    }

    public ScreenConfig getSceneSettings() {
        ScreenConfig settings = null;
        RuleEntry scene = SceneManager.getScenes().get(getSceneKey());
        if (scene != null) {
            settings = scene.getConfig();
        }
        return settings;
    }

    public boolean isDismissible() {
        ScreenConfig settings = getSceneSettings();
        if (settings == null) {
            return true;
        } else {
            return settings.isDismissible();
        }
    }

    public boolean isSkippable() {
        ScreenConfig settings = getSceneSettings();
        if (settings == null) {
            return true;
        } else {
            return settings.isRepeating();
        }
    }

    public abstract String getSceneKey();

    public void reportHome() {
        NewEraReporter.reportExit(getSceneKey(), "home");
    }

    public void reportClose() {
        NewEraReporter.reportExit(getSceneKey(), "close");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NewEraReporter.reportExit(getSceneKey(), "back");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (showsOverLockScreen()) {
            if (!"vivo".equalsIgnoreCase(Build.BRAND)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setShowWhenLocked(true);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if ((ShowSelector.params == EventType.CHARGE || ShowSelector.params == EventType.UN_CHARGE) && (UnlockDetector.isProviderUnlocked() || UnlockDetector.isDeviceLocked(this))) {
            launchedOnCharge = true;
        }

        SceneManager.setCurrentActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SceneManager.setCurrentActivity(null);
        SceneManager.selectScene(null);
        if (BaseSceneActivity.launchedOnCharge && !isChangingConfigurations() && !finishingForScene) {
            BaseSceneActivity.launchedOnCharge = false;
            Intent intent = new Intent();
            intent.setAction("com.telbetec.newera.power_scene_close");
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        reportOpen();
        SceneManager.selectScene(getSceneKey());
    }

    public boolean showsOverLockScreen() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        visibleOnCharge = launchedOnCharge;
    }

    @Override
    public void onStop() {
        super.onStop();
        visibleOnCharge = false;
    }

    public void launch(Intent intent, Runnable rb) {
        if (intent == null) {
            return;
        }
        if (getSceneConfig() != null) {
            Intent i = null;
            if (getSceneConfig().isExported()) {
                i = ModuleBridge.createLaunchIntent(this);
            }
            if (getSceneConfig().isBackground()) {
                if (i == null) {
                    startActivities(new Intent[]{ModuleBridge.createSettingsIntent(this),
                            intent});
                    if (rb != null) {
                        rb.run();
                    }
                    finishingForScene = true;
                    finish();
                    return;
                }
                i.putExtra("goto_main_activity", true);
            }
            if (i != null) {
                i.putExtra("target_intent_uri", intent.toURI());
                if (intent.getExtras() != null) {
                    i.putExtras(intent.getExtras());
                }
                ActivityLauncher.create(this, i).launch();
            } else {
                ActivityLauncher.create(this, intent).launch();
            }
        } else {
            ActivityLauncher.create(this, intent).launch();
        }
        if (rb != null) {
            rb.run();
        }
        finishingForScene = true;
        finish();
    }
}
