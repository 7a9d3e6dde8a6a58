/*
 * Shows a scrolling strip of category labels and reports which one sits at the middle of the
 * screen. While the list moves, onScrolled lights the label under the middle at most once every
 * 200 ms. When scrolling stops, the same test picks a position, scrolls to it and sends
 * onProgress. Every touch event first sends onStart, and an adapter click sends onStop with the
 * position. currentItem is shared by both paths and by smoothScrollToPosition, which also passes
 * it to the adapter.
 */
package renmera;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.filter.CategoryItemDecoration;
import com.belsaren.picku.free.filter.FilterCategoryLayoutManager;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.CameraUtils;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CenteredRecyclerView extends RecyclerView {
    private final FilterCategoryLayoutManager layoutManager;
    private final FilterCategoryAdapter adapter;
    private final Rect visibleRect = new Rect();
    /** @noinspection FieldCanBeLocal*/
    private final int screenWidth;
    /**
     * Minimum gap between two highlight passes in throttledUpdateCenter: the first scroll event
     * after a quiet spell is handled and later ones inside the window are dropped.
     */
    private final long debounceMillis = 200;
    private IntensityListener mListener;
    private float flingScale = 0.8F;
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();

    private long lastScrollTime;
    /**
     * Set once the last position has been reported, so settling on the last item again does not
     * repeat onProgress until some other item is chosen.
     */
    private boolean lastItemNotified;
    private int currentItem;

    public final IntensityListener getMListener() {
        return this.mListener;
    }

    public final void setMListener(IntensityListener listener) {
        this.mListener = listener;
    }

    /**
     * Walks visible positions in order and takes the first whose visible right edge (left plus
     * width, in global coordinates) reaches half the screen width. For a 1080 px screen the
     * threshold is 540, so an item spanning 500 to 620 qualifies even though it starts left of the
     * middle.
     */
    private final void updateCenterItem() {
        int firstPosition = this.layoutManager.findFirstVisibleItemPosition();
        for (int lastPosition = this.layoutManager.findLastVisibleItemPosition(); firstPosition <= lastPosition; ++firstPosition) {
            View view = this.layoutManager.findViewByPosition(firstPosition);
            if (null != view) {
                view.getGlobalVisibleRect(this.visibleRect);
            }

            if (this.visibleRect.width() + this.visibleRect.left >= CameraUtils.getScreenWidth(this.getContext()) / 2) {
                // smoothScrollToPosition sets currentItem to this position before the check below,
                // so the check compares the newly chosen item with the last index.
                this.smoothScrollToPosition(firstPosition);
                // Example with 5 items: settling on 2 always reports 2. Settling on 4 reports
                // once, and a second settle on 4 stays silent until a non-last item clears the
                // flag.
                if (this.currentItem != this.layoutManager.getItemCount() - 1) {
                    this.lastItemNotified = false;
                    IntensityListener listener = this.mListener;
                    if (listener == null) {
                        return;
                    }

                    listener.onProgress(firstPosition);
                } else if (!this.lastItemNotified) {
                    this.lastItemNotified = true;
                    IntensityListener listener = this.mListener;
                    if (listener == null) {
                        return;
                    }

                    listener.onProgress(firstPosition);
                }
                return;
            }

            if (firstPosition == lastPosition) {
                break;
            }
        }

    }

    /**
     * Uses the same middle test as updateCenterItem but only restyles titles, without scrolling or
     * notifying. lastScrollTime starts at 0, so the first call always passes.
     */
    private final void throttledUpdateCenter() {
        long now = System.currentTimeMillis();
        if (now - this.lastScrollTime < this.debounceMillis) {
            return;
        }

        this.lastScrollTime = System.currentTimeMillis();
        int firstPosition = this.layoutManager.findFirstVisibleItemPosition();
        for (int lastPosition = this.layoutManager.findLastVisibleItemPosition(); firstPosition <= lastPosition; ++firstPosition) {
            View view = this.layoutManager.findViewByPosition(firstPosition);
            if (null != view) {
                view.getGlobalVisibleRect(this.visibleRect);
            }

            if (this.visibleRect.width() + this.visibleRect.left >= CameraUtils.getScreenWidth(this.getContext()) / 2) {
                this.highlightItem(firstPosition);
                break;
            }

            if (firstPosition == lastPosition) {
                break;
            }
        }

    }

    /**
     * Dims the title of the previous currentItem to 0.4 alpha and shows the new one at full alpha.
     * A holder that is not laid out comes back null, and its title is left as it was.
     */
    private final void highlightItem(int position) {
        ViewHolder holder = this.findViewHolderForAdapterPosition(this.currentItem);
        CategoryViewHolder2 previous = holder instanceof CategoryViewHolder2 ? (CategoryViewHolder2) holder : null;
        TextView titleView = null == previous ? null : previous.getTitleView();
        if (null != titleView) {
            titleView.setAlpha(0.4F);
        }

        this.currentItem = position;
        holder = this.findViewHolderForAdapterPosition(position);
        CategoryViewHolder2 current = holder instanceof CategoryViewHolder2 ? (CategoryViewHolder2) holder : null;
        titleView = null == current ? null : current.getTitleView();
        if (null != titleView) {
            titleView.setAlpha(1.0F);
        }

    }

    public final int getCurrentItem() {
        return this.currentItem;
    }

    /**
     * An empty list is ignored, so neither the decoration nor the adapter data changes. The first
     * and last labels each get their own padding, and the decoration is told the last index.
     */
    public final void setData(List<String> d) {
        if (!d.isEmpty()) {
            this.addItemDecoration((ItemDecoration) (new CategoryItemDecoration(this.calculateItemPadding(d.get(0)), this.calculateItemPadding(d.get(d.size() - 1)), d.size() - 1)));
            this.adapter.setData(d);
        }

    }

    /**
     * Every programmatic or settle-driven scroll brings currentItem and the adapter's selected
     * index into step before the scroll starts.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        this.currentItem = position;
        this.adapter.setSelectedIndex(position);
        super.smoothScrollToPosition(position);
    }

    /**
     * onStart fires for every touch event, including moves and ups, before the normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IntensityListener listener = this.mListener;
        if (listener != null) {
            listener.onStart();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only horizontal velocity is damped: 5000 px/s becomes 4000, which shortens flings. Vertical
     * velocity passes through unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) ((float) velocityX * this.flingScale), velocityY);
    }

    public CenteredRecyclerView(Context context, AttributeSet paramAttrs) {
        super(context, paramAttrs);
        this.layoutManager = new FilterCategoryLayoutManager(context, 0, false);
        this.screenWidth = (int) CameraUtils.getScreenWidth(context);
        // The adapter gets the screen width read once here, while the other methods read the
        // screen width again on each call.
        FilterCategoryAdapter categoryAdapter = new FilterCategoryAdapter(this.screenWidth);
        categoryAdapter.setClickListener((Function1) (new Function1() {
            @Override
            public Object invoke(Object position) {
                // The boxed position from the adapter is unwrapped and forwarded as onStop to
                // whichever listener is set at click time.
                this.notifyListener(((Number) position).intValue());
                return Unit.INSTANCE;
            }

            public final void notifyListener(int position) {
                IntensityListener listener = CenteredRecyclerView.this.getMListener();
                if (listener != null) {
                    listener.onStop(position);
                }
            }

        }));
        this.adapter = categoryAdapter;
        this.addOnScrollListener((OnScrollListener) (new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is idle and state 1 is dragging, matching RecyclerView's SCROLL_STATE
                // constants; other states are ignored.
                switch (newState) {
                    case 0:
                        CenteredRecyclerView.this.updateCenterItem();
                        break;
                    case 1:
                        LayoutManager current = recyclerView.getLayoutManager();
                        FilterCategoryLayoutManager manager = null;
                        if (current instanceof FilterCategoryLayoutManager) {
                            manager = (FilterCategoryLayoutManager) current;
                        }

                        if (manager != null) {
                            manager.onDragStart();
                        }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                CenteredRecyclerView.this.throttledUpdateCenter();
            }
        }));
        this.setAdapter((RecyclerView.Adapter) this.adapter);
        this.setLayoutManager((RecyclerView.LayoutManager) this.layoutManager);
    }

    /**
     * Reuses one shared Paint and Rect, so calls must not overlap. getTextBounds gives the tight
     * ink width, not the advance width.
     */
    private final int measureTextWidth(String text, float textSize) {
        this.textPaint.setTextSize(textSize);
        this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
        return this.textBounds.width();
    }

    /**
     * Returns half of what is left after the label measured at 13sp and a fixed 30dp are taken
     * from the screen width. Example: screen 1080, label 120 px, 30dp at density 3 is 90 px,
     * giving (1080 - 120 - 90) / 2 = 435.
     */
    private final int calculateItemPadding(String itemText) {
        int width = (int) CameraUtils.getScreenWidth(this.getContext());
        Context context = this.getContext();
        width -= this.measureTextWidth(itemText, (float) DensityUtils.spToPx(context, 13.0F));
        context = this.getContext();
        return (width - (int) DensityUtils.dpToPx(context, 30.0F)) / 2;
    }
}
