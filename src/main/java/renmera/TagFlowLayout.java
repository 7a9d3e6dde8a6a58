/*
 * Lays out child views in wrapped rows, like words in a paragraph, limited to maxLines rows, and
 * builds those children from a BaseTagAdapter. onMeasure walks the children, hides those that
 * cannot fit and records in processedCount how many it examined. onLayout then regroups the
 * visible ones among those into rows, aligns each row by gravity and places them, counting the
 * placed views in visibleCount. setAdapter registers a listener, so every adapter change removes
 * and rebuilds all children.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.fennomex.camera.widget.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TagFlowLayout extends ViewGroup {
    /**
     * Row data rebuilt by each onLayout: the views in each row, and each row's height and used
     * width including margins.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();


    private List<View> currentLine = new ArrayList<>();
    private int gravity;
    /**
     * Number of children placed by the last onLayout; zero before the first layout.
     */
    public int visibleCount = 0;
    public int maxLines = 10;
    /**
     * Count of children examined by the last onMeasure; onLayout looks only at indices up to and
     * including it.
     */
    protected int processedCount = 0;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);

        // Under a right-to-left locale, gravity defaults to right-aligned rows (1); otherwise it
        // defaults to left (-1). An explicit attribute overrides both.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
            ViewCompat.LAYOUT_DIRECTION_RTL) {
            gravity = a.getInt(R.styleable.TagFlowLayout_gravity, 1);
        } else {
            gravity = a.getInt(R.styleable.TagFlowLayout_gravity, -1);
        }
        a.recycle();
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //wrap_content
        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        processedCount = 0;
        boolean newLine = false;


        int realLineCount = 1;

        for (int i = 0; i < childCount; i++) {
            // Measuring stops once the row counter passes maxLines + 1; later children keep
            // whatever measure and visibility they had.
            if (realLineCount > maxLines + 1) {
                break;
            }

            processedCount++;
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;


            int nextChildWidth = 0;
            if ((i + 1) < childCount) {
                View nextChild = getChildAt(i + 1);
                measureChildWithMargins(nextChild, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams nextlp = (MarginLayoutParams) nextChild.getLayoutParams();
                nextChildWidth = nextChild.getMeasuredWidth() + nextlp.leftMargin + nextlp.rightMargin;
            }
            // A child wider than the whole width on its own can never fit a row, so it is hidden.
            // Children reached after the row counter has passed maxLines are hidden as well.
            newLine = (childWidth) > sizeWidth;


            boolean isVis = (realLineCount > maxLines || newLine);
            if (!isVis) {
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }

            // A hidden child adds nothing to the totals, but if it is the last one, the open row
            // still has to be counted.
            if (child.getVisibility() == GONE) {
                //last
                if ((i) == (childCount - 1)) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }

            // A child that would overflow the padded width raises the row counter, and the
            // finished row joins the totals only while within maxLines. For example, with a 300px
            // width and 120px tags, the third tag (240 + 120 > 300) starts row 2.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                realLineCount++;
                if (realLineCount <= maxLines) {

                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                }

            } else {
                lineWidth += childWidth;

                lineHeight = Math.max(lineHeight, childHeight);

            }

            //last
            if ((i) == (childCount - 1)) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // EXACTLY modes keep the parent's size; otherwise padding is added to the measured
        // content.
        width = (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width + getPaddingLeft() + getPaddingRight();
        height = (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();

        // Only children up to processedCount were measured in the last pass, so later ones are
        // skipped.
        for (int i = 0; i < cCount && i <= processedCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Rows are regrouped against the real width. If the first visible child alone
            // overflows, an empty zero-height row is recorded before it.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);

                lineHeight = lp.topMargin + childHeight + lp.bottomMargin;
                lineWidth = 0;
                currentLine = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentLine.add(child);
        }


        // The open row is always appended, so lines has at least one entry even when there are no
        // children.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();

        visibleCount = 0;
        for (int i = 0; i < lineNum; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);

            // Under a right-to-left locale, each row's view order is reversed, so the first tag is
            // placed rightmost.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                ViewCompat.LAYOUT_DIRECTION_RTL) {
                Collections.reverse(currentLine);
            }

            lineWidth = lineWidths.get(i);

            // gravity: -1 left, 0 center, 1 right
            switch (gravity) {
                case -1:
                    left = getPaddingLeft();
                    break;
                case 0:
                    // Centering, e.g. width 300, 10px padding on each side and a row width of 200
                    // give left = (280-200)/2 + 10 = 50.
                    left = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;
                case 1:
                    left = width - lineWidth - getPaddingRight();
                    break;
            }


            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);

                // Rows from index maxLines onward are hidden here, so at most maxLines rows are
                // placed whatever onMeasure decided.
                if (i >= maxLines) {
                    child.setVisibility(GONE);
                } else {
                    child.setVisibility(VISIBLE);
                }
                if (child.getVisibility() == GONE) {
                    continue;
                }
                visibleCount += 1;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                // Each child sits at the running left plus its left margin; left then advances by
                // its full width including margins.
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += lineHeight;
        }

    }

    private BaseTagAdapter adapter;
    /** At most this many of the adapter's tags become children. */
    private int maxShowNum = Integer.MAX_VALUE;

    public void setMaxShowNum(int maxShowNum) {
        this.maxShowNum = maxShowNum;
    }

    public BaseTagAdapter getAdapter() {
        return adapter;
    }

    /**
     * Makes one child per tag from the adapter, and again whenever the adapter's data changes.
     * A tag the adapter selects (or that it already holds as selected) starts selected.
     */
    public void setAdapter(BaseTagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this::fillFromAdapter);
        fillFromAdapter();
    }

    @SuppressWarnings("unchecked")
    private void fillFromAdapter() {
        removeAllViews();
        BaseTagAdapter tagAdapter = adapter;
        int count = Math.min(tagAdapter.getCount(), maxShowNum);
        for (int i = 0; i < count; i++) {
            Object item = tagAdapter.getItem(i);
            View view = tagAdapter.getView(this, i, item);
            // Positions are only added to the shared set here, never removed, so a selection
            // survives a rebuild even if setSelected later returns false.
            if (tagAdapter.setSelected(i, item)) {
                tagAdapter.getSelectedPositions().add(i);
            }
            view.setSelected(tagAdapter.getSelectedPositions().contains(i));
            addView(view);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get MarginLayoutParams so the margin casts in onMeasure and onLayout succeed.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

}
