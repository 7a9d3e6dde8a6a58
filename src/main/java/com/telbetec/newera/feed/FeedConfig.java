/*
 * Reads feed settings through ConfigReader from a properties file named by the module channel, and
 * uses a fixed common file name when the channel is empty. Every getter recomputes that file name
 * into the shared static propFileName before reading, so the field holds whatever the most recent
 * call used.
 */
package com.telbetec.newera.feed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Optional;

import renmera.ConfigReader;
import renmera.ModuleBridge;

public class FeedConfig {
    public static String propFileName;
    /**
     * Default scene id, returned by getSceneId when the key is absent; HawkeyeActivity compares
     * against it to choose which close button to show.
     */
    public static int sceneId = 1;

    public static int getSceneId() {
        propFileName = ModuleBridge.getChannel();
        if (TextUtils.isEmpty(propFileName)) {
            propFileName = "common_scenes_prop.prop";
        }
        return ConfigReader.getInt(propFileName, "e.r.a.f.c.s", sceneId);
    }

    // Configured feed id first, manifest meta-data as fallback.
    public static String getFeedId(Context context) {
        propFileName = ModuleBridge.getChannel();
        if (TextUtils.isEmpty(propFileName)) {
            propFileName = "common_scenes_prop.prop";
        }
        // The feed id comes from config first; when that is empty the app manifest's meta-data is
        // checked, and null is returned if neither has it.
        String value = ConfigReader.getString(propFileName, "e.r.a.b.d.f.i");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            return bundle == null ? null : bundle.getString("com.baidu.sdk.feed.id");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getFeedChannel() {
        propFileName = ModuleBridge.getChannel();
        if (TextUtils.isEmpty(propFileName)) {
            propFileName = "common_scenes_prop.prop";
        }
        // 1022 is the channel used when the key is absent.
        return ConfigReader.getInt(propFileName, "e.r.a.b.d.f.c", 1022);
    }

    public static Optional<String> getSubChannelId() {
        propFileName = ModuleBridge.getChannel();
        if (TextUtils.isEmpty(propFileName)) {
            propFileName = "common_scenes_prop.prop";
        }
        // An absent key gives "", so the Optional holds an empty string rather than being absent.
        return Optional.of(ConfigReader.getStringOrDefault(propFileName, "e.r.a.b.d.f.d", ""));
    }
}
