/*
 * Shows one grid of sticker resources whose data and paging belong to an adapter supplied through
 * bindAdapter; the fragment only forwards load requests and turns the adapter's load events into
 * an ExceptionLayout state. bindAdapter has to run before the view is created, because initViews
 * attaches whichever adapter is set at that moment. The last state is kept in a field, so events
 * that arrive before the view exists are applied in initViews.
 */
package renmera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

public class StickerListFragment extends LazyLoadFragment {
    /**
     * Ad-eligibility value taken at creation; onLazyLoad refreshes the grid once when it turns
     * true.
     */
    private boolean stickerEnabled = false;
    private TabResourceRecyclerViewAdapter adapter;
    private ExceptionLayout exceptionLayout;
    private ExceptionLayout.LayoutState state = ExceptionLayout.LayoutState.LOADING;

    public static StickerListFragment newInstance() {
        return new StickerListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerEnabled = AdEligibility.INSTANCE.canShowAds();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_operation_sticker_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_sticker_list);
        exceptionLayout = view.findViewById(R.id.resource_exception_layout);
        // Five columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(adapter);
        exceptionLayout.setReloadOnclickListener(this::requestLoad);
        // LOADING is the starting value, so only a state received before the view existed is
        // reapplied here.
        if (state != ExceptionLayout.LayoutState.LOADING) {
            setLoadState(state);
        }
    }

    @Override
    public void loadData() {
        requestLoad();
    }

    @Override
    public void onLazyLoad() {
        // Refreshes only on a false-to-true change, then re-reads the flag, so later lazy loads do
        // nothing.
        if (adapter != null && !stickerEnabled && AdEligibility.INSTANCE.canShowAds()) {
            adapter.notifyDataSetChanged();
            stickerEnabled = AdEligibility.INSTANCE.canShowAds();
        }
    }

    public void bindAdapter(TabResourceRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        adapter.setFragmentStateListener(new TabResourceRecyclerViewAdapter.FragmentStateListener() {

            @Override
            public void onLoadingStart() {
                setLoadState(ExceptionLayout.LayoutState.LOADING);
            }

            @Override
            public void onRefreshEmpty() {
                setLoadState(ExceptionLayout.LayoutState.ERROR);
            }

            @Override
            public void onLoadSuccessEmpty() {
                setLoadState(ExceptionLayout.LayoutState.EMPTY);
            }

            @Override
            public void onLoadMoreEmpty() {
                setLoadState(ExceptionLayout.LayoutState.NO_NET);
            }

            @Override
            public void onRefreshStart() {
                setLoadState(ExceptionLayout.LayoutState.DATA);
            }

            @Override
            public void onLoadMoreStart() {
                setLoadState(ExceptionLayout.LayoutState.DATA);
            }

            @Override
            public void onLoadSuccess() {
                setLoadState(ExceptionLayout.LayoutState.DATA);
                if (isAdded()) {
                    ToastUtils.showToastOnUi(getContext(), SdkFacade.getContext().getString(com.camera.menu.R.string.store_load_failed));
                }
            }

            @Override
            public void onLoadMoreSuccess() {
                setLoadState(ExceptionLayout.LayoutState.DATA);
                if (isAdded()) {
                    ToastUtils.showToast(getContext(), com.camera.menu.R.string.no_network);
                }
            }
        });
    }

    public void setLoadState(ExceptionLayout.LayoutState state) {
        // The state is stored even with no view yet, so initViews can apply it later.
        this.state = state;
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(state);
        }
    }

    private void requestLoad() {
        // Without an adapter both the reload button and loadData do nothing.
        if (adapter == null) {
            return;
        }
        adapter.requestPage();
    }
}
