/*
 * Hosts a two-column staggered grid of templates for one channel and acts as the view for
 * TagTemplateFeedPresenter. The fragment forwards refresh, load-more, reload and template clicks
 * to the presenter. The presenter calls back showList, onRefreshComplete, onLoadMoreComplete and
 * the loading and message hooks. The presenter is made in onCreate, or again in onViewCreated if
 * onDestroyView cleared it, and setupViews then builds a fresh adapter wired to it. onResume
 * starts the first automatic refresh, and later ones only while the presenter reports no
 * templates.
 */
package com.belsaren.picku.free.template;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import renmera.ExceptionLayout;
import renmera.TemplateListView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import renmera.PullRefreshLayout;
import renmera.ResourceItem;
import renmera.ScrollStateListener;
import kotlin.text.StringsKt;
import renmera.TagTemplateFeedPresenter;
import renmera.ToastUtils;
import kotlin.Unit;

public final class TemplateFeedFragment extends LayoutFragment implements ExceptionLayout.ReloadOnclickListener, TemplateListView {
    public static final Companion companion = new Companion(null);

    /**
     * Rebuilt by every setupViews call and cleared in onDestroyView; callbacks check it for null.
     */
    private TemplateFeedAdapter adapter;
    private TagTemplateFeedPresenter presenter;
    /**
     * Optional observer told when the grid goes idle or starts moving.
     */
    private ScrollStateListener scrollListener;

    /**
     * True until the first onResume after a presenter is made. onViewCreated sets it again when it
     * rebuilds the presenter, so the new presenter gets its own automatic refresh.
     */
    private boolean isFirstResume = true;

    /**
     * Stays -1 when built without a channel id. It is passed to both the presenter and the
     * adapter, and kept in the arguments so a fragment the system builds again gets it back.
     */
    private int channelId = -1;

    public TemplateFeedFragment() {
    }

    /**
     * Static accessor that LoadMoreAction uses to reach the private presenter at the moment a load
     * is requested.
     */
    public static final TagTemplateFeedPresenter getPresenter(TemplateFeedFragment fragment) {
        return fragment.presenter;
    }

    public final void setScrollListener(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Stores the channel under "channel_id" so onCreate can read it back from the arguments.
     */
    public TemplateFeedFragment(int channelId) {
        this();
        this.channelId = channelId;
        Bundle args = new Bundle();
        args.putInt("channel_id", channelId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current field value is the fallback, so a missing key keeps -1 or the constructor's
        // value.
        if (getArguments() != null) channelId = getArguments().getInt("channel_id", channelId);
        TagTemplateFeedPresenter feedPresenter = new TagTemplateFeedPresenter(channelId);
        addListener2(feedPresenter);
        presenter = feedPresenter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setRootLayout(R.layout.fragment_template_new_feed2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // A view rebuilt on the same fragment instance does not pass through onCreate again. The
        // presenter that onDestroyView nulled is therefore recreated here.
        if (presenter == null) {
            TagTemplateFeedPresenter feedPresenter = new TagTemplateFeedPresenter(channelId);
            addListener2(feedPresenter);
            presenter = feedPresenter;
            isFirstResume = true;
        }
        setupViews();
    }

    private void setupViews() {
        var view = this.getView();
        PullRefreshLayout pullRefreshLayout = view != null ? view.findViewById(R.id.refresh_layout) : null;

        if (pullRefreshLayout != null) {
            pullRefreshLayout.setColorSchemeColors(ContextCompat.getColor(pullRefreshLayout.getContext(), com.camera.menu.R.color.colorPrimary));
            // Pull refresh is wired to the presenter, but the layout is then disabled, so dragging
            // cannot start it. refresh() and the adapter's retry can still start one.
            pullRefreshLayout.setOnRefreshListener(() -> {
                if (presenter != null) {
                    presenter.pullDownRefresh();
                }
            });
            pullRefreshLayout.setEnabled(false);
        }

        // Two columns, scrolling vertically.
        var gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        var root = this.getView();
        RecyclerView recyclerView = root != null ? root.findViewById(R.id.rv_template_feed) : null;
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new TemplateFeedAdapter();
        adapter.setAutoLoadOnEmpty(true);
        // LoadMoreAction receives this adapter and fragment, and looks up the presenter only when
        // it runs.
        adapter.setLoadMoreListener(new LoadMoreAction(adapter, this));
        // A retry from the adapter runs a pull-down refresh rather than another page load.
        adapter.setRetryListener(() -> {
            if (presenter != null) {
                presenter.pullDownRefresh();
            }

            return Unit.INSTANCE;
        });
        adapter.setItemClickListener(new TagClickAction());
        adapter.setChannelId(channelId);

        var view3 = this.getView();
        RecyclerView rvTemplateFeed = view3 != null ? view3.findViewById(R.id.rv_template_feed) : null;

        if (rvTemplateFeed != null) {
            rvTemplateFeed.setAdapter(adapter);

            // Only the idle state counts as stopped; dragging and settling both report scrolling.
            rvTemplateFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (scrollListener != null) scrollListener.onScrollIdle();
                    } else {
                        if (scrollListener != null) scrollListener.onScrolling();
                    }
                }
            });
        }

