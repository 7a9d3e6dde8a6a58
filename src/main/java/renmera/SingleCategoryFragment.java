/*
 * Shows one wallpaper category as a paged grid of videos and opens a detail screen when a video is
 * tapped. The first onResume sends the initial request; pull-to-refresh, the retry item and the
 * reload button send fresh first-page requests, while the adapter's load-more hook asks for the
 * next page of the last request. Each response is filtered against the ids already shown, then
 * replaces or extends the adapter's list. requestBean, noMoreData and loadedIds are the shared
 * paging state, and isLoadMore picks the path: true for next page, false for a user refresh, null
 * for the automatic first load.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belsaren.picku.free.wallpaper.R;
import com.belsaren.picku.free.wallpaper.WallpaperPresenter;
import com.belsaren.picku.free.wallpaper.net.requestbody.BaseRequestBean;
import com.belsaren.picku.free.wallpaper.net.responsebody.VideoListResponse;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperCategory;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo;
import com.belsaren.picku.free.wallpaper.video.WallpaperDeActivity;
import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.Unit;

public final class SingleCategoryFragment extends LayoutFragment {
    public static final Companion companion = new Companion();
    private WallpaperVideoAdapter adapter;

    private String tabId;
    private int categoryType;

    /**
     * Last request sent; load-more derives the next page from it. It stays null until the first
     * request, and a load-more while it is null sends nothing.
     */
    private BaseRequestBean requestBean;
    /**
     * Set from each successful response; while true, load-more requests are refused until a later
     * success reports a page that is not the last.
     */
    private boolean noMoreData;
    private WallpaperCategory category;
    private boolean debugLog;
    /**
     * 0 from the three-argument constructor; chooses the column count and compact mode in
     * setupViews and is passed to the loader and the detail screen.
     */
    private int spanMode;
    /**
     * Makes the automatic first load happen once per fragment instance, not on every resume.
     */
    private boolean initialLoaded;
    /**
     * True only for the four-argument constructor; picks which page name is sent with statistics
     * events.
     */
    private boolean staticPage;

    private final String logTag = "SingleCategoryFragment";
    private final WallpaperPresenter loader = new WallpaperPresenter();
    /**
     * Ids already in the list; cleared by every load that is not load-more, and used to drop
     * repeats both within and across pages.
     */
    private final java.util.ArrayList<Integer> loadedIds = new java.util.ArrayList<>();

    public SingleCategoryFragment() {
    }

    public SingleCategoryFragment(String tabId, int categoryType, WallpaperCategory cat) {
        this();
        this.categoryType = categoryType;
        this.tabId = tabId;
        this.category = cat;
    }

    public SingleCategoryFragment(String tabId, int categoryType, WallpaperCategory cat, int spanMode) {
        this();
        this.categoryType = categoryType;
        this.tabId = tabId;
        this.category = cat;
        this.spanMode = spanMode;
        this.staticPage = true;
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        setRootLayout(R.layout.fragment_single_category);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes null rather than false, so the first load takes the fresh-request path but
        // doesn't count as a pull refresh for spinner handling or for loadPage's last argument.
        if (!this.initialLoaded) {
            this.initialLoaded = true;
            requestNewData(null);
            WallpaperCategory wallpaperCategory = this.category;
            StatEvents.logTimedEvent(this.staticPage ? "wallpaper_static_page" : "wallpaper_page", null, null, null, null, null, null, wallpaperCategory != null ? wallpaperCategory.getName() : null, null, null, null, 1918, null);
        }
    }

    public final void refreshIfNeeded() {
        WallpaperVideoAdapter adapter = this.adapter;
        // Does nothing while the adapter is null, as after onDestroyView, or while it reports no
        // initial data; otherwise reloads the way the first load does.
        if (adapter != null && adapter.hadInitialData()) {
            requestNewData(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupViews();
    }

    private final void showVideos(List<WallpaperVideo> list, boolean isLoadMore) {
        // Results arriving after the view is detached are dropped.
        if (isViewAttached()) {
            View view = getView();
            ((PullRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout))).setRefreshing(false);
            // Load-more pages are appended; every other load replaces the whole list.
            if (isLoadMore) {
                WallpaperVideoAdapter videoAdapter = this.adapter;
                if (videoAdapter != null) {
                    videoAdapter.appendVideos(list);
                }
            } else {
                WallpaperVideoAdapter videoAdapter = this.adapter;
                if (videoAdapter != null) {
                    videoAdapter.setData(list);
                }
            }
            WallpaperVideoAdapter clickAdapter = this.adapter;
            if (clickAdapter != null) {
                // Reassigned on every delivery; it always routes taps to openDetail with this
                // fragment.
                clickAdapter.setItemClickListener((position, label) -> openDetail(this, position, label));
            }
            BaseRequestBean baseRequestBean = this.requestBean;
            // Reads the category id from the request that produced this page; writing is_first as
            // false afterwards stops the jump on later deliveries.
            Integer type = baseRequestBean == null ? null : baseRequestBean.getCategoryId();
            // Opens the first video directly once, when the user has already clicked before
            if (type != null && type.intValue() == 1
                    && PreferenceUtil.getBoolean(SdkFacade.getContext(), "w_p_u", "is_first", true)
                    && PreferenceUtil.getBoolean(SdkFacade.getContext(), "w_p_u", "click", false)) {
                Context context = getContext();
                WallpaperCategory wallpaperCategory = this.category;
                WallpaperVideoAdapter listAdapter = this.adapter;
                ArrayList<WallpaperVideo> videos = (ArrayList<WallpaperVideo>) (listAdapter != null ? listAdapter.getVideos() : null);
                // Starts the detail screen at index 0 of the adapter's current list, passing the
                // current request and layout settings.
                WallpaperDeActivity.start(context, wallpaperCategory, videos, 0, this.requestBean, this.spanMode, this.staticPage);
                PreferenceUtil.putBoolean(SdkFacade.getContext(), "w_p_u", "is_first", false);
            }
            WallpaperVideoAdapter stateAdapter = this.adapter;
            if (stateAdapter != null) {
                stateAdapter.setLoadState(LoadState.COMPLETE);
            }
        }
    }

    private static final void openDetail(SingleCategoryFragment fragment, int position, String label) {
        // Taps are ignored when ClickUtils.isFastClick(1500L) returns false; it is the only gate
        // before logging and navigation.
        if (!ClickUtils.isFastClick(1500L)) {
            return;
        }
        String pageName = fragment.staticPage ? "wallpaper_static_page" : "wallpaper_page";
        String categoryName = null;
        WallpaperCategory wallpaperCategory = fragment.category;
        if (wallpaperCategory != null) {
            categoryName = wallpaperCategory.getName();
        }
        StatEvents.logClickEvent(pageName, null, null, null, null, null, null, null, null, null, categoryName, null, null, null, null, null, label, 64510, null);
        Context context = fragment.getContext();
        WallpaperCategory detailCategory = fragment.category;
        WallpaperVideoAdapter videoAdapter = fragment.adapter;
        ArrayList<WallpaperVideo> videos = (ArrayList<WallpaperVideo>) (videoAdapter != null ? videoAdapter.getVideos() : null);
        // The tapped position and the adapter's whole current list are handed over together, so
        // the index refers into that list.
        WallpaperDeActivity.start(context, detailCategory, videos, position, fragment.requestBean, fragment.spanMode, fragment.staticPage);
    }

    /**
     * Builds a fresh first request from categoryType, and every branch shares the first two
     * arguments 1 and 20. Type 1 gives (1, 20, 1, -1), type 2 gives (1, 20, -1, -1), and any other
     * type t gives (1, 20, 0, t), so 7 gives (1, 20, 0, 7).
     */
    private final BaseRequestBean buildRequestBean() {
        int type = this.categoryType;
        if (type != 1) {
            return type != 2 ? new BaseRequestBean(1, 20, 0, type) : new BaseRequestBean(1, 20, -1, -1);
        }
        return new BaseRequestBean(1, 20, 1, -1);
    }

    private final void setupViews() {
        View view = getView();
        PullRefreshLayout refreshLayout = (PullRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(refreshLayout.getContext(), R.color.colorPrimary));
            refreshLayout.setOnRefreshListener(() -> onRefresh(this));
        }
        // spanMode 0 gives two columns and any other value three. The adapter's compact mode is on
        // only for spanMode 1.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(this.spanMode == 0 ? 2 : 3, StaggeredGridLayoutManager.VERTICAL);
        View layoutRoot = getView();
        ((RecyclerView) (layoutRoot == null ? null : layoutRoot.findViewById(R.id.rv_template_feed))).setLayoutManager(staggeredGridLayoutManager);
        WallpaperVideoAdapter wallpaperVideoAdapter = new WallpaperVideoAdapter(this.spanMode == 1);
        // Load-more asks for the next page and retry restarts from the first page. Both lambdas
        // return Unit.INSTANCE because the adapter takes Kotlin function types.
        wallpaperVideoAdapter.setLoadMoreListener(() -> {
            requestNewData(true);
            return Unit.INSTANCE;
        });
        wallpaperVideoAdapter.setRetryListener(() -> {
            requestNewData(false);
            return Unit.INSTANCE;
        });
        wallpaperVideoAdapter.setTabId(this.tabId);
        // Stored before being attached, so the load callbacks and showVideos find it; it stays set
        // until onDestroyView.
        this.adapter = wallpaperVideoAdapter;
        View listRoot = getView();
        RecyclerView recyclerView = (RecyclerView) (listRoot == null ? null : listRoot.findViewById(R.id.rv_template_feed));
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }
        View stateRoot = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (stateRoot != null ? stateRoot.findViewById(R.id.page_load_state_view) : null);
        if (exceptionLayout != null) {
            // The reload button starts a fresh first-page load, just like a pull refresh.
            exceptionLayout.setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
                @Override
                public void onReloadOnclick() {
                    requestNewData(false);
                }
            });
        }
    }

    private static final void onRefresh(SingleCategoryFragment fragment) {
        fragment.requestNewData(false);
    }

    private final void requestNewData(Boolean isLoadMore) {
        if (this.debugLog) {
            Log.d(this.logTag, "requestNewData:isLoadMore = " + isLoadMore);
        }
        // Load-more is refused locally when the last response said no more: the end state is
        // shown, the spinner stops and no request is sent.
        if (this.noMoreData && Boolean.TRUE.equals(isLoadMore)) {
            ToastUtils.showToastOnUi(getContext(), "暂无更多数据");
            WallpaperVideoAdapter videoAdapter = this.adapter;
            if (videoAdapter != null) {
                videoAdapter.setLoadState(LoadState.NO_DATA);
            }
            View view = getView();
            ((PullRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout))).setRefreshing(false);
            return;
        }
        BaseRequestBean baseRequestBean = null;
        if (Boolean.TRUE.equals(isLoadMore)) {
            BaseRequestBean currentBean = this.requestBean;
            if (currentBean != null) {
                // The result replaces the stored request below, so consecutive load-mores each
                // build on the previous one.
                baseRequestBean = currentBean.nextPage();
            }
        } else {
            baseRequestBean = buildRequestBean();
        }
        // Assigned even when null, so a load-more without a prior request leaves requestBean null
        // and sends nothing.
        this.requestBean = baseRequestBean;
        if (baseRequestBean != null) {
            this.loader.loadPage(this.spanMode, baseRequestBean, new WallpaperPresenter.WallpaperCallback<VideoListResponse>() {
                @Override
                public void onSuccess(VideoListResponse data) {
                    // Recorded before the empty check, so an empty last page still blocks later
                    // load-mores.
                    SingleCategoryFragment.this.noMoreData = data.isNoMore();
                    if (data.isNoMore()) {
                        Collection<WallpaperVideo> videos = data.getVideos();
                        // An empty final page keeps the current list, and only the end state and
                        // toast are shown. The spinner is stopped here only for a pull refresh
                        // (false), not for null or true.
                        if (videos == null || videos.isEmpty()) {
                            WallpaperVideoAdapter videoAdapter = SingleCategoryFragment.this.adapter;
                            if (videoAdapter != null) {
                                videoAdapter.setLoadState(LoadState.NO_DATA);
                            }
                            ToastUtils.showToastOnUi(SingleCategoryFragment.this.getContext(), "暂无更多数据");
                            if (Boolean.FALSE.equals(isLoadMore)) {
                                View view = SingleCategoryFragment.this.getView();
                                PullRefreshLayout refreshLayout = (PullRefreshLayout) (view != null ? view.findViewById(R.id.refresh_layout) : null);
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                            return;
                        }
                    }
                    // Any load that is not load-more, null included, starts the id history over,
                    // so a refresh can show the same videos again.
                    if (!Boolean.TRUE.equals(isLoadMore)) {
                        SingleCategoryFragment.this.loadedIds.clear();
                    }
                    // Skip videos that are already shown
                    java.util.ArrayList<WallpaperVideo> arrayList = new java.util.ArrayList<>();
                    // Example: loadedIds {3, 7} and a response [7, 8, 8] give the list [8] and
                    // loadedIds {3, 7, 8}; the repeated 8 inside the page is dropped too.
                    for (WallpaperVideo wallpaperVideo : data.getVideos()) {
                        if (!SingleCategoryFragment.this.loadedIds.contains(Integer.valueOf(wallpaperVideo.getId()))) {
                            SingleCategoryFragment.this.loadedIds.add(Integer.valueOf(wallpaperVideo.getId()));
                            arrayList.add(wallpaperVideo);
                        }
                    }
                    WallpaperVideoAdapter stateAdapter = SingleCategoryFragment.this.adapter;
                    if (stateAdapter != null) {
                        stateAdapter.setLoadState(LoadState.COMPLETE);
                    }
                    // When every video was a repeat, an empty list is still delivered: on
                    // load-more nothing is added, and on a fresh load the list becomes empty.
                    SingleCategoryFragment.this.showVideos(arrayList, Boolean.TRUE.equals(isLoadMore));
                    String pageName = SingleCategoryFragment.this.staticPage ? "wallpaper_static_page" : "wallpaper_page";
                    WallpaperCategory currentCategory = SingleCategoryFragment.this.category;
                    String categoryName = null;
                    if (currentCategory != null) {
                        categoryName = currentCategory.getName();
                    }
                    StatEvents.logResultFieldEvent(pageName, null, null, null, null, null, null, null, null, null, null, null, null, categoryName, null);
                }

                @Override
                public void onError(int code, String message) {
                    WallpaperVideoAdapter videoAdapter = SingleCategoryFragment.this.adapter;
                    if (videoAdapter != null) {
                        // A failure shows the adapter's error state and leaves the current list as
                        // it is.
                        videoAdapter.setLoadState(LoadState.NET_ERROR);
                    }
                    if (Boolean.FALSE.equals(isLoadMore)) {
                        View view = SingleCategoryFragment.this.getView();
                        PullRefreshLayout refreshLayout = (PullRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout));
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                    ToastUtils.showToastOnUi(SingleCategoryFragment.this.getContext(), "加载失败请稍后重试");
                }
            }, Boolean.FALSE.equals(isLoadMore));
        }
    }

    @Override
    public void onEnter() {
        // Stops any spinner and shows the empty state without a retry action.
        View view = getView();
        PullRefreshLayout refreshLayout = (PullRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        View stateRoot = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (stateRoot != null ? stateRoot.findViewById(R.id.page_load_state_view) : null);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
        }
    }

    @Override
    public void showMessage(String message) {
        // The message is not shown; the call only stops the spinner and switches the state view to
        // its no-network state.
        View view = getView();
        PullRefreshLayout refreshLayout = (PullRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout));
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        View stateRoot = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (stateRoot != null ? stateRoot.findViewById(R.id.page_load_state_view) : null);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    @Override
    public void showLoading() {
        View view = getView();
        // The state view shows LOADING here and DATA in hideLoading; both do nothing when the view
        // is gone.
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void hideLoading() {
        View view = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View view = getView();
        RecyclerView recyclerView = (RecyclerView) (view == null ? null : view.findViewById(R.id.rv_template_feed));
        if (recyclerView != null) {
            // Detaching and dropping the adapter makes refreshIfNeeded and showVideos skip their
            // adapter work until setupViews builds a new one on the next onViewCreated.
            recyclerView.setAdapter(null);
        }
        this.adapter = null;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
