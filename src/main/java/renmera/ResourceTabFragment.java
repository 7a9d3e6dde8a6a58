/*
 * Shows one classify tab's materials in a four-column grid, with an exception layout showing
 * loading, error, empty, no-network or data states over it. The adapter comes from outside through
 * bindAdapter, which installs a load-state listener that drives that layout. loadData and the
 * reload button ask the adapter to start loading, and reaching the bottom asks again until a load
 * reports onLoadMore. For types 0 and 9, the items on screen are reported for exposure tracking
 * when scrolling stops, after a load, on lazy load and on drawer changes. A drawer listener added
 * in onViewCreated and removed in onDestroyView provides the drawer changes.
 */
package renmera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.utils.VersionUtils;

import renmera.ResourceDisplayManager.DrawerStateChangeListener;
import renmera.StickerListAdapter.LoadStateListener;
import kotlin.jvm.internal.Intrinsics;

/**
 * Grid page listing the store materials of one classify tab.
 */
public final class ResourceTabFragment extends LazyLoadFragment implements FilterChangeListener {

    // Fragment arguments
    private String classifyName = "";
    private int classifyId = 0;
    /**
     * Type 4 is the default only until onCreate replaces it. Type 5 is also what onCreate gives
     * any unknown code, and it selects the other background color.
     */
    private int resourceType = 4;
    /**
     * Null until the adapter reports a first selection through onFilterChanged. updateSelection
     * passes it back to the adapter.
     */
    private String filterKey;

    /**
     * Holds the last AdEligibility.canShowAds() result. onLazyLoad compares against it to redraw
     * the list once that call starts returning true.
     */
    private boolean isDarkTheme;

    private StickerListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EventListener selectionListener;

    private DrawerStateChangeListener drawerListener;

    /**
     * setLoadState stores the state even when no view exists, and onViewCreated applies whatever
     * was recorded, so early states are not lost.
     */
    private ExceptionLayout.LayoutState loadState = ExceptionLayout.LayoutState.LOADING;

    /**
     * -1 means nothing is selected yet. onFilterChanged fills these selection fields, and
     * updateSelection replays them into the adapter.
     */
    private int selectedPosition = -1;
    private int selectedFilterCount = -1;

    private ResourceItem selectedItem;
    /**
     * Null and false both mean no scroll is pending. clearItems sets this to true, and only
     * onViewCreated consumes it, through scrollToTopOnLayout.
     */
    private Boolean pendingScrollToTop;

    /**
     * Once onLoadMore clears this flag, the bottom-of-list checks in this class stop requesting
     * loads.
     */
    private boolean autoLoadEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sampled once here; onLazyLoad refreshes it.
        isDarkTheme = AdEligibility.INSTANCE.canShowAds();
        Bundle args = getArguments();
        // Missing arguments fall back to id 0, an empty name and type code 0.
        classifyId = (args == null) ? 0 : args.getInt("classify_id");
        args = getArguments();
        classifyName = args != null ? args.getString("classify_name") : null;

        if (classifyName == null) {
            classifyName = "";
        }

        args = getArguments();
        int typeCode = args == null ? 0 : args.getInt("classify_type");
        // Known type codes are kept, anything else falls back to 5
        int resolvedType;
        // Code 5 also reaches 5, through the default branch, as do codes such as 7 or 11. Code 9
        // stays 9.
        switch (typeCode) {
            case 0:
                resolvedType = 0;
                break;
            case 1:
                resolvedType = 1;
                break;
            case 2:
                resolvedType = 2;
                break;
            case 3:
                resolvedType = 3;
                break;
            case 4:
                resolvedType = 4;
                break;
            case 6:
                resolvedType = 6;
                break;
            case 9:
                resolvedType = 9;
                break;
            case 10:
                resolvedType = 10;
                break;
            default:
                resolvedType = 5;
        }

