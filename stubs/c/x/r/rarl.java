/*
 * Stand-in for the rounded-corner RelativeLayout (c.x.r.rarl) of an outside widget library that
 * no registry serves: a RelativeLayout whose content is clipped to rounded corners.
 */
package c.x.r;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class rarl extends RelativeLayout {
    private float radius;

    public rarl(Context context) {
        this(context, null);
    }

    public rarl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public rarl(Context context, AttributeSet attrs, int defStyleAttr) {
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
