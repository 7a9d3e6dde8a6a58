/*
 * Spaces and paints the gaps below feed items in a RecyclerView, based on the view type of each
 * item and of the item after it. getItemOffsets reserves each gap and onDraw fills it using the
 * same two type tests, so the drawn block or line lands in space already made for it. The three
 * sizes and both paints are fixed once in the constructor from dp values.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.square.R;

public final class FeedDividerDecoration extends RecyclerView.ItemDecoration {
    private int sectionSpacing;
    private int dividerHeight;
    private int dividerInset;
    private Paint dividerPaint;
    private Paint sectionPaint;
    private int footerSpacing;

    /**
     * All sizes are set here from dp values through ScreenUtils.dp2px, and the line paint's stroke
     * width is the same dividerHeight as the gap it is drawn into.
     */
    public FeedDividerDecoration(Context context) {
        super();
        this.sectionSpacing = ScreenUtils.dp2px(context, 8.0f);
        this.dividerHeight = ScreenUtils.dp2px(context, 0.5f);
        this.dividerInset = ScreenUtils.dp2px(context, 14.0f);
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#F2F2F2"));
        linePaint.setStrokeWidth((float) this.dividerHeight);
        this.dividerPaint = linePaint;
        Paint blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        blockPaint.setColor(ContextCompat.getColor(context, R.color.common_divider_color));
        this.sectionPaint = blockPaint;
        this.footerSpacing = ScreenUtils.dp2px(context, 24.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter attached, outRect is left as it came in.
        if (adapter == null) {
            return;
        }

        int viewType = adapter.getItemViewType(position);
        int nextViewType = adapter.getItemViewType(position + 1);
        // Branch order matters: a type-2 item followed by type 0 fails the first two tests and
        // gets footerSpacing. Example: types 2, 2, 1 give the first item a dividerHeight gap and
        // the second a sectionSpacing gap.
        if (viewType == 2 && nextViewType == 1) {
            outRect.bottom = this.sectionSpacing;
        } else if (viewType == 2 && nextViewType == 2) {
            outRect.bottom = this.dividerHeight;
        } else if (nextViewType == 0) {
            outRect.bottom = this.footerSpacing;
        } else {
            // Every other pairing, such as a type-1 item followed by another type-1 item, gets no
            // gap.
            outRect.bottom = 0;
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        // Only attached children are visited, once each for indices 0 to count - 1.
        if (count > 0) {
            int index = 0;

            while (true) {
                int i = index++;
                View child = parent.getChildAt(i);
                int position = parent.getChildViewHolder(child).getAdapterPosition();
                int viewType = adapter.getItemViewType(position);
                int nextViewType = adapter.getItemViewType(position + 1);
                if (viewType == 2 && nextViewType == 1) {
                    // Full-width block from the child's bottom down by sectionSpacing, matching
                    // the offset reserved in getItemOffsets.
                    c.drawRect(0.0f, (float) child.getBottom(), (float) child.getRight(), (float) (child.getBottom() + this.sectionSpacing), this.sectionPaint);
                } else if (viewType == 2 && nextViewType == 2) {
                    // The line is inset by dividerInset on both sides; footerSpacing gaps get
                    // nothing drawn.
                    c.drawLine((float) this.dividerInset, (float) child.getBottom(), (float) (child.getRight() - this.dividerInset), (float) (child.getBottom() + this.dividerHeight), this.dividerPaint);
                }

                if (index >= count) {
                    break;
                }
            }
        }

    }
}
