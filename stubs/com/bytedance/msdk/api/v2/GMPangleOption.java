/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2;

/** Options for the SDK's own network. */
public class GMPangleOption {
    final boolean paid;
    final int titleBarTheme;
    final boolean allowShowNotify;
    final boolean allowShowPageWhenScreenLock;
    final boolean useTextureView;
    final String[] needClearTaskReset;
    final String keywords;
    final int[] directDownloadNetworkType;

    private GMPangleOption(Builder b) {
        paid = b.paid;
        titleBarTheme = b.titleBarTheme;
        allowShowNotify = b.allowShowNotify;
        allowShowPageWhenScreenLock = b.allowShowPageWhenScreenLock;
        useTextureView = b.useTextureView;
        needClearTaskReset = b.needClearTaskReset;
        keywords = b.keywords;
        directDownloadNetworkType = b.directDownloadNetworkType;
    }

    public static class Builder {
        private boolean paid;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        private boolean useTextureView;
        private String[] needClearTaskReset = new String[0];
        private String keywords = "";
        private int[] directDownloadNetworkType = new int[0];

        public Builder setIsPaid(boolean paid) {
            this.paid = paid;
            return this;
        }

        public Builder setTitleBarTheme(int theme) {
            this.titleBarTheme = theme;
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            this.allowShowNotify = allow;
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            this.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder setIsUseTextureView(boolean use) {
            this.useTextureView = use;
            return this;
        }

        public Builder setNeedClearTaskReset(String... activities) {
            this.needClearTaskReset = activities;
            return this;
        }

        public Builder setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types;
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption(this);
        }
    }
}
