/*
 * Fetches a questionnaire link from a remote endpoint. send runs on TaskExecutor: buildParams
 * gathers app and device details into JSON, encryptDes encrypts it, the bytes are Base64-encoded
 * and sent by post, and the JSON reply is parsed into a Result for the callback. A static sending
 * flag lets only one request run at a time, and an overlapping call gets a null result at once.
 * Bad params and bad or missing responses come back as a Result with failed set rather than as
 * exceptions.
 */
package renmera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireClient {

    /**
     * Set on the caller's thread before the task is queued and cleared in the task's finally
     * block, so it stays true from submission until that task ends.
     */
    private static boolean sending = false;

    /**
     * Outcome passed to Callback2. success needs error_code 0 plus a non-empty url and title;
     * failed marks params that could not be built or a response that could not be used.
     */
    public static class Result implements Serializable {
        public String url;
        public boolean success;
        public String title;
        // Failed
        public boolean failed = false;
        public String errorMessage = null;
    }

    /**
     * Raw offset of the default time zone in whole minutes, as a string, ignoring daylight saving.
     * For example UTC+8 gives 28800000 / 1000 / 60 = "480", and UTC-3:30 gives "-210". Returns an
     * empty string if there is no default zone.
     */
    private static String getZoneOffsetMinutes() {
        TimeZone timeZone = TimeZone.getDefault();
        String durationInMinutes = "";
        if (timeZone != null) {
            durationInMinutes = String.valueOf(timeZone.getRawOffset() / 1000 / 60);
        }
        return durationInMinutes;
    }

    public static void send(final Context ctx, final Callback2 hook, final Params params) {
        // A request is already in flight, so the callback gets null, which the scheduler's
        // callback treats as not successful.
        if (sending) {
            if (hook != null) hook.onResult(null);
            return;
        }
        sending = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Result result = new Result();
                    final QuestionConfig config = QuestionConfig.getInstance(ctx);
                    String json = buildParams(ctx, params, config);
                    // buildParams returns null when clientId is empty or JSON building fails. This
                    // is reported as failed with no network call, and the finally block still
                    // clears the flag.
                    if (TextUtils.isEmpty(json)) {
                        result.errorMessage = "invalid params";
                        result.failed = true;
                        if (hook != null) hook.onResult(result);
                        return;
                    }

                    // The JSON is DES-encrypted, then Base64-encoded with NO_WRAP so the body is
                    // one line with no breaks.
                    byte[] encrypted = encryptDes(json, "DES_KEY_PLACEHOLDER");
                    String encoded = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                    boolean ok = false;

                    String url = config.getUrl();

                    // post returns null for any non-200 status or I/O error, which leaves ok false
                    // below.
                    byte[] resp = post(ctx, url, encoded.getBytes());
                    if (resp != null) {
                        try {
                            JSONObject response = new JSONObject(new String(resp));
                            // getInt and getJSONObject throw if a key is missing; the catch below
                            // turns that into an invalid response.
                            int success_status = response.getInt("error_code");
                            if (success_status == 0) {
                                result.url = response.getJSONObject("data").getString("url");
                                result.title = response.getJSONObject("data").getString("title");
                                // The title arrives as Base64 of UTF-8 text and is decoded in
                                // place.
                                result.title = new String(Base64.decode(result.title, Base64.NO_WRAP), "utf-8");
                                Uri.parse(result.url);
                                // ok is set for error_code 0 even if url or title is empty. In
                                // that case neither success nor failed is set, and the scheduler
                                // posts nothing.
                                if (!TextUtils.isEmpty(result.url) && !TextUtils.isEmpty(result.title)) {
                                    result.success = true;
                                }
                                ok = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (!ok) {
                        result.errorMessage = "repsone is invalid";
                        result.failed = true;
                        if (hook != null) hook.onResult(result);
                        return;
                    }
                    if (hook != null) hook.onResult(result);
                } finally {
                    // Runs on every exit path, early returns included, so the next send can
                    // proceed.
                    sending = false;
                }

            }
        });
    }

    public interface Callback2 {
        void onResult(Result result);
    }

    /**
     * DES 加密
     */
    public static byte[] encryptDes(String text, String key) {
        // DESKeySpec takes the first 8 bytes of the key in the platform charset and throws if
        // there are fewer. "DES" alone uses the provider's default mode and padding. Any error
        // returns null.
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            return cipher.doFinal(text.getBytes());
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Builds a lowercase language_region tag from the default locale, for example en and US give
     * "en_us". Returns only the language when the region is empty, and null when the language is
     * empty.
     */
    private static String buildLocaleTag() {
        String language = getLanguage();
        String region = getCountry();
        if (TextUtils.isEmpty(language)) return null;
        if (!TextUtils.isEmpty(region)) region = region.toLowerCase();
        language = language.toLowerCase();
        if (TextUtils.isEmpty(region)) return language;
        return language + "_" + region;
    }

    /**
     * Gathers the request fields into a JSON string. Returns null if clientId is empty or a
     * JSONException occurs. The device lookups run before the clientId check, so they happen even
     * when the result is thrown away.
     */
    private static String buildParams(Context ctx, Params params, QuestionConfig config) {

        String languageTag = params.channel;
        // A non-empty channel is transformed by ChannelEncoder and then sent under the "channel"
        // key.
        if (!TextUtils.isEmpty(languageTag)) languageTag = ChannelEncoder.encode(languageTag);
        String clientId = params.clientId;
        String appPackage = config.getAppPackageName(ctx);
        String locale = buildLocaleTag();
        String appVersionCode = null;
        try {
            // 当前版本号
            PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(appPackage, 0);
            // A missing package or any lookup error leaves this null, and the field is then left
            // out.
            appVersionCode = String.valueOf(pkgInfo.versionCode);
        } catch (Exception ignored) {
        }

        String mccCode = DeviceInfo.getMcc(ctx);
        // Total memory is divided by 1000 and truncated, for example 4123456 gives 4123. The unit
        // is whatever MemoryInfo reports.
        long memoryTotal = (long) (MemoryInfo.getTotalMemory() / 1000f);
        WindowManager winMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // The Point is only created when the window service exists. Otherwise the width stays 0
        // and screen_width is not sent.
        Point screenSize = winMgr == null ? null : new Point();
        if (screenSize != null) winMgr.getDefaultDisplay().getSize(screenSize);
        int screenWidth = screenSize == null ? 0 : screenSize.x;
        String localeDuration = getZoneOffsetMinutes();

        JSONObject json = new JSONObject();
        try {
            if (TextUtils.isEmpty(clientId)) return null;
            json.put("client_id", clientId);
            if (!TextUtils.isEmpty(languageTag))
                json.put("channel", languageTag);
            if (!TextUtils.isEmpty(appVersionCode))
                json.put("", appVersionCode);
            if (!TextUtils.isEmpty(locale))
                json.put("lang", locale);
            json.put("pname", appPackage);
            json.put("pid", config.normalizeCode(params.pid));
            json.put("", android.os.Build.VERSION.SDK_INT);
            if (!TextUtils.isEmpty(mccCode))
                json.put("mccode", mccCode);
            if (screenWidth != 0)
                json.put("screen_width", screenWidth);
            // memory_total is always sent, even when it is 0.
            json.put("memory_total", memoryTotal);
            if (android.os.Build.MANUFACTURER != null)
                json.put("manu_facturer", android.os.Build.MANUFACTURER);
            if (android.os.Build.MODEL != null)
                json.put("model", android.os.Build.MODEL);
            json.put("local_zone", localeDuration);
            long currentTime = System.currentTimeMillis();
            // Time the request was built, in epoch milliseconds.
            json.put("time", currentTime);
            return json.toString();
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Sends the payload as a POST with a fixed-length body and 20-second connect and read
     * timeouts. Returns the whole response body for HTTP 200, and null for any other status or any
     * Throwable. Streams are closed quietly in finally.
     */
    private static byte[] post(Context ctx, String utlString, byte[] payload) {
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        ByteArrayOutputStream outputStream = null;
        InputStream in = null;
        try {
            urlConnection = (HttpURLConnection) new URL(utlString).openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            // Fixed-length mode sends Content-Length up front instead of buffering, so exactly
            // payload.length bytes must be written.
            urlConnection.setFixedLengthStreamingMode(payload.length);
            urlConnection.setReadTimeout(20000);
            urlConnection.setConnectTimeout(20000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            out = urlConnection.getOutputStream();
            out.write(payload);
            out.flush();
            out.close();
            // Nulled after closing so the finally block does not close it a second time.
            out = null;
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                outputStream = new ByteArrayOutputStream();
                in = null;
                byte[] buffer = new byte[1024];
                in = urlConnection.getInputStream();
                for (; ; ) {
                    final int bytes_read = in.read(buffer);
                    // Only a negative count means end of stream; a zero-length read just loops
                    // again.
                    if (bytes_read < 0) break;
                    if (bytes_read > 0) {
                        outputStream.write(buffer, 0, bytes_read);
                    }
                }
                return outputStream.toByteArray();
            }
        } catch (Throwable ignored) {
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * Input for send: clientId is required and an empty one aborts the request, channel is
     * optional, and pid is sent as is.
     */
    public static class Params implements Serializable {
        // cid
        public String clientId;
        // 通道号
        public String channel;
        /**
         * -1 unless the caller sets it; the scheduler passes its minPriority here.
         */
        public int pid = -1;
    }


    /**
     * Returns null instead of throwing if the default locale cannot be read; getCountry does the
     * same for the region.
     */
    private static String getLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String getCountry() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception ignored) {
        }
        return null;
    }


}
