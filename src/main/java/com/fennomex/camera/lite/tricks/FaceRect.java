package com.fennomex.camera.lite.tricks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A face's box in the pixels of the uploaded photo, as the face server reports it (x1, y1, x2, y2).
 */
public final class FaceRect {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public FaceRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getTop() {
        return this.top;
    }

    public final int getRight() {
        return this.right;
    }

    public final int getBottom() {
        return this.bottom;
    }

    /**
     * The box in the form the face server reads and writes it ("x1", "y1", "x2", "y2").
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("x1", this.left);
            json.put("y1", this.top);
            json.put("x2", this.right);
            json.put("y2", this.bottom);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FaceRect)) {
            return false;
        }
        FaceRect rect = (FaceRect) other;
        return this.left == rect.left && this.top == rect.top && this.right == rect.right && this.bottom == rect.bottom;
    }

    @Override
    public int hashCode() {
        return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
    }

    @Override
    public String toString() {
        return "FaceRect(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ')';
    }
}
