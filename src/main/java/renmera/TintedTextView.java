/*
 * Text view that resizes and tints its four compound drawables from the EnhancedTextView
 * attributes. The constructor reads one tint color and a width and height per side into fields. It
 * then passes the drawables installed by the super constructor back through setCompoundDrawables,
 * whose override applies the stored sizes and a source-atop color filter before handing them on.
 * Any later call to setCompoundDrawables gets the same treatment, using the sizes and tint read
 * during construction.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fennomex.camera.widget.R;

public class TintedTextView extends TextView {

    public TintedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs, defStyle);
    }

    /**
     * Null attributes leave every size at zero and the tint at 0, so drawables keep their own
     * bounds and stay untinted. Index i in the drawable array, drawableSizeAttrs and drawableSizes
     * means left, top, right, bottom, the order getCompoundDrawables returns, and a side's size
     * counts only when both its width and height are positive.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedTextView, defStyle, 0);

            // A tint of 0 means no tint, so a fully transparent color cannot be used as one.
            tintColor = a.getColor(R.styleable.EnhancedTextView_drawableTint, 0);

            Drawable[] compoundDrawables = getCompoundDrawables();
            int drawableCount = compoundDrawables == null ? 0 : compoundDrawables.length;
            boolean hasDrawableSizeAttrs = false;
            for (int i = 0; i < drawableCount; i++) {
                // Example: drawableLeftWidth and drawableLeftHeight of 24 px store {24, 24} at
                // index 0, and the left drawable is later given bounds 0, 0, 24, 24.
                int drawableWidth = a.getDimensionPixelSize(drawableSizeAttrs[i][0], 0);
                int drawableHeight = a.getDimensionPixelSize(drawableSizeAttrs[i][1], 0);
                drawableSizes[i][0] = drawableWidth;
                drawableSizes[i][1] = drawableHeight;
                if (drawableWidth > 0 && drawableHeight > 0 && compoundDrawables[i] != null) {
                    hasDrawableSizeAttrs = true;
                }
            }

            // Re-set the drawables the super constructor installed so the sizes and tint read above take
            // effect; skipped unless a tint is set or a present drawable has both a positive width and height.
            if (hasDrawableSizeAttrs || tintColor != 0) {
                setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
            }

            a.recycle();
        }
    }

    /**
     * Holds one width and height in pixels per side. Although final, it is still null while the
     * super constructor runs, because field initializers run only after that constructor returns.
     */
    private final int[][] drawableSizes = new int[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}};

    private static final int[][] drawableSizeAttrs = new int[][]{
            {R.styleable.EnhancedTextView_drawableLeftWidth, R.styleable.EnhancedTextView_drawableLeftHeight},
            {R.styleable.EnhancedTextView_drawableTopWidth, R.styleable.EnhancedTextView_drawableTopHeight},
            {R.styleable.EnhancedTextView_drawableRightWidth, R.styleable.EnhancedTextView_drawableRightHeight},
            {R.styleable.EnhancedTextView_drawableBottomWidth, R.styleable.EnhancedTextView_drawableBottomHeight}
    };

    private int tintColor;

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // drawableSizes == null 说明是super()构造方法调用了此方法
        if (drawableSizes == null) {
            super.setCompoundDrawables(left, top, right, bottom);
            return;
        }

        Drawable[] drawables = {left, top, right, bottom};
        for (int i = 0; i < 4; i++) {
            Drawable drawable = drawables[i];
            if (drawable != null) {
                int drawableWidth = drawableSizes[i][0];
                int drawableHeight = drawableSizes[i][1];
                // A side with either dimension at zero keeps whatever bounds the drawable already
                // has.
                if (drawableWidth > 0 && drawableHeight > 0) {
                    drawable.setBounds(0, 0, drawableWidth, drawableHeight);
                }

                if (tintColor != 0) {
                    // Mutating first gives this drawable its own state, so the filter does not
                    // reach other drawables loaded from the same resource; source-atop keeps the
                    // drawable's alpha shape and paints it in the tint color.
                    drawables[i] = drawable.mutate();
                    drawables[i].setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
                }
            }
        }
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
