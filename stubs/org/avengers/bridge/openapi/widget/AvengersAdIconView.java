// Stand-in for the ad bridge SDK's icon view (org.avengers.bridge.openapi.widget): an image view
// the ad's icon is shown in.
package org.avengers.bridge.openapi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AvengersAdIconView extends ImageView {
    public AvengersAdIconView(Context context) {
        super(context);
    }

    public AvengersAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvengersAdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
