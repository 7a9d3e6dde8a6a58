/*
 * A category with its id and name for a tab; the two-argument constructor gives an empty
 * description. selected is the only field that changes after construction, through setSelected,
 * and starts false.
 */
package com.belsaren.picku.free.wallpaper.net.responsebody;

/**
 * A wallpaper category tab; selected marks the tab being shown.
 */
public final class WallpaperCategory {
    private final int id;
    private final String name;
    private final String description;
    private boolean selected;

    public WallpaperCategory(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public WallpaperCategory(int id, String name) {
        this(id, name, "");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
