package com.belsaren.picku.gallery.model;

/**
 * Lets an ad proxy change the gallery's list: put an ad item in place of the row at a position,
 * or add one there.
 */
public interface PictureChangeListener {

    /** Replaces the item at position with picture (an ad placeholder of type 1). */
    void replacePicture(int position, Picture picture);

    /** Inserts picture at position; canSelect tells whether the list may select it. */
    void insertPicture(int position, Picture picture, boolean canSelect);
}
