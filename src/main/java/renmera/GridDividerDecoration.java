/*
 * Reserves and paints vertical gaps below list items, chosen by the view type of each item and of
 * the one after it. getItemOffsets sets the bottom gap and onDraw paints into it, so the type
 * pairs tested in both methods must stay matched. The result is either an 8 dp block in the
 * divider colour or a light grey hairline, inset 14 dp, inside a 16.5 dp gap. A 24 dp footer gap
 * before a type 0 item stays blank.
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

public final class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Every size here is in pixels, converted from dp once in the constructor.
     */
    private int dividerHeight;
    private int lineWidth;
    private Paint linePaint;
    private int lineInset;
    private Paint dividerPaint;
    private int lineSpacing;
    private int footerSpace;

    public GridDividerDecoration(Context context) {
        this.dividerHeight = ScreenUtils.dp2px(context, 8.0f);
        this.lineWidth = ScreenUtils.dp2px(context, 0.5f);
        this.lineInset = ScreenUtils.dp2px(context, 14.0f);
        this.lineSpacing = ScreenUtils.dp2px(context, 16.0f);
        this.linePaint = new Paint();
        Paint paint = this.linePaint;
        paint.setAntiAlias(true);
        Paint paint2 = this.linePaint;
        paint2.setColor(Color.parseColor("#F2F2F2"));
        Paint paint3 = this.linePaint;
        paint3.setStrokeWidth((float) this.lineWidth);
        this.dividerPaint = new Paint();
        Paint paint4 = this.dividerPaint;
        paint4.setAntiAlias(true);
        Paint paint5 = this.dividerPaint;
        paint5.setColor(ContextCompat.getColor(context, R.color.common_divider_color));
        this.footerSpace = ScreenUtils.dp2px(context, 24.0f);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter != null) {
            int itemViewType = adapter.getItemViewType(childAdapterPosition);
            // The gap depends on the pair formed by this position and the next one.
            int itemViewType2 = adapter.getItemViewType(childAdapterPosition + 1);
            // Pairs 3 or 5 then 2, 2 then 1, and 3 or 5 then 1 get the 8 dp divider gap.
            if ((itemViewType == 3 || itemViewType == 5) && itemViewType2 == 2) {
                outRect.bottom = this.dividerHeight;
            } else if (itemViewType == 2 && itemViewType2 == 1) {
                outRect.bottom = this.dividerHeight;
            } else if ((itemViewType == 3 || itemViewType == 5) && itemViewType2 == 1) {
                outRect.bottom = this.dividerHeight;
            } else if ((itemViewType == 3 && itemViewType2 == 3) || ((itemViewType == 3 && itemViewType2 == 5) || (itemViewType == 5 && itemViewType2 == 3))) {
                outRect.bottom = this.lineSpacing + this.lineWidth;
            } else if (itemViewType2 == 0) {
                outRect.bottom = this.footerSpace;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter != null) {
            int i = 0;
            if (childCount > 0) {
                do {
                    int i2 = i + 1;
                    View child = parent.getChildAt(i);
                    int adapterPosition = parent.getChildViewHolder(child).getAdapterPosition();
                    int itemViewType = adapter.getItemViewType(adapterPosition);
                    int itemViewType2 = adapter.getItemViewType(adapterPosition + 1);
                    if (((itemViewType == 3 || itemViewType == 5) && itemViewType2 == 2) || (itemViewType == 2 && itemViewType2 == 1) || ((itemViewType == 3 || itemViewType == 5) && itemViewType2 == 1)) {
                        float bottom = (float) child.getBottom();
                        // The block runs from x 0 to the child's right edge and from the child's
                        // bottom down by the divider height, filling the reserved gap.
                        c.drawRect(0.0f, bottom, (float) child.getRight(), (float) (child.getBottom() + this.dividerHeight), this.dividerPaint);
                    } else if ((itemViewType == 3 && itemViewType2 == 3) || (itemViewType == 3 && itemViewType2 == 5) || (itemViewType == 5 && itemViewType2 == 3)) {
                        // The hairline starts at the child's bottom, 14 dp in from the left and
                        // from the child's right edge; the rest of the 16.5 dp gap stays blank.
                        c.drawLine((float) this.lineInset, (float) child.getBottom(), (float) (child.getRight() - this.lineInset), (float) (child.getBottom() + this.lineWidth), this.linePaint);
                    }
                    i = i2;
                } while (i < childCount);
            }
        }
    }
}
