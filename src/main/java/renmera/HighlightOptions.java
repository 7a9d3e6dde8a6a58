package renmera;

import android.graphics.Canvas;
import android.graphics.RectF;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * How one highlight of a guide page looks and acts: an extra drawing over the hole (an outline,
 * for example) and what a tap inside the hole does.
 */
public final class HighlightOptions {
    final Function2<? super Canvas, ? super RectF, Unit> drawer;
    final Function0<Unit> onClick;

    private HighlightOptions(HighlightOptionsBuilder builder) {
        this.drawer = builder.drawer;
        this.onClick = builder.onClick;
    }

    public static final class HighlightOptionsBuilder {
        private Function2<? super Canvas, ? super RectF, Unit> drawer;
        private Function0<Unit> onClick;

        /**
         * Draws over the hole after it is cut; the rectangle is the hole's bounds in the overlay.
         */
        public HighlightOptionsBuilder setDrawer(Function2<? super Canvas, ? super RectF, Unit> drawer) {
            this.drawer = drawer;
            return this;
        }

        /**
         * A tap inside the hole ends the guide page and runs this.
         */
        public HighlightOptionsBuilder setOnClick(Function0<Unit> onClick) {
            this.onClick = onClick;
            return this;
        }

        public HighlightOptions build() {
            return new HighlightOptions(this);
        }
    }
}
