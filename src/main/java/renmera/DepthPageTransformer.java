package renmera;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * The page leaving to the left slides away as usual; the page coming from the right stays in
 * place behind it, fading in and growing from 75% to full size, so it seems to rise from below.
 */
public final class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1f || position > 1f) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0f) {
            // The current page and the one leaving to the left: plain slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The page on the right: held in place against the slide, fading and scaling with
            // its distance.
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
