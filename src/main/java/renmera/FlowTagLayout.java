/*
 * A ViewGroup that places tag children in wrapped rows, either flowing from the left (gravity -1)
 * or with each row centred (gravity 0), optionally capped at maxLine rows. onMeasure measures the
 * children and counts the rows. In centred mode it also records each row's starting x in
 * lineOffsets, which layoutCentered reads back, so layout depends on the measure before it. The
 * first child that would open a row past the cap is hidden as GONE during measure. Children come
 * from a TagAdapter: refresh removes all views, then for each index asks the adapter to attach a
 * child and bind it, and notifyDataChanged reaches refresh through a weak reference to the layout.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.widget.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FlowTagLayout extends ViewGroup {

    /**
     * -1 means no row limit; 0 or any value below -1 turns off the custom measure and layout.
     */
    private int maxLine = -1;
    /**
     * Row count from the last measure; layoutCentered lays out only when this equals
     * lineOffsets.size().
     */
    private int lineCount = 1;
    /**
     * Left x of each centred row, in row order, filled by measureCentered and read by
     * layoutCentered.
     */
    private List<Integer> lineOffsets;
    /**
     * Read from the tag_gravity attribute with a default of -1; any other value than -1 or 0 skips
     * the custom measure and layout.
     */
    private int gravity;

    private TagAdapter tagAdapter;

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowTagLayout);
        gravity = a.getInt(R.styleable.FlowTagLayout_tag_gravity, -1);
        a.recycle();
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the row cap disables layout, the plain ViewGroup measure is used instead.
        if (maxLine == 0 || maxLine < -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // -1: 流式排列, 0: 居中排列
        switch (gravity) {
            case -1:
                measureFlow(widthMeasureSpec, heightMeasureSpec);
                break;
            case 0:
                measureCentered(widthMeasureSpec, heightMeasureSpec);
                break;
            default:
                break;
        }
    }

    private void measureFlow(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = 0;
        int selfHeight = 0;
        int lineWidth = getPaddingLeft();
        int lineHeight = getPaddingTop();
        lineCount = 1;
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int count = getChildCount();
        int currLineHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            //measure
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // lineWidth is the running x on the current row, starting at the left padding.
            lineWidth += lp.leftMargin;
            // Wraps when the child, its right margin and the right padding would pass the spec
            // width, and never under UNSPECIFIED: with width 300, right padding 10, x at 250 and a
            // child 50 wide, 250+50+0+10 = 310 > 300, so it wraps.
            if (parentWidthMode != MeasureSpec.UNSPECIFIED && lineWidth + child.getMeasuredWidth() +
                    lp.rightMargin + getPaddingRight() > maxWidth) {
                //换行
                lineCount++;
                // The first child that would open a row past maxLine is hidden and the loop stops,
                // so children after it are not measured in this pass.
                if (maxLine > 0 && lineCount > maxLine) {
                    lineCount--;
                    child.setVisibility(View.GONE);
                    break;
                }

                // Any wrap means a row filled the width, so the layout claims the full spec width.
                selfWidth = maxWidth;
                lineWidth = getPaddingLeft() + lp.leftMargin;
                lineHeight += currLineHeight;
                currLineHeight = 0;
            }
            // A row is as tall as its tallest child's margin box.
            currLineHeight = Math.max(currLineHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);

            lineWidth += child.getMeasuredWidth() + lp.rightMargin;
        }

        // Without a wrap, the width is the last row's end plus the right padding.
        selfWidth = Math.max(selfWidth, lineWidth + getPaddingRight());
        selfHeight = lineHeight + currLineHeight + getPaddingBottom();

        // resolveSizeAndState keeps each size within the limits of its spec.
        setMeasuredDimension(resolveSizeAndState(selfWidth, widthMeasureSpec, 0),
                resolveSizeAndState(selfHeight, heightMeasureSpec, 0));
    }

    private void measureCentered(int widthMeasureSpec, int heightMeasureSpec) {
        if (lineOffsets == null) {
            lineOffsets = new ArrayList<>(7);
        } else {
            lineOffsets.clear();
        }
        int selfWidth = getPaddingLeft() + getPaddingRight();
        int selfHeight = 0;
        // usefulWidth is the free space left on the current row, starting at the content width.
        int usefulWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = getPaddingTop();
        int currLineHeight = 0;
        lineCount = 1;
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            //measure
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The row height here is the latest child's margin-box height, not a running maximum.
            currLineHeight = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;

            // lineWidth is the space that would remain after this child; a negative value means it
            // does not fit on the row.
            lineWidth = usefulWidth - childWidth;
            if (lineWidth < 0) {
                //换行
                lineCount++;
                if (maxLine > 0 && lineCount > maxLine) {
                    lineCount--;
                    child.setVisibility(View.GONE);
                    break;
                }
                // Closing a row records its start as the left padding plus half its free space:
                // with a content width of 300 and children 240 wide, 60 is left, so the row starts
                // at paddingLeft + 30.
                lineOffsets.add(getPaddingLeft() + usefulWidth / 2);
                lineHeight += currLineHeight;
                selfWidth = MeasureSpec.getSize(widthMeasureSpec);
                // The new row starts with this child already placed in it, so its width is taken
                // off at once.
                usefulWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() - childWidth;
            } else {
                usefulWidth = lineWidth;
            }
        }
        selfHeight = lineHeight + currLineHeight + getPaddingBottom();

        // Without a wrap, the layout can shrink to the padding plus the last row's used width:
        // spec 300 with 100 free gives 200.
        int measuredWidth = resolveSizeAndState(Math.max(selfWidth, MeasureSpec.getSize(widthMeasureSpec) - usefulWidth),
                widthMeasureSpec, 0);
        // The last row is centred within the resolved width: measured 200, spec 300 and 100 free
        // give (200 - 300 + 100) / 2 = 0 past the left padding.
        lineOffsets.add(getPaddingLeft() + ((measuredWidth & MEASURED_SIZE_MASK)
                - MeasureSpec.getSize(widthMeasureSpec) + usefulWidth) / 2);
        setMeasuredDimension(measuredWidth,
                resolveSizeAndState(selfHeight, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same gravity switch as onMeasure, so each mode lays out what its own measure
        // counted.
        switch (gravity) {
            case -1:
                layoutFlow();
                break;
            case 0:
                layoutCentered();
                break;
            default:
                break;
        }
    }

    private void layoutFlow() {
        if (maxLine == 0 || maxLine < -1) {
            return;
        }
        int lineWidth;
        int lineHeight;
        final int parentWidth = getMeasuredWidth();
        final int parentHeight = getMeasuredHeight();
        lineHeight = getPaddingTop();
        // In flow layout, lineWidth is the room left on the current row and currLineWidth is the
        // next child's x.
        lineWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        int currLineWidth = getPaddingLeft();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left, top, right, bottom;
            //本身的宽度
            int cw = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;

            //超过就换行 重新布局
            if (cw > lineWidth) {
                // Reached when the child's margin box exceeds the room left; the row's room and x
                // reset, and y moves down by this child's height and bottom margin.
                lineWidth = parentWidth - getPaddingLeft() - getPaddingRight();
                currLineWidth = getPaddingLeft();
                lineHeight += child.getMeasuredHeight() + lp.bottomMargin;
            }
            //l,t,r,b
            if (currLineWidth == getPaddingLeft()) {
                // The top margin is added to y once, by the first child on each row.
                lineHeight += lp.topMargin;
            }
            left = currLineWidth + lp.leftMargin;
            // Layout stops once y reaches the measured height, and no later child is laid out.
            if (lineHeight >= parentHeight) {
                return;
            }
            top = lineHeight;
            right = left + child.getMeasuredWidth();
            bottom = top + child.getMeasuredHeight();

            child.layout(left, top, right, bottom);

            //更新信息
            lineWidth -= cw;
            currLineWidth += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    private void layoutCentered() {
        if (maxLine == 0 || maxLine < -1) {
            return;
        }
        // Skips layout unless the offsets from the last measure match its row count, for example
        // after measure took the fallback path.
        if (lineOffsets == null || lineCount <= 0 || lineOffsets.size() != lineCount) {
            return;
        }
        int lineWidth;
        int lineHeight;
        int currLine = 1;

        final int parentWidth = getMeasuredWidth();
        final int usefulWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        lineHeight = getPaddingTop();
        lineWidth = usefulWidth;
        int currLineWidth = lineOffsets.get(currLine - 1);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left, top, right, bottom;
            //本身的宽度和高度
            int ch = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            int cw = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            // Wrap decisions repeat measureCentered's arithmetic, so each row here lines up with
            // its recorded offset.
            lineWidth -= cw;

            //超过就换行 重新布局
            if (lineWidth < 0) {
                currLine += 1;
                // Children past the last counted row, including the one hidden during measure, are
                // not laid out.
                if (currLine > lineCount) {
                    return;
                }
                currLineWidth = lineOffsets.get(currLine - 1);
                // The new row's free space already has this child's width taken off, as in
                // measure.
                lineWidth = parentWidth - getPaddingLeft() - getPaddingRight() - cw;
                lineHeight += ch;
            }
            //l,t,r,b
            left = currLineWidth + lp.leftMargin;
            top = lineHeight + lp.topMargin;
            right = left + child.getMeasuredWidth();
            bottom = top + child.getMeasuredHeight();

            child.layout(left, top, right, bottom);

            //更新信息
            currLineWidth += cw;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Measure and layout cast every child's params to MarginLayoutParams, so inflated children
        // are given that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(new FlowTagLayout.LayoutParams(
                FlowTagLayout.LayoutParams.WRAP_CONTENT,
                FlowTagLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The adapter must not be null; it is bound to this layout before the children are rebuilt.
     */
    public void setTagAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        tagAdapter.bindHost(this);
        refresh();
    }

    public void refresh() {
        // All children are removed and rebuilt, and tagAdapter must be set because getCount is
        // called on it directly.
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            setTagContent(i);
        }
    }

    private void setTagContent(int index) {
        if (tagAdapter == null) {
            return;
        }
        // The bind below fetches the child at this index, so onAttach is where a child for this
        // index is expected to be added to the parent.
        tagAdapter.onAttach((ViewGroup) this);
        tagAdapter.onBindView(getChildAt(index), index);
    }

    public abstract static class TagAdapter {

        /**
         * Held weakly so the adapter does not keep the layout alive.
         */
        private WeakReference<FlowTagLayout> host;

        private void bindHost(FlowTagLayout host) {
            this.host = new WeakReference<>(host);
        }

        /**
         * tag count
         *
         * @return int
         */
        public abstract int getCount();

        /**
         * 创建tag
         *
         * @param parent 父布局
         */
        public abstract void onAttach(ViewGroup parent);

        /**
         * tag bind view
         *
         * @param item  tag item
         * @param index index
         */
        public abstract void onBindView(View item, int index);

        /**
         * Does nothing if no layout was bound or it has since been collected.
         */
        public final void notifyDataChanged() {
            if(host == null){
                return;
            }
            FlowTagLayout layout = host.get();
            if(layout == null){
                return;
            }
            layout.refresh();
        }
    }

}
