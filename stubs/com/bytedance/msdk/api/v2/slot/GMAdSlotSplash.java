/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2.slot;

/** A splash ad request: how long the load may take, and the skip button's style. */
public class GMAdSlotSplash extends GMAdSlotBase {
    private final int timeOut;
    private final boolean preLoad;
    private final int splashButtonType;

    private GMAdSlotSplash(Builder b) {
        super(b);
        timeOut = b.timeOut;
        preLoad = b.preLoad;
        splashButtonType = b.splashButtonType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public static class Builder extends GMAdSlotBase.Builder<Builder> {
        private int timeOut = 3000;
        private boolean preLoad;
        private int splashButtonType = 1;

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setSplashPreLoad(boolean preLoad) {
            this.preLoad = preLoad;
            return this;
        }

        public Builder setSplashButtonType(int type) {
            this.splashButtonType = type;
            return this;
        }

        public GMAdSlotSplash build() {
            return new GMAdSlotSplash(this);
        }
    }
}
