/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdmobNativeAdOptions;

/** A native (feed) ad request. */
public class GMAdSlotNative extends GMAdSlotBase {
    private final int adStyleType;
    private final int adCount;

    private GMAdSlotNative(Builder b) {
        super(b);
        adStyleType = b.adStyleType;
        adCount = b.adCount;
    }

    /** 1: rendered by the SDK (express); 2: rendered by the app. */
    public int getAdStyleType() {
        return adStyleType;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder extends GMAdSlotBase.Builder<Builder> {
        private int adStyleType = 2;
        private int adCount = 1;
        private GMAdmobNativeAdOptions admobOptions;

        public Builder setAdStyleType(int adStyleType) {
            this.adStyleType = adStyleType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdmobNativeAdOptions(GMAdmobNativeAdOptions options) {
            this.admobOptions = options;
            return this;
        }

        public GMAdSlotNative build() {
            return new GMAdSlotNative(this);
        }
    }
}
