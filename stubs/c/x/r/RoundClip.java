/*
 * Stand-in helper of an outside rounded-view library that no registry serves (c.x.r.rarl,
 * c.x.r.raiv, custom.ui.card.CardLayout, ui.card.widget.CardContainer): clips a view to a
 * rounded rectangle of the given corner radius through its outline.
 */
package c.x.r;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundClip {
    private RoundClip() {
    }

    /** Clips the view to a rounded rectangle of the radius in pixels; 0 or less removes the clip. */
    public static void apply(View view, float radius) {
        if (radius <= 0f) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
        view.invalidateOutline();
    }

    /** The default corner radius, 8dp, in pixels. */
    public static float defaultRadius(View view) {
        return 8f * view.getResources().getDisplayMetrics().density;
    }
}
