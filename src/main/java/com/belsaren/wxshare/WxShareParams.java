/*
 * Collects the parameters for a WeChat web-page share into a Bundle under fixed string keys.
 * create sets type to 1 when the share goes to the circle of friends and to 0 otherwise. It also
 * stores share type 6, then the URL, title, summary and bitmap through the put helpers, which skip
 * empty keys.
 */
package com.belsaren.wxshare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

public class WxShareParams {

    private final Bundle extras;
    private final int type;


    private WxShareParams(int type) {
        this.type = type;
        this.extras = new Bundle();
    }

    public static WxShareParams create(boolean isCircleOfFriends, String webUrl, Bitmap bitmap, String title, String summary) {
        WxShareParams params = new WxShareParams(isCircleOfFriends ? 1 : 0);
        putIntIfNotEmpty(params.extras, "key_wx_share_type", 6);
        putStringIfNotEmpty(params.extras, "key_wx_web_url", webUrl);
        putShareContent(params.extras, title, summary, bitmap);
        return params;

    }

    private static void putShareContent(Bundle bundle, String title, String summary, Bitmap bitmap) {
        putStringIfNotEmpty(bundle, "key_wx_title", title);
        putStringIfNotEmpty(bundle, "key_wx_summary", summary);
        putBitmapIfNotEmpty(bundle, "key_wx_bitmap", bitmap);
    }


    /**
     * Null or empty strings are skipped, so a missing title leaves the key absent rather than
     * storing "".
     */
    protected static void putStringIfNotEmpty(Bundle bundle, String key, String data) {
        if (bundle != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
            bundle.putString(key, data);
        }
    }

    protected static void putIntIfNotEmpty(Bundle bundle, String key, int data) {
        if (bundle != null && !TextUtils.isEmpty(key)) {
            bundle.putInt(key, data);
        }
    }


    /**
     * Only the key is checked, so a null bitmap is still stored under its key.
     */
    protected static void putBitmapIfNotEmpty(Bundle bundle, String key, Bitmap bitmap) {
        if (bundle != null && !TextUtils.isEmpty(key)) {
            bundle.putParcelable(key, bitmap);
        }
    }

    /**
     * Returns the internal Bundle itself, so changes made by a caller show up in this object.
     */
    public Bundle getExtras() {
        return this.extras;
    }

    public int getType() {
        return this.type;
    }
}
