/*
 * Stand-in for the rounded-corner ImageView (c.x.r.raiv) of an outside widget library that no
 * registry serves: an ImageView whose picture is clipped to rounded corners.
 */
package c.x.r;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class raiv extends ImageView {
    private float radius;

    public raiv(Context context) {
        this(context, null);
    }

    public raiv(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public raiv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRadius(RoundClip.defaultRadius(this));
    }

    /** Sets the corner radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
        RoundClip.apply(this, radius);
    }

    public float getRadius() {
        return radius;
    }
}
