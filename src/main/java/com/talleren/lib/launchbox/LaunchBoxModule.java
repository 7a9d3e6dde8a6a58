/*
 * Base class for launchable modules. isLaunchAllowed first applies a suppression period after
 * install, counted in minutes and read from the cloud config "launch_config.prop" under the
 * subclass prefix plus ".suppTimAftIns". Only when that period has passed does it defer to the
 * subclass's checkLaunch.
 */
package com.talleren.lib.launchbox;

import android.content.Context;
import android.text.TextUtils;

import renmera.AppInstallChecker;
import renmera.SdkFacade;

/**
 * 可选配置:
 * {KEY_PREFIX}.suppTimAftIns 安装后抑制期(分钟)< 值必须为整型 > < 默认值0 >
 */
public abstract class LaunchBoxModule {

    /**
     * 子类必须指定一个配置前缀
     *
     * @return 配置前缀
     */
    public abstract String getConfigPrefix();

    /**
     * 子类必须覆写, 指定依赖模块列表
     */
    public abstract Class<? extends LaunchBoxModule>[] getDependencies();

    public abstract boolean isEnabled();

    protected abstract boolean checkLaunch(Context context);

    private static final String KEY_SUPPRESSION_TIME = ".suppTimAftIns";

    public final boolean isLaunchAllowed(Context context) {
        long suppressionMinutes = readSupressDelay();
        // A value of 30 minutes blocks launches until install time plus 1,800,000 ms. Zero or
        // negative values disable the wait.
        boolean result = suppressionMinutes <= 0 ||
                System.currentTimeMillis() >= AppInstallChecker.getInstallTime(context) + suppressionMinutes * 60 * 1000;

        if (!result) {
            return false;
        }

        return checkLaunch(context);
    }

    private long readSupressDelay() {
        String prefix = getConfigPrefix();
        if (TextUtils.isEmpty(prefix)) {
            // An empty prefix means no config key, so there is no suppression.
            return 0;
        }

        String key = prefix + KEY_SUPPRESSION_TIME;
        long result = 0;
        try {
            // A non-numeric value falls into the catch and stays 0. A negative value parses and is
            // treated as 0 by the caller.
            result = Long.parseLong(SdkFacade.getCloudStringOrDefault("launch_config.prop",
                    key, "0"));
        } catch (NumberFormatException e) {
            // 配置值非法时按 0 处理
        }
        return result;
    }

}
