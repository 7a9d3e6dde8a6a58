/*
 * Drives a card pager on a horizontal RecyclerView. attachToRecyclerView installs a scroll
 * listener, posts a measuring pass and attaches a SnapToggleHelper. Horizontal scroll deltas add
 * up in scrollOffset. From that, updatePosition derives the current card index and applyScales
 * sets the vertical scale of that card and its two neighbours. itemWidth stays 0 until the posted
 * measurement runs, and every offset and position calculation depends on it.
 */
package renmera;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CardScaleHelper {
    private int currentPosition;
    private Context context;
    /**
     * horizontalPadding and pagePadding are in dp. postInitialize converts (5 + 28) × 2 = 66 dp to
     * pixels and subtracts that from the list width to get itemWidth.
     */
    private int horizontalPadding = 5;
    private final String TAG = "CardScaleHelper";
    private int itemWidth;
    private int pagePadding = 28;
    private RecyclerView recyclerView;
    private int recyclerWidth;
    /**
     * The scale a card has when it is a whole card away from the current position. With 0.9,
     * neighbours of a resting card are drawn at 90% height.
     */
    private float scaleFactor = 0.9f;
    private int scaledWidth;
    private final SnapToggleHelper snapHelper = new SnapToggleHelper();
    /**
     * Running sum of every horizontal dx since attach, in pixels. It counts from 0 at attach time
     * and is never re-read from the RecyclerView.
     */
    private int scrollOffset;

    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    public final void attachToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "mRecyclerView");
        this.recyclerView = recyclerView;
        Context context = recyclerView.getContext();
        this.context = context;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is SCROLL_STATE_IDLE. Snapping is turned off when idle at offset 0 or at
                // (itemCount - 1) × itemWidth, and back on as soon as any scroll starts.
                if (newState == 0) {
                    SnapToggleHelper snapToggleHelper = CardScaleHelper.this.snapHelper;
                    boolean isLastPage = false;
                    // With no adapter the argument is -1, so the second comparison is against
                    // -itemWidth and in practice only offset 0 counts as an end.
                    if (CardScaleHelper.this.scrollOffset == 0 || CardScaleHelper.this.scrollOffset == CardScaleHelper.this.getItemOffset(recyclerView.getAdapter() == null ? -1 : recyclerView.getAdapter().getItemCount() - 1)) {
                        isLastPage = true;
                    }
                    snapToggleHelper.setDisabled(isLastPage);
                    return;
                }
                CardScaleHelper.this.snapHelper.setDisabled(false);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                super.onScrolled(recyclerView, dx, dy);
                // Vertical motion is ignored. updatePosition must run before applyScales, because
                // the scales are computed relative to the position it has just set.
                if (dx != 0) {
                    CardScaleHelper.this.scrollOffset += dx;
                    updatePosition();
                    applyScales();
                }
            }
        });
        postInitialize();
        this.snapHelper.attachToRecyclerView(recyclerView);
    }

    private final void postInitialize() {
        final RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Posting defers reading getWidth to a later turn of the UI thread, after the list has
            // been laid out. For example, a list 1080 px wide, where dpToPx(66) gives 198 px,
            // yields itemWidth 882.
            recyclerView.post(() -> {
                this.recyclerWidth = recyclerView.getWidth();
                this.itemWidth  = this.scaledWidth = recyclerWidth -
                        ScreenUtils.dpToPx(recyclerView.getContext(), (float)(horizontalPadding + pagePadding) * 2.0F);
                RecyclerView view = recyclerView;
                int currentPosition = getCurrentPosition();
                // On the first attach currentPosition is still 0. applyScales then starts the
                // current card at about full height and its neighbours at about scaleFactor.
                view.smoothScrollToPosition(currentPosition);
                applyScales();
            });
        }
    }

    private final int getItemOffset(int i) {
        return this.itemWidth * i;
    }

    private final void updatePosition() {
        int i = this.itemWidth;
        // Before measurement itemWidth is 0. The position then stays unchanged, which also avoids
        // the division by zero further down.
        if (i <= 0) {
            return;
        }
        boolean moved = true;
        // The position changes only after the offset is a full card or more away from the current
        // card's start. With itemWidth 882 and position 0, an offset of 500 keeps 0, while 900
        // gives 900 / 882 = 1. Going back from position 1, an offset of 500 keeps 1, and only 0
        // drops it to 0.
        if (Math.abs(this.scrollOffset - (this.currentPosition * i)) < this.itemWidth) {
            moved = false;
        }
        if (moved) {
            this.currentPosition = this.scrollOffset / this.itemWidth;
        }
    }

    // The centered card shrinks toward scaleFactor while its neighbours grow back toward full size.
    private final void applyScales() {
        // progress is the fraction of a card the offset lies past the current card, with a floor
        // of 0.0001. With itemWidth 882 and offset 441 beyond the current card, progress is 0.5.
        // With scaleFactor 0.9 the current card then scales to 0.95 and both neighbours to 0.95.
        float progress = Math.max((Math.abs(this.scrollOffset - (this.currentPosition * this.itemWidth)) * 1.0f) / ((float) this.itemWidth), 0.0001f);
        View previousView = null;
        if (this.currentPosition > 0 && this.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                previousView = layoutManager.findViewByPosition(this.currentPosition - 1);
            }
        }
        View currentView = null;
        if (this.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                currentView = layoutManager.findViewByPosition(this.currentPosition);
            }
        }
        View nextView = null;
        RecyclerView.Adapter adapter = this.recyclerView == null ? null : this.recyclerView.getAdapter();
        // findViewByPosition returns null for a position that is not laid out, so a position past
        // the last item just leaves nextView null.
        if (this.currentPosition < (adapter == null ? -1 : adapter.getItemCount()) && this.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                nextView = layoutManager.findViewByPosition(this.currentPosition + 1);
            }
        }
        if (currentView != null) {
            currentView.setScaleY(clampScale((this.scaleFactor - 1) * progress + 1));
        }
        if (previousView != null) {
            previousView.setScaleY(clampScale((1 - this.scaleFactor) * progress + this.scaleFactor));
        }
        if (nextView != null) {
            nextView.setScaleY(clampScale((1 - this.scaleFactor) * progress + this.scaleFactor));
        }
    }

    public final float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Both comparisons fail for NaN and for either infinity, and all of these become 1. They arise
     * when applyScales runs with itemWidth 0: a zero numerator gives NaN, and any other gives
     * infinity.
     */
    private final float clampScale(float value) {
        if ((value >= -Float.MAX_VALUE) &&  (value <= Float.MAX_VALUE)) {
            return value;
        } else {
            return 1.0f;
        }
    }
}
