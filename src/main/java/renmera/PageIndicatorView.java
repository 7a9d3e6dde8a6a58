/*
 * Draws one dot per ViewPager page plus a selected dot that slides between them as the pager
 * scrolls. Builder-style setters load radii, spacing, padding and colors from resource ids, where
 * 0 keeps the current value. onMeasure derives the dot pitch and, from pageCount, the x of the
 * first dot, and the page-change callbacks move the selected dot along that pitch. Paints take
 * their colors when the view is attached, so colors must be set before attachment.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private int pageCount;

    private float selectedRadius;
    private float normalRadius;
    private float itemSpacing;

    private float currentX;
    private float currentY;
    private float centerY;

    //x of the first dot
    private float startX;

    //spacing 
    private float edgePadding;

    private int normalColor;
    private int selectedColor;

    private int viewWidth;
    private int viewHeight;

    /**
     * Center-to-center step between dots: one diameter plus the spacing.
     */
    private float itemDistance;

    private Paint normalPaint;
    private Paint selectedPaint;

    public PageIndicatorView(Context context) {
        super(context);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPaints();

    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(normalColor);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
    }

    public PageIndicatorView applyLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) return this;
        setLayoutParams(params);
        return this;
    }

    public PageIndicatorView setPageCount(int pageCount) {
        if (this.pageCount == pageCount) {
            return this;
        }

        this.pageCount = pageCount;

        // Fewer than two pages hides the indicator entirely. A count change on an already measured
        // view requests layout so the width and dot positions are recomputed.
        if (pageCount < 2) {
            setVisibility(View.GONE);
        } else {
            if (viewHeight > 0) {
                requestLayout();
            }

            this.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public PageIndicatorView setSelectedRadius(int id) {
        if (id == 0) return this;
        this.selectedRadius = getResources().getDimension(id);
        return this;
    }

    public PageIndicatorView setNormalRadius(int id) {
        if (id == 0) return this;
        this.normalRadius = getResources().getDimension(id);
        return this;
    }

    public PageIndicatorView setItemSpacing(int id) {
        if (id == 0) return this;
        this.itemSpacing = getResources().getDimension(id);
        return this;
    }

    public PageIndicatorView setSelectedColor(int id) {
        if (id == 0) return this;
        selectedColor = getResources().getColor(id);
        return this;
    }

    public PageIndicatorView setNormalColor(int id) {
        if (id == 0) return this;
        normalColor = getResources().getColor(id);
        return this;
    }

    public PageIndicatorView setEdgePadding(int id) {
        if (id == 0) return this;
        edgePadding = getResources().getDimension(id);
        return this;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemDistance = (itemSpacing + normalRadius * 2);

        // Content width, e.g. 3 pages with radius 4 and spacing 8: the pitch is 16, so w = 16*2 +
        // 8 + 2*padding. It is applied only for AT_MOST widths with at least two pages; otherwise
        // the size measured by super stands.
        int w = (int) (itemDistance * (pageCount - 1) + normalRadius * 2 + edgePadding * 2);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST && pageCount > 1) {
            setMeasuredDimension(w, MeasureSpec.getSize(heightMeasureSpec));
        }

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        calculatePositions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculatePositions();
    }

    /**
     * init center points of dots
     */
    private void calculatePositions() {
        // Centers the row. The span from the first to the last dot center is
        // itemDistance*(pageCount-1), so the first center sits half the leftover width in, e.g.
        // width 100, pitch 16 and 3 pages give startX = (100-32)/2 = 34.
        startX = (viewWidth - itemDistance * (pageCount - 1)) / 2;
        centerY = viewHeight / 2.0F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(startX + itemDistance * i, centerY, normalRadius, normalPaint);
        }
        // A zero coordinate means no page callback has placed the selected dot yet, so it is drawn
        // on the first dot.
        if (currentX == 0) currentX = startX;
        if (currentY == 0) currentY = centerY;
        canvas.drawCircle(currentX, currentY, selectedRadius, selectedPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float offset = itemDistance * positionOffset;
        // On the last page there is no next dot to slide toward, so the offset is dropped and the
        // dot stays put.
        if (position == pageCount - 1) {
            offset = 0;
        }
        // Interpolates between dot centers, e.g. position 1 at offset 0.5 with pitch 16 lands at
        // startX + 24.
        currentX = startX + itemDistance * position + offset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Snaps to the selected page's dot without interpolation.
        currentX = startX + itemDistance * position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
