/*
 * Runs the favourite filters tab: it creates a FavouriteFilterPresenter in onCreate and builds the
 * list screen in onViewCreated. The first onResume triggers the initial load. User actions such as
 * a tap, pull-to-refresh, reload, retry or reaching the list end are forwarded to the presenter.
 * The presenter answers through the PagedView callbacks, which update the state overlay, the
 * refresh spinner and the adapter's load-more footer. Every view lookup goes through getView and
 * is skipped when the view or child is absent. Results that arrive after the view is detached are
 * dropped.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FavouriteFilterFragment extends LayoutFragment implements PagedView {
    /**
     * Set in onCreate; every forwarding call checks it for null, so events before creation are
     * ignored.
     */
    private FavouritePresenter presenter;

    /**
     * Cell taps arrive here with the adapter position and are passed on unchanged to the
     * presenter's onItemClick.
     */
    private final FavouriteFilterAdapter adapter = new FavouriteFilterAdapter(new Function1<Integer, Unit>() {
        @Override
        public Unit invoke(Integer num) {
            dispatchClick(num.intValue());
            return Unit.INSTANCE;
        }

        private void dispatchClick(int position) {
            FavouritePresenter favouritePresenter = FavouriteFilterFragment.getPresenter(FavouriteFilterFragment.this);
            if (favouritePresenter != null) {
                favouritePresenter.onItemClick(position);
            }
        }
    });
    private boolean hasResumed;

    /**
     * Static accessor used by the anonymous listeners to read the presenter at the moment they
     * fire, not when they were created.
     */
    public static final FavouritePresenter getPresenter(FavouriteFilterFragment $this) {
        return $this.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is added as a lifecycle listener before it is stored.
        FavouriteFilterPresenter filterPresenter = new FavouriteFilterPresenter();
        addListener2(filterPresenter);
        presenter = filterPresenter;
        // Logs a page event tagged with the filter category each time the fragment is created.
        StatEvents.logTwelveFieldEventA$default("material_card", "favorites_page", null, null, null, null, null, null, null, "filter", null, null, 3580, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // All views looked up below come from this shared favourites layout.
        setRootLayout(R.layout.fragment_favourite);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // setupViews needs the inflated view, so it can only run here and not in onCreate.
        setupViews();
    }

    private final void setupViews() {
        View view = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            // The overlay's reload button restarts a full first load rather than a refresh.
            exceptionLayout.setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
                @Override
                public void onReloadOnclick() {
                    FavouritePresenter favouritePresenter = FavouriteFilterFragment.getPresenter(FavouriteFilterFragment.this);
                    if (favouritePresenter != null) {
                        favouritePresenter.loadData();
                    }
                }
            });
        }
        View view2 = getView();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) (view2 == null ? null : view2.findViewById(R.id.refresh_layout));
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(swipeRefreshLayout.getContext(), com.camera.menu.R.color.colorPrimary));
            FavouriteFilterFragment fragment = this;
            // Pull-to-refresh calls refreshData; the spinner is stopped later by showItems or
            // refreshComplete.
            SwipeRefreshLayout.OnRefreshListener listener = () -> onRefreshRequested(fragment);
            swipeRefreshLayout.setOnRefreshListener(listener);
        }
        View view3 = getView();
        RecyclerView recyclerView = (RecyclerView) (view3 == null ? null : view3.findViewById(R.id.recycler_view));
        if (recyclerView != null) {
            // Two columns match the adapter, whose cells are half the screen width less the 24 dp
            // margin.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
            recyclerView.setAdapter(adapter);
        }
        // The adapter fires this when the list nears its end, asking the presenter for the next
        // page.
        adapter.setLoadMoreListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dispatchLoadMore();
                return Unit.INSTANCE;
            }

            private void dispatchLoadMore() {
                FavouritePresenter favouritePresenter = FavouriteFilterFragment.getPresenter(FavouriteFilterFragment.this);
                if (favouritePresenter != null) {
                    favouritePresenter.loadMore();
                }
            }
        });
        // The footer's retry runs loadData, a full first load, not another loadMore.
        adapter.setRetryListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dispatchRetry();
                return Unit.INSTANCE;
            }

            private void dispatchRetry() {
                FavouritePresenter favouritePresenter = FavouriteFilterFragment.getPresenter(FavouriteFilterFragment.this);
                if (favouritePresenter != null) {
                    favouritePresenter.loadData();
                }
            }
        });
    }

    private static final void onRefreshRequested(FavouriteFilterFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FavouritePresenter favouritePresenter = this$0.presenter;
        if (favouritePresenter != null) {
            favouritePresenter.refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is loaded on the first resume only
        if (!hasResumed) {
            // hasResumed is set even when the presenter is null, so a later resume never retries
            // the load.
            FavouritePresenter favouritePresenter = presenter;
            if (favouritePresenter != null) {
                favouritePresenter.loadData();
            }
            hasResumed = true;
        }
    }

    @Override
    public void showLoading() {
        // Shows the loading state on the page overlay; hideLoading switches it back to DATA.
        View view = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        View view = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
    }

    @Override
    public void showItems(List<CollectInfo> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Results arriving after the view is gone are dropped without touching the adapter.
        if (!isViewAttached()) {
            return ;
        }
        // The whole list is handed to the adapter, and the overlay shows DATA and the spinner
        // stops whether the list is full or empty.
        adapter.setData(list);
        View view = getView();
        ExceptionLayout exceptionLayout = (ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view));
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
        View view2 = getView();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) (view2 == null ? null : view2.findViewById(R.id.refresh_layout));
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        View view3 = getView();
        ExceptionLayout exceptionLayout2 = (ExceptionLayout) (view3 == null ? null : view3.findViewById(R.id.page_load_state_view));
        if (exceptionLayout2 != null) {
            exceptionLayout2.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
        // An empty list overrides the DATA state just set, so the overlay ends on EMPTY.
        if (list.isEmpty()) {
            View view4 = getView();
            ExceptionLayout exceptionLayout3 = (ExceptionLayout) (view4 == null ? null : view4.findViewById(R.id.page_load_state_view));
            if (exceptionLayout3 != null) {
                exceptionLayout3.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
            }
        }
    }

    @Override
    public void refreshComplete(Boolean success, String msg) {
        // flag stays true unless a non-blank message arrives, and it picks which of three outcomes
        // follows.
        boolean flag = true;
        if (!isViewAttached()) {
            return ;
        }
        View view = getView();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.refresh_layout));
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A non-blank message means the request failed
        if (msg != null && !StringsKt.isBlank(msg)) {
            flag = false;
        }
        // Outcomes: a non-blank message gives the network failure toast whatever success is;
        // success false with no message gives the no data toast; true or null with no message
        // scrolls to the top to show fresh items.
        if (!flag) {
            ToastUtils.showToastOnUi(requireContext(), getString(R.string.login_network_failed));
        } else if (Intrinsics.areEqual(success, false)) {
            ToastUtils.showToastOnUi(requireContext(), getString(com.camera.menu.R.string.community_no_data));
        } else {
            View view2 = getView();
            RecyclerView recyclerView = (RecyclerView) (view2 == null ? null : view2.findViewById(R.id.recycler_view));
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onLoadMoreComplete(Boolean success, String msg) {
        if (!isViewAttached()) {
            return ;
        }
        // A null success with a non-blank message marks the footer NET_ERROR and toasts the
        // message itself; a null success with no message changes nothing.
        if (success == null) {
            if (msg != null && !StringsKt.isBlank(msg)) {
                adapter.setLoadState(LoadState.NET_ERROR);
                ToastUtils.showToastOnUi(requireContext(), msg);
            }
        } else if (Intrinsics.areEqual(success, true)) {
            // True marks the page done with COMPLETE and false sets NONE, the state this tab uses
            // when no more pages exist.
            adapter.setLoadState(LoadState.COMPLETE);
        } else if (Intrinsics.areEqual(success, false)) {
            adapter.setLoadState(LoadState.NONE);
        }
    }
}
