/*
 * Adds a fixed set of client identity fields to an outgoing JSON object, taken from the global
 * application context.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belsaren.picku.free.CameraApp;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import renmera.ClientIdUtils;
import renmera.AppInstallChecker;

/**
 * putting all the generic info
 */
public class ClientInfo {
	/**
     * putting Client info
     */
    public static void putClientInfo(JSONObject obj) throws JSONException {
        Context context = CameraApp.getGlobalContext();
        String packageName = context.getPackageName();
        obj.put("clientId", ClientIdUtils.getClientId(context)!=null?ClientIdUtils.getClientId(context):"");
        obj.put("pid", 33101);
        obj.put("channelId", ClientIdUtils.getChannelId(context)!=null?ClientIdUtils.getChannelId(context):"");
        obj.put("versionCode", AppInstallChecker.getVersionCode(context, packageName));
        obj.put("versionName", "1.1.2.101.1003");
        obj.put("model", Build.MODEL);
        obj.put("locale", getLocale()!=null?getLocale():"");
        obj.put("packageName", packageName);
        // Raw offset in milliseconds from UTC, without any daylight-saving adjustment.
        obj.put("localZone", TimeZone.getDefault().getRawOffset());
    }

    /**
     * Joins language and country with an underscore when a country is set, for example "en" and
     * "US" give "en_US"; without a country it returns just "en".
     */
    public static String getLocale() {
        Locale locale = LocaleUtils.getCurrentLocale();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            language += "_" + country;
        }
        return language;
    }
}
