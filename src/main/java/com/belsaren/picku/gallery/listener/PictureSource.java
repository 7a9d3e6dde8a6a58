package com.belsaren.picku.gallery.listener;

import com.belsaren.picku.gallery.model.Picture;

import java.util.List;

/**
 * A list of pictures the gallery shows besides the device's albums (portraits made in the app, …).
 */
public interface PictureSource {
    void addListener(PictureLoadListener listener);

    void removeListener(PictureLoadListener listener);

    /** Starts loading; listeners hear when it is done. */
    void load();

    /** Removes the picture with this path; false when the source does not hold it. */
    boolean removePicture(String path);

    List<Picture> getPictures();

    void resume();

    void pause();

    /** The animation shown while the source loads. */
    int getAnimationRes();
}
