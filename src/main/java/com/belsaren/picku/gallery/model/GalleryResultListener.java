package com.belsaren.picku.gallery.model;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Fills the ad slot the gallery shows beside its results.
 */
public interface GalleryResultListener {
    void loadAd(Context context, FrameLayout adView);
}
