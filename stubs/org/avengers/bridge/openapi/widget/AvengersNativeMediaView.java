// Stand-in for the ad bridge SDK's media view (org.avengers.bridge.openapi.widget): a frame that
// shows the ad's main image; for the stand-in's plain ads that is a solid image.
package org.avengers.bridge.openapi.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AvengersNativeMediaView extends FrameLayout {
    private ImageView imageView;

    public AvengersNativeMediaView(Context context) {
        super(context);
    }

    public AvengersNativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvengersNativeMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showPlainImage(int color) {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            removeAllViews();
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        imageView.setImageDrawable(new ColorDrawable(color));
    }
}
