/*
 * Stand-in for the card container (ui.card.widget.CardContainer) of an outside widget library that no registry serves: a FrameLayout
 * whose children are clipped to rounded corners, like a card.
 */
package ui.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import c.x.r.RoundClip;

public class CardContainer extends FrameLayout {
    private float radius;

    public CardContainer(Context context) {
        this(context, null);
    }

    public CardContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardContainer(Context context, AttributeSet attrs, int defStyleAttr) {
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
