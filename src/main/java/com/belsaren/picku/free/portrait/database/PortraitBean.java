/*
 * Holds one portrait record that links a portrait id to a picture id, the picture's file path and
 * a face flag, and compares by value over all four fields. The portrait id is set only at
 * construction, while picture id, path and face flag can be changed through setters. The
 * no-argument constructor yields zero ids, a null path and false.
 */
package com.belsaren.picku.free.portrait.database;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PortraitBean {
    /**
     * No setter exists for this field, so a different portrait id needs a new instance.
     */
    private long portraitId;
    private long pictureId;
    private String picturePath;
    private boolean hasFace;

    public PortraitBean(long portraitId, long pictureId, String picturePath, boolean hasFace) {
        this.portraitId = portraitId;
        this.pictureId = pictureId;
        this.picturePath = picturePath;
        this.hasFace = hasFace;
    }

    // Fills in defaults for the arguments whose bits are set in mask
    public PortraitBean(long portraitId, long pictureId, String picturePath, boolean hasFace, int mask, DefaultConstructorMarker marker) {
        // Worked example: the no-argument constructor passes mask 15 = 1+2+4+8. Bits 2, 4 and 8
        // select 0L, null and false; portraitId has no bit check, so it keeps the 0L that was
        // passed.
        this(portraitId, (mask & 2) != 0 ? 0L : pictureId, (mask & 4) != 0 ? null : picturePath, (mask & 8) != 0 ? false : hasFace);
    }

    public final long getPortraitId() {
        return this.portraitId;
    }

    public final void setPictureId(long pictureId) {
        this.pictureId = pictureId;
    }

    public final long getPictureId() {
        return this.pictureId;
    }

    public final void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public final String getPicturePath() {
        return this.picturePath;
    }

    public final void setHasFace(boolean hasFace) {
        this.hasFace = hasFace;
    }

    public final boolean getHasFace() {
        return this.hasFace;
    }

    public PortraitBean() {
        this(0L, 0L, null, false, 15, null);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PortraitBean)) {
            return false;
        }
        PortraitBean portraitBean = (PortraitBean) obj;
        // Intrinsics.areEqual treats two null paths as equal, so beans that both lack a path can
        // still match.
        if (this.portraitId != portraitBean.portraitId || this.pictureId != portraitBean.pictureId || !Intrinsics.areEqual(this.picturePath, portraitBean.picturePath)) {
            return false;
        }
        return this.hasFace == portraitBean.hasFace;
    }

    public int hashCode() {
        // Folds the fields in declaration order, multiplying by 31 between steps. A null path adds
        // 0 and hasFace adds 1 or 0, so beans that equals accepts produce the same hash.
        int idsHash = (Long.hashCode(this.pictureId) + (Long.hashCode(this.portraitId) * 31)) * 31;
        String path = this.picturePath;
        int hashCode = (idsHash + (path == null ? 0 : path.hashCode())) * 31;
        boolean face = this.hasFace;
        int faceHash = face ? 1 : 0;
        return hashCode + faceHash;
    }

    public String toString() {
        return "PortraitBean(id=" + this.portraitId + ", pictureId=" + this.pictureId + ", picturePath=" + this.picturePath + ", hasFace=" + this.hasFace + ')';
    }
}
