package com.belsaren.picku.gallery.listener;

/**
 * Told when a picture source has (re)loaded its pictures.
 */
public interface PictureLoadListener {
    /** @param finished whether the whole list has been loaded */
    void onPicturesLoaded(boolean finished);
}
