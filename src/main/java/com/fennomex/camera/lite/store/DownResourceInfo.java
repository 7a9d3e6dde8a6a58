/*
 * Holds one resource item in a list, together with its position and a progress value that
 * setProgress can change later. The constructor rejects a null item through checkNotNullParameter.
 * equals and hashCode use all three fields, so two entries for the same item at the same position
 * stop being equal once their progress differs.
 */
package com.fennomex.camera.lite.store;

import kotlin.jvm.internal.Intrinsics;
import renmera.ResourceItem;

@SuppressWarnings("unused")
public final class DownResourceInfo {

    private int position;
    private ResourceItem stickerInfo;
    private int progress;

    public DownResourceInfo(int position, ResourceItem stickerInfo, int progress) {
        Intrinsics.checkNotNullParameter(stickerInfo, "stickerInfo");
        this.position = position;
        this.stickerInfo = stickerInfo;
        this.progress = progress;
    }

    public final int getPosition() {
        return this.position;
    }

    public final ResourceItem getStickerInfo() {
        return this.stickerInfo;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final int getProgress() {
        return this.progress;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownResourceInfo)) {
            return false;
        }
        DownResourceInfo downResourceInfo = (DownResourceInfo) obj;
        if (this.position != downResourceInfo.position) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stickerInfo, downResourceInfo.stickerInfo)) {
            return false;
        }
        return this.progress == downResourceInfo.progress;
    }

    /**
     * Combines the three fields with factor 31. With position 2, item hash h and progress 50 the
     * result is (2*31 + h)*31 + 50 = 31h + 1972. The value changes after every setProgress.
     */
    public int hashCode() {
        return (((this.position * 31) + this.stickerInfo.hashCode()) * 31) + this.progress;
    }

    public String toString() {
        return "DownResourceInfo(position=" + this.position + ", stickerInfo=" + this.stickerInfo + ", progress=" + this.progress + ')';
    }

}
