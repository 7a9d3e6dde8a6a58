/*
 * Single shared session object exposed under three static names. It offers login and profile
 * queries and a synchronized saveUserInfo, which writes a profile JSON to shared preferences.
 * saveUserInfo then records the supaNo and a logged-in flag in static fields.
 */
package com.fennomex.camera.account;

import android.content.Context;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.EditorAppHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用户缓存信息
 */
public final class UserSession {
    public static final UserSession instance = new UserSession();

    /**
     * The same single instance under the names that callers written against the Kotlin object
     * (INSTANCE) and its companion (Companion) use.
     */
    public static final UserSession INSTANCE = instance;
    public static final UserSession Companion = instance;


    /**
     * Static, so all three names share it; only saveUserInfo writes it, while holding the instance
     * lock.
     */
    private static String supaNo;
    private static boolean loggedIn;

    /**
     * Private, so instance stays the only object of this class.
     */
    private UserSession() {

    }

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final boolean isLoggedIn() {
        return false;
    }

    public final String getSessionToken() {
        return null;
    }

    public final String getSupaNo() {
        return null;
    }

    public final void deleteCache(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
    }

    public final String signParams(Context context, String params) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(params, "params");
        return null;
    }

    public final synchronized UserInfo getUserInfo() {
        return null;
    }

    /**
     * 保存用户信息
     */
    public final synchronized void saveUserInfo(String supaNo, boolean hasIdentify, String userInfoJson) {
        Intrinsics.checkNotNullParameter(supaNo, "supaNo");
        Intrinsics.checkNotNullParameter(userInfoJson, "userInfoJson");
        // The JSON is stored before the fields change, so an exception from the prefs write leaves
        // supaNo and loggedIn untouched.
        CommonSharedPrefs.putString("u_i_f_n", EditorAppHelper.getAppContext(), "u_i_s_k", userInfoJson);
        this.supaNo = supaNo;
        this.loggedIn = true;
    }
}
