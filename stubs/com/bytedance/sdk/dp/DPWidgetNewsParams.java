/* Stand-in for the Pangle content SDK (com.bytedance.sdk.dp), which no registry serves: a widget
 * shows a plain feed made from its request (news rows, or full-screen video items, with ads among
 * them) in its own fragment and tells the listeners it is given on the main thread;
 * DPStandIn.noFill makes every feed request answer with an error. */
package com.bytedance.sdk.dp;

/** What a news feed widget asks for: the ad slots of its places, and its listeners. */
public class DPWidgetNewsParams {
    String adNewsListCodeId;
    String adNewsFirstCodeId;
    String adNewsSecondCodeId;
    String adVideoFirstCodeId;
    String adVideoSecondCodeId;
    String adRelatedCodeId;
    String adNewsDrawCodeId;
    IDPNewsListener listener;
    IDPAdListener adListener;

    private DPWidgetNewsParams() {
    }

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    /** The ad slot of the ads among the list's rows. */
    public DPWidgetNewsParams adNewsListCodeId(String id) {
        adNewsListCodeId = id;
        return this;
    }

    public DPWidgetNewsParams adNewsFirstCodeId(String id) {
        adNewsFirstCodeId = id;
        return this;
    }

    public DPWidgetNewsParams adNewsSecondCodeId(String id) {
        adNewsSecondCodeId = id;
        return this;
    }

    public DPWidgetNewsParams adVideoFirstCodeId(String id) {
        adVideoFirstCodeId = id;
        return this;
    }

    public DPWidgetNewsParams adVideoSecondCodeId(String id) {
        adVideoSecondCodeId = id;
        return this;
    }

    public DPWidgetNewsParams adRelatedCodeId(String id) {
        adRelatedCodeId = id;
        return this;
    }

    public DPWidgetNewsParams adNewsDrawCodeId(String id) {
        adNewsDrawCodeId = id;
        return this;
    }

    public DPWidgetNewsParams listener(IDPNewsListener listener) {
        this.listener = listener;
        return this;
    }

    public DPWidgetNewsParams adListener(IDPAdListener listener) {
        this.adListener = listener;
        return this;
    }
}
