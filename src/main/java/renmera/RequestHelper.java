/*
 * Network helpers: a gzip check on response headers, the shared OkHttp client, a blocking call,
 * and fillRequestInfo. fillRequestInfo writes the "host", "network" and "system" objects that
 * RemoteQuery puts at the root of every request JSON.
 */
package renmera;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    public static boolean isGzipped(Response response) {
        final String gzipCNT = "gzip";
        String contentEncoding = response.header("Content-Encoding");
        // The comparison is case-insensitive. A missing header gives null, which equalsIgnoreCase
        // treats as not equal, so the result is false.
        return gzipCNT.equalsIgnoreCase(contentEncoding);
    }

    public static OkHttpClient newHttpClient() {
        return HttpUtils.getClient();
    }

    public static Response execute(OkHttpClient client, Request request) throws Exception {
        // Blocks the calling thread until the response headers arrive. Network errors are thrown,
        // not returned.
        return client.newCall(request).execute();
    }

    public static void fillRequestInfo(Context context, JSONObject root) throws JSONException {

        String packageName = context.getPackageName();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //fill host info
        JSONObject hostObj = new JSONObject();
        hostObj.put("appID", SdkFacade.getSdkVersionName());
        hostObj.put("channelId", SdkFacade.getDeviceId());
        hostObj.put("clientId", SdkFacade.getAppId());
        hostObj.put("installTime",SdkFacade.getInstallTime());
        hostObj.put("packageName",packageName);
        hostObj.put("updateTime", SdkFacade.getUpdateTime());
        // Fixed values: the version fields are always -1 and an empty string.
        hostObj.put("versionCode",-1);
        hostObj.put("versionName","");

        root.put("host", hostObj);

        //network info is left empty
        root.put("network", new JSONObject());

        //fill system info
        JSONObject systemObj = new JSONObject();
        systemObj.put("androidId", DeviceInfo.getAid(context));
        // Device-local time as fourteen digits: a four-digit year, then month, day, hour, minute
        // and second, two digits each.
        systemObj.put("clientTime", DateFormatUtils.format(new Date(), "yyyyMMddHHmmss"));
        // getRawOffset is in milliseconds and ignores daylight saving, so a zone at UTC+8 gives
        // 28800000 all year.
        systemObj.put("localZone", TimeZone.getDefault().getRawOffset());
        systemObj.put("locale", Locale.getDefault().toString());
        systemObj.put("mcc",DeviceInfo.getMcc(context));
        // RELEASE is the user-visible OS version string.
        systemObj.put("osVersion", Build.VERSION.RELEASE);
        systemObj.put("sdkLevel",Build.VERSION.SDK_INT);
        // Pixel sizes come from the display metrics of the context passed in.
        systemObj.put("screenWidth", dm.widthPixels);
        systemObj.put("screenHeight", dm.heightPixels);

        root.put("system",systemObj);
    }


}
