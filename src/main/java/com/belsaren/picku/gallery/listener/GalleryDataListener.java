package com.belsaren.picku.gallery.listener;

import com.belsaren.picku.gallery.model.MediaType2;

/**
 * Told on the main thread when a part of the gallery's media has been loaded.
 */
public interface GalleryDataListener {
    void onDataLoaded(MediaType2 type);
}
