package com.belsaren.picku.gallery.ui;

import android.content.Context;

import java.util.List;

/**
 * Hears the result of the picture picker embedded in another screen.
 */
public interface PickListener {
    /** The user asked to take a new photo instead. */
    void onCameraRequested(Context context);

    void onPicked(List<String> images);
}
