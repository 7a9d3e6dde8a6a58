package com.belsaren.picku.gallery.model;

/**
 * Which part of the gallery's media was (re)loaded.
 */
public enum MediaType2 {
    /** Everything: listeners hear PHOTO, ALBUMSET, ALBUMITEM (when an album is open) and RECENTPHOTOS. */
    ALL,
    /** All pictures of the camera folder. */
    PHOTO,
    /** The list of albums with their covers. */
    ALBUMSET,
    /** The paths of the pictures in the open album. */
    ALBUMITEM,
    /** The pictures (with details) of an album asked for by id. */
    ALBUMEPICTURE,
    /** Every picture, with details. */
    ALLPHOTOS,
    /** The most recent pictures. */
    RECENTPHOTOS,
    /** The videos. */
    VIDEO
}
