package com.belsaren.picku.gallery.model;

/**
 * A bundled sample picture shown in the gallery grid (from a drawable, not a file), labelled as a
 * sample so a user without photos can still try a feature.
 */
public class PreviewItem {
    private final int imageResId;

    public PreviewItem(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
