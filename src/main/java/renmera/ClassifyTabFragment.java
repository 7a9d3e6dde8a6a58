/*
 * Shows one classify tab's resources in a grid inside a lazily loaded fragment, using a
 * RecyclerView adapter handed in through setAdapter. onCreate reads the id, name and type from the
 * arguments. The type, kept in columnCount, picks the span count, the error-layout height, which
 * tabs report exposure and whether scrolling loads more. The adapter's load callbacks drive
 * setLoadState, which stores the state and shows it on the ExceptionLayout; the stored state is
 * replayed when the view is created. Exposure reports follow data loads, scroll stops, lazy loads
 * and drawer changes.
 */
package renmera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.utils.VersionUtils;

public final class ClassifyTabFragment extends LazyLoadFragment {
    /**
     * Supplied by setAdapter, which must run before onViewCreated, because that method attaches
     * and configures whatever adapter is stored at that moment.
     */
    private TabResourceRecyclerViewAdapter adapter;
    private int classifyId;
    private String classifyName;
    /**
     * Null until clearItems sets it. addLayoutListener resets it to false, so one clearItems leads
     * to at most one deferred scroll to top.
     */
    private Boolean scrollToTopPending;
    private int columnCount = 4;
    /**
     * Cleared by onNoMoreData and never set back in this class; after that, scrolling to the
     * bottom no longer requests pages.
     */
    private boolean hasMoreData = true;
    /**
     * Last load state, stored even while there is no view so that onViewCreated can show it once
     * the ExceptionLayout exists; it starts as LOADING.
     */
    private ExceptionLayout.LayoutState layoutState = ExceptionLayout.LayoutState.LOADING;
    private GridLayoutManager layoutManager;
    private ResourceDisplayManager.DrawerStateChangeListener drawerStateListener;
    /**
     * Whether ads could be shown when last checked. onLazyLoad compares it with the current answer
     * to rebind items once ads become available.
     */
    private boolean adEligible;

