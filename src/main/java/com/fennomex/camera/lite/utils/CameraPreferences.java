/*
 * Wraps one private SharedPreferences file of camera settings behind a single shared instance.
 * getInstance binds the file on first use from SdkFacade's context, and because it is the only way
 * to reach the object, every accessor runs after that binding. Each read and write holds a private
 * lock, and edits are saved with apply. Several setters read the old value first and log old and
 * new through CameraLog, some only on a change, using readable names from flashModeToString,
 * toCropKey and pictureQualityToString.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.AdConfig;

import renmera.CameraLog;
import renmera.CropType;
import renmera.PickupFeatureFlags;
import renmera.SdkFacade;

public class CameraPreferences {

    /**
     * Guards every preference access made by the accessors; getInstance locks the instance itself
     * instead.
     */
    private final Object lock = new Object();
    /**
     * Null until getInstance binds it.
     */
    private SharedPreferences preferences;

    private static final CameraPreferences instance = new CameraPreferences();

    private CameraPreferences() {
    }

    /**
     * The second null check inside the lock stops a caller that waited on the lock from binding
     * the file again.
     */
    public static CameraPreferences getInstance() {
        if (instance.preferences == null) {
            synchronized (instance) {
                if (instance.preferences == null) {
                    instance.preferences = SdkFacade.getContext().getSharedPreferences("cameraPref", Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }

    public int getFlashMode() {
        synchronized (lock) {
            // Defaults to 0, which flashModeToString names auto.
            return preferences.getInt("FlashMode", 0);
        }
    }

    public void setFlashMode(int flashMode) {
        // The old mode is read before the edit, and the event is logged even when the mode is
        // unchanged; a code outside 0 to 3 logs as null.
        int preFlashMode = getFlashMode();
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("FlashMode", flashMode);
            editor.apply();
        }
        CameraLog.logEventWithParams("flash_mode", flashModeToString(preFlashMode), flashModeToString(flashMode));
    }

    public void setHdrMode(int mode) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("HDRMode", mode);
            editor.apply();
        }
    }

    public int getHdrMode() {
        synchronized (lock) {
            return preferences.getInt("HDRMode", Integer.valueOf(0));
        }
    }

    /**
     * Get last flash mode value without set check.
     */
    public int getLastFlashMode() {
        synchronized (lock) {
            // Defaults to 1, which flashModeToString names off.
            return preferences.getInt("LastFlashMode", 1);
        }
    }

    public CropType getCropSetting() {
        synchronized (lock) {
            // An unset value reads as the empty string and is passed to CropType.fromString
            // unchanged.
            return CropType.fromString(preferences.getString("CropSetting", ""));
        }
    }

    /**
     * Gives the logging name for a crop type; null and any type other than the three listed give
     * null.
     */
    private String toCropKey(CropType cropType) {
        if (cropType == null){
            return null;
        }
        switch (cropType) {
            case CROP_TYPE_1_1:
                return "camera_mode_1_1";
            case CROP_TYPE_16_9:
                return "camera_mode_9_16";
            case CROP_TYPE_4_3:
                return "camera_mode_3_4";
            default:
                return null;
       }
    }

    public void setCropSetting(CropType cropType) {
        CropType previousCropType = getCropSetting();
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            // Null is stored as the empty string, the same value an unset key reads back.
            editor.putString("CropSetting", cropType == null ? "" : cropType.toString());
            editor.apply();
        }
        // Logs only a real change between two non-null types, so clearing the setting logs
        // nothing.
        if (previousCropType != null && cropType != null && previousCropType != cropType){
            CameraLog.logEventWithParams("camera_mode", toCropKey(previousCropType), toCropKey(cropType));
        }
    }

    public boolean isFrontCamera() {
        synchronized (lock) {
            // The default follows whether the XINLV editor is installed at read time, so while the
            // key is unset the answer can change with that install.
            return preferences.getBoolean("FrontCamera", EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV));
        }
    }

    public void setFrontCamera(boolean value) {
        boolean frontCamera;
        synchronized (lock) {
            // The old value is read inside the lock; Java monitors are reentrant, so the nested
            // synchronized block in isFrontCamera does not block.
            frontCamera = isFrontCamera();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("FrontCamera", value);
            editor.apply();
        }
        // Logs 1 for front and 0 for back, with the second count derived from the old value rather
        // than from value: a front camera before logs 1 then 0.
        CameraLog.logCount("camera_facing",frontCamera ? 1 : 0 , frontCamera ? 0 : 1);
    }

    public boolean isTutFilterEnabled() {
        synchronized (lock) {
            return preferences.getBoolean("TutFilter", true);
        }
    }

    public void setTutFilterEnabled(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("TutFilter", value);
            editor.apply();
        }
    }

    /**
     * Counts one more photo taken with the camera screen.
     */
    public void countPhotoTaken() {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            // Reading and writing under one lock keeps two counts made through this object from
            // reading the same old number.
            editor.putInt("PhotoTakenCount", preferences.getInt("PhotoTakenCount", 0) + 1);
            editor.apply();
        }
    }

    public void setRecentToolTipShown() {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RecentToolTip", true);
            editor.apply();
        }
    }

    public boolean isWaterMarkEnabled() {
            synchronized (lock) {
                return preferences.getBoolean("WaterMarkEnable", true);
            }

    }

    public void setWaterMarkEnabled(boolean value) {
        boolean isWaterMarkEnabled=isWaterMarkEnabled();
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("WaterMarkEnable", value);
            editor.apply();
        }
        // Logged only when the stored value actually changes.
        if(isWaterMarkEnabled!=value){
            CameraLog.logFlag("auto_add_watermark",isWaterMarkEnabled,value);
        }
    }

    public int getPictureQuality() {
        synchronized (lock) {
            // -1 means no quality chosen yet; CameraUtils.setDefaultPictureQuality fills a default
            // only on that value.
            return preferences.getInt("CameraPictureQuality", -1);
        }
    }

    public void setPictureQuality(int value) {
        int intQuality = getPictureQuality();
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("CameraPictureQuality", value);
            editor.apply();
        }
        // Setting the first value over -1, or repeating the current one, logs nothing; codes 0, 1
        // and 2 log as high, standard and low.
        if (intQuality != -1 && intQuality != value)
            CameraLog.logEventWithParams("photo_quality", pictureQualityToString(intQuality), pictureQualityToString(value));

    }

    public boolean isSaveInSdCard() {
        synchronized (lock) {
            return preferences.getBoolean("SaveInSDCard", false);
        }
    }

    public void setSaveInSdCard(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SaveInSDCard", value);
            editor.apply();
        }
    }

    public boolean isScreenshotsEnabled() {
        // The default is PickupFeatureFlags.isFirstLaunch at read time, so until the key is
        // written the answer can differ between launches.
        boolean defaultValue = PickupFeatureFlags.isFirstLaunch();
        synchronized (lock) {
            return preferences.getBoolean("ScreenshotsEnabled", defaultValue);
        }
    }

    public void setScreenshotsEnabled(boolean value) {
        synchronized (lock) {
            preferences.edit().putBoolean("ScreenshotsEnabled", value).apply();
        }
    }

    public boolean isWallpaperEnabled() {
        synchronized (lock) {
            return preferences.getBoolean("WallpaperEnabled", true);
        }
    }

    public void setWallpaperEnabled(boolean value) {
        synchronized (lock) {
            preferences.edit().putBoolean("WallpaperEnabled", value).apply();
        }
    }

    public void setResidentNotificationEnabled(boolean value){
        synchronized (lock) {
            preferences.edit().putBoolean("residentNotificationEnabled", value).apply();
        }
    }

    /**
     * Returns false when the XINLV editor is installed and the config turns the notification off,
     * otherwise the stored setting.
     */
    public boolean isResidentNotificationEnabled(){
        // The editor check runs before the lock and overrides even a stored true, while leaving
        // the stored value in place.
        if(EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)
                &&AdConfig.getSettings().getStrategy().isFeatureDisabled()){
            return false;
        }
        boolean defaultValue = PickupFeatureFlags.isResidentNotificationEnabledByDefault();
        synchronized (lock) {
            return preferences.getBoolean("residentNotificationEnabled", defaultValue);
        }
    }

    public void setBaseUri(String baseUri) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("BaseUri", baseUri);
            editor.apply();
        }
    }

    public String getBaseUri() {
        synchronized (lock) {
            return preferences.getString("BaseUri", "");
        }
    }
    public int getCaptureDelaySound() {
        synchronized (lock) {
            return preferences.getInt("CameraCaptureDelaySound", 0);
        }
    }

    public void setCaptureDelaySound(int value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("CameraCaptureDelaySound", value);
            editor.apply();
        }
    }

    public boolean isAutoMirror() {
        synchronized (lock) {
            return preferences.getBoolean("AutoMirror", true);
        }
    }

    public void setAutoMirror(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("AutoMirror", value);
            editor.apply();
        }
    }

    public void setBeautyFrontCamera(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("BeautyFrontCamera", value);
            editor.apply();
        }
    }

    public void setBeautyBackCamera(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("BeautyBackCamera", value);
            editor.apply();
        }
    }

    public int getCurrentMode() {
        synchronized (lock) {
            return preferences.getInt("CurrentMode", 0);
        }
    }

    public boolean isCameraSdcardGuide() {
        synchronized (lock) {
            return preferences.getBoolean("CameraSdcardGuide", true);
        }
    }

    public void setCameraSdcardGuide(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("CameraSdcardGuide", value);
            editor.apply();
        }
    }


    //get boolean value by key
    public boolean getBooleanValue(String key) {
        synchronized (lock) {
            // A missing key reads false; a key stored as another type makes SharedPreferences
            // throw ClassCastException.
            return preferences.getBoolean(key, false);
        }
    }

    public boolean hasKey(String key){
        synchronized (lock) {
            // Tells an explicitly stored false apart from an unset key, which getBooleanValue
            // cannot do.
            return preferences.contains(key);
        }
    }

    //set boolean key /value
    public void putBooleanValue(String key, boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key,value);
            editor.apply();
        }
    }

    public boolean isHighResolution() {
        // Defaults to false through getBooleanValue, unlike the first-click flags, which default
        // to true.
        return getBooleanValue("is_high_resolution");
    }

    public void setHighResolution(boolean value) {
        putBooleanValue("is_high_resolution", value);
    }

    public boolean isFirstClickSetting() {
        synchronized (lock) {
            return preferences.getBoolean("first_click_setting", true);
        }
    }

    public void setFirstClickSetting(boolean isFirst) {
        // Written through putBooleanValue under the same lock and file as isFirstClickSetting
        // reads.
        putBooleanValue("first_click_setting", isFirst);
    }

    public boolean isFirstClickHighResolution() {
        synchronized (lock) {
            return preferences.getBoolean("first_click_high_RESOLUTION", true);
        }
    }

    public void setFirstClickHighResolution(boolean isFirst) {
        putBooleanValue("first_click_high_RESOLUTION", isFirst);
    }

    public boolean isSpsnesEnabled() {
        synchronized (lock) {
            return preferences.getBoolean("sp_s_n_e_s", true);
        }
    }

    /**
     * Names used in flash_mode events; any code outside 0 to 3 gives null.
     */
    private String flashModeToString(int flashMode) {
        switch (flashMode) {
            case 0:
                return "auto";//AUTO
            case 1:
                return "off";//OFF
            case 2:
                return "on";//ON
            case 3:
                return "torch";//TORCH
        }
        return null;
    }

    /**
     * Names used in photo_quality events; any code outside 0 to 2 gives null.
     */
    private String pictureQualityToString(int pictureQuality) {
        switch (pictureQuality) {
            case 0:
                return "high";
            case 1:
                return "standard";
            case 2:
                return "low";
        }
        return null;
    }


}
