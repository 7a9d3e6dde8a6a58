/*
 * Each call builds the same identity body (baseBody), adds its own fields and posts it to
 * host/path with post, which returns the parsed JSON answer or throws. bind turns the answer into
 * callback.onResult and any exception into callback.onError. fetchMessages returns null for a
 * non-zero code or any exception, an empty list when "data" is absent, and otherwise the parsed
 * messages, each marked received.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.wasp.sdk.push.model.PushMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls of the push server (its address is PushConfig.getHost()): binding a token to this
 * client, and pulling the messages waiting for it. Requests and answers are JSON; an answer
 * is {"code": 0 on success, "msg": …, "data": …}. Both calls block: run them off the main thread.
 */
public final class PushApi {
    /**
     * Applies to connecting and to each read separately, so a call can take longer than this
     * overall.
     */
    private static final int TIMEOUT_MS = 15000;

    private PushApi() {
    }

    public static void bind(Context context, String appId, String token, PushServerCallback callback) {
        // The one-token form binds on the "default" channel.
        bind(context, appId, token, "default", callback);
    }

    /** Binds token (of the given channel, "default" or "jpush") to this client. */
    public static void bind(Context context, String appId, String token, String channel, PushServerCallback callback) {
        // Returned to the callback with the answer, so it can tell which token and channel the
        // result belongs to.
        Bundle extras = new Bundle();
        extras.putString("token", token);
        extras.putString("channel", channel);
        try {
            JSONObject body = baseBody(appId);
            body.put("token", token);
            body.put("channel", channel);
            JSONObject answer = post("bind", body);
            // A missing "code" reads as -1. An exception thrown by onResult itself is also caught
            // and passed to onError.
            callback.onResult(answer.optInt("code", -1), answer.optString("msg"),
                    answer.optJSONObject("data"), extras);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * The messages the server holds for this client, as a list of message objects in "data";
     * invalid and expired ones are left out. Null when the server cannot be reached.
     */
    public static List<PushMessage> fetchMessages(Context context) {
        try {
            // Uses the SDK's app id, not a caller-given one.
            JSONObject answer = post("pull", baseBody(SdkFacade.getAppId()));
            // A refused pull gives null like a failure, not an empty list.
            if (answer.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray data = answer.optJSONArray("data");
            List<PushMessage> messages = new ArrayList<>();
            if (data == null) {
                return messages;
            }
            for (int i = 0; i < data.length(); i++) {
                // Entries that are not objects are skipped.
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Messages that fail to parse come back null and are dropped.
                PushMessage message = PushMessageParser.parseMessage(item.toString());
                if (message != null) {
                    message.markReceived();
                    messages.add(message);
                }
            }
            return messages;
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject baseBody(String appId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("appId", appId);
        // Fields sent with every call, so the server can tell client, push app, module, app
        // version and channel apart.
        body.put("clientId", ReferrerManager.getClientId());
        body.put("pushAppId", PushLayer.getConfig().getAppId());
        body.put("module", PushLayer.getConfig().getModule());
        body.put("versionCode", SdkFacade.getAppVersionCode());
        body.put("channelId", SdkFacade.getChannelId());
        return body;
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        String host = PushConfig.getHost();
        if (TextUtils.isEmpty(host)) {
            throw new IllegalStateException("no push host");
        }
        URL url = new URL(host.endsWith("/") ? host + path : host + "/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and closed before getResponseCode, which sends the request and
            // waits for the status.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 throws. A 204 passes, but its empty body then makes
            // the JSONObject constructor throw.
            if (status / 100 != 2) {
                throw new java.io.IOException("push server answered " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            return new JSONObject(buffer.toString("UTF-8"));
        } finally {
            // Runs on success and on every thrown exception, so no connection stays open.
            connection.disconnect();
        }
    }
}
