package com.belsaren.picku.js;

/**
 * Set by the page's activity: opens the share panel with what the page gives.
 */
public interface ShareCallback {
    void share(String title, String content, String videoPath, String url, String shareText);
}
