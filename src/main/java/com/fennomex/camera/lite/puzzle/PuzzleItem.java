package com.fennomex.camera.lite.puzzle;

/**
 * A picture in the editor's gallery panel. thumbnailUrl is the picture's file path, which the
 * panel shows and hands on when the item is picked; isSelected marks the picked one.
 */
public class PuzzleItem {
    private final String thumbnailUrl;
    private boolean selected;

    public PuzzleItem(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
