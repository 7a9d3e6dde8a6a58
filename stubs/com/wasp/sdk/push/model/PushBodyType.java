// Stand-in for the push SDK's body-type reader (com.wasp.sdk.push.model, not served by any registry).
package com.wasp.sdk.push.model;

import android.text.TextUtils;

import org.json.JSONObject;

/** The "message_type" of a push body, which picks the handler. */
public class PushBodyType {
    private final int type;

    private PushBodyType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Null for an empty body or one that is not JSON. */
    public static PushBodyType parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new PushBodyType(new JSONObject(body).optInt("message_type"));
        } catch (Exception e) {
            return null;
        }
    }
}
