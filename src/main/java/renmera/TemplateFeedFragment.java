/*
 * Hosts the home feed in a staggered RecyclerView and serves as the view side of
 * TemplateFeedPresenter. The presenter is created in onCreate, or again in onViewCreated after a
 * view teardown. It loads on the first resume and calls back into showLoading, showFeeds,
 * onRefreshComplete and the other view methods. Pull-to-refresh, the adapter's load-more, retry
 * and click callbacks, and the reload button all route back into the presenter. Each time the list
 * settles, trackVisibleItems logs one impression per template or promotion id. When the list is at
 * the top, it also posts addCutoutView to place a FingerLayer overlay on the first card, which
 * removeCutoutViews later takes down. Views are looked up by id on each call rather than held in
 * fields.
 */
package renmera;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ui.card.widget.CardContainer;

import com.belsaren.picku.free.view.FingerLayer;
import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * 首页feed瀑布流页面，主要提供瀑布流功能
 */
public final class TemplateFeedFragment extends LayoutFragment implements ExceptionLayout.ReloadOnclickListener, TemplateFeedView {

    /**
     * Created in initFeedViews and set to null in onDestroyView. Its uses are null-checked, so
     * calls that land after onDestroyView do nothing.
     */
    private TemplateFeedAdapter adapter;
    /**
     * Registered as a lifecycle listener through addListener2 when created. It is null between
     * onDestroyView and the next onViewCreated, which is why call sites copy it to a local and
     * check it.
     */
    private TemplateFeedPresenter presenter;
    /**
     * Scratch buffer for findFirstVisibleItemPositions and findLastVisibleItemPositions, shared by
     * trackVisibleItems and addCutoutView. The layout manager writes one entry per span, so the
     * buffer needs at least as many slots as there are spans. Each call overwrites it, so each
     * result must be read out right away.
     */
    private final int[] visiblePositions = new int[2];
    /**
     * Ids already logged as impressions: template ids, plus promotion activity ids as strings. It
     * is not cleared in onDestroyView, so an item is reported once per fragment instance, even
     * across view recreation.
     */
    private final HashSet<String> reportedIds = new HashSet<>();
    /**
     * Refreshed from RateUsPrefs.isRateUsAvailable. While it is true, addCutoutView and
     * removeCutoutViews return at once, so the overlay is neither added nor removed.
     */
    private boolean networkAvailable = true;

    /**
     * Makes loadTemplates run only on the first onResume after the view is created or recreated.
     * onDestroyView resets it.
     */
    private boolean resumeHandled;

    private final Rect tempRect = new Rect();

    private ScrollStateListener scrollListener;

    /**
     * Single listener slot: a later call replaces the earlier listener. onDestroyView clears it,
     * so the owner must set it again after the view is recreated.
     */
    public final void setScrollListener(ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建Presenter并注册生命周期回调
        TemplateFeedPresenter feedPresenter = new TemplateFeedPresenter();
        // 添加生命周期回调监听
        addListener2((ViewLifecycleListener) feedPresenter);
        presenter = feedPresenter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout must contain refresh_layout, rv_template_feed and page_load_state_view, since
        // those are the ids the other methods look up.
        setRootLayout(com.fennomex.camera.lite.R.layout.fragment_template_new_feed2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only taken when onDestroyView has nulled the presenter but this fragment instance
        // survived. It makes sure initFeedViews can hand a live presenter to the adapter's
        // listeners.
        if (presenter == null) {
            TemplateFeedPresenter feedPresenter = new TemplateFeedPresenter();
            addListener2((ViewLifecycleListener) feedPresenter);
            presenter = feedPresenter;
        }
        initFeedViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On that first resume, loadTemplates is called before presenter.onResume. Later resumes
        // only forward onResume.
        if (!resumeHandled) {
            TemplateFeedPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.loadTemplates();
            }
            resumeHandled = true;
        }
        TemplateFeedPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TemplateFeedPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * 滚动至顶部
     */
    public void scrollToTop() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 重新拉取数据
     */
    public final void refresh() {
        TemplateFeedPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.refreshTemplates();
        }
    }

