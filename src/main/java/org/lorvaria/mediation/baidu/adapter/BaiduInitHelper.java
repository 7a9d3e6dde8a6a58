/*
 * Initializes the Baidu ads SDK once per process and reads creative details out of loaded Baidu ad
 * objects. The app key comes from a static cache, AdNetworkConfig, or manifest meta-data, and a
 * successful init sets a static flag that adapters read through getInitStatus. Each
 * advertiser-info method walks private SDK fields and methods by reflection to reach a JSONObject
 * for the ad. It copies that object's tit, desc and w_picurl into the passed BaseAdParameter, then
 * hands the object to commonPrase to build a ResolveAdData. Any reflection or JSON failure is
 * swallowed and the method returns null.
 */
package org.lorvaria.mediation.baidu.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.json.JSONException;
import org.json.JSONObject;

import renmera.AdNetworkConfig;
import renmera.MetaDataReader;
import renmera.ResolveAdData;

public class BaiduInitHelper {

    private static final String TAG = "Hulk.BaiduInitHelper";

    /**
     * Cached key shared by init and getAppKey; once it is non-empty, neither lookup source is
     * consulted again.
     */
    private static String appKey;

    private static final boolean DEBUG = false;

    /**
     * Set to true only after a non-empty app key is found, so a call that finds no key leaves it
     * false and a later init call tries again.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Returns early if already initialized or if no key can be resolved. Otherwise it builds a
     * BDAdConfig with the key as the app sid, initializes the SDK, and then turns on the SDK's
     * device ID, location, storage and app-list permission settings.
     */
    public static void init(Context context) {


        if (isInit.get()) {
            return;
        }

        // The cache is filled first so that the empty check below sees the resolved key rather
        // than the old empty value.
        if (TextUtils.isEmpty(appKey)) {
            appKey = getAppKey(context);
        }
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        isInit.set(true);
        BDAdConfig config = new BDAdConfig.Builder().setAppsid(appKey).build(context);
        config.init();

        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);

    }

    /**
     * True once init has found a key and entered SDK setup; the flag does not record the outcome
     * of config.init.
     */
    public static boolean getInitStatus() {
        return isInit.get();
    }

    /**
     * Lookup order is the cached value, then AdNetworkConfig, then the manifest meta-data
     * "com.baidu.sdk.appkey". Any exception is swallowed and whatever appKey holds at that point
     * is returned, possibly null or empty. A non-empty result is cached, so later calls skip both
     * sources.
     */
    public static String getAppKey(Context context) {
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        try {
            appKey = AdNetworkConfig.getInstance(context).getBaiduAppKey();
            if (TextUtils.isEmpty(appKey)) {
                appKey = MetaDataReader.getMetaDataValue(context, "com.baidu.sdk.appkey");
            }
        } catch (Exception ignore) {
        }
        return appKey;
    }

    /**
     * Reads the field mNativeInterstitialAdProd from the ad, then field x of that object, then
     * invokes its no-arg method Q and casts the result to JSONObject. getDeclaredField only sees
     * fields declared on that exact runtime class, so a lookup miss throws and the method returns
     * null with the parameter untouched. optString yields an empty string for a missing key, so
     * absent tit, desc or w_picurl set the parameter fields to empty rather than leaving them
     * unchanged.
     */
    public static final ResolveAdData getBaiDuExpressInterstitialAdvertiserInfo(ExpressInterstitialAd interationAd, BaseAdParameter baseAdParameter) {
        ResolveAdData parseResolveAdData = null;
        try {
            Field field = interationAd.getClass().getDeclaredField("mNativeInterstitialAdProd");
            field.setAccessible(true);
            Object object = field.get(interationAd);
            Field field1 = object.getClass().getDeclaredField("x");
            field1.setAccessible(true);
            Object object1 = field1.get(object);
            Method method = object1.getClass().getDeclaredMethod("Q");
            method.setAccessible(true);
            JSONObject jsonObject = (JSONObject) method.invoke(object1);
            String title = jsonObject.optString("tit");
            String desc = jsonObject.optString("desc");
            String url = jsonObject.optString("w_picurl");
            baseAdParameter.adContent = title;
            baseAdParameter.adDescription = desc;
            baseAdParameter.adMediaUrl = url;
            // Runs after the parameter is written, so an exception from commonPrase returns null
            // while the three parameter fields stay set.
            parseResolveAdData = commonPrase(jsonObject);

        } catch (Exception exception) {
        }
        return parseResolveAdData;
    }

    /**
     * Same reflection chain as the express interstitial method, but through the fields mAdProd and
     * J before invoking Q.
     */
    public static final ResolveAdData getBaiDuSplashAdvertiserInfo(SplashAd splashAd, BaseAdParameter baseAdParameter) {
        ResolveAdData parseResolveAdData = null;
        try {
            Field field = splashAd.getClass().getDeclaredField("mAdProd");
            field.setAccessible(true);
            Object object = field.get(splashAd);
            Field field1 = object.getClass().getDeclaredField("J");
            field1.setAccessible(true);
            Object object1 = field1.get(object);
            Method method = object1.getClass().getDeclaredMethod("Q");
            method.setAccessible(true);
            JSONObject jsonObject = (JSONObject) method.invoke(object1);
            String title = jsonObject.optString("tit");
            String desc = jsonObject.optString("desc");
            String url = jsonObject.optString("w_picurl");
            baseAdParameter.adContent = title;
            baseAdParameter.adDescription = desc;
            baseAdParameter.adMediaUrl = url;
            parseResolveAdData = commonPrase(jsonObject);

        } catch (Exception exception) {
        }
        return parseResolveAdData;
    }

    public static final ResolveAdData getBaiDuInterstitialAdvertiserInfo(InterstitialAd interstitialAd, BaseAdParameter parameter) {
        return null;
    }

    /**
     * Here the ad JSON is held as a string in field m, declared on the superclass of mFeedsProd's
     * runtime class. The string is parsed and the first element of its "ad" array is used. A
     * missing "ad" array makes optJSONArray return null, and the resulting exception is caught, so
     * the method returns null.
     */
    public static ResolveAdData getBaiduStaticNativeAdvertiserInfo(NativeResponse nativeResponse, BaseAdParameter baseAdParameter) {
        ResolveAdData parseResolveAdData = null;
        try {
            Field field2 = nativeResponse.getClass().getDeclaredField("mFeedsProd");
            field2.setAccessible(true);
            Object objectstir = field2.get(nativeResponse);
            // getSuperclass is needed because getDeclaredField does not search inherited fields.
            Field field3 = objectstir.getClass().getSuperclass().getDeclaredField("m");
            field3.setAccessible(true);
            String strjson = (String) field3.get(objectstir);
            JSONObject root = new JSONObject(strjson);
            JSONObject jsonObject = root.optJSONArray("ad").getJSONObject(0);
            String title = jsonObject.optString("tit");
            String desc = jsonObject.optString("desc");
            String url = jsonObject.optString("w_picurl");
            baseAdParameter.adContent = title;
            baseAdParameter.adDescription = desc;
            baseAdParameter.adMediaUrl = url;
            parseResolveAdData = commonPrase(jsonObject);

        } catch (Exception exception) {
        }
        return parseResolveAdData;
    }


    /**
     * Follows the same steps as getBaiduStaticNativeAdvertiserInfo: it reads the same fields and
     * fills the parameter and result the same way.
     */
    public static ResolveAdData getBaiduStaticNativeExpressAdvertiserInfo(NativeResponse nativeResponse, BaseAdParameter baseAdParameter) {
        ResolveAdData parseResolveAdData = null;
        try {
            Field field2 = nativeResponse.getClass().getDeclaredField("mFeedsProd");
            field2.setAccessible(true);
            Object objectstir = field2.get(nativeResponse);
            Field field3 = objectstir.getClass().getSuperclass().getDeclaredField("m");
            field3.setAccessible(true);
            String strjson = (String) field3.get(objectstir);
            JSONObject root = new JSONObject(strjson);
            JSONObject jsonObject = root.optJSONArray("ad").getJSONObject(0);
            String title = jsonObject.optString("tit");
            String desc = jsonObject.optString("desc");
            String url = jsonObject.optString("w_picurl");
            baseAdParameter.adContent = title;
            baseAdParameter.adDescription = desc;
            baseAdParameter.adMediaUrl = url;
            parseResolveAdData = commonPrase(jsonObject);

        } catch (Exception exception) {
        }
        return parseResolveAdData;
    }

    /**
     * Same chain as the express interstitial method, starting from mAdProd, then field x, then
     * method Q.
     */
    public static ResolveAdData getBaiduStaticRewardAdvertiserInfo(RewardVideoAd rewardVideoAd, BaseAdParameter baseAdParameter) {
        ResolveAdData parseResolveAdData = null;
        try {
            Field field = rewardVideoAd.getClass().getDeclaredField("mAdProd");
            field.setAccessible(true);
            Object object = field.get(rewardVideoAd);
            Field field1 = object.getClass().getDeclaredField("x");
            field1.setAccessible(true);
            Object object1 = field1.get(object);
            Method method = object1.getClass().getDeclaredMethod("Q");
            method.setAccessible(true);
            JSONObject jsonObject = (JSONObject) method.invoke(object1);
            String title = jsonObject.optString("tit");
            String desc = jsonObject.optString("desc");
            String url = jsonObject.optString("w_picurl");
            baseAdParameter.adContent = title;
            baseAdParameter.adDescription = desc;
            baseAdParameter.adMediaUrl = url;
            parseResolveAdData = commonPrase(jsonObject);

        } catch (Exception exception) {
        }
        return parseResolveAdData;
    }

    /**
     * Each known key is copied only when it is present and non-empty, so missing keys leave the
     * ResolveAdData defaults in place. getString turns a numeric value into its string form, so w
     * = 640 and h = 360 give bannerWidthHeight "640x360". A JSONException thrown here reaches the
     * calling method, which catches it and returns null.
     */
    private static ResolveAdData commonPrase(JSONObject jsonObject) throws JSONException {
        ResolveAdData baiduAdData = null;


        if (jsonObject != null) {

            baiduAdData = new ResolveAdData();
            if (jsonObject.has("tit")) {
                String tit = jsonObject.getString("tit");
                if (!TextUtils.isEmpty(tit)) {
                    baiduAdData.content = tit;
                }
            }
            if (jsonObject.has("desc")) {
                String desc = jsonObject.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    baiduAdData.description = desc;
                }
            }
            if (jsonObject.has("w_picurl")) {
                String w_picurl = jsonObject.getString("w_picurl");
                if (!TextUtils.isEmpty(w_picurl)) {
                    baiduAdData.mediaUrl = w_picurl;
                }
            }
            // Both keys must be present and non-empty; if either fails, bannerWidthHeight is not
            // set at all.
            if (jsonObject.has("w") && jsonObject.has("h")) {
                String w = jsonObject.getString("w");
                String h = jsonObject.getString("h");
                if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
                    baiduAdData.bannerWidthHeight = w + "x" + h;
                }
            }
            if (jsonObject.has("duration")) {
                String duration = jsonObject.getString("duration");
                if (!TextUtils.isEmpty(duration)) {
                    baiduAdData.videoDuration = duration;
                }
            }
            if (jsonObject.has("vurl")) {
                String videoUrl = jsonObject.getString("vurl");
                if (!TextUtils.isEmpty(videoUrl)) {
                    baiduAdData.videoUrl = videoUrl;
                }
            }
            // For example, pic_width 300 and pic_height 250 give imageSize "300x250".
            if (jsonObject.has("pic_width") && jsonObject.has("pic_height")) {
                String pic_width = jsonObject.getString("pic_width");
                String pic_height = jsonObject.getString("pic_height");
                if (!TextUtils.isEmpty(pic_width) && !TextUtils.isEmpty(pic_height)) {
                    baiduAdData.imageSize = pic_width + "x" + pic_height;
                }
            }
        }
        //详细介绍按钮
        if (jsonObject.has("button_txt")) {
            String button_txt = jsonObject.getString("button_txt");
            if (!TextUtils.isEmpty(button_txt)) {
                baiduAdData.ctaText = button_txt;
            }
        }
        if (jsonObject != null && jsonObject.has("w_picurl")) {
            String w_picurl = jsonObject.getString("w_picurl");
            if (!TextUtils.isEmpty(w_picurl)) {
                baiduAdData.mediaUrl = w_picurl;
            }
        }
        // The remaining keys icon, appname, pk, surl and privacy_link map to iconUrl, appName,
        // packageName, sourceUrl and privacyUrl under the same present-and-non-empty rule.
        if (jsonObject != null && jsonObject.has("icon")) {
            String icon = jsonObject.getString("icon");
            if (!TextUtils.isEmpty(icon)) {
                baiduAdData.iconUrl = icon;
            }
        }
        if (jsonObject != null && jsonObject.has("appname")) {
            String appName = jsonObject.getString("appname");
            if (!TextUtils.isEmpty(appName)) {
                baiduAdData.appName = appName;
            }
        }
        if (jsonObject != null && jsonObject.has("pk")) {
            String pk = jsonObject.getString("pk");
            if (!TextUtils.isEmpty(pk)) {
                baiduAdData.packageName = pk;
            }
        }
        if (jsonObject != null && jsonObject.has("surl")) {
            String surl = jsonObject.getString("surl");
            if (!TextUtils.isEmpty(surl)) {
                baiduAdData.sourceUrl = surl;
            }
        }
        if (jsonObject != null && jsonObject.has("privacy_link")) {
            String privacy_link = jsonObject.getString("privacy_link");
            if (!TextUtils.isEmpty(privacy_link)) {
                baiduAdData.privacyUrl = privacy_link;
            }
        }
        return baiduAdData;
    }


}
