package com.fennomex.camera.lite.feed;

import android.content.Context;

import renmera.Material2;

/**
 * Stored in FeedCallbackHolder; the context is passed with every call rather than kept.
 */
public interface FeedCallback {
    void onFeedAction(Context context, String action, String placePosition);

    void onFeedItemAction(Context context, Material2 material, int index, String source);
}
