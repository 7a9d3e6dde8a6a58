/*
 * Holds one tag's id, name, change count and selection flag. It can be built from a JSON object or
 * directly. Value equality and hashing cover all four fields.
 */
package renmera;

import org.json.JSONObject;

import java.util.Objects;

public final class TagInfo {
    private int tagId;

    public int getTagId() {
        return tagId;
    }

    private String tagName; //标签名字

    public String getTagName() {
        return tagName;
    }


    private int numberOfChanges; //变化数量


    public void setNumberOfChanges(int numberOfChanges) {
        this.numberOfChanges = numberOfChanges;
    }

    public int getNumberOfChanges() {
        return numberOfChanges;
    }

    private boolean selected; //标签是否被选中

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Missing keys fall back to optInt's 0 and optString's empty string. Selection always starts
     * false, regardless of the JSON.
     */
    public TagInfo(JSONObject json) {

        int tagId = json.optInt("tagId");
        String tagName = json.optString("name");

        this.tagId = tagId;
        this.tagName = tagName;
        this.numberOfChanges = json.optInt("numberOfChanges");
        this.selected = false;
    }

    public TagInfo(int tagId, String tagName, int numberOfChanges, boolean selected) {

        this.tagId = tagId;
        this.tagName = tagName;
        this.numberOfChanges = numberOfChanges;
        this.selected = selected;
    }


    @Override
    public String toString() {
        // Leaves out the selection flag, so two tags that differ only in selection print the same.
        return " tagId = " + tagId + ",tagName = " + tagName + ", numberOfChanges = " + numberOfChanges;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TagInfo)) {
            return false;
        } else {
            TagInfo other = (TagInfo) o;
            if (this.tagId != other.tagId) {
                return false;
            } else if (!Objects.equals(this.tagName, other.tagName)) {
                return false;
            } else if (this.numberOfChanges != other.numberOfChanges) {
                return false;
            } else {
                return this.selected == other.selected;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, with selection adding 0 or 1, so equal
        // tags hash alike.
        int result = ((tagId * 31 + tagName.hashCode()) * 31 + numberOfChanges) * 31;
        return result + (selected ? 1 : 0);
    }
}