    public ClassifyTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int classifyId;
        String classifyName;
        int classifyType;
        super.onCreate(savedInstanceState);
        this.adEligible = AdEligibility.INSTANCE.canShowAds();
        Bundle arguments4 = getArguments();
        if (arguments4 == null) {
            classifyId = 0;
        } else {
            classifyId = arguments4.getInt("classify_id");
        }
        this.classifyId = classifyId;
        Bundle arguments5 = getArguments();
        if (arguments5 == null) {
            classifyName = null;
        } else {
            classifyName = arguments5.getString("classify_name");
        }
        // A missing bundle or key leaves the name empty rather than null.
        if (classifyName == null) {
            classifyName = "";
        }
        this.classifyName = classifyName;
        Bundle arguments6 = getArguments();
        if (arguments6 == null) {
            classifyType = 0;
        } else {
            classifyType = arguments6.getInt("classify_type");
        }
        // The type is copied into columnCount for 0, 1, 2, 3, 4, 6, 9 and 10; any other value, for
        // example 7, becomes 5. Without arguments the type reads as 0.
        switch (classifyType) {
            case 0:
                this.columnCount = 0;
                return;
            case 1:
                this.columnCount = 1;
                return;
            case 2:
                this.columnCount = 2;
                return;
            case 3:
                this.columnCount = 3;
                return;
            case 4:
                this.columnCount = 4;
                return;
            case 6:
                this.columnCount = 6;
                return;
            case 9:
                this.columnCount = 9;
                return;
            case 10:
                this.columnCount = 10;
                return;
            default:
                this.columnCount = 5;
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 4 spans are kept for types 4, 6 and 10; the branches below lower the count to 3 for
        // every other type.
        int spanCount = 4;
        super.onViewCreated(view, savedInstanceState);
        int type = this.columnCount;
        // Type 0 gets the cutout tab height for the exception layout, and every other type gets
        // the sticker tab height.
        if (type == 0) {
            View view2 = getView();
            ((ExceptionLayout) (view2 == null ? null : view2.findViewById(R.id.resource_exception_layout))).getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.exception_cutout_tab_height);
        } else {
            View view3 = getView();
            ((ExceptionLayout) (view3 == null ? null : view3.findViewById(R.id.resource_exception_layout))).getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.exception_sticker_tab_height);
        }
        int classifyType = this.columnCount;
        if (classifyType == 0 || classifyType == 1 || classifyType == 2 || classifyType == 3) {
            spanCount = 3;
        } else if (classifyType != 4 && classifyType != 6) {
            // Type 10 keeps 4 spans and switches the adapter to its special layout, while types 5
            // and 9 fall through to 3 spans.
            if (classifyType == 10) {
                TabResourceRecyclerViewAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.setSpecialLayout(true);
                }
            } else {
                spanCount = 3;
            }
        }
        // A new layout manager is made for each created view and stored for reportExposure and the
        // deferred scroll to top; the adapter's span lookup is pointed at it when an adapter is
        // set.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        this.layoutManager = gridLayoutManager;
        TabResourceRecyclerViewAdapter adapter2 = this.adapter;
        if (adapter2 != null) {
            adapter2.setSpanSizeLookup(gridLayoutManager);
        }
        // Replays the state recorded before the view existed, such as LOADING, or an ERROR from an
        // early failed request.
        setLoadState(this.layoutState);
        View view4 = getView();
        RecyclerView recyclerView = (RecyclerView) (view4 == null ? null : view4.findViewById(R.id.recyclerView));
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new ExposureScrollListener());
        recyclerView.setItemAnimator(null);
        // The decoration gets this fragment so it can convert its 16 dp bottom space with the
        // fragment's context.
        recyclerView.addItemDecoration(new BottomSpaceDecoration(recyclerView, this));
        View view5 = getView();
        ((ExceptionLayout) (view5 == null ? null : view5.findViewById(R.id.resource_exception_layout))).setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
            @Override
            public void onReloadOnclick() {
                // The reload button asks the adapter for the page again; the outcome comes back
                // through the load-state listener installed in setAdapter.
                refreshAdapter();
            }
        });
        // Runs after the adapter and layout manager are attached, so a pending scroll to top
        // applies to the new list.
        addLayoutListener();
        // Only types 0 and 9 listen for drawer changes, and at most one listener is registered per
        // view. onDestroyView removes it, so the shared manager stops calling this fragment once
        // its view is gone.
        if (needsExposureReport() && this.drawerStateListener == null) {
            this.drawerStateListener = new ResourceDisplayManager.DrawerStateChangeListener() {
                @Override
                public void onDrawerStateChanged(int state) {
                    // Drawer changes only trigger a report while this fragment is marked visible
                    // to the user.
                    if (getUserVisibleHint()) {
                        reportExposure();
                    }
                }
            };
            ResourceDisplayManager displayManager = ResourceDisplayManager.Companion.getInstance();
            displayManager.addListener(this.drawerStateListener);
        }
    }

    /**
     * Lazy-load entry point: it requests a page through the adapter, and the result arrives
     * through the load-state listener.
     */
    @Override // renmera.LazyLoadFragment
    public void loadData() {
        refreshAdapter();
    }

    /**
     * Runs when the tab is lazily shown. With items already loaded it reports exposure, and it
     * rebinds the list if ads became available since the last check.
     */
    @Override // renmera.LazyLoadFragment
    public void onLazyLoad() {
        TabResourceRecyclerViewAdapter adapter2 = this.adapter;
        int itemCount = adapter2 == null ? 0 : adapter2.getItemCount();
        if (itemCount > 0) {
            View view = getView();
            ((RecyclerView) (view == null ? null : view.findViewById(R.id.recyclerView))).post(() -> reportExposure());
        }
        // Only a change from not eligible to eligible rebinds; adEligible is then refreshed, so
        // one change rebinds once.
        if (!this.adEligible && AdEligibility.INSTANCE.canShowAds()) {
            TabResourceRecyclerViewAdapter tabResourceRecyclerViewAdapter = this.adapter;
            if (tabResourceRecyclerViewAdapter != null) {
                tabResourceRecyclerViewAdapter.notifyDataSetChanged();
            }
            this.adEligible = AdEligibility.INSTANCE.canShowAds();
        }
    }

    /**
     * Does nothing while no adapter has been set.
     */
    private final void refreshAdapter() {
        TabResourceRecyclerViewAdapter adapter2 = this.adapter;
        if (adapter2 != null) {
            adapter2.requestPage();
        }
    }

    // Scrolls back to the top once the list has been laid out again.
    private final void addLayoutListener() {
        // Boolean.TRUE.equals treats the initial null like false. The flag is cleared before the
        // listener is added, so a later view creation adds none unless clearItems runs again.
        if (Boolean.TRUE.equals(this.scrollToTopPending)) {
            this.scrollToTopPending = false;
            View view = getView();
            ((RecyclerView) (view == null ? null : view.findViewById(R.id.recyclerView))).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View view = ClassifyTabFragment.this.getView();
                    // The view may be gone by the time a layout pass runs; the listener then
                    // returns without scrolling.
                    if ((view == null ? null : view.findViewById(R.id.recyclerView)) == null) {
                        return;
                    }
                    View view2 = ClassifyTabFragment.this.getView();
                    // Layout passes before the list has a measured height are ignored and the
                    // listener stays registered. The first pass with a height scrolls to 0 and
                    // removes the listener.
                    if (((RecyclerView) (view2 == null ? null : view2.findViewById(R.id.recyclerView))).getMeasuredHeight() > 0) {
                        GridLayoutManager manager = layoutManager;
                        if (manager != null) {
                            manager.scrollToPosition(0);
                        }
                        // removeOnGlobalLayoutListener exists from Jelly Bean on, while earlier
                        // releases only have removeGlobalOnLayoutListener.
                        if (VersionUtils.atLeastJellyBean) {
                            View view3 = ClassifyTabFragment.this.getView();
                            ((RecyclerView) (view3 == null ? null : view3.findViewById(R.id.recyclerView))).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            View view3 = ClassifyTabFragment.this.getView();
                            ((RecyclerView) (view3 == null ? null : view3.findViewById(R.id.recyclerView))).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the adapter and maps each of its load callbacks to a layout state; a null adapter is
     * stored without a listener.
     */
    public final void setAdapter(TabResourceRecyclerViewAdapter tabResourceRecyclerViewAdapter) {
        this.adapter = tabResourceRecyclerViewAdapter;
        if (tabResourceRecyclerViewAdapter != null) {
            tabResourceRecyclerViewAdapter.setLoadStateListener(new TabResourceRecyclerViewAdapter.LoadStateListener() {
                @Override
                public void onLoading() {
                    setLoadState(ExceptionLayout.LayoutState.LOADING);
                }

                @Override
                public void onError() {
                    setLoadState(ExceptionLayout.LayoutState.ERROR);
                }

                @Override
                public void onEmpty() {
                    setLoadState(ExceptionLayout.LayoutState.EMPTY);
                }

                @Override
                public void onDataLoaded() {
                    setLoadState(ExceptionLayout.LayoutState.DATA);
                    // After data arrives, a visible tab posts an exposure report so it runs after
                    // this callback returns.
                    if (getUserVisibleHint()) {
                        View view = getView();
                        RecyclerView recyclerView = (RecyclerView) (view == null ? null : view.findViewById(R.id.recyclerView));
                        if (recyclerView != null) {
                            recyclerView.post(() -> reportExposure());
                        }
                    }
                }

                @Override
                public void onLoadMoreNoNetwork() {
                    // Failures while loading more keep the DATA state so the loaded items stay on
                    // screen. A toast is shown only while the fragment is attached, since it needs
                    // a context.
                    setLoadState(ExceptionLayout.LayoutState.DATA);
                    if (isAdded()) {
                        ToastUtils.show(getContext(), R.string.no_network);
                    }
                }

                @Override
                public void onNoNetwork() {
                    setLoadState(ExceptionLayout.LayoutState.NO_NET);
                }

                @Override
                public void onNoMoreData() {
                    // Turns off further page requests from refreshIfEnabled, while the displayed
                    // state stays DATA.
                    hasMoreData = false;
                    setLoadState(ExceptionLayout.LayoutState.DATA);
                }

                @Override
                public void onLoadMoreFailed() {
                    setLoadState(ExceptionLayout.LayoutState.DATA);
                    if (isAdded()) {
                        ToastUtils.show(getContext(), R.string.store_load_failed);
                    }
                }
            });
        }
    }

    /**
     * Stores the state first, so a call made without a view is still shown when onViewCreated
     * replays it; with a view, the ExceptionLayout shows it at once.
     */
    public final void setLoadState(ExceptionLayout.LayoutState loadState) {
        this.layoutState = loadState;
        View view = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.resource_exception_layout));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(loadState);
        }
    }

    /**
     * Only types 0 and 9 report exposure; for every other type reportExposure returns at once.
     */
    private final boolean needsExposureReport() {
        return this.columnCount == 0 || this.columnCount == 9;
    }

    // Reports the ids of the visible items while this tab is the current one.
    private final void reportExposure() {
        GridLayoutManager gridLayoutManager;
        if (!needsExposureReport()) {
            return;
        }
        int currentTab = ResourceDisplayManager.Companion.getInstance().getCurrentTab();
        // Type 0 reports only while the display manager's current tab is 0, and type 9 only while
        // it is 1.
        if ((currentTab == 0 && this.columnCount == 0) || (currentTab == 1 && this.columnCount == 9)) {
            int drawerState = ResourceDisplayManager.Companion.getInstance().getDrawerState();
            // Drawer state 2 skips the report, as does a missing layout manager or adapter.
            if (drawerState != 2 && (gridLayoutManager = this.layoutManager) != null && this.adapter != null) {
                int findFirstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
                // The visible positions must be non-negative, in order and below the adapter's
                // item count before any item is read.
                if (findFirstVisibleItemPosition >= 0) {
                    if (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
                        TabResourceRecyclerViewAdapter adapter2 = this.adapter;
                        if (findLastVisibleItemPosition < adapter2.getItemCount()) {
                            String visibleIds = "";
                            int resourceCount = 0;
                            if (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
                                while (true) {
                                    int nextPosition = findFirstVisibleItemPosition + 1;
                                    TabResourceRecyclerViewAdapter adapter3 = this.adapter;
                                    Object item = null;
                                    if (adapter3 == null) {
                                        item = null;
                                    } else {
                                        item = adapter3.getItem(findFirstVisibleItemPosition);
                                    }
                                    // Only ResourceItem entries are counted and add their id.
                                    // Example: positions 4 to 6 holding ResourceItem a, another
                                    // kind of item and ResourceItem b give the ids of a and b
                                    // joined by a comma, and a count of 2.
                                    if (item instanceof ResourceItem) {
                                        resourceCount++;
                                        if (visibleIds.length() == 0) {
                                            visibleIds = ((ResourceItem) item).getId();
                                        } else {
                                            visibleIds = visibleIds + "," + ((ResourceItem) item).getId();
                                        }
                                    }
                                    // The loop ends after reading the last visible position, so
                                    // first through last are covered inclusively.
                                    if (findFirstVisibleItemPosition == findLastVisibleItemPosition) {
                                        break;
                                    }
                                    findFirstVisibleItemPosition = nextPosition;
                                }
                            }
                            // The third argument is 1 for any drawer state other than 0; the
                            // count is passed as a string.
                            ResourceDisplayTracker.trackMaterialDisplay(visibleIds, "cutout_edit_page", drawerState == 0 ? 0 : 1, String.valueOf(resourceCount));
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from scrolling only; it stops asking for pages once onNoMoreData has fired.
     */
    private final void refreshIfEnabled() {
        if (this.hasMoreData) {
            refreshAdapter();
        }
    }

    /**
     * Jumps the list to the top now if a view exists. It also marks a scroll to top for the next
     * view creation, where addLayoutListener waits for a measured layout before scrolling.
     */
    public final void clearItems() {
        this.scrollToTopPending = true;
        View view = getView();
        RecyclerView recyclerView = (RecyclerView) (view == null ? null : view.findViewById(R.id.recyclerView));
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the drawer listener and clears the field, so the next onViewCreated
        // registers a fresh one.
        if (this.drawerStateListener != null) {
            ResourceDisplayManager.Companion.getInstance().removeListener(this.drawerStateListener);
            this.drawerStateListener = null;
        }
    }

    // Loads more at the end of the list and reports exposure once scrolling stops.
    public final class ExposureScrollListener extends RecyclerView.OnScrollListener {

        public ExposureScrollListener() {
        }

        @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads more only on a downward scroll that reaches the bottom, where extent plus
            // offset meets the range: extent 800, offset 1200 and range 2000 trigger it. Types 1
            // and 3 never load more this way.
            if (dy > 0 && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange() && columnCount != 1 && columnCount != 3) {
                refreshIfEnabled();
            }
        }

        @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Exposure is reported once scrolling settles; reportExposure itself filters by type,
            // tab and drawer state.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportExposure();
            }
        }
    }
}
