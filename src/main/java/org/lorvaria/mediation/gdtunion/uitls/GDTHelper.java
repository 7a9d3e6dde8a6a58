/*
 * Connects the app to the Tencent GDT ad SDK and turns that SDK's results into this mediation
 * layer's own types. init and checkInit look up an app key through getAppKey and start the SDK
 * once a non-empty key is found. getErrorCode and gdtAdErrorCode convert an SDK AdError into an
 * AdError2. The parse methods use reflection to follow a chain of private fields inside an SDK ad
 * object down to a JSONObject, and commonPrase copies that JSON's fields into a ResolveAdData.
 * Every parse method returns Optional.absent() when any link in the chain is missing or any step
 * throws.
 */
package org.lorvaria.mediation.gdtunion.uitls;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.json.JSONException;
import org.json.JSONObject;

import renmera.AdNetworkConfig;
import renmera.AdError2;
import renmera.MetaDataReader;
import renmera.AdErrorCode;
import renmera.ResolveAdData;

/*
  AD interface helper class
 */
public class GDTHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.GDTHelper";
    /**
     * Manifest meta-data key that getAppKey reads when AdNetworkConfig supplies no GDT key.
     */
    private static final String APP_KEY = "com.gdt.sdk.appKey";
    /**
     * Cache of the last key getAppKey looked up. An empty or null value makes the next getAppKey
     * call try both sources again.
     */
    private static String appKey;
    /**
     * Set only after a non-empty key has been found, so a call that finds no key leaves it false
     * and a later init tries again.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);// Whether the sdk has been initialized

    /**
     * Initialize SDK
     */
    public static void init(Context context) {
        // After one successful start, every later call returns here without touching the SDK.
        if (isInit.get()) {
            return;
        }
        // This local shadows the static cache of the same name; its value comes from that cache
        // through getAppKey.
        String appKey = getAppKey(context);
        if (!TextUtils.isEmpty(appKey)) {
            // The flag is raised before GDTAdSdk.init runs, and only on this non-empty-key path.
            isInit.set(true);
            GDTAdSdk.init(context, appKey);
        }
    }

    /**
     * Same as init. Callers can run it before each ad request: once init has succeeded, it costs
     * one flag read.
     */
    public static void checkInit(Context ctx) {
        init(ctx);
    }

    /**
     * Get the appKey of Tencent channel media
     */
    public static String getAppKey(Context context) {
        // The lookup runs only while the cache is null or empty, so a key found once is reused
        // without reading config again.
        if (TextUtils.isEmpty(appKey)) {
            try {
                // The key from AdNetworkConfig wins; the manifest meta-data is read only when this
                // one comes back empty.
                appKey = AdNetworkConfig.getInstance(context).getGdtAppKey();
                if (TextUtils.isEmpty(appKey)) {
                    // Fallback source: the manifest meta-data entry named by APP_KEY.
                    appKey = MetaDataReader.getMetaDataValue(context, APP_KEY);
                }
            } catch (Exception e) {
            }
        }
        // May return null or an empty string when neither source has a key or a lookup threw. init
        // treats both as "not ready".
        return appKey;
    }

    /**
     * Convert the AdError of the Tencent channel to the self-built AdError
     */
    public static AdError2 getErrorCode(AdError error) {
        // Each SDK code is checked against a fixed list and matched to an AdErrorCode. Any code
        // not in the list falls into the UNSPECIFIED branch, which is handled separately below.
        int errorCode = error.getErrorCode();
        AdErrorCode resultCode;
        // Codes 3001 and 3003 both become CONNECTION_ERROR.
        if (errorCode == 3001 || errorCode == 3003) {
            resultCode = AdErrorCode.CONNECTION_ERROR;
        }

        else if (errorCode == 5004 || errorCode == 102006) {
            // No filling
            resultCode = AdErrorCode.NETWORK_NO_FILL;
        }

        else if (errorCode == 2002) {
            resultCode = AdErrorCode.INTERNAL_ERROR;
        } else if (errorCode == 4007) {
            resultCode = AdErrorCode.CURRENT_DEVICE_NOT_SUPPORT;
        } else if (errorCode == 4008) {
            resultCode = AdErrorCode.DEVICE_DIRECTION_ERROR;
        }

        // SDK not initialized
        else if (errorCode == 2001) {
            // Two different SDK codes, 2001 here and 4001 below, both map to AD_SDK_NOT_INIT.
            resultCode = AdErrorCode.AD_SDK_NOT_INIT;
        }
        else if (errorCode == 4001) {
            resultCode = AdErrorCode.AD_SDK_NOT_INIT;
        }
        // Lack of permissions
        else if (errorCode == 4002) {
            resultCode = AdErrorCode.PERMISSION_ERROR;
        }
        // AD unit error
        else if (errorCode == 4003) {
            resultCode = AdErrorCode.AD_UNIT_ERROR;
        }
        // View container display error
        else if (errorCode == 4004) {
            resultCode = AdErrorCode.AD_CONTAINER_VIEW_GONE;
        }
        // Height error
        else if (errorCode == 4005) {
            resultCode = AdErrorCode.AD_CONTAINER_HEIGHT_ERROR;
        }
        // Any other error code
        else {
            // Also covers 6000, which gdtAdErrorCode unpacks from the message text.
            resultCode = AdErrorCode.UNSPECIFIED;
        }

        // The label always carries the SDK's own code after "tx:", even when resultCode replaces
        // the numeric code.
        AdError2 hadError = null;
        // For unmapped codes the code string itself stands in for the code. Example: error
        // 6000 with message "fail：123" gives AdError2("123", UNSPECIFIED.message, "tx:123", message).
        // A mapped code such as 4003 gives AD_UNIT_ERROR's code and message with label "tx:4003".
        if (resultCode == AdErrorCode.UNSPECIFIED) {
            String code = gdtAdErrorCode(error);
            // Here the code and the label both come from gdtAdErrorCode, so for a 6000 error they
            // show the code taken from the message and not 6000.
            hadError = new AdError2(code, resultCode.message, "tx:" + code, error.getErrorMsg());
        } else {
            // For mapped codes only the code and message are ours; the SDK's message is passed on
            // unchanged as the last argument.
            hadError = new AdError2(resultCode.code, resultCode.message, "tx:" + error.getErrorCode(), error.getErrorMsg());
        }
        return hadError;
    }

    /**
     * Returns the SDK code as a decimal string: 4003 gives "4003". Any failure, including a null
     * argument, falls back to the UNSPECIFIED code.
     */
    public static String gdtAdErrorCode(AdError tencentAdError) {
        // Default result, kept whenever neither branch below assigns a new value.
        String tencentErrorCode = AdErrorCode.UNSPECIFIED.code;
        try {
            // Only code 6000 is unpacked from its message. Splitting on the full-width colon keeps
            // the text between the first and second colon, e.g. "fail：123" gives "123". A message
            // without that colon leaves the UNSPECIFIED code as the result.
            if (tencentAdError != null && tencentAdError.getErrorCode() == 6000 && !TextUtils.isEmpty(tencentAdError.getErrorMsg())) {
                // For error 6000 the real code follows the full-width colon in the message
                String[] splitCodeAndMessage = tencentAdError.getErrorMsg().split("\uff1a");
                // A message ending in the colon, such as "fail：", splits into one element because
                // String.split drops trailing empty strings. The check fails and the default
                // stays.
                if (splitCodeAndMessage.length >= 2) {
                    tencentErrorCode = splitCodeAndMessage[1];
                }
            } else {
                // A null error reaches this branch and throws; the catch then returns the
                // UNSPECIFIED code.
                tencentErrorCode = String.valueOf(tencentAdError.getErrorCode());
            }
        } catch (Exception e) {

        }
        // For a 6000 message such as "a：b：c", only "b" is returned; anything after the second
        // colon is dropped.
        return tencentErrorCode;
    }

    /**
     * Get advertisement information by reflecting on the SDK's private fields
     */
    public static Optional<ResolveAdData> parseGDTNativeInfo(NativeUnifiedADData ad, BaseAdParameter parameter) {
        // A null ad returns at once, before any reflection.
        if (ad == null) {
            return Optional.absent();
        }

        // Anything thrown in the chain or the JSON reads, including a null parameter or a missing
        // "ext" key, is caught below and gives Optional.absent().
        try {
            Optional<ResolveAdData> adDataOptional = Optional.absent();
            // The first lookup reads field "a" on the ad. Every later stage receives an Optional,
            // and a missing link turns into absent, which the next stage passes along.
            // Optional.transform on an absent outer value skips all stages, so the outer Optional
            // is present only when field "a" was found.
            Optional<JSONObject> baseUnionJsonObjectOptional = getDeclaredFieldInstance(ad.getClass(), "a", ad)
                    .transform(nativeUnifiedADAppMiitInfoObject -> getDeclaredFieldInstance(nativeUnifiedADAppMiitInfoObject.getClass(),
                            "c0", nativeUnifiedADAppMiitInfoObject))
                    .transform((gdtBaseUnionJsonFieldOptional) -> {
                        // The chain goes "a", then "c0" on that object, then "c" on the next one.
                        if (gdtBaseUnionJsonFieldOptional.isPresent()) {
                            Object gdtBaseUnionJsonObject = gdtBaseUnionJsonFieldOptional.get();
                            return getDeclaredFieldInstance(gdtBaseUnionJsonObject.getClass(),
                                    "c", gdtBaseUnionJsonObject);
                        }
                        return Optional.absent();
                    })
                    .transform((gdtJsonObjectOptional) -> {
                        if (gdtJsonObjectOptional.isPresent()) {
                            Object gdtBaseUnionJsonObject = gdtJsonObjectOptional.get();
                            // getDeclaredField sees only fields declared by that exact class, so
                            // "M" is looked up on the object's superclass, not on its runtime
                            // class.
                            Class jsonObjectSuperClazz = gdtBaseUnionJsonObject.getClass().getSuperclass();
                            if (jsonObjectSuperClazz == null) {
                                return Optional.absent();
                            }
                            return getDeclaredFieldInstance(jsonObjectSuperClazz,
                                    "M", gdtBaseUnionJsonObject);
                        }
                        return Optional.absent();
                    })
                    .transform((baseUnionJsonOptional) -> {
                        if (baseUnionJsonOptional.isPresent()) {
                            Object obj = baseUnionJsonOptional.get();
                            if (obj instanceof JSONObject) {
                                return (JSONObject) obj;
                            }
                        }
                        // Any break in the chain after the first link ends here, so each lambda
                        // returns a non-null value and Optional.transform's null check is never
                        // hit.
                        return EMPTY_JSON_OBJECT;
                    });

            // Three outcomes follow: absent outer value (field "a" missing), the empty sentinel (a
            // later link missing), or the real JSON.
            boolean isparseBaseUnionJson = baseUnionJsonObjectOptional.isPresent();
            if (isparseBaseUnionJson) {
                JSONObject baseUnionJson = baseUnionJsonObjectOptional.get();
                // The sentinel is compared by reference. An empty JSONObject from the SDK is a
                // different instance, so it still goes on to commonPrase and yields a
                // ResolveAdData with no fields set.
                if (baseUnionJson == EMPTY_JSON_OBJECT) {
                    return adDataOptional;
                }

                // optString gives "" for a missing key, so these three never throw.
                String title = baseUnionJson.optString("txt");
                String desc = baseUnionJson.optString("desc");
                String iconUrl = baseUnionJson.optString("img");
                // getJSONObject throws if "ext" is absent or not an object. The catch then returns
                // absent before parameter has been changed.
                JSONObject appJson = baseUnionJson.getJSONObject("ext");
                String appName = appJson.optString("appname");
                String pkgName = appJson.optString("packagename");

                // Set your own advertising data first
                parameter.adContent = title;
                parameter.adDescription = desc;
                parameter.adIconUrl = iconUrl;

                // commonPrase reads "txt", "desc" and "img" again, so the ResolveAdData and the
                // parameter hold the same values for these.
                adDataOptional = Optional.fromNullable(commonPrase(baseUnionJson));
            }
            return adDataOptional;
        } catch (Throwable e) {
        }
        // Reached only through the catch block.
        return Optional.absent();
    }

    /**
     * Same pattern as parseGDTNativeInfo, with no BaseAdParameter to update.
     */
    public static Optional<ResolveAdData> parseGDTNativeExpressInfo(NativeExpressADView ad) {
        if (ad == null) {
            return Optional.absent();
        }

        try {
            Optional<ResolveAdData> adDataOptional = Optional.absent();
            // Chain: "c" on the ad, then "m", then "d", then "M" on the superclass of the last
            // object's class.
            Optional<JSONObject> baseUnionJsonObjectOptional = getDeclaredFieldInstance(ad.getClass(), "c", ad)
                    .transform(expressAdView -> getDeclaredFieldInstance(expressAdView.getClass(), "m", expressAdView))
                    .transform((gdtExpressBaseADData) -> {
                        if (gdtExpressBaseADData.isPresent()) {
                            Object gdtExpressADDataObject = gdtExpressBaseADData.get();
                            return getDeclaredFieldInstance(gdtExpressADDataObject.getClass(),
                                    "d", gdtExpressADDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform((gdtBaseUnionJsonAdField) -> {
                        if (gdtBaseUnionJsonAdField.isPresent()) {
                            Object gdtBaseUnionJsonAdObject = gdtBaseUnionJsonAdField.get();
                            // getSuperclass may return null here; getDeclaredFieldInstance treats
                            // a null class as absent.
                            return getDeclaredFieldInstance(gdtBaseUnionJsonAdObject.getClass().getSuperclass(),
                                    "M", gdtBaseUnionJsonAdObject);
                        }
                        return Optional.absent();
                    })
                    .transform((baseUnionJsonOptional) -> {
                        if (baseUnionJsonOptional.isPresent()) {
                            Object obj = baseUnionJsonOptional.get();
                            if (obj instanceof JSONObject) {
                                return (JSONObject) obj;
                            }
                        }
                        return EMPTY_JSON_OBJECT;
                    });

            // An absent outer value means the view had no "c" field value; the sentinel means a
            // later link failed.
            boolean isparseBaseUnionJson = baseUnionJsonObjectOptional.isPresent();
            if (isparseBaseUnionJson) {
                JSONObject baseUnionJson = baseUnionJsonObjectOptional.get();
                if (baseUnionJson == EMPTY_JSON_OBJECT) {
                    return adDataOptional;
                }

                // commonPrase gets only a real JSONObject from the SDK, never the sentinel.
                adDataOptional = Optional.fromNullable(commonPrase(baseUnionJson));
            }
            return adDataOptional;
        } catch (Throwable e) {
        }
        return Optional.absent();
    }

    /**
     * Get a private field instance using reflection
     */
    private static <T> Optional<T> getDeclaredFieldInstance(Class<?> clazz, String fieldName, Object target) {
        // A null class, such as the superclass of Object, gives absent instead of throwing.
        if (clazz == null) {
            return Optional.absent();
        }
        try {
            // Finds only fields declared on clazz itself; an inherited field needs the declaring
            // class to be passed in.
            Field declaredField = clazz.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            // Generic erasure means this cast checks nothing, so a value of the wrong type passes
            // through. Each chain's last stage tests instanceof JSONObject for that reason. A null
            // field value becomes absent.
            return Optional.fromNullable((T) declaredField.get(target));
        } catch (NoSuchFieldException |
                IllegalAccessException |
                ClassCastException e) {
        }
        // Only the three listed exceptions are absorbed here; others, such as a SecurityException,
        // reach the callers' catch (Throwable).
        return Optional.absent();
    }

    /**
     * Shared sentinel that the final stage of each chain returns to mean "chain broken". The parse
     * methods compare against it by reference and never add keys to it.
     */
    private final static JSONObject EMPTY_JSON_OBJECT = new JSONObject();

    /**
     * Handles the interstitial ad; parseGDTInterstitialFullInfo below takes the same ad type
     * through a different field chain.
     */
    public static Optional<ResolveAdData> parseGDTInterstitialInfo(UnifiedInterstitialAD interstitialAD) {
        if (interstitialAD == null) {
            return Optional.absent();
        }
        try {
            Optional<ResolveAdData> adDataOptional = Optional.absent();
            // The first field is declared two classes above the ad's runtime class. Chain: "a",
            // "c", "d", "y", then "M" looked up on the last object's own class and not its
            // superclass.
            Optional<JSONObject> baseUnionJsonObjectOptional = getDeclaredFieldInstance(interstitialAD.getClass().getSuperclass().getSuperclass(), "a", interstitialAD)
                    .transform(dataFiledOptional -> getDeclaredFieldInstance(dataFiledOptional.getClass(), "c", dataFiledOptional))
                    .transform(baseInterstitialADDataFiledOptional -> {
                        if (baseInterstitialADDataFiledOptional.isPresent()) {
                            Object baseInterstitialADDataObject = baseInterstitialADDataFiledOptional.get();
                            return getDeclaredFieldInstance(baseInterstitialADDataObject.getClass(), "d", baseInterstitialADDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform(baseUnionJsonADDataFiledOptional -> {
                        if (baseUnionJsonADDataFiledOptional.isPresent()) {
                            Object baseUnionJsonADDataObject = baseUnionJsonADDataFiledOptional.get();
                            return getDeclaredFieldInstance(baseUnionJsonADDataObject.getClass(), "y", baseUnionJsonADDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform(baseUnionJsonOptionalFiledOptional -> {
                        if (baseUnionJsonOptionalFiledOptional.isPresent()) {
                            Object baseUnionJsonObject = baseUnionJsonOptionalFiledOptional.get();
                            // Unlike the other chains, "M" is read from the runtime class itself
                            // here.
                            return getDeclaredFieldInstance(baseUnionJsonObject.getClass(), "M", baseUnionJsonObject);
                        }
                        return Optional.absent();
                    })
                    .transform((baseUnionJsonOptional) -> {
                        if (baseUnionJsonOptional.isPresent()) {
                            Object obj = baseUnionJsonOptional.get();
                            if (obj instanceof JSONObject) {
                                return (JSONObject) obj;
                            }
                        }
                        return EMPTY_JSON_OBJECT;
                    });
            boolean isparseBaseUnionJson = baseUnionJsonObjectOptional.isPresent();
            if (isparseBaseUnionJson) {
                JSONObject baseUnionJson = baseUnionJsonObjectOptional.get();
                // The sentinel means one of the links after "a" was missing or not a JSONObject.
                if (baseUnionJson == EMPTY_JSON_OBJECT) {
                    return adDataOptional;
                }
                adDataOptional = Optional.fromNullable(commonPrase(baseUnionJson));
            }
            return adDataOptional;
        } catch (Throwable e) {
        }
        return Optional.absent();
    }

    /**
     * Same entry point and first two links as parseGDTInterstitialInfo; the fields differ from the
     * third link on.
     */
    public static Optional<ResolveAdData> parseGDTInterstitialFullInfo(UnifiedInterstitialAD interstitialAD) {
        if (interstitialAD == null) {
            return Optional.absent();
        }
        try {
            Optional<ResolveAdData> adDataOptional = Optional.absent();
            // Chain: "a" on the grandparent class, then "c", "c" again, then "f", and finally "M"
            // on the superclass of the object that "f" holds.
            Optional<JSONObject> baseUnionJsonObjectOptional = getDeclaredFieldInstance(interstitialAD.getClass().getSuperclass().getSuperclass(), "a", interstitialAD)
                    .transform(dataFiledOptional -> getDeclaredFieldInstance(dataFiledOptional.getClass(), "c", dataFiledOptional))
                    .transform(baseInterstitialADDataFiledOptional -> {
                        if (baseInterstitialADDataFiledOptional.isPresent()) {
                            Object baseInterstitialADDataObject = baseInterstitialADDataFiledOptional.get();
                            // The second "c" is read from the object the first "c" returned, not
                            // from the same object.
                            return getDeclaredFieldInstance(baseInterstitialADDataObject.getClass(), "c", baseInterstitialADDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform(baseUnionJsonADDataFiledOptional -> {
                        if (baseUnionJsonADDataFiledOptional.isPresent()) {
                            Object baseUnionJsonADDataObject = baseUnionJsonADDataFiledOptional.get();
                            return getDeclaredFieldInstance(baseUnionJsonADDataObject.getClass(), "f", baseUnionJsonADDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform(baseUnionJsonADDataFiledOptional -> {
                        if (baseUnionJsonADDataFiledOptional.isPresent()) {
                            Object baseUnionJsonADDataObject = baseUnionJsonADDataFiledOptional.get();
                            // getSuperclass here has no null check; a null class still gives
                            // absent through getDeclaredFieldInstance.
                            return getDeclaredFieldInstance(baseUnionJsonADDataObject.getClass().getSuperclass(), "M", baseUnionJsonADDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform((baseUnionJsonObjectOptionalFiled) -> {
                        if (baseUnionJsonObjectOptionalFiled.isPresent()) {
                            Object obj = baseUnionJsonObjectOptionalFiled.get();
                            if (obj instanceof JSONObject) {
                                return (JSONObject) obj;
                            }
                        }
                        return EMPTY_JSON_OBJECT;
                    });

            boolean isparseBaseUnionJson = baseUnionJsonObjectOptional.isPresent();
            if (isparseBaseUnionJson) {
                JSONObject baseUnionJson = baseUnionJsonObjectOptional.get();
                if (baseUnionJson == EMPTY_JSON_OBJECT) {
                    return adDataOptional;
                }

                adDataOptional = Optional.fromNullable(commonPrase(baseUnionJson));
            }
            return adDataOptional;
        } catch (Throwable e) {
        }
        // Any exception in the reflection or in commonPrase ends here as absent.
        return Optional.absent();
    }

    /**
     * Splash ads need the longest field chain of the parse methods.
     */
    public static Optional<ResolveAdData> parseGDTSplashInfo(SplashAD splashAD) {
        if (splashAD == null) {
            return Optional.absent();
        }

        try {
            Optional<ResolveAdData> adDataOptional = Optional.absent();
            // Chain: "a" on the grandparent class, then "c", "e", "d", "f", and "M" on the
            // superclass of the last object's class.
            Optional<JSONObject> baseUnionJsonObjectOptional = getDeclaredFieldInstance(splashAD.getClass().getSuperclass().getSuperclass(), "a", splashAD)
                    .transform(ADDataFiled -> getDeclaredFieldInstance(ADDataFiled.getClass(), "c", ADDataFiled))
                    .transform((SplashADADData) -> {
                        if (SplashADADData.isPresent()) {
                            Object SplashADADDataObject = SplashADADData.get();
                            return getDeclaredFieldInstance(SplashADADDataObject.getClass(), "e", SplashADADDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform((SplashBaseUnionJsonADDataFiled) -> {
                        if (SplashBaseUnionJsonADDataFiled.isPresent()) {
                            Object SplashBaseUnionJsonADDataObject = SplashBaseUnionJsonADDataFiled.get();
                            return getDeclaredFieldInstance(SplashBaseUnionJsonADDataObject.getClass(), "d", SplashBaseUnionJsonADDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform((SplashUnionBaseADJsonDataFiled) -> {
                        if (SplashUnionBaseADJsonDataFiled.isPresent()) {
                            Object SplashUnionBaseADJsonDataObject = SplashUnionBaseADJsonDataFiled.get();
                            return getDeclaredFieldInstance(SplashUnionBaseADJsonDataObject.getClass(), "f", SplashUnionBaseADJsonDataObject);
                        }
                        return Optional.absent();
                    })
                    .transform((SplashBaseUnionJsonDataFiled) -> {
                        if (SplashBaseUnionJsonDataFiled.isPresent()) {
                            Object SplashBaseUnionJsonDataFiledObject = SplashBaseUnionJsonDataFiled.get();
                            // A null superclass ends the chain as absent, and the next stage turns
                            // that into the sentinel.
                            Class jsonObjectSuperClazz = SplashBaseUnionJsonDataFiledObject.getClass().getSuperclass();
                            if (jsonObjectSuperClazz == null) {
                                return Optional.absent();
                            }
                            return getDeclaredFieldInstance(jsonObjectSuperClazz,
                                    "M", SplashBaseUnionJsonDataFiledObject);
                        }
                        return Optional.absent();
                    })
                    .transform((baseUnionJsonOptional) -> {
                        if (baseUnionJsonOptional.isPresent()) {
                            Object obj = baseUnionJsonOptional.get();
                            if (obj instanceof JSONObject) {
                                return (JSONObject) obj;
                            }
                        }
                        return EMPTY_JSON_OBJECT;
                    });
            boolean isparseBaseUnionJson = baseUnionJsonObjectOptional.isPresent();
            if (isparseBaseUnionJson) {
                JSONObject baseUnionJson = baseUnionJsonObjectOptional.get();
                if (baseUnionJson == EMPTY_JSON_OBJECT) {
                    return adDataOptional;
                }
                // A non-null JSONObject always gives a non-null ResolveAdData, so this Optional is
                // present here.
                adDataOptional = Optional.fromNullable(commonPrase(baseUnionJson));
            }
            return adDataOptional;
        } catch (Throwable e) {
        }
        return Optional.absent();
    }

    /**
     * Reward video chain, the shortest of the ad types that start from the grandparent class.
     */
    public static Optional<ResolveAdData> parseGDTRewardInfo(RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD == null) {
            return Optional.absent();
        }
        try {
            Optional<ResolveAdData> adDataOptional = Optional.absent();
            // Chain: "a" on the grandparent class, then "c", "o", and "M" on the superclass of the
            // object that "o" holds.
            Optional<JSONObject> baseUnionJsonObjectOptional = getDeclaredFieldInstance(rewardVideoAD.getClass().getSuperclass().getSuperclass(), "a", rewardVideoAD)
                    .transform(adData -> getDeclaredFieldInstance(adData.getClass(), "c", adData))
                    .transform(rewardBaseUnionOptional -> {
                        if (rewardBaseUnionOptional.isPresent()) {
                            Object rewardBaseUnionObject = rewardBaseUnionOptional.get();
                            return getDeclaredFieldInstance(rewardBaseUnionObject.getClass(), "o", rewardBaseUnionObject);
                        }
                        return Optional.absent();
                    })
                    .transform((rewardADDataFiledOptional) -> {
                        if (rewardADDataFiledOptional.isPresent()) {
                            Object rewardADDataFiledObject = rewardADDataFiledOptional.get();
                            // As in the other chains, "M" is declared on the parent class of the
                            // object's type.
                            Class rewardADDataFiledClazz = rewardADDataFiledObject.getClass().getSuperclass();
                            if (rewardADDataFiledClazz == null) {
                                return Optional.absent();
                            }
                            return getDeclaredFieldInstance(rewardADDataFiledClazz, "M", rewardADDataFiledObject);
                        }
                        return Optional.absent();
                    })
                    .transform((baseUnionJsonOptional) -> {
                        if (baseUnionJsonOptional.isPresent()) {
                            Object obj = baseUnionJsonOptional.get();
                            if (obj instanceof JSONObject) {
                                return (JSONObject) obj;
                            }
                        }
                        return EMPTY_JSON_OBJECT;
                    });
            boolean isparseBaseUnionJson = baseUnionJsonObjectOptional.isPresent();
            if (isparseBaseUnionJson) {
                JSONObject baseUnionJson = baseUnionJsonObjectOptional.get();
                if (baseUnionJson == EMPTY_JSON_OBJECT) {
                    return adDataOptional;
                }
                adDataOptional = Optional.fromNullable(commonPrase(baseUnionJson));
            }
            return adDataOptional;
        } catch (Throwable e) {
        }
        return Optional.absent();
    }

    /**
     * Parsing advertising data
     */
    private static ResolveAdData commonPrase(JSONObject baseUnionJson) throws JSONException {
        // Returns null only for a null argument; the parse methods wrap the result with
        // Optional.fromNullable.
        ResolveAdData nativeResponse = null;
        if (baseUnionJson != null) {
            // Fields of the new object keep their default values unless the matching key exists
            // and its value is non-empty.
            nativeResponse = new ResolveAdData();

            // Each block checks has() first, so a missing key is skipped. A getString failure
            // throws JSONException, which the calling parse method catches, and it returns absent.
            if (baseUnionJson.has("txt")) {
                String title = baseUnionJson.getString("txt");
                if (!TextUtils.isEmpty(title)) {
                    nativeResponse.content = title;
                }
            }

            if (baseUnionJson.has("desc")) {
                String desc = baseUnionJson.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    nativeResponse.description = desc;
                }
            }

            if (baseUnionJson.has("img")) {
                String imageUrl = baseUnionJson.getString("img");
                if (!TextUtils.isEmpty(imageUrl)) {
                    nativeResponse.mediaUrl = imageUrl;
                }
            }

            // Both keys must be present, or neither value is read.
            if (baseUnionJson.has("video_width") && baseUnionJson.has("video_height")) {
                String videoWidth = baseUnionJson.getString("video_width");
                String videoHeight = baseUnionJson.getString("video_height");
                if (!TextUtils.isEmpty(videoWidth) && !TextUtils.isEmpty(videoHeight)) {
                    // Example: video_width 640 and video_height 360 give "640x360". Both keys must
                    // be present and non-empty, otherwise videoResolution is not set.
                    nativeResponse.videoResolution = videoWidth + "x" + videoHeight;
                }
            }

            // Values are kept as the strings from the JSON, with no unit conversion.
            if (baseUnionJson.has("video_file_size")) {
                String videoByte = baseUnionJson.getString("video_file_size");
                if (!TextUtils.isEmpty(videoByte)) {
                    nativeResponse.videoFileSize = videoByte;
                }
            }

            // Stored as given; no number parsing happens here, so a non-numeric value is kept as
            // is.
            if (baseUnionJson.has("video_duration")) {
                String videoDuration = baseUnionJson.getString("video_duration");
                if (!TextUtils.isEmpty(videoDuration)) {
                    nativeResponse.videoDuration = videoDuration;
                }
            }

            if (baseUnionJson.has("video")) {
                String videoUrl = baseUnionJson.getString("video");
                if (!TextUtils.isEmpty(videoUrl)) {
                    nativeResponse.videoUrl = videoUrl;
                }
            }

            if (baseUnionJson.has("pic_width") && baseUnionJson.has("pic_height")) {
                String imageWidth = baseUnionJson.getString("pic_width");
                String imageHeight = baseUnionJson.getString("pic_height");
                if (!TextUtils.isEmpty(imageWidth) && !TextUtils.isEmpty(imageHeight)) {
                    // Same rule as videoResolution. For example, pic_width 1280 and pic_height 720 give
                    // "1280x720".
                    nativeResponse.imageSize = imageWidth + "x" + imageHeight;
                }
            }

            if (baseUnionJson.has("button_txt")) {
                String btnText = baseUnionJson.getString("button_txt");
                if (!TextUtils.isEmpty(btnText)) {
                    nativeResponse.ctaText = btnText;
                }
            }


            if (baseUnionJson != null && baseUnionJson.has("img")) {
                // "img" is read a second time and sets mediaUrl again, to the same value.
                String imgUrl = baseUnionJson.getString("img");
                if (!TextUtils.isEmpty(imgUrl)) {
                    nativeResponse.mediaUrl = imgUrl;
                }
            }

            if (baseUnionJson != null && baseUnionJson.has("img2")) {
                String imgUrl2 = baseUnionJson.getString("img2");
                if (!TextUtils.isEmpty(imgUrl2)) {
                    nativeResponse.secondImageUrl = imgUrl2;
                }
            }


            // getJSONObject never returns null, so the null checks below always pass once "ext"
            // has been read; a non-object "ext" throws instead.
            if (baseUnionJson.has("ext")) {
                JSONObject extObject = baseUnionJson.getJSONObject("ext");
                if (extObject != null && extObject.has("appname")) {
                    String appLabel = extObject.getString("appname");
                    if (!TextUtils.isEmpty(appLabel)) {
                        nativeResponse.appName = appLabel;
                    }
                }

                if (extObject != null && extObject.has("packagename")) {
                    String packageName = extObject.getString("packagename");
                    if (!TextUtils.isEmpty(packageName)) {
                        nativeResponse.packageName = packageName;
                    }
                }

                // The download URL, rating and package size come from the "ext" object, not from
                // the top level.
                if (extObject != null && extObject.has("pkgurl")) {
                    String appDownloadUrl = extObject.getString("pkgurl");
                    if (!TextUtils.isEmpty(appDownloadUrl)) {
                        nativeResponse.downloadUrl = appDownloadUrl;
                    }
                }
                if (extObject != null && extObject.has("appscore")) {
                    String appRating = extObject.getString("appscore");
                    if (!TextUtils.isEmpty(appRating)) {
                        nativeResponse.score = appRating;
                    }
                }
                if (extObject != null && extObject.has("pkgsize")) {
                    String apkSize = extObject.getString("pkgsize");
                    if (!TextUtils.isEmpty(apkSize)) {
                        nativeResponse.appSize = apkSize;
                    }
                }
            }


            // The price is copied as a string from the top level of the JSON, after the "ext"
            // block.
            if (baseUnionJson != null && baseUnionJson.has("price")) {
                String price = baseUnionJson.getString("price");
                if (!TextUtils.isEmpty(price)) {
                    nativeResponse.price = price;
                }
            }

        }


        // The object has only the fields whose keys were present and non-empty; all others keep
        // their defaults.
        return nativeResponse;
    }
}
