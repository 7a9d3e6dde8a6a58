/*
 * Singleton that gates and drives the interstitial shown when the user arrives at the album. Each
 * entry type from 1 to 7 maps to its own remote-config flag, and every method returns early when
 * JuheSwitch.isJuheAllowed() is true. preloadAd starts a load for slot 93 only if no ad is ready,
 * showAd preloads and then shows the cached ad, and preloadAdForSlot releases the cached ad for
 * that slot's placement key.
 */
package com.belsaren.picku.free.utils;

import android.app.Application;
import android.content.Context;

import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.lite.ad.InterstitialAdManager;

import renmera.AdPlacements;
import renmera.CloudConfig;

public final class AlbumInterstitialHelper {

    public static final AlbumInterstitialHelper INSTANCE = new AlbumInterstitialHelper();

    private AlbumInterstitialHelper() {
    }

    /**
     * Returns true only when the config value for the given entry type is exactly 1; a missing key
     * reads as 0, and any type outside 1 to 7 returns false. For example type 3 reads
     * type_camera_to_album_enable, and a stored value of 2 still returns false.
     */
    private final boolean isAdTypeEnabled(int type) {
        boolean type_camera_to_album_enable;
        if (JuheSwitch.isJuheAllowed()) {
            return false;
        }
        switch (type) {
            case 1:
                if (CloudConfig.companion.getIntOr("album_interstitial_config.prop", "type_tricks_to_album_enable", 0) != 1) {
                    return false;
                }
                type_camera_to_album_enable = true;
                break;
            case 2:
                if (CloudConfig.companion.getIntOr("album_interstitial_config.prop", "type_locker_to_album_enable", 0) != 1) {
                    return false;
                }
                type_camera_to_album_enable = true;
                break;
            case 3:
                if (CloudConfig.companion.getIntOr("album_interstitial_config.prop", "type_camera_to_album_enable", 0) != 1) {
                    return false;
                }
                type_camera_to_album_enable = true;
                break;
            case 4:
                if (CloudConfig.companion.getIntOr("album_interstitial_config.prop", "type_cutout_to_album_enable", 0) != 1) {
                    return false;
                }
                type_camera_to_album_enable = true;
                break;
            case 5:
                if (CloudConfig.companion.getIntOr("album_interstitial_config.prop", "type_edit_to_album_enable", 0) != 1) {
                    return false;
                }
                type_camera_to_album_enable = true;
                break;
            case 6:
                if (CloudConfig.companion.getIntOr("album_interstitial_config.prop", "type_notification_to_album_enable", 0) != 1) {
                    return false;
                }
                type_camera_to_album_enable = true;
                break;
            case 7:
                if (CloudConfig.companion.getIntOr("album_interstitial_config.prop", "type_deeplink_to_album_enable", 0) != 1) {
                    return false;
                }
                type_camera_to_album_enable = true;
                break;
            default:
                return false;
        }
        return type_camera_to_album_enable;
    }

    public final void preloadAd(Context context, int fromType) {
        if (!isAdTypeEnabled(fromType) || context == null) {
            return;
        }
        // The ad manager receives the application context rather than a possibly short-lived
        // activity context.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        InterstitialAdManager companion = InterstitialAdManager.getInstance(context);
        // Loads only when nothing is ready, so an ad already cached for slot 93 is not reloaded.
        if (!companion.isAdReady(context, 93)) {
            companion.preloadAd(context, 93);
        }
    }

    public final void showAd(Context context, int fromType) {
        if (!isAdTypeEnabled(fromType) || context == null) {
            return;
        }
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // preloadAd repeats the gate checks and starts a load only if nothing is cached;
        // showCachedAd is then called either way.
        preloadAd(context, fromType);
        InterstitialAdManager.getInstance(context).showCachedAd(context, 93, false);
    }

    public final void preloadAdForSlot(Context context) {
        if (JuheSwitch.isJuheAllowed() || context == null) {
            return;
        }
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Unlike the other two methods this ignores the entry type and checks only JuheSwitch; it
        // releases the cached ad for slot 93 rather than loading one.
        InterstitialAdManager.getInstance(context).releaseCachedAd(AdPlacements.getPlacementKey(93));
    }
}
