/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

/** What every ad request carries. */
public abstract class GMAdSlotBase {
    protected final int width;
    protected final int height;
    protected final int downloadType;
    protected final boolean muted;
    protected final float volume;
    protected final String userId;
    protected final int orientation;
    protected final GMAdSlotGDTOption gdtOption;
    protected final GMAdSlotBaiduOption baiduOption;

    protected GMAdSlotBase(Builder<?> b) {
        width = b.width;
        height = b.height;
        downloadType = b.downloadType;
        muted = b.muted;
        volume = b.volume;
        userId = b.userId;
        orientation = b.orientation;
        gdtOption = b.gdtOption;
        baiduOption = b.baiduOption;
    }

    public int getImgAcceptedWidth() {
        return width;
    }

    public int getImgAcceptedHeight() {
        return height;
    }

    /** 1: ask before a download starts; 0: start it at once. */
    public int getDownloadType() {
        return downloadType;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        int width;
        int height;
        int downloadType;
        boolean muted;
        float volume = 1f;
        String userId;
        int orientation = 1;
        GMAdSlotGDTOption gdtOption;
        GMAdSlotBaiduOption baiduOption;

        public B setImageAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return (B) this;
        }

        public B setDownloadType(int downloadType) {
            this.downloadType = downloadType;
            return (B) this;
        }

        public B setMuted(boolean muted) {
            this.muted = muted;
            return (B) this;
        }

        public B setVolume(float volume) {
            this.volume = volume;
            return (B) this;
        }

        public B setUserID(String userId) {
            this.userId = userId;
            return (B) this;
        }

        public B setOrientation(int orientation) {
            this.orientation = orientation;
            return (B) this;
        }

        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            this.gdtOption = option;
            return (B) this;
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            this.baiduOption = option;
            return (B) this;
        }
    }
}
