/*
 * Starts the AI face feature screens, sometimes putting a rewarded interstitial ad in front of
 * them. openFunction maps a feature type to an ad placement, gives a FunctionUnlockCallback to the
 * shared RewardInterstitialManager and asks it to load, so the caller's lambdas run on ad events;
 * without a type or placement it runs onShown at once. openFunctionWithVersion involves no ad: it
 * fills defaults by mask bits and calls startFaceActivity, which packs the settings into a Bundle
 * and launches CameraHostActivity.
 */
package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.tricks.TrickConfig;

import renmera.CameraHostActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * 启动 AI 人脸功能页面的工具
 * */

public final class FaceFunctionLauncher  {

    public static final FaceFunctionLauncher INSTANCE = new FaceFunctionLauncher();

    private FaceFunctionLauncher() {}

    public final void openFunction(Context context, String functionType, Function0<Unit> onClosed, Function0<Unit> onShown) {
        // TextUtils.isEmpty treats null and "" alike, so both skip the ad and run onShown. This
        // also keeps a null type away from mapFunctionType, which calls hashCode on it.
        if (TextUtils. isEmpty(functionType)) {
            if (onShown != null) {
                onShown.invoke();
            }
        } else {
            String adPlaceId = this.mapFunctionType(functionType);
            if (TextUtils.isEmpty(adPlaceId)) {
                if (onShown != null) {
                    onShown.invoke();
                }
            } else {

                // The callback constructor takes onShown before onClosed, the reverse of this
                // method's parameters; swapping them fires the wrong lambda. An ad failure also
                // ends in onShown, so onShown is the proceed path whether or not an ad played.
                RewardInterstitialManager.RewardListener callback = (RewardInterstitialManager.RewardListener)(new FunctionUnlockCallback(onShown, onClosed, context));
                // The listener goes to the shared manager through init before load is requested
                // for the placement.
                RewardInterstitialManager.getInstance().init(context, callback);
                RewardInterstitialManager.getInstance().load(adPlaceId);
            }
        }
    }

    private final String mapFunctionType(String functionType) {
        // Every branch, default included, returns the same placement string, so any non-null type,
        // e.g. "younger" or "unknown", maps to it.
        switch (functionType.hashCode()) {
            case -1956274138:
                functionType.equals("face_fusion");
                break;
            case -1184737744:
                functionType.equals("change_gender");
                break;
            case -991937339:
                functionType.equals("younger");
                break;
            case -847676046:
                functionType.equals("photo_age");
                break;
            case 396829838:
                functionType.equals("cartoon_face");
                break;
            case 507717627:
                functionType.equals("grow_old");
                break;
            default:
                return "PICKU2_PLAY_STIMULATE_Reward_VC25";
        }

        return "PICKU2_PLAY_STIMULATE_Reward_VC25";
    }

    public final void openFunctionWithVersion(Context context, String functionType, String version) {
        openFunctionWithVersionDefaults(this, context, functionType, version, null, 1, 8, null);
    }

    // 按掩码位填充默认参数
    public static void openFunctionWithVersionDefaults(FaceFunctionLauncher launcher, Context context, String functionType, String version, String exchangeGender, int faceCount, int mask, Object marker) {
        // openFunctionWithVersion passes mask 8 and faceCount 1. Bit 4 is clear, so version is
        // kept; bit 8 sets exchangeGender to "0", which gives exchange_gender true, and the count
        // of 1 gives crop "1".
        if ((mask & 4) != 0) {
            version = null;
        }

        if ((mask & 8) != 0) {
            exchangeGender = "0";
        }

        launcher.startFaceActivity(context, functionType, version, exchangeGender, faceCount);
    }

    public final void startFaceActivity(Context context, String functionType, String version, String exchangeGender, int faceCount) {
        boolean isSupported;
        check: {
            // Only these nine types pass; anything else, null included, is sent as extra_type
            // "grow_old".
            if (!Intrinsics.areEqual((Object)"grow_old", (Object)functionType) && !Intrinsics.areEqual((Object)"younger", (Object)functionType) && !Intrinsics.areEqual((Object)"cartoon_face", (Object)functionType) && !Intrinsics.areEqual((Object)"change_gender", (Object)functionType) && !Intrinsics.areEqual((Object)"photo_age", (Object)functionType) && !Intrinsics.areEqual((Object)"face_fusion", (Object)functionType) && !Intrinsics.areEqual((Object)"old_fusion", (Object)functionType) && !Intrinsics.areEqual((Object)"younger_fusion", (Object)functionType) && !Intrinsics.areEqual((Object)"multi_face_fusion", (Object)functionType)) {
                isSupported = false;
                break check;
            }

            isSupported = true;
        }

        String selectedType;
        if (isSupported) {
            selectedType = functionType;
        } else {
            selectedType = "grow_old";
        }

        String extraTag = selectedType;
        Bundle extraBundle = new Bundle();
        extraBundle.putBoolean("gallery_to_camera", false);
        extraBundle.putString("form_source", "fun_batch_unlock");
        extraBundle.putString("extra_type", extraTag);
        extraBundle.putBoolean("extra_arg1", false);
        extraBundle.putBoolean("extra_arg2", true);
        extraBundle.putBoolean("extra_arg3", true);
        if (version != null) {
            extraBundle.putString("version", version);
        }

        // This test uses the original functionType, not the fallback. Only "face_fusion" gets the
        // face-fusion topic; every other input, unsupported ones too, gets the multi-face topic.
        if (Intrinsics.areEqual((Object)"face_fusion", (Object)functionType)) {
            extraBundle.putString("extra_id", TrickConfig.getFaceFusionUnlockTopicName(context));
        } else {
            extraBundle.putString("extra_id", TrickConfig.getMultiFaceFusionUnlockTopicName(context));
        }

        boolean exchange;
        // areEqual accepts null, so a null exchangeGender gives false; only the exact string "0"
        // turns exchange on.
        if (Intrinsics.areEqual(exchangeGender, "0")) {
            exchange = true;
        } else {
            exchange = false;
        }

        extraBundle.putBoolean("exchange_gender", exchange);
        extraBundle.putInt("face_count", faceCount);
        // A count of 1 or less, including 0 or a negative count, gives "1"; faceCount 2 gives "0".
        String cropValue = faceCount <= 1 ? "1" : "0";
        extraBundle.putString("crop", cropValue);
        Intent intent = new Intent(context, CameraHostActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtras(extraBundle);
        context.startActivity(intent);
    }

}
