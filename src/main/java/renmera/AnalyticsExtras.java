/*
 * Adds app-wide properties to every analytics bundle through populate, which
 * Analytics.BundleCollector callers invoke with a Bundle to fill. One shared INSTANCE holds a
 * single piece of state: the camera-permission flag that other code records through
 * setCameraPermission and that later populate calls report. Keys end in _b for booleans and _s for
 * strings, matching the put method used. Several groups of keys are written only when their check
 * passes, so a missing key means the check failed, not that the value was false.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belsaren.picku.free.AdsPersonalization;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.StoragePaths;

import org.alex.analytics.Analytics;
import org.hercules.prm.PermissionFlag;
import org.hercules.prm.PermissionManager;
import org.lib.alexcommonproxy.ProxyAlexLogger;

public class AnalyticsExtras extends Analytics.BundleCollector {

    public static final AnalyticsExtras INSTANCE = new AnalyticsExtras();

    /**
     * Starts true, so CAMERA_b reports granted until setCameraPermission(false) is called.
     */
    private boolean cameraPermission = true;

    private AnalyticsExtras() {
        super();
    }

    public void setCameraPermission(boolean granted) {
        this.cameraPermission = granted;
    }

    @Override
    public void populate(Bundle properties) {
        // Both cutout flags are read from stored preferences with false as the default, and both
        // are left out when this permission check fails.
        if (PermissionUtils.hasPermission(CameraApp.getGlobalContext(), PickupFeatureFlags.getQualityLevel())) {
            properties.putBoolean("ai_cutout_b", PrefsUtils.getBoolean("agree_face_api_key", false));
            properties.putBoolean("use_ai_cutout_b", PrefsUtils.getBoolean("key_open_use_face_api", false));
        }
        if (AdsPersonalization.alwaysAllowed()) {
            properties.putBoolean("personalized_ad_b", AdsPersonalization.isPersonalAdsEnabled());
        }
        addCallbackParams(CameraApp.getGlobalContext(), properties);
        addPermissionParams(CameraApp.getGlobalContext(), properties);
        // premium_state_s is "sub" when canShowAds() is true. Otherwise it is "verified" when the
        // session user has identified, and it is absent in every other case, including when there
        // is no user info.
        if (AdEligibility.INSTANCE.canShowAds()) {
            properties.putString("premium_state_s", "sub");
        } else {
            UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
            if (userInfo != null && userInfo.getHasIdentify()) {
                properties.putString("premium_state_s", "verified");
            }
        }

        // TextUtils.isEmpty is true for both null and "", so the SD-card key is written only when
        // a storage root is known.
        if (!TextUtils.isEmpty(StoragePaths.storageRoot)) {
            properties.putBoolean("external_sd_card_b", CameraPreferences.getInstance().isSaveInSdCard());
        }
        properties.putBoolean("wallpaper_static_b", CameraPreferences.getInstance().isWallpaperEnabled());

        ProxyAlexLogger.registerCallBack(properties);
    }

    private void addPermissionParams(Context context, Bundle extras) {
        // When this check fails, no permission key is written at all.
        if (!PermissionUtils.hasPermission(context, PickupFeatureFlags.getRetryLimit())) return;
        // Reports the recorded flag. CAMERA.real_b below asks the permission manager at call time,
        // so the two keys can differ.
        extras.putBoolean("android.permission.CAMERA_b", cameraPermission);
        PermissionFlag flagResult;
        PermissionManager permManager = PermissionManager.getInstance(context);
        // Each key below is true only when the result is FLAG_PERMISSIOIN_ACCEPT; any other flag
        // yields false.
        flagResult = permManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        extras.putBoolean("android.permission.WRITE_EXTERNAL_STORAGE_b",
                PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flagResult);
        flagResult = permManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE");
        extras.putBoolean("android.permission.READ_EXTERNAL_STORAGE_b",
                PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flagResult);
        flagResult = permManager.checkPermission("android.permission.CAMERA");
        extras.putBoolean("android.permission.CAMERA.real_b",
                PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flagResult);
        flagResult = permManager.checkPermission("android.permission.READ_PHONE_STATE");
        extras.putBoolean("android.permission.READ_PHONE_STATE_b",
                PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flagResult);
        flagResult = permManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION");
        extras.putBoolean("android.permission.ACCESS_COARSE_LOCATION_b",
                PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flagResult);
    }

    private void addCallbackParams(Context context, Bundle extras) {
        ProxyAlexLogger.registerCallBack(extras);
    }

}
