package com.fennomex.camera.base;

/**
 * State of a list's loading footer (see {@link LoadMoreAdapter}): nothing to show, loading the
 * next page, that page came in, no more pages, or the last load failed on the network (the
 * footer then offers a retry).
 */
public enum LoadState {
    NONE,
    LOADING,
    COMPLETE,
    NO_DATA,
    NET_ERROR
}
