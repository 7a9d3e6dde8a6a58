package com.belsaren.picku.gallery.listener;

/**
 * Implemented by the activity hosting the full-screen preview pages; a page reports a single tap on
 * its image.
 */
public interface PreviewActionListener {
    void onImageTap();
}
