/*
 * Base fragment for a two-column staggered grid of user content, with a full-screen load state, an
 * optional empty view and paging at the end of the list. onViewCreated builds the list, lets
 * subclasses add their views through initViews, then calls loadData. loadData asks requestList for
 * the first page, which answers through dataCallback; later pages come from requestArtifacts
 * through artifactCallback when LoadMoreHelper asks for more. Both callbacks drop results once the
 * activity is finishing or destroyed. onDestroyView swaps in an empty adapter and clears
 * dataLoaded, so a new view loads again.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsaren.picku.ugc.bean.UgcBean;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.materialugc.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public abstract class UgcListFragment<Bean, IPresent extends Presenter> extends Fragment implements LoadMoreHelper.LoadMoreCallback {

    /**
     * Optional no-record view; it is shown or hidden only while emptyStateShown is true.
     */
    private View emptyView;

    /**
     * Set at the end of onViewCreated; until then loadData does nothing, because the views it
     * touches are not yet bound.
     */
    private boolean viewCreated;

    private ItemAdapter<Bean> adapter;

    protected ExceptionLayout pageLoadStateView;

    protected SwipeRefreshLayout refreshLayout;

    protected ViewGroup listRootLayout;

    private RecyclerView recyclerView;

    private IPresent presenter;

    /**
     * When true, onViewCreated loads at once even if the fragment is not marked visible; when
     * false, the first load waits for setUserVisibleHint(true).
     */
    private boolean skipInitialLoad;

    protected LoadMoreHelper fetchMoreController;

    protected LoadMoreView loadMoreView;

    /**
     * Returned by hasMore. It is false until a first page arrives and becomes false again after a
     * later page comes back empty.
     */
    private boolean canLoadMore;

    private boolean emptyStateShown;

    /**
     * Set once dataCallback answers with items, an error or empty. A success with an empty list
     * leaves it false, so a later visibility change retries.
     */
    private boolean dataLoaded;

    private OnDataChangedListener observer;

    /**
     * Last value passed to setUserVisibleHint; it starts false, so visible-only loads wait for the
     * first hint.
     */
    private boolean visibleToUser;

    public final void setPresenter(IPresent iPresent) {
        this.presenter = iPresent;
    }

    public final IPresent getPresenter() {
        return this.presenter;
    }

    protected final void setSkipInitialLoad(boolean skip) {
        this.skipInitialLoad = skip;
    }

    public interface OnDataChangedListener {
        void onDataLoaded();
    }

    /**
     * Adapter contract for subclasses: setItems replaces the list with a first page, appendItems
     * adds later pages, and removeItemById and updateLikeState edit single items. The user-info
     * and path hooks only check their arguments and do nothing more by default.
     */
    public abstract static class ItemAdapter<Bean> extends HeaderFooterAdapter<Bean, RecyclerView.ViewHolder> {

        public abstract void updateLikeState(long artifactId, boolean isLike);

        public abstract void removeItemById(long artifactId);

        public void onUserInfoChanged(UserInfo userInfo) {
            Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        }

        public void onPathChanged(String oldPath, String newPath) {
            Intrinsics.checkNotNullParameter(oldPath, "oldPath");
            Intrinsics.checkNotNullParameter(newPath, "newPath");
        }

        public abstract void appendItems(java.util.List<? extends Bean> infos);
    }

    protected final void setPageLoadStateView(ExceptionLayout layout) {
        Intrinsics.checkNotNullParameter(layout, "<set-?>");
        this.pageLoadStateView = layout;
    }

    /**
     * Throws when read before onViewCreated sets it; the other getters for late-set views below
     * behave the same way.
     */
    protected final ExceptionLayout getPageLoadStateView() {
        ExceptionLayout exceptionLayout = this.pageLoadStateView;
        if (exceptionLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPageLoadStateView");
            throw null;
        }
        return exceptionLayout;
    }

    protected final void setRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        Intrinsics.checkNotNullParameter(swipeRefreshLayout, "<set-?>");
        this.refreshLayout = swipeRefreshLayout;
    }

    protected final SwipeRefreshLayout getRefreshLayout() {
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRefreshLayout");
            throw null;
        }
        return swipeRefreshLayout;
    }

    protected final void setListRootLayout(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "<set-?>");
        this.listRootLayout = viewGroup;
    }

    protected final void setLoadMoreView(LoadMoreView loadMoreView) {
        Intrinsics.checkNotNullParameter(loadMoreView, "<set-?>");
        this.loadMoreView = loadMoreView;
    }

    protected final LoadMoreView getLoadMoreView() {
        LoadMoreView loadMoreView = this.loadMoreView;
        if (loadMoreView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadMoreView");
            throw null;
        }
        return loadMoreView;
    }

    protected final void setFetchMoreController(LoadMoreHelper loadMoreHelper) {
        Intrinsics.checkNotNullParameter(loadMoreHelper, "<set-?>");
        this.fetchMoreController = loadMoreHelper;
    }

    protected final LoadMoreHelper getFetchMoreController() {
        LoadMoreHelper loadMoreHelper = this.fetchMoreController;
        if (loadMoreHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFetchMoreController");
            throw null;
        }
        return loadMoreHelper;
    }

    protected final void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    protected final void setEmptyStateShown(boolean shown) {
        this.emptyStateShown = shown;
    }

    protected final boolean isEmptyStateShown() {
        return this.emptyStateShown;
    }

    /**
     * Null before onViewCreated and after onDestroyView, which is why every caller checks it.
     */
    public final ItemAdapter<Bean> getCurrentAdapter() {
        return this.adapter;
    }

    public final ItemAdapter<Bean> getAdapter() {
        return this.adapter;
    }

    /**
     * Notified after a non-empty first page is set and when the first load is empty, but not on
     * errors or later pages.
     */
    public final void setObserver(OnDataChangedListener observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.observer = observer;
    }

    /**
     * Called once for each created view, after the layout manager is set and before initViews.
     */
    public abstract ItemAdapter<Bean> createAdapter();

    /**
     * Runs before the load state view is hidden and refreshing is turned off, so those settings
     * made here are overridden right after.
     */
    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment adds the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.ugc_content_list_fragment, viewGroup, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        final Context context = view.getContext();
        View findViewById = view.findViewById(R.id.list_root_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.list_root_layout)");
        setListRootLayout((ViewGroup) findViewById);
        this.emptyView = (View) view.findViewById(R.id.layout_no_record);
        View findViewById2 = view.findViewById(R.id.page_load_state_view);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.page_load_state_view)");
        setPageLoadStateView((ExceptionLayout) findViewById2);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        View findViewById3 = view.findViewById(R.id.refresh_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.refresh_layout)");
        setRefreshLayout((SwipeRefreshLayout) findViewById3);

        // The 2dp base unit is multiplied by SpacingDecoration; for example, 7 units give 14dp on
        // outer edges.
        int realWidth = ScreenUtils.dp2px(context, 2f);
        SpacingDecoration decoration = new SpacingDecoration(realWidth);
        RecyclerView recyclerView = this.recyclerView;

        if (recyclerView != null) {
            recyclerView.addItemDecoration((RecyclerView.ItemDecoration) decoration);
        }

        StaggeredGridLayoutManager stagLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView recyclerView2 = this.recyclerView;

        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(stagLayoutManager);
        }

        RecyclerView setFocusView = this.recyclerView;

        if (setFocusView != null) {
            setFocusView.setFocusable(false);
        }

        adapter = createAdapter();

        RecyclerView recyclerView3 = this.recyclerView;

        if (recyclerView3 != null) {
            recyclerView3.setAdapter((RecyclerView.Adapter<?>) adapter);
        }

        getPageLoadStateView().setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
            @Override
            public void onReloadOnclick() {
                // Taps rejected by ClickUtils are ignored. An accepted reload passes false, so it
                // loads whether or not the fragment is marked visible.
                if (!ClickUtils.canClick()) {
                    return;
                }
                UgcListFragment.this.loadData(false);
            }
        });

        initViews();
        // Hides the state view and turns pull-to-refresh off; paging stays off until a first page
        // arrives.
        getPageLoadStateView().setVisibility(View.GONE);
        getRefreshLayout().setRefreshing(false);
        getRefreshLayout().setEnabled(false);
        canLoadMore = false;
        setLoadMoreView(new LoadMoreView(context));
        // MATCH_PARENT width and WRAP_CONTENT height; full span stretches the load-more footer
        // across both columns.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
        layoutParams.setFullSpan(true);
        getLoadMoreView().setLayoutParams((android.view.ViewGroup.LayoutParams) layoutParams);
        setFetchMoreController(new LoadMoreHelper(this.recyclerView, this));
        getFetchMoreController().setThreshold(1);
        viewCreated = true;
        // Must come last, since loadData needs viewCreated and the helper and footer set above.
        loadData(!skipInitialLoad);
    }

    public abstract void requestList(DataLoader.DataCallback<Bean> dataCallback);

    @Override
    public void onLoadRequested(LoadMoreHelper loadMoreHelper) {
        Intrinsics.checkNotNullParameter(loadMoreHelper, "loadMoreDataHelper");
        ItemAdapter<Bean> adapter = this.adapter;
        if (adapter != null) {
            adapter.setFooterView((View) getLoadMoreView());
        }
        ItemAdapter<Bean> itemAdapter = this.adapter;
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
        requestArtifacts(artifactCallback);
    }

    public abstract void requestArtifacts(DataLoader.DataCallback<Bean> dataCallback);

    @Override
    public boolean hasMore(LoadMoreHelper loadMoreHelper) {
        Intrinsics.checkNotNullParameter(loadMoreHelper, "loadMoreDataHelper");
        return canLoadMore;
    }

    @Override
    public void onLoad(LoadMoreHelper loadMoreHelper, int state) {
        Intrinsics.checkNotNullParameter(loadMoreHelper, "loadMoreDataHelper");
        if (state == 1) {
            ItemAdapter<Bean> adapter = this.adapter;
            if (adapter != null) {
                adapter.removeFooterView();
            }
        }
    }

    /**
     * With false, the load runs whenever the view exists; with true it also needs visibleToUser.
     * It shows the LOADING state over the list before asking for the first page.
     */
    public final void loadData(boolean onlyWhenVisible) {
        if (viewCreated && (!onlyWhenVisible || visibleToUser)) {
            getPageLoadStateView().setLayoutState(ExceptionLayout.LayoutState.LOADING);
            getPageLoadStateView().setVisibility(View.VISIBLE);
            requestList(dataCallback);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (!dataLoaded) {
            loadData(true);
        }
    }

    /**
     * Only event type 9101 causes a reload, and that reload waits for visibility; every other type
     * is ignored.
     */
    public void onRefreshEvent(int type, Object data) {
        if (type == 9101) {
            loadData(true);
        }
    }

    /**
     * Answers first-page loads started by loadData.
     */
    private final DataLoader.DataCallback<Bean> dataCallback = new DataLoader.DataCallback<Bean>() {
        @Override
        public void onSuccess(List<Bean> list) {
            Intrinsics.checkNotNullParameter(list, "infos");

            FragmentActivity activity = UgcListFragment.this.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (UgcListFragment.this.isEmptyStateShown()) {
                    View view = UgcListFragment.this.emptyView;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }

                // An empty list shows EMPTY_NO_TRY but leaves dataLoaded false, paging off and the
                // observer not notified.
                if (CollectionUtils3.isEmptyCollection(list)) {
                    UgcListFragment.this.getPageLoadStateView().setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
                    return;
                }

                // Ends any load the helper tracks and turns paging on, since a first page now
                // exists.
                UgcListFragment.this.getFetchMoreController().onLoadComplete();
                UgcListFragment.this.setCanLoadMore(true);
                UgcListFragment.this.getPageLoadStateView().setVisibility(View.GONE);
                dataLoaded = true;
                UgcListFragment.this.getPageLoadStateView().setLayoutState(ExceptionLayout.LayoutState.DATA);
                ItemAdapter<Bean> adapter = UgcListFragment.this.getCurrentAdapter();
                if (adapter != null) {
                    // Replaces the adapter's items instead of appending them, so a reload starts
                    // the list over.
                    adapter.setItems(list);
                }

                if (UgcListFragment.this.observer != null) {
                    OnDataChangedListener listener = UgcListFragment.this.observer;
                    if (listener != null) {
                        listener.onDataLoaded();
                    }
                }
            }
        }

        @Override
        public void onError(UgcBean error) {
            Intrinsics.checkNotNullParameter(error, "error");

            FragmentActivity activity = UgcListFragment.this.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (UgcListFragment.this.isEmptyStateShown()) {
                View view = UgcListFragment.this.emptyView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }

            UgcListFragment.this.getFetchMoreController().onLoadComplete();
            ItemAdapter<Bean> adapter = UgcListFragment.this.getCurrentAdapter();
            if (adapter != null) {
                // When items are already shown, they stay under the DATA state. Only an empty list
                // shows an error: NO_NET for codes -992 and -993, ERROR for any other code.
                if (adapter.getItemCount() > 0) {
                    UgcListFragment.this.getPageLoadStateView().setLayoutState(ExceptionLayout.LayoutState.DATA);
                } else {
                    if (error.getCode() == -992 || error.getCode() == -993) {
                        UgcListFragment.this.getPageLoadStateView().setLayoutState(ExceptionLayout.LayoutState.NO_NET);

                    } else {
                        UgcListFragment.this.getPageLoadStateView().setLayoutState(ExceptionLayout.LayoutState.ERROR);
                    }

                    UgcListFragment.this.getPageLoadStateView().setVisibility(View.VISIBLE);
                }
            }

            // Set even after an error, so visibility changes no longer retry; the reload button
            // and removeItem can still load.
            dataLoaded = true;
        }

        @Override
        public void onEmpty() {
            FragmentActivity activity = UgcListFragment.this.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // The state view stays visible from loadData, now showing EMPTY_NO_TRY, and the
            // observer is told as on success.
            UgcListFragment.this.getPageLoadStateView().setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
            if (isEmptyStateShown()) {
                View view = UgcListFragment.this.emptyView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            dataLoaded = true;
            if (UgcListFragment.this.observer != null) {
                OnDataChangedListener listener = UgcListFragment.this.observer;
                if (listener != null) {
                    listener.onDataLoaded();
                }
            }
        }
    };

    /**
     * Answers later pages requested through onLoadRequested; it never touches the load state view.
     */
    private final DataLoader.DataCallback<Bean> artifactCallback = new DataLoader.DataCallback<Bean>() {
        @Override
        public void onSuccess(List<Bean> list) {
            Intrinsics.checkNotNullParameter(list, "artifacts");

            FragmentActivity activity = UgcListFragment.this.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            ItemAdapter<Bean> adapter = UgcListFragment.this.getCurrentAdapter();
            if (adapter != null) {
                adapter.appendItems(list);
            }
            UgcListFragment.this.getFetchMoreController().onLoadComplete();
        }

        @Override
        public void onError(UgcBean artifactError) {
            Intrinsics.checkNotNullParameter(artifactError, "artifactError");

            FragmentActivity activity = UgcListFragment.this.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // An error keeps canLoadMore unchanged, so the helper may ask for the same page again.
            UgcListFragment.this.getFetchMoreController().onLoadComplete();
        }

        @Override
        public void onEmpty() {
            FragmentActivity activity = UgcListFragment.this.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // An empty page ends paging until the next successful first page turns it back on.
            UgcListFragment.this.setCanLoadMore(false);
            UgcListFragment.this.getFetchMoreController().onLoadComplete();
        }
    };

    /**
     * Once the last item is removed, a first-page load starts whatever the visibility; for
     * example, deleting the only item shows LOADING and requests again.
     */
    protected final void removeItem(long itemId) {
        ItemAdapter<Bean> adapter = this.adapter;
        if (adapter == null) {
            return;
        }

        adapter.removeItemById(itemId);
        int itemCount = adapter.getItemCount();
        if (itemCount < 1) {
            loadData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.dataLoaded = false;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter((RecyclerView.Adapter<?>) new EmptyRecyclerAdapter());
        }
        this.adapter = null;
    }
}
