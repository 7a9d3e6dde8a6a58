package com.belsaren.wxpay;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

import renmera.Md5Util;

/**
 * The two pieces of a pay request that WxPayManager works out itself: a random nonce and the
 * request's signature (MD5 over the sorted "key=value" pairs, as the payment SDK checks it).
 */
public final class WxPayUtil {
    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final int NONCE_LENGTH = 32;
    // The merchant key, like the app id and partner id in WxPayManager, is not set in the app.
    private static final String API_KEY = "";
    private static final SecureRandom RANDOM = new SecureRandom();

    private WxPayUtil() {
    }

    /** A new 32-character string of lowercase letters and digits. */
    public static String createNonceStr() {
        StringBuilder sb = new StringBuilder(NONCE_LENGTH);
        for (int i = 0; i < NONCE_LENGTH; i++) {
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Joins the entries in key order as "k1=v1&k2=v2", skipping empty values and any "sign" entry,
     * appends "&key=" and the merchant key, and returns the upper-case MD5 of that.
     */
    public static String createSign(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (value == null || value.isEmpty() || "sign".equals(entry.getKey())) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        sb.append("key=").append(API_KEY);
        return Md5Util.md5(sb.toString()).toUpperCase(Locale.ROOT);
    }
}
