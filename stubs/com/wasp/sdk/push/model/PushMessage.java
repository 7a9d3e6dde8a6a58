// Stand-in for the push SDK's message (com.wasp.sdk.push.model, not served by any registry).
package com.wasp.sdk.push.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** One push message: who it is for (messageType, module), its id, JSON body and lifetime. */
public class PushMessage implements Parcelable {
    public int messageType;
    public int module;
    public String messageId;
    public String body;
    /** When the server sent it, ms. */
    public long time;
    /** What the lifetime counts from, ms (the send time, or the arrival time when none was sent). */
    public long baseTime;
    /** How long it stays valid after baseTime, ms; 0 or less means no limit. */
    public long validTime;
    public String sid;
    public long receivedAt;
    public long clickedAt;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        messageType = in.readInt();
        module = in.readInt();
        messageId = in.readString();
        body = in.readString();
        time = in.readLong();
        baseTime = in.readLong();
        validTime = in.readLong();
        sid = in.readString();
        receivedAt = in.readLong();
        clickedAt = in.readLong();
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /** A message with no id or no body carries nothing to show. */
    public static boolean isInvalid(PushMessage m) {
        return m == null || TextUtils.isEmpty(m.messageId) || TextUtils.isEmpty(m.body);
    }

    public String getMessageId() {
        return messageId;
    }

    public void markReceived() {
        receivedAt = System.currentTimeMillis();
        if (baseTime <= 0) {
            baseTime = receivedAt;
        }
    }

    public void markClicked() {
        clickedAt = System.currentTimeMillis();
    }

    /** Milliseconds left before the message expires; Long.MAX_VALUE when it never does. */
    public long getRemainingTime() {
        if (validTime <= 0) {
            return Long.MAX_VALUE;
        }
        long base = baseTime > 0 ? baseTime : System.currentTimeMillis();
        return base + validTime - System.currentTimeMillis();
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("messageType", messageType);
            o.put("module", module);
            o.put("messageId", messageId);
            o.put("body", body);
            o.put("time", time);
            o.put("validtime", validTime);
            o.put("sid", sid);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** Reads what toJson wrote; null for text that is not such an object. */
    public static PushMessage fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            PushMessage m = new PushMessage();
            m.messageType = o.optInt("messageType");
            m.module = o.optInt("module");
            m.messageId = o.optString("messageId", null);
            m.body = o.optString("body", null);
            m.time = o.optLong("time");
            m.baseTime = m.time;
            m.validTime = o.optLong("validtime");
            m.sid = o.optString("sid", null);
            return m;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType);
        dest.writeInt(module);
        dest.writeString(messageId);
        dest.writeString(body);
        dest.writeLong(time);
        dest.writeLong(baseTime);
        dest.writeLong(validTime);
        dest.writeString(sid);
        dest.writeLong(receivedAt);
        dest.writeLong(clickedAt);
    }
}
