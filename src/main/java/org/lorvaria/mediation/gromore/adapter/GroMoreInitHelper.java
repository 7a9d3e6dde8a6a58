/*
 * Holds process-wide GroMore SDK setup state for this package's adapters. init reads the app id
 * and user segment values through getValueWithKey, which checks AdNetworkConfig first and manifest
 * metadata second. It registers a config callback that sets configSuccess and starts the SDK with
 * the config from buildV2Config, and this runs once, after an app id is found. Adapters read
 * getInitStatus and getUserId, and they map the network that served a shown ad to a short source
 * tag through getHulkSource.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import renmera.AdNetworkConfig;
import renmera.DownloadDialogConfig;
import renmera.MetaDataReader;
import renmera.SdkFacade;

public class GroMoreInitHelper {
    private static final String TAG = "Hulk.GroMoreInitHelper";
    private static final boolean DEBUG = false;
    // 应用id
    private static String appId;
    private static String userValueGroup;
    private static String userSubChannel;
    private static String userChannel;
    private static String userId;
    /**
     * Set only after an app id is found, so init keeps retrying on each call until one becomes
     * available.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Set by the SDK's config-loaded callback; it is not read anywhere in this class.
     */
    public static final AtomicBoolean configSuccess = new AtomicBoolean(false);
    private static Map<String, String> userCustomInfos = null;

    /**
     * 初始化Ad网络
     */
    public static void init(Context context) {
        if (isInit.get()) {
            return;
        }
        // The second key is tried only when the first yields nothing.
        if (TextUtils.isEmpty(appId)) {
            appId = getValueWithKey(context, "com.bytedance.msdk.appId");
        }
        if (TextUtils.isEmpty(appId)) {
            appId = getValueWithKey(context, "com.pangolin.sdk.appKey");
        }

        // Each user value is read only while it is still empty, so values cached by an earlier
        // init call are kept.
        if (TextUtils.isEmpty(userId)) {
            userId = getValueWithKey(context, "com.bytedance.msdk.userId");
        }
        if (TextUtils.isEmpty(userChannel)) {
            userChannel = getValueWithKey(context, "com.bytedance.msdk.userChannel");
        }
        if (TextUtils.isEmpty(userSubChannel)) {
            userSubChannel = getValueWithKey(context, "com.bytedance.msdk.userSubChannel");
        }
        if (TextUtils.isEmpty(userValueGroup)) {
            userValueGroup = getValueWithKey(context, "com.bytedance.msdk.userValueGroup");
        }
        // The custom info map is rebuilt on every call that gets past the isInit check, including
        // calls that then stop for lack of an app id.
        userCustomInfos = new HashMap<>();
        String infos = getValueWithKey(context, "com.bytedance.msdk.userCustomInfos");
        // key:A,key2:B
        if (!TextUtils.isEmpty(infos)) {
            // "level:3,vip:yes" gives {level=3, vip=yes}. An entry without a colon is dropped,
            // "a:b:c" keeps only a to b, and for a repeated key the last value wins.
            String[] infoArray = infos.split(",");
            if (infoArray.length > 0) {
                for (String info : infoArray) {
                    String[] keyAndVlue = info.split(":");
                    if (keyAndVlue.length > 1) {
                        userCustomInfos.put(keyAndVlue[0], keyAndVlue[1]);
                    }
                }
            }
        }

        // Without an app id the method returns before setting the flag and makes no SDK call.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        // The flag is set before any SDK call, so a re-entrant or later init returns at the first
        // check.
        isInit.set(true);

        // 添加初始化配置回调监听(以下初始化方法的回调与此处设置的回调对应)
        GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
            @Override public void configLoad() {
                // config加载成功后的回调
                Log.e(TAG, "gromore config success");
                configSuccess.set(true);
            }
        });

        GMMediationAdSdk.initialize(context, buildV2Config(context));
    }

    /**
     * Reads the static appId and user fields, so the result is complete only after init has filled
     * them.
     */
    public static GMAdConfig buildV2Config(Context context) {
        //穿山甲 sdk参数
        GMPangleOption.Builder pangleOptionBuilder = new GMPangleOption.Builder().setIsPaid(false) //是否是付费用户
            .setTitleBarTheme(1) //设置落地页主题
            .setAllowShowNotify(true)            //是否允许sdk展示通知栏提示
            .setAllowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
            .setIsUseTextureView(true)//使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .setNeedClearTaskReset()
            .setKeywords("");
        boolean isConfirmDownload = DownloadDialogConfig.getInstance(context).shouldShowConfirmDialog("gm");
        // Without a confirm dialog, direct download is limited through
        // setDirectDownloadNetworkType(4, 3, 5, 1); with the dialog, no such limit is set.
        GMPangleOption pangleOption = isConfirmDownload ? pangleOptionBuilder.build() : pangleOptionBuilder.setDirectDownloadNetworkType(4, 3, 5, 1).build();

        // The app name is filled from SdkFacade.getAppVersionName(), and the publisher id is the
        // Android ID, which can be null.
        final GMAdConfig.Builder configBuilder = new GMAdConfig.Builder().setAppId(appId) //媒体id，必填
            .setAppName(SdkFacade.getAppVersionName()) //媒体名称
            .setDebug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
            .setOpenAdnTest(false)  //若需要测试在聚合列表中看到的GroMore测试广告，请传入true，默认为false;
            .setPublisherDid(getAndroidId(context))
            .setPangleOption(pangleOption)
            .setPrivacyConfig(new GMPrivacyConfig() {
                @Override public boolean isCanUsePhoneState() {
                    return true;
                }
            });

        // Segment info is attached only when user id, channel and sub-channel are all non-empty.
        // The value group may still be null, and gender and age are the fixed values "male" and
        // 999.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userChannel) && !TextUtils.isEmpty(userSubChannel)) {
            GMConfigUserInfoForSegment configUserInfoForSegment = new GMConfigUserInfoForSegment();
            configUserInfoForSegment.setUserId(userId);
            configUserInfoForSegment.setGender("male");
            configUserInfoForSegment.setChannel(userChannel);
            configUserInfoForSegment.setSubChannel(userSubChannel);
            configUserInfoForSegment.setAge(999);
            configUserInfoForSegment.setUserValueGroup(userValueGroup);
            configUserInfoForSegment.setCustomInfos(userCustomInfos);
            configBuilder.setConfigUserInfoForSegment(configUserInfoForSegment);
        }

        return configBuilder.build();
    }

    /**
     * An empty config value falls back to manifest metadata. Any exception is swallowed, and
     * whatever was read so far, possibly null or empty, is returned.
     */
    public static String getValueWithKey(Context context, String key) {
        String value = null;
        try {
            value = AdNetworkConfig.getInstance(context).getConfigValue(key);

            if (TextUtils.isEmpty(value)) {
                value = MetaDataReader.getMetaDataValue(context, key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns null when reading the setting throws.
     */
    public static String getAndroidId(Context context) {
        String ANDROID_ID = null;
        try {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            //计入日志
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    /**
     * Maps the serving platform name "gdt" to "tx", "pangle" to "pl", "baidu" to "bd" and "ks" to
     * "kw". Any other name, a null name, missing eCPM info or a null ad gives absent. show passes
     * the result to the interception checks.
     */
    public static Optional<String> getHulkSource(TTLoadBase adInfo) {
        if (adInfo == null) {
            return Optional.absent();
        }

        final String sourceTag;
        GMAdEcpmInfo showEcpmInfo = adInfo.getShowEcpm();
        if (showEcpmInfo != null) {
            switch (Strings.nullToEmpty(showEcpmInfo.getAdNetworkPlatformName())) {
                case "gdt":
                    sourceTag = "tx";
                    break;
                case "pangle":
                    sourceTag = "pl";
                    break;
                case "baidu":
                    sourceTag = "bd";
                    break;
                case "ks":
                    sourceTag = "kw";
                    break;
                default:
                    sourceTag = null;
                    break;
            }
        } else {
            sourceTag = null;
        }
        return Optional.fromNullable(sourceTag);
    }

    /**
     * Same mapping as the TTLoadBase overload; when a network is added, both switches must be
     * updated together.
     */
    public static Optional<String> getHulkSource(GMNativeAd adInfo) {
        if (adInfo == null) {
            return Optional.absent();
        }
        final String sourceTag;
        GMAdEcpmInfo showEcpmInfo = adInfo.getShowEcpm();
        if (showEcpmInfo != null) {
            switch (Strings.nullToEmpty(showEcpmInfo.getAdNetworkPlatformName())) {
                case "gdt":
                    sourceTag = "tx";
                    break;
                case "pangle":
                    sourceTag = "pl";
                    break;
                case "baidu":
                    sourceTag = "bd";
                    break;
                case "ks":
                    sourceTag = "kw";
                    break;
                default:
                    sourceTag = null;
                    break;
            }
        } else {
            sourceTag = null;
        }
        return Optional.fromNullable(sourceTag);
    }

    /**
     * True once init has found an app id and started the SDK; this does not mean the SDK config
     * has loaded, which is tracked by configSuccess.
     */
    public static boolean getInitStatus() {
        return isInit.get();
    }

    public static String getUserId() {
        return userId;
    }


}
