/* Stand-in for the Pangle content SDK (com.bytedance.sdk.dp), which no registry serves: a widget
 * shows a plain feed made from its request (news rows, or full-screen video items, with ads among
 * them) in its own fragment and tells the listeners it is given on the main thread;
 * DPStandIn.noFill makes every feed request answer with an error. */
package com.bytedance.sdk.dp;

import android.view.View;

/** What a full-screen video feed widget asks for: its ad slots, layout and listeners. */
public class DPWidgetDrawParams {
    String adCodeId;
    String nativeAdCodeId;
    int adOffset;
    boolean hideClose;
    View.OnClickListener closeListener;
    IDPDrawListener listener;
    IDPAdListener adListener;

    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    /** The ad slot of the full-screen ads among the videos. */
    public DPWidgetDrawParams adCodeId(String id) {
        adCodeId = id;
        return this;
    }

    public DPWidgetDrawParams nativeAdCodeId(String id) {
        nativeAdCodeId = id;
        return this;
    }

    /** Space (in dp) kept free under the feed. */
    public DPWidgetDrawParams adOffset(int offsetDp) {
        adOffset = offsetDp;
        return this;
    }

    /** Hides the close mark; closeListener is told when a shown mark is tapped. */
    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener closeListener) {
        this.hideClose = hide;
        this.closeListener = closeListener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        this.listener = listener;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener listener) {
        this.adListener = listener;
        return this;
    }
}
