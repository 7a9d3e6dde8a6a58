/* Stand-in for the Baidu ad and content SDK (com.baidu.mobads.sdk.api), which no registry serves: a
 * load answers on the main thread through the listener it is given with a plain ad or plain content
 * made from the request (its placement or channel, a title and text, a plain image);
 * BaiduStandIn.noFill makes every load answer with an error. */
package com.baidu.mobads.sdk.api;

/** Text size of a content unit's pages. */
public enum CpuLpFontSize {
    SMALL(14), REGULAR(16), LARGE(18), EXTRA_LARGE(20);

    public final int sp;

    CpuLpFontSize(int sp) {
        this.sp = sp;
    }
}
