/*
 * Receives feed actions by name and placement, and per-item actions carrying a StoreMaterial, its
 * index and a source.
 */
package com.fennomex.camera.lite.feed;

import android.content.Context;

import renmera.StoreMaterial;

public interface FeedCallback {
    void onFeedAction(Context context, String action, String placePosition);

    void onFeedItemAction(Context context, StoreMaterial material, int index, String source);
}
