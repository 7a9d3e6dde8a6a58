/* Stand-in for the Baidu ad and content SDK (com.baidu.mobads.sdk.api), which no registry serves: a
 * load answers on the main thread through the listener it is given with a plain ad or plain content
 * made from the request (its placement or channel, a title and text, a plain image);
 * BaiduStandIn.noFill makes every load answer with an error. */
package com.baidu.mobads.sdk.api;

/** What a content unit asks for: text size, dark mode, sub channel and the user it is for. */
public class CPUWebAdRequestParam {
    public final CpuLpFontSize lpFontSize;
    public final boolean lpDarkMode;
    public final String subChannelId;
    public final String customUserId;

    private CPUWebAdRequestParam(Builder b) {
        lpFontSize = b.lpFontSize;
        lpDarkMode = b.lpDarkMode;
        subChannelId = b.subChannelId;
        customUserId = b.customUserId;
    }

    public static class Builder {
        private CpuLpFontSize lpFontSize = CpuLpFontSize.REGULAR;
        private boolean lpDarkMode;
        private String subChannelId = "";
        private String customUserId = "";

        public Builder setLpFontSize(CpuLpFontSize size) {
            this.lpFontSize = size;
            return this;
        }

        public Builder setLpDarkMode(boolean dark) {
            this.lpDarkMode = dark;
            return this;
        }

        public Builder setSubChannelId(String id) {
            this.subChannelId = id;
            return this;
        }

        public Builder setCustomUserId(String id) {
            this.customUserId = id;
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam(this);
        }
    }
}