        var pageLoadStateView = this.getView();
        ExceptionLayout exceptionLayout = pageLoadStateView != null ? pageLoadStateView.findViewById(R.id.page_load_state_view) : null;

        if (exceptionLayout != null) {
            exceptionLayout.setReloadOnclickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume always refreshes. A later resume refreshes only when
        // isTemplatesEmpty is true; a null presenter or a false result does nothing.
        if (isFirstResume) {
            isFirstResume = false;
            if (presenter != null) {
                presenter.autoRefresh();
            }
        } else {
            if (Boolean.valueOf(true).equals(presenter != null ? presenter.isTemplatesEmpty() : null)) {
                if (presenter != null) {
                    presenter.autoRefresh();
                }
            }
        }
    }

    public void refresh() {
        if (presenter != null) {
            presenter.pullDownRefresh();
        }
    }

    public void scrollToTop() {
        var view2 = this.getView();
        RecyclerView recyclerView = view2 != null ? view2.findViewById(R.id.rv_template_feed) : null;
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        var view1 = this.getView();
        RecyclerView recyclerView1 = view1 != null ? view1.findViewById(R.id.rv_template_feed) : null;
        if (recyclerView1 != null) {
            recyclerView1.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showList(@NonNull List<? extends ResourceItem> list, boolean appendMode) {
        // Results that arrive after the view is detached are dropped.
        if (!isViewAttached()) {
            return;
        }

        var view = this.getView();
        PullRefreshLayout pullRefreshLayout = view != null ? view.findViewById(R.id.refresh_layout) : null;
        pullRefreshLayout.setRefreshing(false);
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    @Override
    public void onRefreshComplete(Boolean hasData, @Nullable String msg) {
        if (!isViewAttached()) {
            return;
        }

        var view = this.getView();
        PullRefreshLayout pullRefreshLayout = view != null ? view.findViewById(R.id.refresh_layout) : null;
        pullRefreshLayout.setRefreshing(false);
        // A non-blank message takes priority over hasData, and the toast shows a fixed
        // network-failure string, not msg. hasData false shows a no-data toast. true, or null
        // without a message, scrolls the grid back to the top.
        if (msg != null && !StringsKt.isBlank(msg)) {
            ToastUtils.showToastOnUi(requireContext(), getString(R.string.login_network_failed));
        } else if (Boolean.valueOf(false).equals(hasData)) {
            ToastUtils.showToastOnUi(requireContext(), getString(com.camera.menu.R.string.community_no_data));
        } else {
            var root = this.getView();
            RecyclerView rvTemplateFeed = root != null ? root.findViewById(R.id.rv_template_feed) : null;

            if (rvTemplateFeed != null) {
                rvTemplateFeed.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onLoadMoreComplete(@Nullable Boolean hasData, @Nullable String msg) {
        if (!isViewAttached()) {
            return;
        }

        // With null hasData, a message marks a network error and is shown as given; without one,
        // the load state is left unchanged. Example: (true, null) gives COMPLETE, and (false, "x")
        // gives NO_DATA with no toast.
        if (hasData == null) {
            if (msg != null && !StringsKt.isBlank(msg)) {
                if (adapter != null) {
                    adapter.setLoadState(LoadState.NET_ERROR);
                }
                ToastUtils.showToastOnUi(requireContext(), msg);
            }
        } else if (Boolean.valueOf(true).equals(hasData)) {
            if (adapter != null) {
                adapter.setLoadState(LoadState.COMPLETE);
            }
        } else if (Boolean.valueOf(false).equals(hasData)) {
            if (adapter != null) {
                adapter.setLoadState(LoadState.NO_DATA);
            }
        }

    }

    /**
     * Always returns false. As a side effect, it stops the refresh indicator when the grid's
     * scrollY is 0.
     */
    public boolean canChildScrollUp() {
        var root = this.getView();
        RecyclerView rvTemplateFeed = root != null ? root.findViewById(R.id.rv_template_feed) : null;
        if (rvTemplateFeed.getScrollY() == 0) {
            var view = this.getView();
            PullRefreshLayout pullRefreshLayout = view != null ? view.findViewById(R.id.refresh_layout) : null;
            if (pullRefreshLayout != null) {
                pullRefreshLayout.setRefreshing(false);
            }
        }

        return false;
    }

    @Override
    public void onEnter() {
        var view = this.getView();
        PullRefreshLayout pullRefreshLayout = view != null ? view.findViewById(R.id.refresh_layout) : null;
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(false);
        }

        var pageLoadStateView = this.getView();
        ExceptionLayout exceptionLayout = pageLoadStateView != null ? pageLoadStateView.findViewById(R.id.page_load_state_view) : null;

        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        // The message text is only null-checked. The page stops refreshing and switches to the
        // NO_NET state.
        Intrinsics.checkNotNullParameter(message, "message");
        var root = this.getView();
        PullRefreshLayout pullRefreshLayout = root != null ? root.findViewById(R.id.refresh_layout) : null;
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(false);
        }
        var pageLoadStateView = this.getView();
        ExceptionLayout exceptionLayout = pageLoadStateView != null ? pageLoadStateView.findViewById(R.id.page_load_state_view) : null;

        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    @Override
    public void onReloadOnclick() {
        if (presenter != null) {
            presenter.autoRefresh();
        }
    }

    @Override
    public void showLoading() {
        var view = this.getView();
        ExceptionLayout exceptionLayout = view != null ? view.findViewById(R.id.page_load_state_view) : null;
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void hideLoading() {
        var view = this.getView();
        ExceptionLayout exceptionLayout = view != null ? view.findViewById(R.id.page_load_state_view) : null;
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
    }

    @Override
    public void onDestroyView() {
        // After this, presenter and adapter are null until a recreated view gets new ones.
        super.onDestroyView();
        // Detaching the adapter removes the grid's reference to it before the fields are cleared.
        var root = this.getView();
        RecyclerView rvTemplateFeed = root != null ? root.findViewById(R.id.rv_template_feed) : null;
        if (rvTemplateFeed != null) {
            rvTemplateFeed.setAdapter(null);
        }
        presenter = null;
        adapter = null;
    }

    /**
     * Passes a clicked template id from the adapter to the presenter. It reads the presenter at
     * click time, so clicks after onDestroyView are ignored.
     */
    private final class TagClickAction extends Lambda<Unit> implements Function1<String, Unit> {
        TagClickAction() {
            super(1);
        }

        @Override
        public Unit invoke(String it) {
            onTagSelected(it);
            return Unit.INSTANCE;
        }

        public final void onTagSelected(String it) {
            Intrinsics.checkNotNullParameter(it, "it");
            if (presenter != null) {
                presenter.onTemplateClicked(it);
            }
        }

    }

    /**
     * Holds no members; it only exists as the shared static instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
