/*
 * Watches a RecyclerView driven by a LinearLayoutManager. Downward scrolls that reach the bottom
 * ask the LoadMoreListener for more, and steps beyond a 15 dp threshold tell the
 * ScrollDirectionListener the direction. When exposure is enabled, it also reports the last fully
 * visible topic item. The scroll state recorded in onScrollStateChanged decides how onScrolled
 * checks exposure. Both listeners are optional, and each call is skipped while its listener is
 * null.
 */
package renmera;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private LoadMoreListener loadMoreListener;
    private ScrollDirectionListener scrollDirectionListener;
    /**
     * Off by default; while false, neither scroll callback runs exposure checks.
     */
    private boolean exposureEnabled;
    private int firstVisible = -1;
    private int lastVisible = -1;
    /**
     * Rows that fit on screen, computed once from the first item's height. It stays -1 until that
     * item is attached with a nonzero height.
     */
    private int visibleCount = -1;
    /**
     * Reused by isFullyVisible instead of allocating a Rect for every check.
     */
    private final Rect visibleRect = new Rect();
    /**
     * Starts as 0, the idle state, until onScrollStateChanged reports a change.
     */
    private int scrollState;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public final boolean isExposureEnabled() {
        return this.exposureEnabled;
    }

    public final void setScrollDirectionListener(ScrollDirectionListener directionListener) {
        this.scrollDirectionListener = directionListener;
    }

    public final void setExposureEnabled(boolean exposureEnabled) {
        this.exposureEnabled = exposureEnabled;
    }

    public final void setLoadMoreListener(LoadMoreListener loadListener) {
        this.loadMoreListener = loadListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // While idle, scroll steps come from layout or code, not a drag, so exposure is checked
        // with fromIdle = true, which also sends onRowsScrolled.
        if (this.scrollState == RecyclerView.SCROLL_STATE_IDLE && this.exposureEnabled) {
            checkExposure(recyclerView, true);
        }
        if (dy > 0) {
            // Every downward step that ends at the bottom calls onLoadMore again, so repeated
            // calls can arrive before a page lands.
            if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                LoadMoreListener listener = this.loadMoreListener;
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
            // Direction events need a step beyond the threshold: if it is 45 px, a 30 px step
            // reports nothing and a 50 px step reports onScrollDown. A downward step never reports
            // up.
            if (dy > ScrollThreshold.getThreshold()) {
                ScrollDirectionListener directionListener = this.scrollDirectionListener;
                if (directionListener != null) {
                    directionListener.onScrollDown();
                }
            }
        } else if (dy < -ScrollThreshold.getThreshold()) {
            ScrollDirectionListener directionListener2 = this.scrollDirectionListener;
            if (directionListener2 != null) {
                directionListener2.onScrollUp();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        this.scrollState = newState;
        // 0 is SCROLL_STATE_IDLE. When scrolling settles, exposure is checked without the row
        // callback.
        if (newState == 0 && this.exposureEnabled) {
            checkExposure(recyclerView, false);
        }
    }

    // Finds the last fully visible topic item and reports its position.
    public final void checkExposure(RecyclerView recyclerView, boolean fromIdle) {
        int findFirstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
        Integer height;
        if (recyclerView == null) {
            height = null;
        } else {
            height = recyclerView.getHeight();
        }
        View findViewByPosition = this.layoutManager.findViewByPosition(0);
        if (this.visibleCount == -1 && findViewByPosition != null && height != null && findViewByPosition.getHeight() != 0) {
            // Integer division: a 1920 px list with a 500 px first item gives 3 rows.
            this.visibleCount = height.intValue() / findViewByPosition.getHeight();
        }
        if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1) {
            if (this.firstVisible == -1) {
                this.firstVisible = findFirstVisibleItemPosition;
            }
            if (this.lastVisible == -1) {
                this.lastVisible = findLastVisibleItemPosition;
            }
            // These checks leave firstVisible and lastVisible equal to the current range whenever
            // both positions are known.
            if (this.firstVisible != findFirstVisibleItemPosition) {
                this.firstVisible = findFirstVisibleItemPosition;
            }
            if (this.lastVisible != findLastVisibleItemPosition) {
                this.lastVisible = findLastVisibleItemPosition;
            }
            int position = this.firstVisible;
            int last = this.lastVisible;
            int exposed = -1;
            if (position <= last) {
                while (true) {
                    int next = position + 1;
                    // Each match overwrites the last one, so the result is the last fully visible
                    // topic in the range. Example: positions 2 to 5 where 3 and 4 are fully
                    // visible topics give 4.
                    if (isFullyVisible(recyclerView, position)) {
                        exposed = position;
                    }
                    if (position == last) {
                        break;
                    }
                    position = next;
                }
            }
            // The row count is sent even while it is still -1.
            if (fromIdle) {
                LoadMoreListener listener = this.loadMoreListener;
                if (listener != null) {
                    listener.onRowsScrolled(this.visibleCount);
                }
            }
            if (exposed != -1) {
                LoadMoreListener listener = this.loadMoreListener;
                if (listener != null) {
                    // The position is reported one-based, so the 4 above is sent as 5.
                    exposed++;
                    listener.onItemExposed(Integer.valueOf(exposed));
                }
            }
        }
    }

    private final boolean isFullyVisible(RecyclerView recyclerView, int position) {
        View findViewByPosition = this.layoutManager.findViewByPosition(position);
        if (findViewByPosition != null) {
            int measuredHeight = findViewByPosition.getMeasuredHeight();
            findViewByPosition.getGlobalVisibleRect(this.visibleRect);
            // Fully visible means the on-screen height is at least the measured height: 300 px
            // shown of 300 px gives 1 and passes, while 150 of 300 gives 0.5 and fails.
            if (Math.abs(this.visibleRect.top - this.visibleRect.bottom) / (measuredHeight * 1.0f) >= 1.0f) {
                RecyclerView.ViewHolder holder;
                if (recyclerView == null) {
                    holder = null;
                } else {
                    holder = recyclerView.findContainingViewHolder(findViewByPosition);
                }
                // Fully visible items held by other view holder types are not counted, and neither
                // is any item when recyclerView is null.
                if (holder != null && holder instanceof SolidStoreTopicAdapter.TopicViewHolder) {
                    return true;
                }
            }
        }
        return false;
    }
}
