/*
 * Shows a paged list of topic rows for a classification pair taken from the fragment arguments,
 * mixes in native ad rows and sends statistics events. onViewReady wires the list, a shared
 * adapter and a load-more scroll listener, and on the first view asks the presenter for a refresh;
 * the presenter answers through showData or showError. showData either replaces dataList and
 * inserts an ad row, or appends classifies whose ids are not in existingIds, then hands the whole
 * list to the adapter. The ad manager's callbacks and removeItem edit dataList in step with the
 * adapter, and loading and layoutState let a recreated view restore the spinner or error state.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.NativeFeedAdManager;
import com.fennomex.camera.lite.store.DownloadMessage;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.avengers.bridge.adapter.nativead.ThirdNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import kotlin.jvm.internal.Intrinsics;

/**
 * Registers itself as the swipe listener in onViewReady, so pulling down and the error view's
 * reload button both run onRefresh.
 */
public final class StoreTopicFragment extends BaseMvpFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both ids are unboxed with checkNotNull before each presenter call, so they must be set by
     * then.
     */
    private Integer classifyId1;
    private Integer classifyId2;
    private String formSource;
    private String twoClassName;
    /**
     * Only the value 0 makes onRowsScrolled report the scrolled position; any other or missing
     * value reports an empty string.
     */
    private Integer topicFgIndex;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExceptionLayout errorView;
    private SolidStoreTopicAdapter adapter;
    private LoadMoreScrollListener scrollListener;
    private ScrollDirectionListener topicListener;
    /**
     * Starts at -1, below any row position, so the first exposed row at position 0 or more
     * replaces it.
     */
    private int maxVisiblePosition = -1;
    /**
     * Rows behind the adapter, made of ResourceClassify topics and NativeAdBean ads. A refresh
     * replaces it with the presenter's own list, which must therefore be an ArrayList, and every
     * later edit goes to that list.
     */
    private ArrayList<Object> dataList = new ArrayList<>();
    /**
     * Classify ids already in dataList; appended pages skip any id found here, and a refresh
     * rebuilds it from scratch.
     */
    private HashSet<Integer> existingIds = new HashSet<>();
    /**
     * True from a refresh request until showData or showError, so a recreated view can show the
     * spinner again.
     */
    private volatile boolean loading;
    /**
     * Cleared after the first onViewReady sends the initial request and creates the ad manager, so
     * recreated views do neither again.
     */
    private volatile boolean firstLoad = true;
    /**
     * Last error state shown over an empty list; a recreated view re-applies it and showData
     * clears it.
     */
    private ExceptionLayout.LayoutState layoutState;
    private NativeFeedAdManager adManager;
    /**
     * Cached AdEligibility.canShowAds() result; onVisible redraws the rows when it flips from
     * false to true.
     */
    private boolean premiumUser;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_solid_store_topic;
    }

    /**
     * Called by the adapter's ProgressListener. Only an in-range NativeAdBean row is removed: its
     * ad index is marked preloaded with the manager, and the adapter receives the shortened list.
     * With five rows, position 5 or a topic row at position 2 leaves everything unchanged.
     */
    private final void removeItem(int position) {
        boolean inRange;
        if (position >= 0 && position < this.dataList.size()) {
            inRange = true;
        } else {
            inRange = false;
        }

        if (inRange) {
            Object item = this.dataList.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "dataList[position]");
            if (item instanceof NativeAdBean) {
                NativeFeedAdManager manager = this.adManager;
                if (manager != null) {
                    manager.markPreloaded(((NativeAdBean) item).getIndex());
                }

                this.dataList.remove(position);
                SolidStoreTopicAdapter topicAdapter = this.adapter;
                if (topicAdapter != null) {
                    topicAdapter.replaceTopics(this.dataList);
                }

            }
        }
    }

    @Override
    public void onViewReady(View view) {
        this.premiumUser = AdEligibility.INSTANCE.canShowAds();
        Bundle arguments = this.getArguments();

        // getInt yields 0 for a missing key, so each id is null only when there is no arguments
        // bundle at all.
        this.classifyId1 = arguments == null ?
                null : arguments.getInt("classifyId_1");


        arguments = this.getArguments();

        this.classifyId2 =
                arguments == null ? null : arguments.getInt("classifyId_2");

        arguments = this.getArguments();

        this.topicFgIndex =
                arguments == null ? null : arguments.getInt("topic_fg_index");

        arguments = this.getArguments();

        this.formSource =
                arguments == null ? null : arguments.getString("form_source");

        arguments = this.getArguments();

        this.twoClassName =
                arguments == null ? null : arguments.getString("two_class_name");

        // Without ids the host activity is finished, but the rest of the method still runs.
        if (this.classifyId1 == null || this.classifyId2 == null) {
            FragmentActivity activity = this.getActivity();

            if (activity != null) {
                activity.finish();
            }
        }

        this.recyclerView = view == null ?
                null : (RecyclerView) view.findViewById(R.id.recycler_view);

        this.errorView =
                view == null ? null : (ExceptionLayout) view.findViewById(R.id.error_view);

        this.refreshLayout = view == null ?
                null : (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        if (this.refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }

        // The adapter is built once per fragment instance and kept across view recreation, so its
        // rows survive; its ProgressListener sends positions to removeItem.
        SolidStoreTopicAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Context context = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "this.requireContext()");
            this.adapter =
                    new SolidStoreTopicAdapter(context, classifyId1, classifyId2, twoClassName, formSource, (ProgressListener) (new ProgressListener() {
                        @Override
                        public void onProgress(int position) {
                            StoreTopicFragment.this.removeItem(position);
                        }

                    }));

        }

        Context context = this.requireContext();

        // LoadMoreScrollListener below is built on this same layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        RecyclerView list = this.recyclerView;
        if (list != null) {
            list.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        }

        list = this.recyclerView;
        if (list != null) {
            Context decorationContext = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(decorationContext, "requireContext()");
            list.addItemDecoration((RecyclerView.ItemDecoration) (new TopicItemDecoration(decorationContext)));
        }

        list = this.recyclerView;
        if (list != null) {
            list.setHasFixedSize(true);
        }

        list = this.recyclerView;
        if (list != null) {
            list.setAdapter((RecyclerView.Adapter) adapter);
        }


        if (this.errorView != null) {
            errorView.setReloadOnclickListener((ExceptionLayout.ReloadOnclickListener) (new ExceptionLayout.ReloadOnclickListener() {
                @Override
                public void onReloadOnclick() {
                    StoreTopicFragment.this.onRefresh();
                }
            }));
        }

        // A new listener is made for each view and takes topicListener only here, so
        // setTopicListener must run before this to reach it.
        LoadMoreScrollListener listener = new LoadMoreScrollListener(layoutManager);
        this.scrollListener = listener;
        if (listener != null) {
            listener.setScrollDirectionListener(topicListener);
        }

        listener = this.scrollListener;
        if (listener != null) {
            listener.setLoadMoreListener((LoadMoreListener) (new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Unlike onRefresh, this neither shows the spinner nor sets loading.
                    BasePresenter2<BaseView> presenter = StoreTopicFragment.this.getPresenter();
                    if (presenter != null) {
                        Integer firstId = StoreTopicFragment.this.classifyId1;
                        Intrinsics.checkNotNull(firstId);
                        int firstValue = firstId;
                        Integer secondId = StoreTopicFragment.this.classifyId2;
                        Intrinsics.checkNotNull(secondId);

                        presenter.loadData(firstValue, secondId.intValue());
                    }

                }

                @Override
                public void onItemExposed(Integer position) {
                    if (position != null) {
                        StoreTopicFragment fragment = StoreTopicFragment.this;
                        int value = position.intValue();
                        // remember the deepest position reached, reported on destroy
                        if (fragment.maxVisiblePosition < value) {
                            fragment.maxVisiblePosition = value;
                        }

                    }

                }

                @Override
                public void onRowsScrolled(Integer position) {
                    // Logs a classify event and a list-page event. Only topicFgIndex 0 passes the
                    // position, as text: position 7 gives "7" and a null position gives "null".
                    // Every other index sends an empty string.
                    Context statisticsContext = StoreContext.getContext();
                    String source = StoreTopicFragment.this.formSource;

                    StoreStatistics.reportStoreEvent(statisticsContext, "store_classify_btn", source,
                            StoreStatistics.toPageSource(StoreTopicFragment.this.classifyId1),
                            StoreTopicFragment.this.twoClassName, "");

                    Integer index = StoreTopicFragment.this.topicFgIndex;
                    if (index == null || index.intValue() != 0) {
                        StoreStatistics.reportListPage(StoreContext.getContext(), StoreTopicFragment.this.classifyId1, StoreTopicFragment.this.formSource, StoreTopicFragment.this.twoClassName, "");

                    } else {
                        StoreStatistics.reportListPage(StoreContext.getContext(), StoreTopicFragment.this.classifyId1, StoreTopicFragment.this.formSource, StoreTopicFragment.this.twoClassName, String.valueOf(position));

                    }

                }
            }));
        }

        // There are three cases. The first view sends the initial refresh with true as the last
        // argument and builds the ad manager. A later view with a request in flight only shows the
        // spinner. Otherwise any saved error state is shown again.
        if (this.firstLoad) {
            if (this.refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }

            this.loading = true;
            BasePresenter2<BaseView> presenter = this.getPresenter();
            if (presenter != null) {

                Integer firstId = this.classifyId1;
                Intrinsics.checkNotNull(firstId);
                int firstValue = firstId;
                Integer secondId = this.classifyId2;
                Intrinsics.checkNotNull(secondId);
                presenter.refreshData(firstValue, secondId.intValue(), true);

            }

            // Built after recyclerView is assigned above, since the manager receives it.
            initAdManager();
            this.firstLoad = false;
        } else if (this.loading) {
            if (this.refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        } else {
            ExceptionLayout.LayoutState state = this.layoutState;
            if (state != null && this.errorView != null) {
                errorView.setLayoutState(state);
            }
        }
    }

    @Override
    public BasePresenter2<BaseView> createPresenter() {
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "this.requireContext()");
        return (BasePresenter2) new TopicPresenter(context);
    }

    @Override
    public void onRefresh() {
        // Hides the error view before the request so a retry shows only the spinner; this refresh
        // passes false where the first load passed true.
        if (this.errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (this.refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        this.loading = true;
        BasePresenter2<BaseView> presenter = this.getPresenter();
        if (presenter != null) {

            Integer firstId = this.classifyId1;
            Intrinsics.checkNotNull(firstId);
            int firstValue = firstId;
            Integer secondId = this.classifyId2;
            Intrinsics.checkNotNull(secondId);
            presenter.refreshData(firstValue, secondId.intValue(), false);

        }

    }

    @Override
    public void showData(Object data, boolean isRefresh, boolean hasNext) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (this.refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // Clearing both means a view recreated later restores neither the spinner nor an error
        // state.
        this.loading = false;
        this.layoutState = null;

        // Exposure reporting follows the visibility hint, so hidden pages report nothing.
        if (this.scrollListener != null) {

            LoadMoreScrollListener listener = this.scrollListener;
            listener.setExposureEnabled(this.getUserVisibleHint());
        }

        // Removing before adding keeps a single registration of the listener however often data
        // arrives.
        if (this.scrollListener != null) {

            LoadMoreScrollListener listener = this.scrollListener;
            if (this.recyclerView != null) {
                recyclerView.removeOnScrollListener(listener);
            }

            if (this.recyclerView != null) {
                recyclerView.addOnScrollListener(listener);
            }
        }

        // checkNotNull throws here if the view exists but no listener was built.
        if (this.recyclerView != null) {
            LoadMoreScrollListener listener = this.scrollListener;
            Intrinsics.checkNotNull(listener);
            recyclerView.removeOnScrollListener(listener);
        }

        RecyclerView list = this.recyclerView;
        if (list != null) {
            LoadMoreScrollListener listener = this.scrollListener;
            Intrinsics.checkNotNull(listener);
            list.addOnScrollListener(listener);
        }

        List<Object> items = (List<Object>) data;
        if (isRefresh) {
            this.existingIds.clear();
            // dataList becomes this very list, not a copy, and the ad row inserted next is added
            // to it.
            this.dataList = (ArrayList<Object>) items;
            for (Object item : items) {

                // Only ResourceClassify items add ids; a null id fails checkNotNull.
                if (item instanceof ResourceClassify) {

                    HashSet<Integer> ids = this.existingIds;
                    Integer id = ((ResourceClassify) item).getClassifyId();
                    Intrinsics.checkNotNull(id);
                    ids.add(id);

                }

            }

            StoreTopicFragment.this.addNativeAdIfNeeded();
        } else {

            // append only the classifies that are not shown yet
            int lastIndex = items.size() - 1;
            if (lastIndex >= 0) {
                // Walks indexes 0 to lastIndex; an empty page gives lastIndex -1 and skips the
                // loop. Items that are not ResourceClassify are dropped. With existingIds {3, 5}
                // and a page of ids 5, 8, 8, only the first 8 is appended.
                int index = 0;

                while (true) {
                    int nextIndex = index + 1;
                    Object item = items.get(index);
                    if (item instanceof ResourceClassify) {

                        ResourceClassify classify = (ResourceClassify) item;
                        if (!CollectionsKt.contains(this.existingIds, classify.getClassifyId())) {
                            HashSet<Integer> ids = this.existingIds;
                            Integer id = classify.getClassifyId();
                            Intrinsics.checkNotNull(id);
                            ids.add(id);

                            this.dataList.add(item);
                        }

                    }

                    if (nextIndex > lastIndex) {
                        break;
                    }
                    index = nextIndex;
                }
            }
        }

        // The adapter receives the whole dataList rather than just the new page.
        SolidStoreTopicAdapter topicAdapter = this.adapter;
        if (topicAdapter != null) {
            topicAdapter.replaceTopics(this.dataList);
        }

        // After a refresh the ad manager starts again from index 0 and requests one ad:
        // loadNativeAd clears the placed ads first, and setStartPosition then runs the request.
        if (isRefresh) {
            NativeFeedAdManager manager = this.adManager;
            if (manager != null) {
                manager.loadNativeAd();
            }

            manager = this.adManager;
            if (manager != null) {
                manager.setStartPosition(0);
            }

        }
    }

    /**
     * Runs only while the AdConfig settings do not report ads removed. It inserts one ad row at
     * the manager's target position if the list is long enough; a target of 2 needs at least 3 items. Without a
     * pending ad, an empty ThirdNativeAd is used for the row.
     */
    private final void addNativeAdIfNeeded() {
        if (!AdConfig.getSettings().isAdRemoved()) {

            NativeFeedAdManager manager = this.adManager;
            if (manager != null) {
                manager.clearPendingAd();
            }

            manager = this.adManager;
            if (manager != null) {
                manager.setStartPosition(0);
            }

            manager = this.adManager;
            Integer targetPosition;
            if (manager == null) {
                targetPosition = null;
            } else {
                targetPosition = manager.getTargetPosition();
            }

            manager = this.adManager;
            // Besides the list length, this needs a manager whose canShowFlowAd is true and an
            // attached context; a null manager makes the Boolean comparison false.
            if (Intrinsics.areEqual((manager == null ? null : Boolean.valueOf(manager.canShowFlowAd())), Boolean.valueOf(true)) && !this.dataList.isEmpty() && targetPosition != null && this.dataList.size() > targetPosition.intValue() && this.getContext() != null) {
                manager = this.adManager;
                AvengersNativeAd pendingAd;
                if (manager == null) {
                    pendingAd = null;
                } else {
                    pendingAd = manager.getPendingAd();
                }

                AvengersNativeAd nativeAd = pendingAd;
                if (pendingAd == null) {
                    nativeAd = (AvengersNativeAd) new ThirdNativeAd(null);
                }

                // 36 is the same slot number passed first to NativeFeedAdManager in initAdManager.
                NativeAdBean adBean = new NativeAdBean(36, nativeAd);
                this.dataList.add(targetPosition.intValue(), adBean);

            }
        }
    }

    @Override
    public void showError(ResultCode errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        if (this.refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        this.loading = false;
        // With rows already on screen, a failed load only stops the spinner: the list stays and no
        // error state is saved.
        if (!this.dataList.isEmpty()) {
            return;
        }

        if (this.errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }

        ExceptionLayout.LayoutState state;
        // NO_NETWORK maps to NO_NET, DATA_NULL to EMPTY and every other code to ERROR. The state
        // is kept in layoutState so onViewReady can show it again on a recreated view.
        switch (errorCode) {
            case CODE_NO_NETWORK:
                if (this.errorView != null) {
                    errorView.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                }

                state = ExceptionLayout.LayoutState.NO_NET;
                break;
            case CODE_DATA_NULL:
                if (this.errorView != null) {
                    errorView.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                }

                state = ExceptionLayout.LayoutState.EMPTY;
                break;
            default:
                if (this.errorView != null) {
                    errorView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                }

                state = ExceptionLayout.LayoutState.ERROR;
                break;
        }
        this.layoutState = state;
    }

    /**
     * Forwards download progress to the adapter; before onViewReady builds it, the message is
     * dropped.
     */
    public final void onDownloadMessage(DownloadMessage downLoadMessage) {
        Intrinsics.checkNotNullParameter(downLoadMessage, "downLoadMessage");
        SolidStoreTopicAdapter topicAdapter = this.adapter;
        if (topicAdapter != null) {
            topicAdapter.updateDownloadState(downLoadMessage);
        }

    }

    /**
     * Logs only while exposure reporting is enabled and twoClassName is set, then reports the rows
     * that are visible now.
     */
    public final void reportExposure() {
        LoadMoreScrollListener listener = this.scrollListener;
        if (listener != null && listener.isExposureEnabled() && this.twoClassName != null) {
            Context context = StoreContext.getContext();
            String source = this.formSource;

            StoreStatistics.reportStoreEvent(context, "store_classify_btn", source, StoreStatistics.toPageSource(this.classifyId1), this.twoClassName,

                    "");

            StoreStatistics.reportListPage(StoreContext.getContext(), this.classifyId1,

                    this.formSource, this.twoClassName, "");
            listener.checkExposure(this.recyclerView, false);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Exposure reporting is switched on or off with the hint, and reportExposure logs only
        // while enabled, so hiding the page logs nothing. Before onViewReady there is no listener
        // and nothing happens.
        super.setUserVisibleHint(isVisibleToUser);
        if (this.scrollListener != null) {
            LoadMoreScrollListener listener = this.scrollListener;
            listener.setExposureEnabled(isVisibleToUser);
            reportExposure();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the deepest exposed row as text, so a fragment whose rows were never exposed
        // reports nothing.
        if (this.maxVisiblePosition != -1) {

            StoreStatistics.reportCheckTopicCount(this.classifyId1, this.twoClassName,

                    String.valueOf(this.maxVisiblePosition));
        }

        NativeFeedAdManager manager = this.adManager;
        if (manager != null) {
            manager.destroy();
        }

    }

    /**
     * Read only when onViewReady builds the scroll listener; a later call does not reach a
     * listener that already exists.
     */
    public final void setTopicListener(ScrollDirectionListener topicListener) {
        this.topicListener = topicListener;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Acts only on a change from false to true, updating the cache and redrawing every row. A
        // change to false is not picked up here.
        if (!this.premiumUser && AdEligibility.INSTANCE.canShowAds()
        ) {
            this.premiumUser = AdEligibility.INSTANCE.canShowAds();
            SolidStoreTopicAdapter topicAdapter = this.adapter;
            if (topicAdapter != null) {
                topicAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onVisibleStart() {
        super.onVisibleStart();
        // Both ad-manager hooks do nothing until initAdManager has run on the first view.
        NativeFeedAdManager manager = this.adManager;
        if (manager != null) {
            manager.resumePending();
        }

    }

    @Override
    protected void onVisibleStop() {
        super.onVisibleStop();
        NativeFeedAdManager manager = this.adManager;
        if (manager != null) {
            manager.markPendingRefresh();
        }

    }

    private final void initAdManager() {
        // Built with the context, two slot numbers with their placement keys, a page name, the
        // show listener and the current recyclerView.
        this.adManager = new NativeFeedAdManager(this.getContext(), 36, AdPlacementKeys.libraryFeedsTopAdKey, 37, AdPlacementKeys.libraryFeedsAdKey, "store_home_page", (NativeFeedAdManager.ShowListener) (new NativeFeedAdManager.ShowListener() {
            @Override
            public void onAdShown(int position, NativeAdBean adBean) {
                // Swaps the row at position for adBean in dataList when position is inside a
                // non-empty list, then asks the adapter to replace that row. With four rows,
                // position 4 leaves dataList unchanged, but the adapter call still runs.
                if (adBean != null) {
                    StoreTopicFragment fragment = StoreTopicFragment.this;
                    if (!fragment.dataList.isEmpty() && position < fragment.dataList.size()) {
                        fragment.dataList.remove(position);
                        fragment.dataList.add(position, adBean);
                    }

                    SolidStoreTopicAdapter topicAdapter = fragment.adapter;
                    if (topicAdapter != null) {
                        topicAdapter.replaceNativeAd(position, adBean);
                    }

                }

            }

            @Override
            public void onAdShownAnimated(int position, NativeAdBean adBean, boolean show) {
                // Inserts into the adapter first, then into dataList at position, or at the end
                // when position is past it: with four rows, position 6 appends as the fifth row.
                // An empty dataList is left as it is.
                if (adBean != null) {
                    StoreTopicFragment fragment = StoreTopicFragment.this;
                    SolidStoreTopicAdapter topicAdapter = fragment.adapter;
                    if (topicAdapter != null) {
                        topicAdapter.insertNativeAd(position, adBean, show);
                    }

                    if (!fragment.dataList.isEmpty()) {
                        if (position < fragment.dataList.size()) {
                            fragment.dataList.add(position, adBean);
                        } else {
                            fragment.dataList.add(adBean);
                        }

                    }
                }

            }
        }), recyclerView);

        // Registers the manager as a listener with the AdCallbackManager singleton.
        AdCallbackManager.getInstance().addListener(this.adManager);

    }
}
