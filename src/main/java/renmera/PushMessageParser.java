/*
 * Builds PushMessage objects from the JSON in custom and offline push payloads, using the same
 * field mapping for both. parseMessage then returns null for messages that fail the validity check
 * or whose remaining time is not positive. parseOfflineMessage returns the message as parsed, with
 * no checks. A JSONException stops filling fields, but the partly filled object is still validated
 * or returned.
 */
package renmera;

import android.text.TextUtils;

import com.wasp.sdk.push.model.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageParser {
    public static PushMessage parseMessage(String customMessage) {
        PushMessage pushMessage = new PushMessage();
        try {
            JSONObject jsonObject = new JSONObject(customMessage);
            // messageType and module are read as strings and then parsed, so numeric JSON values
            // work. A missing or non-numeric value makes Integer.parseInt throw
            // NumberFormatException, which propagates to the caller.
            pushMessage.messageType = Integer.parseInt(jsonObject.optString("messageType"));
            pushMessage.module = Integer.parseInt(jsonObject.optString("module"));
            pushMessage.messageId = jsonObject.optString("messageId");
            // Each backslash-backslash-u sequence becomes backslash-u, collapsing doubly escaped
            // Unicode sequences in the body to single escapes.
            pushMessage.body = jsonObject.optString("body").replace("\\\\u", "\\u");
            String time = jsonObject.optString("time");
            // optString yields "" for a missing key and the text "null" for JSON null, so in both
            // cases time keeps its default.
            if (!TextUtils.isEmpty(time) && !TextUtils.equals(time, "null")) {
                pushMessage.time = Long.parseLong(time);
            }
            // baseTime mirrors whatever time holds after parsing.
            pushMessage.baseTime = pushMessage.time;
            String validTime = jsonObject.optString("validtime");
            // A missing validtime gives "", and Long.parseLong then throws NumberFormatException
            // out of this method.
            if (validTime != null && !TextUtils.equals(validTime, "null")) {
                pushMessage.validTime = Long.parseLong(validTime);
            }
            pushMessage.sid = jsonObject.optString("sid");
        } catch (JSONException e) {
        }
        // Validation runs even after a JSONException, on whichever fields were set.
        if (PushMessage.isInvalid(pushMessage)) {
            return null;
        }
        // A remaining time of 0 already counts as expired.
        if (pushMessage.getRemainingTime() <= 0) {
            return null;
        }
        return pushMessage;
    }

    public static PushMessage parseOfflineMessage(String msgExtras){
        PushMessage pushMessage = new PushMessage();
        try {
            JSONObject jsonObject = new JSONObject(msgExtras);
            pushMessage.messageType = Integer.parseInt(jsonObject.optString("messageType"));
            pushMessage.module = Integer.parseInt(jsonObject.optString("module"));
            pushMessage.messageId = jsonObject.optString("messageId");
            pushMessage.body = jsonObject.optString("body").replace("\\\\u", "\\u");
            String time = jsonObject.optString("time");
            if (!TextUtils.isEmpty(time) && !TextUtils.equals(time, "null")) {
                pushMessage.time = Long.parseLong(time);
            }
            pushMessage.baseTime = pushMessage.time;
            String validTime = jsonObject.optString("validtime");
            if (validTime != null && !TextUtils.equals(validTime, "null")) {
                pushMessage.validTime = Long.parseLong(validTime);
            }
            pushMessage.sid = jsonObject.optString("sid");
        } catch (JSONException e) {
        }
        // Callers get the object even when parsing stopped early; JPushBridge checks the body
        // before using it.
        return pushMessage;
    }

}
