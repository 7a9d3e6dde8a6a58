package com.belsaren.picku.gallery.model;

/**
 * Where a gallery page's loading indicator stands: none yet (NORMAL), the full-page loading
 * (BIG_LOADING), the small one shown once the first pictures are in (SMALL_LOADING), its
 * finishing animation (LOADING_COMPLETE), or put away for good (HIDE_LOADING).
 */
public enum LoadingState {
    NORMAL,
    BIG_LOADING,
    SMALL_LOADING,
    LOADING_COMPLETE,
    HIDE_LOADING
}
