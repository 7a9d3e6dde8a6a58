/*
 * Stand-in for the card layout (custom.ui.card.CardLayout) of an outside widget library that no registry serves: a FrameLayout
 * whose children are clipped to rounded corners, like a card.
 */
package custom.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import c.x.r.RoundClip;

public class CardLayout extends FrameLayout {
    private float radius;

    public CardLayout(Context context) {
        this(context, null);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