        resourceType = resolvedType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_tab_layout_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // GridLayoutManager extends LinearLayoutManager, so the field type still supports the
        // visible-position queries in reportVisibleItems.
        layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        // Applies any state recorded before the view existed, starting with LOADING.
        setLoadState(loadState);
        View rootView = this.getView();
        RecyclerView recyclerView = (RecyclerView) (rootView != null ? rootView.findViewById(R.id.recyclerView) : null);
        // The inflated layout must contain R.id.recyclerView; the lookup result is used without a
        // null check.
        recyclerView.setLayoutManager(layoutManager);
        // The background color reaches the adapter only if bindAdapter ran before this point. A
        // null adapter skips the color and leaves the grid with no adapter.
        if (resourceType == 5) {
            StickerListAdapter stickerAdapter = adapter;
            if (stickerAdapter != null) {
                stickerAdapter.setBackgroundColor("#FF222222");
            }
        } else {
            StickerListAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.setBackgroundColor("#FFECECEC");
            }
        }
        // bindAdapter must be called before onViewCreated. An adapter bound later is never
        // attached to this RecyclerView.
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) new LoadMoreScrollListener());
        recyclerView.setItemAnimator(null);
        View layoutRoot = this.getView();
        ((ExceptionLayout) (layoutRoot != null ? layoutRoot.findViewById(R.id.resource_exception_layout) : null)).setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
            @Override
            public void onReloadOnclick() {
                // The exception layout's reload button starts loading through the adapter, the
                // same path as loadData.
                reloadFromServer(ResourceTabFragment.this);
            }
        });
        // Performs a scroll-to-top that clearItems requested before this view was created.
        scrollToTopOnLayout();
        // Only types 0 and 9 listen to drawer changes, and the field check keeps registration to
        // once per view.
        if (ResourceTabFragment.this.isEditableType() && this.drawerListener == null) {
            DrawerStateChangeListener drawerStateChangeListener = new DrawerStateChangeListener() {
                @Override
                public void onDrawerStateChanged(int state) {
                    // Drawer changes are ignored until isLoaded() is true. reportVisibleItems then
                    // applies its own type and drawer-state checks.
                    if (ResourceTabFragment.this.isLoaded()) {

                        reportVisibleItems(ResourceTabFragment.this);
                    }

                }
            };
            ResourceDisplayManager.Companion.getInstance().addListener((DrawerStateChangeListener) drawerStateChangeListener);
            this.drawerListener = (DrawerStateChangeListener) drawerStateChangeListener;
        }

    }

    @Override
    public void loadData() {
        // Asks the adapter to start loading; with no adapter bound, nothing happens.
        refreshAdapter();
    }

    @Override
    public void onLazyLoad() {
        StickerListAdapter adapter = this.adapter;
        // The report is posted to the RecyclerView's queue rather than run at once, and only when
        // the adapter already has items.
        if ((adapter == null ? 0 : adapter.getItemCount()) > 0) {
            View view = this.getView();
            ((RecyclerView) (view == null ? null : view.findViewById(R.id.recyclerView))).post(() -> reportVisibleItemsPosted(ResourceTabFragment.this));

        }

        // Redraws the list once when canShowAds() turns true after the stored value was false. The
        // stored value is then updated, so later lazy loads do not redraw again.
        if (!this.isDarkTheme && AdEligibility.INSTANCE.canShowAds()) {
            StickerListAdapter stickerAdapter = this.adapter;
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }

            this.isDarkTheme = AdEligibility.INSTANCE.canShowAds();
        }

    }

    private static final void reportVisibleItemsPosted(ResourceTabFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        reportVisibleItems(fragment);
    }

    private void refreshAdapter() {
        StickerListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.startLoad();
        }

    }

    private void scrollToTopOnLayout() {
        // areEqual handles the null Boolean, so only an explicit true triggers this. The flag is
        // reset at once, so each request is used one time.
        if (Intrinsics.areEqual(this.pendingScrollToTop, true)) {
            this.pendingScrollToTop = false;
            View view = this.getView();
            ViewTreeObserver viewTreeObserver = ((RecyclerView) (view == null ? null : view.findViewById(R.id.recyclerView))).getViewTreeObserver();

            ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    View view = ResourceTabFragment.this.getView();
                    if ((view == null ? null : view.findViewById(R.id.recyclerView)) == null) {
                        return;
                    }
                    View rootView = ResourceTabFragment.this.getView();
                    int height = ((RecyclerView) (rootView == null ? null : rootView.findViewById(R.id.recyclerView))).getMeasuredHeight();
                    // Layout passes with zero height are skipped, and the listener stays
                    // registered until a pass with a real height scrolls to position 0 and removes
                    // it.
                    if (height > 0) {
                        LinearLayoutManager layoutManager = ResourceTabFragment.getLayoutManager(ResourceTabFragment.this);

                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(0);
                        }

                        // removeOnGlobalLayoutListener exists only from Jelly Bean on; older
                        // versions use the older removeGlobalOnLayoutListener.
                        if (VersionUtils.atLeastJellyBean) {
                            rootView = ResourceTabFragment.this.getView();
                            ((RecyclerView) (rootView == null ? null : rootView.findViewById(R.id.recyclerView))).getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);
                        } else {
                            rootView = ResourceTabFragment.this.getView();
                            ((RecyclerView) (rootView == null ? null : rootView.findViewById(R.id.recyclerView))).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);
                        }
                    }

                }
            };
            viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) l);
        }

    }

    public final void bindAdapter(boolean isTabLayoutFragment, StickerListAdapter tabResourceRecyclerViewAdapter) {
        Intrinsics.checkNotNullParameter(tabResourceRecyclerViewAdapter, "tabResourceRecyclerViewAdapter");
        this.adapter = tabResourceRecyclerViewAdapter;
        // The adapter reports selections to this fragment only when isTabLayoutFragment is true.
        if (isTabLayoutFragment && tabResourceRecyclerViewAdapter != null) {
            tabResourceRecyclerViewAdapter.setItemListener((FilterChangeListener) this);
        }

        StickerListAdapter stickerAdapter = this.adapter;
        if (stickerAdapter != null) {
            // Maps adapter load events to exception layout states: start gives LOADING, load error
            // gives ERROR, refresh error gives EMPTY, refresh done gives NO_NET, and every other
            // event gives DATA.
            stickerAdapter.setLoadStateListener((LoadStateListener) (new LoadStateListener() {
                @Override
                public void onLoadStart() {
                    ResourceTabFragment.this.setLoadState(ExceptionLayout.LayoutState.LOADING);
                }

                @Override
                public void onLoadError() {
                    ResourceTabFragment.this.setLoadState(ExceptionLayout.LayoutState.ERROR);
                }

                @Override
                public void onRefreshError() {
                    ResourceTabFragment.this.setLoadState(ExceptionLayout.LayoutState.EMPTY);
                }

                @Override
                public void onLoadDone() {
                    ResourceTabFragment.this.setLoadState(ExceptionLayout.LayoutState.DATA);
                    // The report is posted, and only once isLoaded() is true, so a load finishing
                    // before the lazy load sends nothing.
                    if (ResourceTabFragment.this.isLoaded()) {
                        View view = ResourceTabFragment.this.getView();
                        RecyclerView recyclerView = (RecyclerView) (view == null ? null : view.findViewById(R.id.recyclerView));
                        if (recyclerView != null) {
                            recyclerView.post(() -> reportVisibleItemsLater(ResourceTabFragment.this));
                        }
                    }

                }

                private void reportVisibleItemsLater(ResourceTabFragment fragment) {
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    reportVisibleItems(fragment);
                }

                @Override
                public void onRefreshSuccess() {
                    ResourceTabFragment.this.setLoadState(ExceptionLayout.LayoutState.DATA);
                    // getContext() is null once the fragment is detached, so the toast is shown
                    // only while isAdded().
                    if (ResourceTabFragment.this.isAdded()) {
                        ToastUtils.showToast(ResourceTabFragment.this.getContext(), R.string.no_network);
                    }
                }

                @Override
                public void onRefreshDone() {
                    ResourceTabFragment.this.setLoadState(ExceptionLayout.LayoutState.NO_NET);
                }

                @Override
                public void onLoadMore() {
                    // Turns off scroll-triggered loading for this fragment.
                    ResourceTabFragment.setAutoLoadEnabled(ResourceTabFragment.this, false);
                    ResourceTabFragment.this.setLoadState(ExceptionLayout.LayoutState.DATA);
                }

                @Override
                public void onLoadEmpty() {
                    ResourceTabFragment.this.setLoadState(ExceptionLayout.LayoutState.DATA);
                    if (ResourceTabFragment.this.isAdded()) {
                        ToastUtils.showToast(ResourceTabFragment.this.getContext(), R.string.store_load_failed);
                    }
                }
            }));
        }

    }

    public final void setLoadState(ExceptionLayout.LayoutState layoutState) {
        Intrinsics.checkNotNullParameter(layoutState, "state");
        loadState = layoutState;
        View view = this.getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.resource_exception_layout));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(layoutState);
        }
    }

    private boolean isEditableType() {
        // Only these two types take part in exposure reporting and drawer listening.
        return resourceType == 0 || resourceType == 9;
    }

    /**
     * Reports the materials currently on screen for exposure tracking, only while the drawer
     * state matches this tab's type.
     */
    private void reportVisibleItems() {
        if (this.isEditableType()) {
            int drawerState = ResourceDisplayManager.Companion.getInstance().getDrawerState();

            // Drawer state 0 matches type 0, and state 1 matches type 9. Any other pairing, such
            // as state 1 on a type 0 tab, sends nothing.
            boolean isIdle = drawerState == 0 && this.resourceType == 0;

            boolean isFull = drawerState == 1 && this.resourceType == 9;

            if (!isIdle && !isFull) {
                return;
            }

            // firstState, which starts at 1, decides the data source. A value of 2 stops
            // reporting, 0 is sent as 0, and any other value is sent as 1.
            int dataSource = ResourceDisplayManager.Companion.getInstance().getFirstState();
            if (dataSource == 2) {
                return;
            }

            if (this.layoutManager != null && this.adapter != null) {


                int firstVisible = this.layoutManager.findFirstVisibleItemPosition();

                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // A value of -1 from the layout manager means no item is visible, so nothing is
                // reported.
                if (firstVisible >= 0) {
                    if (firstVisible <= lastVisible) {
                        // A visible range reaching past the adapter's item count is dropped rather
                        // than read.
                        if (lastVisible >= this.adapter.getItemCount()) {
                            return;
                        }

                        String ids = "";
                        int count = 0;

                        for (int i = firstVisible; i <= lastVisible; ++i) {


                            Object item = null;
                            if (adapter != null) {
                                item = adapter.getItemData(i);
                            }


                            // Only ResourceItem entries are counted, so count can be lower than
                            // the number of visible positions.
                            if (item instanceof ResourceItem) {
                                ++count;
                                // Ids are joined with commas. For example, visible items with ids
                                // a, b and c give a,b,c and a count of 3.
                                if (ids.length() == 0) {
                                    ids = ((ResourceItem) item).getId();
                                } else {
                                    StringBuilder idsBuilder = new StringBuilder();
                                    idsBuilder.append(ids);
                                    idsBuilder.append(",");
                                    idsBuilder.append(((ResourceItem) item).getId());
                                    ids = idsBuilder.toString();
                                }
                            }
                        }

                        // The count is sent as text in the trigger argument. If no ResourceItem
                        // was visible, ids stays empty and the tracker logs nothing.
                        ResourceDisplayTracker.trackMaterialDisplay(ids, "cutout_edit_page", dataSource != 0 ? 1 : 0, String.valueOf(count));
                    }

                }
            }
        }
    }

    private void loadMoreIfNeeded() {
        // Runs the same load as loadData unless onLoadMore has turned auto-loading off.
        if (autoLoadEnabled) {
            refreshAdapter();
        }
    }

    public final void clearItems() {
        // Scrolls an existing list to the top now and also flags a scroll-to-top for the next
        // onViewCreated. The adapter's data is not touched.
        this.pendingScrollToTop = true;
        View view = this.getView();
        RecyclerView recyclerView = (RecyclerView) (view == null ? null : view.findViewById(R.id.recyclerView));
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared manager outlives this view and would keep calling into it. Clearing the field
        // lets the next onViewCreated register again.
        if (this.drawerListener != null) {
            DrawerStateChangeListener listener = this.drawerListener;
            ResourceDisplayManager.Companion.getInstance().removeListener(listener);
            this.drawerListener = null;
        }

        StickerListAdapter adapter = this.adapter;
        if (adapter != null) {
            // Removes every callback this fragment gave the adapter. bindAdapter must be called
            // again to restore the load-state listener and, for tab layouts, the item listener.
            adapter.setLoadStateListener(null);
            adapter.setItemListener(null);
            adapter.setClickListener(null);
        }

    }

    public final void setSelectionListener(EventListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final void updateSelection() {
        StickerListAdapter adapter = this.adapter;
        if (adapter != null) {
            // Replays the last selection reported through onFilterChanged. Before any selection,
            // it passes -1, -1, null and null.
            adapter.handleStickerSelect(this.selectedPosition, this.selectedFilterCount, this.filterKey, this.selectedItem);
        }

    }

    @Override
    public void onFilterChanged(int index, int count, String key, ResourceItem item) {
        this.selectedPosition = index;
        this.selectedFilterCount = count;
        // A null key throws here after index and count are already stored, but before the key,
        // item or listener are touched.
        Intrinsics.checkNotNull(key);
        this.filterKey = key;
        this.selectedItem = item;
        // The selected item goes to the listener set through setSelectionListener, if there is
        // one.
        if (this.selectionListener != null) {
            EventListener listener = this.selectionListener;
            if (listener != null) {
                listener.onEvent(item);
            }
        }

    }


    /**
     * Scroll listener for load-more detection.
     */
    public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls are checked.
            if (dy > 0) {
                // Extent plus offset reaching the range means the bottom is on screen; for
                // example, extent 800 plus offset 1200 against a range of 2000. Types 1 and 3
                // never load more.
                int scrolledEnd = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
                int scrollRange = recyclerView.computeVerticalScrollRange();
                if (scrolledEnd >= scrollRange && ResourceTabFragment.getResourceType(ResourceTabFragment.this) != 1 && ResourceTabFragment.getResourceType(ResourceTabFragment.this) != 3) {
                    loadMoreIfNeeded(ResourceTabFragment.this);
                }
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            super.onScrollStateChanged(recyclerView, newState);
            // 0 is RecyclerView.SCROLL_STATE_IDLE, so visible items are reported each time
            // scrolling stops.
            if (newState == 0) {
                reportVisibleItems(ResourceTabFragment.this);
            }
        }
    }

    /**
     * These static bridges let the inner and anonymous classes above reach the fragment's private
     * members and fields.
     */
    public static final void loadMoreIfNeeded(ResourceTabFragment fragment) {
        fragment.loadMoreIfNeeded();
    }

    public static final void reloadFromServer(ResourceTabFragment fragment) {
        fragment.refreshAdapter();
    }

    public static final void setAutoLoadEnabled(ResourceTabFragment fragment, boolean enabled) {
        fragment.autoLoadEnabled = enabled;
    }

    public static final void reportVisibleItems(ResourceTabFragment fragment) {
        fragment.reportVisibleItems();
    }

    public static final LinearLayoutManager getLayoutManager(ResourceTabFragment fragment) {
        return fragment.layoutManager;
    }

    public static final int getResourceType(ResourceTabFragment fragment) {
        return fragment.resourceType;
    }


}
