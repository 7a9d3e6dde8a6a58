// Stand-in for the ML kit's segmentation result (com.huawei.hms.mlsdk.imgseg, not served by Maven Central).
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;
    private final byte[] masks;

    public MLImageSegmentation(Bitmap foreground, byte[] masks) {
        this.foreground = foreground;
        this.masks = masks;
    }

    /** The input with the background made transparent. */
    public Bitmap getForeground() {
        return foreground;
    }

    /** One byte per pixel, row by row: 1 foreground, 0 background. */
    public byte[] getMasks() {
        return masks;
    }
}
