// Stand-in for the ad bridge SDK's ad container (org.avengers.bridge.openapi.widget): the frame an
// ad layout is placed in.
package org.avengers.bridge.openapi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AvengersNativeAdContainer extends FrameLayout {
    public AvengersNativeAdContainer(Context context) {
        super(context);
    }

    public AvengersNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvengersNativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
