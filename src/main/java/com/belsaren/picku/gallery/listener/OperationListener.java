package com.belsaren.picku.gallery.listener;

/**
 * Supplies what the gallery shows while the picked pictures are being worked on.
 */
public interface OperationListener {
    /** The animation (raw resource) shown while loading. */
    int getLoadingAnimationRes();
}
