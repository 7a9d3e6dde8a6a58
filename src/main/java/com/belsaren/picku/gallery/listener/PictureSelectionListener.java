package com.belsaren.picku.gallery.listener;

/**
 * The screen that hosts a picture selection (MediaSelectActivity): the selection manager asks it for
 * the gallery's data and preview source and tells it when the selection changes.
 */
public interface PictureSelectionListener {

    /** How pictures are picked (single, multiple, by face), as the host decides. */
    int getSelectMode();

    /** The user asked for the camera from the gallery. */
    void onOpenCamera(boolean isTakePictureFromV5);

    /** The gallery's media source; asked again while it is null. */
    GalleryDataProvider onRetry();

    /** Where the preview pages read their pictures, and what they show while it loads. */
    PictureSource createPreviewListener();

    /** The gallery was closed without a result. */
    void onDismissed();

    /** Called before an action that needs the user signed in. */
    void ensureLoggedIn();

    /** The selection changed while the selection menu is shown; a host without one ignores it. */
    default void onChanged() {
    }
}
