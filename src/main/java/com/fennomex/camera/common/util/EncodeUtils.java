package com.fennomex.camera.common.util;

import android.util.Base64;

/**
 * Encodes request bodies for the query string: URL-safe Base64 on one line.
 */
public final class EncodeUtils {
    private EncodeUtils() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
