/*
 * ViewPager transformer that shrinks pages away from the centre and shifts them sideways. Scale
 * falls linearly from 1 at position 0 to 0.7 at ±1 and is clamped at 0.7 beyond that. The
 * horizontal offset is built from a distance term and a term that compensates for the lost width.
 */
package renmera;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final Companion Companion = new Companion(null);

    public void transformPage(@NonNull View page, float position) {
        Intrinsics.checkNotNullParameter(page, "page");
        // Example: position 0.5 gives 1 - 0.15 = 0.85. Position 2 or -3 gives 0.7.
        float scale = position > 1.0f || position < -1.0f ? 0.7f : 1.0f - (Math.abs(position) * 0.3f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        Object tag = page.getTag();
        Integer index = tag instanceof Integer ? (Integer) tag : null;
        if (index == null) {
            index = -1;
        }
        // targetIndex always differs from index by exactly (int) position. The branch below
        // therefore depends only on the truncated position, and the tag's value (or -1 when
        // absent) does not change the result.
        int targetIndex = index - (int) position;
        float w = 0.0f;
        if (index > targetIndex) {
            // Example with width W at position 1.5: w = -0.15W × 0.5 = -0.075W. The line further
            // down then adds 0.3W / 4 = 0.075W, for a total translation of 0.
            w = -page.getWidth() * 0.3f / 2 * (position - 1);
        } else if (index >= targetIndex) {
            w = 0.0f;
        } else {
            w = page.getWidth() * 0.3f / 2 * (-position - 1);
        }
        float translateX = w;
        if (position > 0) {
            // Example at position 0.5: (1 - 0.85) × W / 4 = 0.0375W is added. A negative position
            // subtracts the same amount instead.
            translateX += (1 - scale) * page.getWidth() / 4;
        } else if (position < 0) {
            translateX -= (1 - scale) * page.getWidth() / 4;
        }
        page.setTranslationX(translateX);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