    private void initFeedViews() {
        // Read before the adapter and scroll listener are wired, so the first tracking pass
        // already sees the current preference.
        networkAvailable = RateUsPrefs.isRateUsAvailable(getContext());
        View root = getView();
        PullRefreshLayout refreshLayout = (PullRefreshLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(
                    ContextCompat.getColor(refreshLayout.getContext(), com.camera.menu.R.color.colorPrimary)
            );
            // The refresh gesture is wired to refreshTemplates, but the layout is then set
            // disabled. refresh() still reaches the same presenter call from outside.
            refreshLayout.setOnRefreshListener(() -> requestRefresh(TemplateFeedFragment.this));
            refreshLayout.setEnabled(false);
        }
        // On a progress callback for position i, the overlay is removed first, then the presenter
        // is asked to remove the ad at i.
        TemplateFeedAdapter templateAdapter = new TemplateFeedAdapter(new ProgressListener() {
            @Override
            public void onProgress(int i) {
                removeCutoutViews();
                TemplateFeedPresenter presenter1 = TemplateFeedFragment.this.presenter;
                if (presenter1 != null) {
                    presenter1.removeAdAt(i);
                }
            }
        });
        templateAdapter.setAutoLoadOnEmpty(true);
        // The presenter is cast to MaterialActions at wiring time. This is why onViewCreated
        // recreates a missing presenter before calling initFeedViews.
        templateAdapter.setUgcListener((MaterialActions) presenter);
        // Load-more and retry both call loadMoreTemplates, so a retry after NET_ERROR repeats a
        // load-more rather than a full reload.
        templateAdapter.setLoadMoreListener(new Function0() {
            @Override
            public Object invoke() {
                TemplateFeedPresenter presenter1 = TemplateFeedFragment.this.presenter;
                if (presenter1 != null) {
                    presenter1.loadMoreTemplates();
                }
                return Unit.INSTANCE;
            }
        });
        templateAdapter.setRetryListener(new Function0() {
            @Override
            public Object invoke() {
                TemplateFeedPresenter presenter1 = TemplateFeedFragment.this.presenter;
                if (presenter1 != null) {
                    presenter1.loadMoreTemplates();
                }
                return Unit.INSTANCE;
            }
        });
        // The clicked value arrives as an Object and is cast to String before onTemplateClick. Any
        // other type would throw a ClassCastException here.
        templateAdapter.setTemplateClickListener(new Function1() {
            @Override
            public Object invoke(Object s) {
                TemplateFeedPresenter presenter1 = TemplateFeedFragment.this.presenter;
                if (presenter1 != null) {
                    presenter1.onTemplateClick((String) s);
                }
                return Unit.INSTANCE;
            }
        });
        // A position click only removes the overlay; the position value itself is ignored.
        templateAdapter.setPositionClickListener(new Function1() {
            @Override
            public Object invoke(Object position) {
                removeCutoutViews();
                return Unit.INSTANCE;
            }
        });
        // Stored before being attached to the RecyclerView, so trackVisibleItems and showFeeds can
        // reach it through the field.
        adapter = templateAdapter;
        RecyclerView recyclerView = (RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            // Every state other than IDLE, whether dragging or settling, reports onScrolling. A
            // drag followed by a fling can therefore call onScrolling twice before a single
            // onScrollIdle.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // Impressions are counted only when scrolling stops, not on every
                            // scroll frame.
                            trackVisibleItems();
                            ScrollStateListener listener = TemplateFeedFragment.this.scrollListener;
                            if (listener != null) {
                                listener.onScrollIdle();
                            }
                            break;
                        default:
                            ScrollStateListener listener2 = TemplateFeedFragment.this.scrollListener;
                            if (listener2 != null) {
                                listener2.onScrolling();
                            }
                    }
                }
            });
        }
        ExceptionLayout loadStateView = (ExceptionLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.page_load_state_view));
        if (loadStateView != null) {
            // The fragment itself handles the reload button, through onReloadOnclick.
            loadStateView.setReloadOnclickListener(this);
        }
    }

    /**
     * Pull-to-refresh target. It makes the same presenter call as refresh(), but as a static
     * helper that receives the fragment.
     */
    private static void requestRefresh(TemplateFeedFragment this$0) {
        // 下拉刷新事件
        TemplateFeedPresenter presenter = this$0.presenter;
        if (presenter != null) {
            presenter.refreshTemplates();
        }
    }

    @Override
    public void showLoading() {
        // Switches the state view to LOADING; hideLoading switches it back to DATA. Both do
        // nothing when the view or the state view is absent.
        View root = getView();
        ExceptionLayout loadStateView = (ExceptionLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.page_load_state_view));
        if (loadStateView != null) {
            loadStateView.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void hideLoading() {
        View root = getView();
        ExceptionLayout loadStateView = (ExceptionLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.page_load_state_view));
        if (loadStateView != null) {
            loadStateView.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
    }

    @Override
    public void showFeeds(List<FeedBean> list, boolean isFromCache) {
        //隐藏loading
        if (!isViewAttached()) {
            // Results are dropped unless isViewAttached() is true, so nothing is touched after the
            // view is gone.
            return;
        }
        View root = getView();
        PullRefreshLayout refreshLayout = (PullRefreshLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.refresh_layout));
        if (refreshLayout != null) {
            // The spinner is stopped whether the data came from cache or from a fresh load.
            refreshLayout.setRefreshing(false);
        }
        TemplateFeedAdapter adapter1 = adapter;
        if (adapter1 != null) {
            adapter1.replaceData(list, isFromCache);
        }
        RecyclerView recyclerView = (RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
        if (recyclerView != null) {
            // Posted to the view's queue rather than run inline, so the replaced data has a chance
            // to be laid out before visible positions are read.
            recyclerView.post(() -> TemplateFeedFragment.postTrackVisibleItems(TemplateFeedFragment.this));
        }
        //发送事件,首页feed刷新完成
        EventBus.post(new EventBus.Event(25, true));
    }

    /**
     * Runnable target used by showFeeds to run trackVisibleItems later.
     */
    private static void postTrackVisibleItems(TemplateFeedFragment this$0) {
        this$0.trackVisibleItems();
    }

    /**
     * 添加遮罩层和遮罩手势
     */
    private void addCutoutView() {
        if (networkAvailable) {
            return;
        }
        View root = getView();
        RecyclerView rv = (RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
        if (rv == null) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
        RecyclerView.LayoutManager manager = null;
        if (recyclerView != null) {
            manager = recyclerView.getLayoutManager();
        }
        // Any layout manager other than StaggeredGridLayoutManager ends the method without adding
        // an overlay.
        StaggeredGridLayoutManager layoutManager = manager instanceof StaggeredGridLayoutManager ? (StaggeredGridLayoutManager) manager : null;
        //获取的是StaggeredGridLayoutManager
        if (layoutManager == null) {
            return;
        }
        // Only a list whose first span starts at position 0 gets the overlay. The RecyclerView's
        // child 0 is then taken as that first item.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPositions(visiblePositions)[0];
        if (firstVisibleItem != 0) {
            return;
        }
        View firstView = ((RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed))).getChildAt(0);
        RecyclerView.ViewHolder holder = ((RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed))).getChildViewHolder(firstView);
        // Only these holder types receive the overlay; for any other holder type the method
        // returns without adding one.
        if (!(holder instanceof TemplateItemViewHolder) && !(holder instanceof TagViewHolder)
                && !(holder instanceof PromotionViewHolder) && !(holder instanceof BifacialItemViewHolder)
                && !(holder instanceof TemplateFeedMaterialViewHolder) && !(holder instanceof TemplateFeedAdViewHolder)
                && !(holder instanceof BannerViewHolder)) {
            return;
        }

        //添加遮罩层
        FingerLayer fingerLayer = new FingerLayer(requireContext());
        // Ad cards take the layer inside frame_container unless it already holds one.
        if (holder instanceof TemplateFeedAdViewHolder) {
            // frame_container must exist in the ad item layout. The layer is sized to the
            // container's current width and height, so a container not yet laid out gives a 0x0
            // layer.
            FrameLayout frameLayout = (FrameLayout) holder.itemView.findViewById(com.camera.menu.R.id.frame_container);
            for (Iterator<View> adIterator = ViewGroupKt.getChildren(frameLayout).iterator(); adIterator.hasNext(); ) {
                if (adIterator.next() instanceof FingerLayer) { //已添加
                    return;
                }
            }
            fingerLayer.setLayoutParams(new ViewGroup.LayoutParams(frameLayout.getWidth(), frameLayout.getHeight()));
            // set item view not recyclable to keep it in cache
            holder.setIsRecyclable(false);
            frameLayout.addView(fingerLayer);
            frameLayout.postInvalidate();
        } else if (firstView instanceof ViewGroup) {
            // For other holders, the first CardContainer child of the item root gets the layer
            // unless it already has one. If a FingerLayer turns up as a direct child first,
            // nothing is added. If neither is found, the layer goes on the item root itself, sized
            // to it.
            ViewGroup rootView = (ViewGroup) firstView;
            for (Iterator<View> iterator = ViewGroupKt.getChildren(rootView).iterator(); iterator.hasNext(); ) {
                View view = iterator.next();
                if (view instanceof CardContainer) {
                    CardContainer cardview = (CardContainer) view;
                    for (Iterator<View> subIterator = ViewGroupKt.getChildren(cardview).iterator(); subIterator.hasNext(); ) {
                        View subView = subIterator.next();
                        if (subView instanceof FingerLayer) { //已添加
                            return;
                        }
                    }
                    fingerLayer.setLayoutParams(new ViewGroup.LayoutParams(cardview.getWidth(), cardview.getHeight()));
                    // Marked non-recyclable while the layer is attached, so the view with its
                    // overlay is not rebound to another position. setViewRecyclable undoes this
                    // when the layer is removed.
                    holder.setIsRecyclable(false);
                    cardview.addView(fingerLayer);
                    view.postInvalidate();
                    return;
                }
                if (view instanceof FingerLayer) { //已添加
                    return;
                }
            }
            fingerLayer.setLayoutParams(new ViewGroup.LayoutParams(rootView.getWidth(), rootView.getHeight()));
            holder.setIsRecyclable(false);
            rootView.addView(fingerLayer);
            firstView.postInvalidate();
        }
    }

    /**
     * 移除遮罩
     */
    private void removeCutoutViews() {
        if (networkAvailable) {
            return;
        }
        View root = getView();
        RecyclerView rv = (RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
        if (rv == null) {
            return;
        }
        //顶部引导和遮罩不再显示
        RateUsPrefs.setHandLayerShown(getContext(), true);
        // Re-read right after the hand layer is marked shown, so the next addCutoutView sees the
        // updated preference.
        networkAvailable = RateUsPrefs.isRateUsAvailable(getContext());
        // Only the RecyclerView's child 0 is searched. A layer inside a CardContainer is removed
        // and the inner loop stops, while the outer loop keeps going. A FingerLayer that is a
        // direct child is removed and ends the method.
        View rootView = ((RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed))).getChildAt(0);
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (Iterator<View> iterator = ViewGroupKt.getChildren(viewGroup).iterator(); iterator.hasNext(); ) {
                View view = iterator.next();
                if (view instanceof CardContainer) {
                    CardContainer cardview = (CardContainer) view;
                    for (Iterator<View> subIterator = ViewGroupKt.getChildren(cardview).iterator(); subIterator.hasNext(); ) {
                        View subView = subIterator.next();
                        if (subView instanceof FingerLayer) {
                            ((FingerLayer) subView).pauseHandAnimation();
                            cardview.removeView(subView);
                            // Passes the item root, which is the RecyclerView's direct child,
                            // because getChildViewHolder needs a direct child.
                            setViewRecyclable(rootView);
                            break;
                        }
                    }
                }
                if (view instanceof FingerLayer) {
                    ((FingerLayer) view).pauseHandAnimation();
                    viewGroup.removeView(view);
                    setViewRecyclable(rootView);
                    return;
                }
            }
        }
    }

    /**
     * Finds the holder of the given item view and lets RecyclerView recycle it again. The view
     * must be a direct child of the RecyclerView, or getChildViewHolder throws an
     * IllegalArgumentException.
     */
    private void setViewRecyclable(View view) {
        View root = getView();
        RecyclerView.ViewHolder holder = ((RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed))).getChildViewHolder(view);
        // enable recycle the view
        holder.setIsRecyclable(true);
    }

    /**
     * 刷新不显示loading效果
     */
    @Override
    public void showFeeds(List<FeedBean> list) {
        // Sets the data without the spinner, tracking and event handling of the other overload. It
        // then rebinds only position 0; other positions are not notified here.
        TemplateFeedAdapter adapter1 = adapter;
        if (adapter1 != null) {
            adapter1.setDataSilently(list);
        }
        TemplateFeedAdapter adapter2 = adapter;
        if (adapter2 != null) {
            adapter2.notifyItemChanged(0);
        }
    }

    @Override
    public void onRefreshComplete(Boolean success, String message) {
        if (!isViewAttached()) {
            return;
        }
        View root = getView();
        PullRefreshLayout refreshLayout = (PullRefreshLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // A non-blank message always shows the fixed network-failure string, not the message
        // itself. Otherwise FALSE shows the no-data toast, while TRUE or null scrolls to the top.
        // Example: success=null with message " " scrolls to position 0.
        if (message != null && !StringsKt.isBlank(message)) {
            ToastUtils.showToastOnUi(requireContext(), getString(com.fennomex.camera.lite.R.string.login_network_failed));
        } else if (Boolean.FALSE.equals(success)) {
            ToastUtils.showToastOnUi(requireContext(), getString(com.camera.menu.R.string.community_no_data));
        } else {
            RecyclerView recyclerView = (RecyclerView) (root == null ? null
                    : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onLoadMoreComplete(Boolean success, String message) {
        if (!isViewAttached()) {
            return;
        }
        // null means failure. With a non-blank message, the footer shows NET_ERROR and the message
        // itself is toasted; with a blank or null message, nothing changes.
        if (success == null) {
            //加载更多失败。显示网络问题。
            if (message != null && !StringsKt.isBlank(message)) {
                TemplateFeedAdapter adapter1 = adapter;
                if (adapter1 != null) {
                    adapter1.setLoadState(LoadState.NET_ERROR);
                }
                ToastUtils.showToastOnUi(requireContext(), message);
            }
        } else if (Boolean.TRUE.equals(success)) {
            //加载更多成功
            TemplateFeedAdapter adapter1 = adapter;
            if (adapter1 != null) {
                adapter1.setLoadState(LoadState.COMPLETE);
            }
        } else if (Boolean.FALSE.equals(success)) {
            TemplateFeedAdapter adapter1 = adapter;
            if (adapter1 != null) {
                adapter1.setLoadState(LoadState.NO_DATA);
            }
        }
    }

    @Override
    public boolean hasMore() {
        // Always returns false. Its only other effect is stopping the spinner when the list's
        // scrollY is 0.
        View root = getView();
        if (((RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed))).getScrollY() == 0) {
            PullRefreshLayout refreshLayout = (PullRefreshLayout) (root == null ? null
                    : root.findViewById(com.fennomex.camera.lite.R.id.refresh_layout));
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
        return false;
    }

    @Override
    public void onEnter() {
        View root = getView();
        // Stops the spinner and shows the EMPTY_NO_TRY state.
        PullRefreshLayout refreshLayout = (PullRefreshLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        ExceptionLayout loadStateView = (ExceptionLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.page_load_state_view));
        if (loadStateView != null) {
            loadStateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
        }
    }

    @Override
    public void showMessage(String message) {
        // The message text is not displayed. Any call stops refreshing and switches to the NO_NET
        // state.
        View root = getView();
        PullRefreshLayout refreshLayout = (PullRefreshLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        ExceptionLayout loadStateView = (ExceptionLayout) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.page_load_state_view));
        if (loadStateView != null) {
            loadStateView.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    @Override
    public void onReloadOnclick() {
        // The reload button calls loadTemplates, the same call as the first resume, not
        // refreshTemplates.
        TemplateFeedPresenter presenter1 = presenter;
        if (presenter1 != null) {
            presenter1.loadTemplates();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns null when the fragment has no view or the id is missing, so callers of this
        // interface method must check the result.
        View root = getView();
        return (RecyclerView) (root == null ? null : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View root = getView();
        RecyclerView rv = (RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
        if (rv != null) {
            // Detaching the adapter lets the RecyclerView release its holders before the adapter
            // field is dropped.
            rv.setAdapter(null);
        }
        // release
        adapter = null;
        // Cleared here; a recreated view gets a new presenter in onViewCreated, and its first
        // load runs on the next resume.
        presenter = null;
        resumeHandled = false;
        scrollListener = null;
    }

    /**
     * Logs one impression per visible item. Template items and promotion banners are looked up by
     * adapter position and skipped when their id is already in reportedIds; otherwise they are
     * logged and their id is added. When the list is at the top, it first posts addCutoutView.
     */
    private void trackVisibleItems() {
        View root = getView();
        RecyclerView recyclerView = (RecyclerView) (root == null ? null
                : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
        StaggeredGridLayoutManager layoutManager;
        RecyclerView.LayoutManager o = null;
        if (recyclerView != null) {
            o = recyclerView.getLayoutManager();
        }
        layoutManager = o instanceof StaggeredGridLayoutManager ? (StaggeredGridLayoutManager) o : null;
        if (layoutManager == null) {
            return;
        }
        // A span with no visible item yields -1 here, which the range check below rejects.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPositions(visiblePositions)[0];
        if (firstVisibleItem == 0) {
            //滑到顶部
            RecyclerView rv = (RecyclerView) (root == null ? null
                    : root.findViewById(com.fennomex.camera.lite.R.id.rv_template_feed));
            // Posted before the impression loop; addCutoutView reads visiblePositions again when
            // it runs.
            rv.post(() -> TemplateFeedFragment.postAddCutoutView(TemplateFeedFragment.this));
        }
        // Reads index 1 of the last-visible array, the second span's entry. The check then rejects
        // a negative first position, an inverted range or a last position at or beyond the
        // adapter's count. Example: first=0, last=5 with 8 items logs positions 0 through 5
        // inclusive.
        int lastVisibleItem = layoutManager.findLastVisibleItemPositions(visiblePositions)[1];
        if (firstVisibleItem < 0 || firstVisibleItem > lastVisibleItem || lastVisibleItem >= (adapter == null ? 0 : adapter.getItemCount())) {
            return;
        }
        Iterator iterator = ((Iterable) new IntRange(firstVisibleItem, lastVisibleItem)).iterator();
        while (iterator.hasNext()) {
            int i = ((IntIterator) iterator).nextInt();
            Object data = null;
            TemplateFeedAdapter adapter1 = adapter;
            FeedBean bean;
            if (adapter1 != null && (bean = (FeedBean) adapter1.getItem(i)) != null) {
                data = bean.getData();
            }

            if (data == null) {
                continue;
            }
            // The reported position is one less than the adapter position: position 3 is logged as
            // "2", and position 0 as "-1".
            int ix = i - 1;
            if (data instanceof ResourceItem) {
                ResourceItem item = (ResourceItem) data;
                HashSet hashSet = reportedIds;
                if (hashSet.contains(item.getId())) {
                    continue;
                }
                String id = item.getId();
                StatEvents.logTwelveFieldEventA$default("template_card", "home_page", id, item.getRecId(), String.valueOf(ix), null,
                        item.getExtraUrl(), String.valueOf(item.getTopicId()), item.getStrategy(), "cutout_template", null, null, 3104, null);
                // The id is added only after logging, so each template id is logged once per
                // fragment instance.
                reportedIds.add(item.getId());
            } else if (data instanceof PromotionBanner) {
                //纪录Promotion
                PromotionBanner banner = (PromotionBanner) data;
                HashSet hashSet = reportedIds;
                // Banners are keyed by String.valueOf of the activity id. A null id is therefore
                // keyed as "null" in reportedIds and counted as 0 in FeedPrefs.
                if (hashSet.contains(String.valueOf(banner.getBannerActivityId()))) {
                    continue;
                }
                FeedPrefs.incrementProCount(requireContext(), banner.getBannerActivityId() == null ? 0 : banner.getBannerActivityId().intValue());
                StatEvents.logShow("operation_entrance", null, null, banner.getTitle(),
                        null, "feed", null, "home_page", null, null, null, 1878, null);
                reportedIds.add(String.valueOf(banner.getBannerActivityId()));
            }
        }
    }

    /**
     * Runnable target posted by trackVisibleItems when the first visible position is 0.
     */
    private static void postAddCutoutView(TemplateFeedFragment this$0) {
        this$0.addCutoutView();
    }
}
