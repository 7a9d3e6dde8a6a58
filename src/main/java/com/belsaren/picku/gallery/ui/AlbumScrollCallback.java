package com.belsaren.picku.gallery.ui;

/**
 * Told by a gallery page how its picture list scrolls, so the host can hold its own loading back
 * while the list flings and take it up again once the list rests.
 */
public interface AlbumScrollCallback {
    /** The list came to rest. */
    void onScrollIdle();

    /** The list started a fling. */
    void onFlingStarted();
}
