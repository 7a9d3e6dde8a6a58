// Part of the stand-in for the ad bridge SDK (org.avengers.bridge.*): the plain ad a request is
// filled with, made from the request itself (its placement and unit id, a title, a text, a call to
// action and a plain image colour).
package org.avengers.bridge.internal;

import android.graphics.Color;

public final class PlainAdContent {
    public static final String SOURCE_NAME = "PlainAd";

    public final String placementId;
    public final String unitId;
    public final String strategy;
    public final String title;
    public final String text;
    public final String callToAction;
    /** Solid colour of the plain image; derived from the placement so ads tell apart. */
    public final int imageColor;
    public final int iconColor;
    public final String sourceName = SOURCE_NAME;

    public PlainAdContent(String placementId, String unitId, String strategy) {
        this.placementId = placementId == null ? "" : placementId;
        this.unitId = unitId == null ? "" : unitId;
        this.strategy = strategy == null ? "" : strategy;
        this.title = "Ad: " + this.placementId;
        this.text = "Sponsored content for " + (this.unitId.isEmpty() ? this.placementId : this.unitId);
        this.callToAction = "Open";
        float hue = (this.placementId.hashCode() & 0x7fffffff) % 360;
        this.imageColor = Color.HSVToColor(new float[]{hue, 0.35f, 0.9f});
        this.iconColor = Color.HSVToColor(new float[]{hue, 0.8f, 0.6f});
    }

    @Override
    public String toString() {
        return "PlainAdContent{" + placementId + "/" + unitId + "}";
    }
}
