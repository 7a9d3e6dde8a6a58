package com.fennomex.camera.lite.puzzle;

/**
 * One entry of the collage picker. An album tab carries its folder in path and its name in title;
 * a picture of that album carries its file in path, with title left as the file name. isSelected
 * and group belong to a picture: group is the tab it was picked from, set when it is selected.
 */
public class Photo {
    private String title;
    private String path;
    private boolean selected;
    private int group;

    public Photo(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }
}
