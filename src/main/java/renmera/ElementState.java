/*
 * Snapshot of one editable element, used here for the background. It is either EMPTY with no data,
 * or MATERIAL with a draft and an optional mask layer snapshot. Instances come only from the
 * factories and copy(). copy() calls copy() on the draft and on the mask instead of sharing the
 * references, so history entries do not hold the same objects.
 */
package renmera;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * I represent the state of one editable element
 */
public class ElementState {
    public static final int EMPTY = 0;
    public static final int MATERIAL = 1;

    /**
     * EMPTY or MATERIAL. createEmpty leaves data and mask null; getBitmap then returns null and
     * isLocked returns false.
     */
    public int type;
    public MaterialDraft data;
    public LayerItem mask;

    public Bitmap getBitmap() {
        // Loads the thumbnail through the shared file bitmap cache, keyed by its path. Returns
        // null when there is no draft or the path is empty.
        if (data != null && !TextUtils.isEmpty(data.thumbnailPath)) {
            return FileBitmapCache.getInstance().getBitmap(data.thumbnailPath);
        }

        return null;
    }

    public boolean isLocked() {
        if (data == null) return false;
        return data.edited;
    }

    private ElementState() {
    }

    /**
     * always a new material
     */
    public static ElementState createFromData(MaterialDraft data) {
        return createWithMask(data, null);
    }

    /**
     * always a new material
     */
    public static ElementState createWithMask(MaterialDraft data, LayerItem mask) {
        ElementState state = new ElementState();
        state.type = MATERIAL;
        state.data = data;
        state.mask = mask;
        return state;
    }

    public static ElementState createEmpty() {
        ElementState state = new ElementState();
        state.type = EMPTY;
        return state;
    }

    public ElementState copy() {
        ElementState elementState = new ElementState();
        elementState.type = this.type;
        if (this.data != null) {
            elementState.data = this.data.copy();
        }
        if (this.mask != null) {
            elementState.mask = this.mask.copy();
        }
        return elementState;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{element[");
        sb.append(data);
        sb.append("];");
        sb.append("type:").append(type).append(";");
        sb.append("mask=").append(mask);
        sb.append("}");
        return sb.toString();
    }
}
