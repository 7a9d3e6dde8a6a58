/*
 * Draws a rule-of-thirds grid, two horizontal and two vertical lines, over the whole screen or
 * over a centred area of a chosen aspect ratio. setRatio stores the mode and ratio and schedules a
 * redraw. onDraw recomputes the area each time from the screen size and a height limit, which is
 * the screen height minus SheetSizes.getSheetHeight(). The view always measures to the full screen
 * size. Both sizes and the paint are lazy values created on first use.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belsaren.picku.free.model.AspectRatio;
import com.fennomex.camera.common.util.ScreenUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class GridOverlayView extends View {
    private int mode;
    /**
     * One Paint is shared by all four lines and styled once in initPaint.
     */
    private final Lazy paint = LazyKt.lazy((Function0)PaintProvider.INSTANCE);
    private AspectRatio aspectRatio;
    /**
     * The usable height for a fitted grid. It is computed lazily because its initializer reads the
     * display size, which is assigned later in the constructor.
     */
    private final Lazy heightLimit;
    private final Lazy displaySizeLazy;
    /**
     * The area and offset of the grid, recomputed on every draw.
     */
    private int drawWidth;
    private int drawHeight;
    private int offsetX;
    private int offsetY;

    private Paint getMPaint() {
        return (Paint)this.paint.getValue();
    }

    public final void setRatio(int mode, AspectRatio aspectRatio) {
        this.mode = mode;
        this.aspectRatio = aspectRatio;
        this.postInvalidate();
    }

    private int getMHeightOutFilter() {
        return ((Number)this.heightLimit.getValue()).intValue();
    }

    private Size getMDisplaySize() {
        return (Size)this.displaySizeLazy.getValue();
    }

    private void initPaint() {
        this.getMPaint().setColor(ContextCompat.getColor(this.getContext(), com.fennomex.camera.lite.R.color.color_66ffffff));
        this.getMPaint().setAntiAlias(true);
        this.getMPaint().setStrokeWidth(ScreenUtils.dpToPx(this.getContext(), 1.0F));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden, so the view is always the full screen size.
        this.setMeasuredDimension(this.getMDisplaySize().getWidth(), this.getMDisplaySize().getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawWidth = this.getMDisplaySize().getWidth();
        this.drawHeight = this.getMDisplaySize().getHeight();
        // Fit the grid into the area of the chosen ratio when it differs from the screen's
        if (mode != 0 && this.aspectRatio != null && !Intrinsics.areEqual(this.aspectRatio, AspectRatio.of(this.getMDisplaySize().getWidth(), this.getMDisplaySize().getHeight()))) {
            // This compares the screen width with the width the ratio would need at the height
            // limit. A narrower screen means the width fits and the height shrinks. Example: width
            // 1080, limit 1800 and ratio 4:3 need 2400, so the height becomes 1080 * 3 / 4 = 810
            // and offsetY = (1800 - 810) / 2 = 495.
            if (this.drawWidth < this.getMHeightOutFilter() * this.aspectRatio.getX() / this.aspectRatio.getY()) {
                this.drawHeight = this.drawWidth * this.aspectRatio.getY() / this.aspectRatio.getX();
                this.offsetX = 0;
                this.offsetY = (this.getMHeightOutFilter() - this.drawHeight) / 2;
            } else {
                // Otherwise the height limit fits, the width follows the ratio, and the area is
                // centred horizontally. Example: width 1080, limit 1800 and ratio 9:16 give a
                // width of 1800 * 9 / 16 = 1012 with integer division, and offsetX = (1080 - 1012)
                // / 2 = 34.
                this.drawWidth = this.getMHeightOutFilter() * this.aspectRatio.getX() / this.aspectRatio.getY();
                this.drawHeight = this.getMHeightOutFilter();
                this.offsetX = (this.getMDisplaySize().getWidth() - this.drawWidth) / 2;
                this.offsetY = 0;
            }
        } else {
            // Mode 0, no ratio, or a ratio equal to the screen's all use the whole screen with no
            // offset.
            this.drawWidth = this.getMDisplaySize().getWidth();
            this.drawHeight = this.getMDisplaySize().getHeight();
            this.offsetX = 0;
            this.offsetY = 0;
        }

        if (canvas != null) {
            // The horizontal lines sit at one third and two thirds of the area's height and span
            // its width. The vertical lines below do the same across the width.
            canvas.drawLine((float)this.offsetX + 0.0F, (float)this.offsetY + (float)this.drawHeight / 3.0F, (float)this.offsetX + (float)this.drawWidth, (float)this.offsetY + (float)this.drawHeight / 3.0F, this.getMPaint());
        }

        if (canvas != null) {
            canvas.drawLine((float)this.offsetX + 0.0F, (float)this.offsetY + (float)this.drawHeight / 3.0F * (float)2, (float)this.offsetX + (float)this.drawWidth, (float)this.offsetY + (float)this.drawHeight / 3.0F * (float)2, this.getMPaint());
        }

        if (canvas != null) {
            canvas.drawLine((float)this.offsetX + (float)this.drawWidth / 3.0F, (float)this.offsetY + 0.0F, (float)this.offsetX + (float)this.drawWidth / 3.0F, (float)this.offsetY + (float)this.drawHeight, this.getMPaint());
        }

        if (canvas != null) {
            canvas.drawLine((float)this.offsetX + (float)this.drawWidth / 3.0F * (float)2, (float)this.offsetY + 0.0F, (float)this.offsetX + (float)this.drawWidth / 3.0F * (float)2, (float)this.offsetY + (float)this.drawHeight, this.getMPaint());
        }
    }

    /**
     * Lets the height-limit lambda read the lazy display size through a static call.
     */
    public static final Size displaySizeOf(GridOverlayView view) {
        return view.getMDisplaySize();
    }

    public GridOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.heightLimit = LazyKt.lazy((Function0)(new Function0() {
            public Object invoke() {
                return this.createHeightLimit();
            }

            private final int createHeightLimit() {
                // Screen height minus the sheet height. Both fitted branches keep the grid within
                // this height.
                return GridOverlayView.displaySizeOf(GridOverlayView.this).getHeight() - SheetSizes.getSheetHeight();
            }
        }));
        this.displaySizeLazy = LazyKt.lazy((Function0)ScreenSizeProvider.INSTANCE);
        // Reading the sizes here triggers the lazy screen size, so it is ready before the first
        // draw.
        this.drawWidth = this.getMDisplaySize().getWidth();
        this.drawHeight = this.getMDisplaySize().getHeight();
        this.initPaint();
    }
}
