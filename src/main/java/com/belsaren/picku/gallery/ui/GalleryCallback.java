package com.belsaren.picku.gallery.ui;

import java.util.List;

/**
 * How the gallery's picture and video lists report to the screen that holds them.
 */
public interface GalleryCallback {
    /** The selection changed: what was selected before, what is selected now, and an extra. */
    void onSelectionUpdated(List<?> already, List<?> res, Object extra);

    /** One result is ready. */
    void onResultReady(Object res);

    /** One result is ready, with the item it came from. */
    void onResultReadyWithExtra(Object res, Object extra);
}
