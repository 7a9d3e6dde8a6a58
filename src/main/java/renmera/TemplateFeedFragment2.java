/*
 * Hosts the template feed screen. A fragment owns a presenter and wires a RecyclerView, a
 * swipe-refresh layout and a load-state layout to it. It then renders what the presenter reports
 * through the TemplateFeedView callbacks. The presenter is built in onCreate, or again in
 * onViewCreated after onDestroyView cleared it, and does its first load on the next onResume. User
 * actions (swipe, load more, retry, reload, template taps, ad removal) go to the presenter.
 * Results return as showFeeds, onRefreshComplete and onLoadMoreComplete. Whenever scrolling stops,
 * newly visible items are logged and the fully visible range is passed to the adapter.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class TemplateFeedFragment2 extends LayoutFragment implements ExceptionLayout.ReloadOnclickListener, TemplateFeedView {
    /**
     * Nulled in onDestroyView, so every caller checks it first.
     */
    private TemplateFeedPresenter presenter;
    private TemplateFeedAdapter adapter;
    /**
     * False until an onResume has triggered loadTemplates for the current presenter.
     */
    private boolean hasLoaded;
    /**
     * May stay null, in which case scroll signals are dropped.
     */
    private ScrollStateListener scrollCallback;
    /**
     * A length of two fits a two-span grid. The layout manager rejects an array shorter than its
     * span count.
     */
    private final int[] visiblePositions = new int[2]; // Reusable for visible range calculation
    /**
     * Card ids and banner activity ids share this one set as strings. The set is never cleared in
     * this class, so each id is logged at most once per fragment instance.
     */
    private final HashSet<String> exposedIds = new HashSet<>(); // Track exposed items

    @Override
    public void showFeeds(List<FeedBean> feeds) {
        // Delegates to the interface's default implementation, passing this fragment as the view.
        TemplateFeedView.Defaults.showFeeds(this, feeds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TemplateFeedPresenter templateFeedPresenter = new TemplateFeedPresenter();
        addListener2(templateFeedPresenter);
        presenter = templateFeedPresenter;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setRootLayout(R.layout.fragment_template_feed);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After onDestroyView the fragment can outlive its presenter. A new presenter is built
        // here and hasLoaded is cleared, so the next onResume loads into the new view.
        if (presenter == null) {
            TemplateFeedPresenter templateFeedPresenter = new TemplateFeedPresenter();
            addListener2(templateFeedPresenter);
            presenter = templateFeedPresenter;
            hasLoaded = false;
        }
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasLoaded is cleared only when a rebuilt view gets a new presenter, so that presenter
        // gets its own initial load.
        if (!hasLoaded) {
            if (presenter != null) {
                presenter.loadTemplates();  // Initial load, only once
            }
            hasLoaded = true;
        }
        if (presenter != null) {
            // Runs on every resume, after the one-time load on the first.
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * The home page listens here to hide its entrance while the list scrolls.
     */
    public final void setScrollListener(ScrollStateListener scrollListener) {
        this.scrollCallback = scrollListener;
    }

    public final void scrollToTop() {
        RecyclerView rv = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
        if (rv != null) {
            // Any running fling is stopped first, so it does not compete with the smooth scroll
            // back to item 0.
            rv.stopScroll();
            rv.smoothScrollToPosition(0);
        }
    }

    public final void refresh() {
        if (presenter != null) {
            presenter.refreshTemplates();
        }
    }

    private void setupViews() {
        // Setup SwipeRefreshLayout
        SwipeRefreshLayout refreshLayout = getView() == null ? null : getView().findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(refreshLayout.getContext(), com.camera.menu.R.color.colorPrimary));
            refreshLayout.setEnabled(false); // Disabled by default
            refreshLayout.setOnRefreshListener(() -> {
                if (presenter != null) {
                    presenter.refreshTemplates();
                }
            });
        }

        // Setup RecyclerView
        TemplateFeedAdapter feedAdapter = new TemplateFeedAdapter(
            new ProgressListener() {
                @Override
                public void onProgress(int position) {
                    // The delete listener reports an adapter position, and the presenter removes
                    // the ad at that position.
                    if (presenter != null) {
                        presenter.removeAdAt(position);
                    }
                }
            });
        feedAdapter.setAutoLoadOnEmpty(true);
        feedAdapter.setUgcListener(presenter);

        // Load-more and retry both ask the presenter for the next page
        feedAdapter.setLoadMoreListener(() -> {
            if (presenter != null) {
                presenter.loadMoreTemplates();
            }
            return Unit.INSTANCE;
        });
        feedAdapter.setRetryListener(() -> {
            if (presenter != null) {
                presenter.loadMoreTemplates();
            }
            return Unit.INSTANCE;
        });

        // Template click handling
        feedAdapter.setTemplateClickListener(templateId -> {
            if (presenter != null) {
                presenter.onTemplateClick(templateId);
            }
            return Unit.INSTANCE;
        });

        // Stored before the scroll listener is added, because that listener reads this field.
        this.adapter = feedAdapter;

        RecyclerView rv = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
        if (rv != null) {
            rv.setAdapter(adapter);

            // Exposure tracking on idle + range sync on idle + scroll state signals
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Exposure and the visible range are computed only once scrolling stops.
                    // Dragging or settling clears the range to -1, -1 instead.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposure();
                        syncVisibleRange();
                        if (scrollCallback != null) scrollCallback.onScrollIdle();
                    } else {
                        // SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING
                        if (adapter != null) adapter.updateVisibleRange(-1, -1); // Clear ranges during scroll
                        if (scrollCallback != null) scrollCallback.onScrolling();
                    }
                }
            });
        }

        // Setup ExceptionLayout for handling loading/error states
        ExceptionLayout exceptionLayout = getView() == null ? null : getView().findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            // Reload taps on the state layout arrive at onReloadOnclick.
            exceptionLayout.setReloadOnclickListener(this);
        }
    }

    /**
     * Extract the completely visible range from the staggered layout and pass it to the adapter.
     */
    private void syncVisibleRange() {
        // Returns early once the view is gone, which covers the delayed sync posted from
        // showFeeds.
        if ((getView() == null ? null : getView().findViewById(R.id.rv_template_feed)) == null) return;

        StaggeredGridLayoutManager first = null;
        RecyclerView rvTemplate = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
        RecyclerView.LayoutManager layoutManagerFirst = rvTemplate == null ? null : rvTemplate.getLayoutManager();
        if (layoutManagerFirst instanceof StaggeredGridLayoutManager) first = (StaggeredGridLayoutManager) layoutManagerFirst;
        // Passing null lets the layout manager allocate an array with one entry per span. A span
        // with no fully visible item reports -1.
        int[] firstStart = first == null ? null : first.findFirstCompletelyVisibleItemPositions(null);

        StaggeredGridLayoutManager last = null;
        RecyclerView rvTemplate1 = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
        RecyclerView.LayoutManager layoutManagerLast = rvTemplate1 == null ? null : rvTemplate1.getLayoutManager();
        if (layoutManagerLast instanceof StaggeredGridLayoutManager) last = (StaggeredGridLayoutManager) layoutManagerLast;
        int[] firstEnd = last == null ? null : last.findLastCompletelyVisibleItemPositions(null);

        // The range is sent only when both arrays have entries, and only span 0 of each is read.
        // For example, first [2,3] and last [8,9] send 2..8.
        if (Boolean.TRUE.equals(firstStart == null ? null : firstStart.length != 0) && Boolean.TRUE.equals(firstEnd == null ? null : firstEnd.length != 0)) {
            int startRows = firstStart[0];
            int endRows = firstEnd[0];
            if (adapter != null) adapter.updateVisibleRange(startRows, endRows);
        }
    }

    @Override
    public void showLoading() {
        ExceptionLayout exceptionLayout = getView() == null ? null : getView().findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void hideLoading() {
        ExceptionLayout exceptionLayout = getView() == null ? null : getView().findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
    }

    @Override
    public void showFeeds(@NonNull List<FeedBean> list, boolean b) {
        // Skip when the view is no longer attached
        if (!isViewAttached()) {
            return;
        }

        // Stop refreshing indicator if active
        SwipeRefreshLayout refreshLayout = getView() == null ? null : getView().findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // Hand the new items to the adapter
        if (adapter != null) {
            adapter.replaceData(list, b);
        }

        // Report initial exposure after layout settles
        RecyclerView rv = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
        if (rv != null) {
            rv.post(() -> reportExposure());
        }
        RecyclerView rv1 = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
        if (rv1 != null) {
            // The range sync waits a fixed 1000 ms instead of a single post. It looks up the view
            // again when it runs, so a destroyed view just makes it return.
            rv1.postDelayed(() -> syncVisibleRange(), 1000);
        }
    }

    @Override
    public void onRefreshComplete(@Nullable Boolean b, @Nullable String error) {
        if (!isViewAttached()) {
            return;
        }

        // Stop refreshing indicator
        SwipeRefreshLayout refreshLayout = getView() == null ? null : getView().findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // Handle refresh result
        if (error != null && !StringsKt.isBlank(error)) {
            ToastUtils.showToastOnUi(requireContext(), getString(com.fennomex.camera.lite.R.string.login_network_failed));
        } else if (Boolean.FALSE.equals(b)) {
            ToastUtils.showToastOnUi(requireContext(), getString(com.camera.menu.R.string.community_no_data));
        } else {
            // Success: scroll to top
            RecyclerView rv = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
            if (rv != null) {
                rv.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onLoadMoreComplete(@Nullable Boolean b, @Nullable String error) {
        if (!isViewAttached()) {
            return;
        }

        // A null result means failure, but NET_ERROR and the toast are applied only when the error
        // text is non-blank. A null result with a blank error leaves the load state unchanged.
        if (b == null) {
            // Error state
            if (!(error == null || StringsKt.isBlank(error))) {
                if (adapter != null) {
                    adapter.setLoadState(LoadState.NET_ERROR);
                }
                ToastUtils.showToastOnUi(requireContext(), error);
            }
        } else if (Boolean.TRUE.equals(b)) {
            // Load finished
            if (adapter != null) {
                adapter.setLoadState(LoadState.COMPLETE);
            }
        } else {
            // No more data
            if (adapter != null) {
                adapter.setLoadState(LoadState.NO_DATA);
            }
        }
    }

    @Override
    public boolean hasMore() {
        // Return true if RecyclerView is at top
        RecyclerView rv = getView().findViewById(R.id.rv_template_feed);
        // Direction -1 asks about scrolling toward the start, so false means the list is at its
        // top. Only then is the spinner turned on and true returned.
        if (!rv.canScrollVertically(-1)) {
            // At top: show the refresh indicator
            SwipeRefreshLayout refreshLayout = getView() == null ? null : getView().findViewById(R.id.refresh_layout);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onEnter() {
        SwipeRefreshLayout refreshLayout = getView() == null ? null : getView().findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // Show the empty state without retry
        ExceptionLayout exceptionLayout = getView() == null ? null : getView().findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Stop refreshing and show the no-network state
        SwipeRefreshLayout refreshLayout = getView() == null ? null : getView().findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        ExceptionLayout exceptionLayout = getView() == null ? null : getView().findViewById(R.id.page_load_state_view);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    @Override
    public void onReloadOnclick() {
        // Retry load all
        if (presenter != null) {
            // Reload from the state layout restarts with the first load, not the next page.
            presenter.loadTemplates();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Null before the view exists and after it is destroyed.
        return getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // Runs on every stop, while the adapter stays attached to the list.
            adapter.resetState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detach the adapter from the RecyclerView
        RecyclerView rv = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
        if (rv != null) {
            rv.setAdapter(null);
        }

        // Null references to prevent memory leaks
        adapter = null;
        // Clearing the presenter here is what makes onViewCreated build a new one when the view is
        // recreated.
        presenter = null;
    }

    /**
     * Report impression exposure for visible items.
     * Called on scroll idle and on initial data load.
     */
    private void reportExposure() {
        StaggeredGridLayoutManager sgm = null;
        RecyclerView rvTemplate2 = getView() == null ? null : getView().findViewById(R.id.rv_template_feed);
        RecyclerView.LayoutManager layoutManagerSgm = rvTemplate2 == null ? null : rvTemplate2.getLayoutManager();
        if (layoutManagerSgm instanceof StaggeredGridLayoutManager) sgm = (StaggeredGridLayoutManager) layoutManagerSgm;
        // Nothing is logged unless the layout manager is staggered.
        if (sgm == null) return;

        // The array is read before the second call overwrites it. Start is the smallest first
        // visible item and end the largest last, e.g. first [3,4] and last [9,10] give 3..10.
        int[] firstPositions = sgm.findFirstVisibleItemPositions(visiblePositions);
        int start = Math.min(firstPositions[0], firstPositions[1]);
        int[] lastPositions = sgm.findLastVisibleItemPositions(visiblePositions);
        int end = Math.max(lastPositions[0], lastPositions[1]);
        // Bails out on -1, on an inverted range, or when the end lies past the adapter's item
        // count.
        if (start < 0 || start > end || end >= (adapter == null ? 0 : adapter.getItemCount())) return;

        // IntRange includes both ends, so start and end are both visited.
        Iterator<Integer> it = new IntRange(start, end).iterator();
        while (it.hasNext()) {
            int i = it.next();
            FeedBean feed = adapter == null ? null : adapter.getItem(i);
            Object data = feed == null ? null : feed.getData();
            if (data == null) continue;

            // The logged position is one less than the adapter index, so item 5 is reported as 4.
            int position = i - 1;
            if (data instanceof ResourceItem) {
                ResourceItem card = (ResourceItem) data;
                if (exposedIds.contains(card.getId())) continue; // Skip duplicates

                StatEvents.logTwelveFieldEventB(
                    "template_card",
                    "home_page",
                    card.getId(),
                    card.getRecId(),
                    String.valueOf(position),
                    null,
                    card.getExtraUrl(),
                    String.valueOf(card.getTopicId()),
                    card.getStrategy(),
                    "cutout_template",
                    null,
                    null
                );
                // The id is recorded only after the event call returns.
                exposedIds.add(card.getId());
            } else if (data instanceof PromotionBanner) {
                PromotionBanner banner = (PromotionBanner) data;
                // String.valueOf turns a null activity id into "null", so all banners without an
                // id share a single entry.
                if (exposedIds.contains(String.valueOf(banner.getBannerActivityId()))) continue; // Skip duplicates

                // A null activity id is counted under id 0.
                FeedPrefs.incrementProCount(requireContext(), banner.getBannerActivityId() == null ? 0 : banner.getBannerActivityId());
                StatEvents.logTimedEvent(
                    "operation_entrance",
                    null,
                    null,
                    banner.getTitle(),
                    null,
                    "feed",
                    null,
                    "home_page",
                    null,
                    null,
                    null
                );
                exposedIds.add(String.valueOf(banner.getBannerActivityId()));
            }
        }
    }

}
