package com.belsaren.picku.gallery.widget;

/**
 * The entries of the preview's "more" popup.
 */
public interface PreviewPopupListener {
    void onSetAs();

    void onDetail();

    void onRename();
}
