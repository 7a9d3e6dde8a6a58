/*
 * Shows one indexed page of content in a three-column grid, with a status layout for the loading,
 * empty, error, offline and data states, and native feed ads mixed into the list. Data is
 * requested through the DisplayChildListener by index, and the pager adapter pushes results in
 * through showData and updateAd, which switch to the data state once the list has items and drive
 * the ad manager. The listener must be set before onViewCreated, because the grid adapter copies
 * it only then, and the arguments must carry index_id before onCreate.
 */
package renmera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.ad.NativeFeedAdManager;
import com.fennomex.camera.lite.puzzle.R;

import org.avengers.bridge.adapter.nativead.ThirdNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import kotlin.jvm.internal.Intrinsics;

/**
 * 按index_id展示子内容的Fragment
 */

public final class DisplayFragment extends Fragment {
    public static final Companion Companion = new Companion();
    private GridLayoutManager layoutManager;
    /**
     * Stays -1 until onCreate reads it from the arguments; after that it is passed to the grid
     * adapter and to every listener call.
     */
    private int index = -1;
    private DisplayChildAdapter adapter;
    /**
     * Guards onResume so loadData runs only on the first resume, not each time the page comes
     * back.
     */
    private boolean isLoaded;
    private DisplayChildListener childListener;
    private NativeFeedAdManager adManager;
    /**
     * Last requested status, kept even while the fragment is detached so that onViewCreated can
     * apply it.
     */
    private EditDisplayView.EditDisplayStatus status = EditDisplayView.EditDisplayStatus.LOADING;

    public static final class Companion {
        private Companion() {
        }

    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Throws when the fragment was created without arguments; a missing index_id key yields 0
        // from getInt.
        Intrinsics.checkNotNull(arguments);
        this.index = arguments.getInt("index_id");
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_display_layout, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Applies the status held in the field, which may have been set before the view was
        // created.
        setStatus(this.status);
        this.layoutManager = new GridLayoutManager(getContext(), 3);
        View view2 = null;
        RecyclerView recyclerView = (RecyclerView) (getView() == null ? view2 : getView().findViewById(R.id.recyclerView));
        GridLayoutManager gridLayoutManager = this.layoutManager;
        Intrinsics.checkNotNull(gridLayoutManager);
        // Three spans per row: ordinary items take one span, and ad rows take all three through
        // the lookup below.
        recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new DisplayChildAdapter(this.index);
        DisplayChildAdapter displayChildAdapter = this.adapter;
        if (displayChildAdapter != null) {
            // The adapter receives whatever listener is set at this moment; a later
            // setChildListener on the fragment does not reach it.
            displayChildAdapter.setChildListener(this.childListener);
        }
        ((RecyclerView) (getView() == null ? view2 : getView().findViewById(R.id.recyclerView))).setAdapter(this.adapter);
        ((RecyclerView) (getView() == null ? view2 : getView().findViewById(R.id.recyclerView))).setItemAnimator(null);
        ((ExceptionLayout) (getView() != null ? getView().findViewById(R.id.resource_exception_layout) : view2)).setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
            @Override
            public void onReloadOnclick() {
                // The retry button reruns the same load path as the first resume.
                loadData();
            }
        });
        GridLayoutManager gridLayoutManager2 = this.layoutManager;
        if (gridLayoutManager2 != null) {
            gridLayoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    DisplayChildAdapter childAdapter = adapter;
                    // Example: with an ad at position 6, items 0-5 fill two rows and the ad sits
                    // alone across all three columns of the third row.
                    return (childAdapter != null && childAdapter.isAdItem(position)) ? 3 : 1;
                }
            });
        }
        // Runs last, so the ad manager is handed the RecyclerView after its adapter and layout
        // manager are attached.
        initAd();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        if (this.isLoaded) {
            return;
        }
        loadData();
        this.isLoaded = true;
    }

    public final void pauseAds() {
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        if (nativeFeedAdManager != null) {
            nativeFeedAdManager.markPendingRefresh();
        }
    }

    public final void resumeAds() {
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        if (nativeFeedAdManager != null) {
            nativeFeedAdManager.resumePending();
        }
    }

    private final void initAd() {
        RecyclerView recyclerView = (RecyclerView) (getView() == null ? null : getView().findViewById(R.id.recyclerView));
        if (this.adManager != null) {
            // Releases any manager from an earlier view before a new one is built for the current
            // RecyclerView.
            this.adManager.destroy();
        }
        this.adManager = new NativeFeedAdManager(getContext(), 43, AdPlacementKeys.collageFeedsTopAdKey, 44, AdPlacementKeys.collageFeedsAdKey, "collage_page", new NativeFeedAdManager.ShowListener() {
            @Override
            public void onAdShown(int position, NativeAdBean nativeAdBean) {
                // Shown ads are added through the adapter at the manager's position; null beans
                // are ignored.
                if (nativeAdBean != null) {
                    DisplayChildAdapter childAdapter = adapter;
                    if (childAdapter != null) {
                        childAdapter.addNativeAd(position, nativeAdBean);
                    }
                }
            }

            @Override
            public void onAdShownAnimated(int position, NativeAdBean nativeAdBean, boolean isFlow) {
                if (nativeAdBean != null) {
                    DisplayChildAdapter childAdapter = adapter;
                    if (childAdapter != null) {
                        // The manager's isFlow flag is passed on as fromPreload.
                        childAdapter.insertNativeAd(position, nativeAdBean, isFlow);
                    }
                }
            }
        }, recyclerView);
    }

    private final void loadData() {
        // Sets the loading state before asking the listener to load this page's index; with no
        // listener set, nothing is requested and the loading state remains.
        setStatus(EditDisplayView.EditDisplayStatus.LOADING);
        DisplayChildListener displayChildListener = this.childListener;
        if (displayChildListener != null) {
            displayChildListener.loadChild(this.index);
        }
    }

    public final void showData(boolean isSelected) {
        // Ignored while the fragment is not attached, since the status and ad work below need its
        // view and context.
        if (!isAdded()) {
            return;
        }
        DisplayChildAdapter displayChildAdapter = this.adapter;
        // Switches to the data state only when the list has items; with zero items the current
        // status, such as loading, is left unchanged.
        if ((displayChildAdapter == null ? 0 : displayChildAdapter.getItemCount()) > 0) {
            setStatus(EditDisplayView.EditDisplayStatus.DATA);
        }
        // Only the selected page restarts its ads: the start position is reset and an ad is
        // inserted first, so notifyDataSetChanged below draws the list with that ad in place.
        if (isSelected) {
            NativeFeedAdManager nativeFeedAdManager2 = this.adManager;
            if (nativeFeedAdManager2 != null) {
                nativeFeedAdManager2.setStartPosition(0);
            }
            fillNativeAd();
        }
        DisplayChildAdapter displayChildAdapter2 = this.adapter;
        if (displayChildAdapter2 != null) {
            displayChildAdapter2.notifyDataSetChanged();
        }
        if (isSelected) {
            // Runs after the list is redrawn, so the new ad load starts from position 0 with one
            // footer row counted.
            refreshAd();
        }
    }

    public final void updateAd(int count, int adFillCount) {
        if (!isAdded()) {
            return;
        }
        DisplayChildAdapter displayChildAdapter = this.adapter;
        if ((displayChildAdapter == null ? 0 : displayChildAdapter.getItemCount()) > 0) {
            setStatus(EditDisplayView.EditDisplayStatus.DATA);
        }
        NativeFeedAdManager nativeFeedAdManager2 = this.adManager;
        if (nativeFeedAdManager2 != null) {
            // Records how many ad slots were filled ahead of time before calling moveBack, then
            // redraws the list.
            nativeFeedAdManager2.markPreloaded(adFillCount);
            nativeFeedAdManager2.moveBack();
        }
        DisplayChildAdapter displayChildAdapter2 = this.adapter;
        if (displayChildAdapter2 == null) {
            return;
        }
        displayChildAdapter2.notifyDataSetChanged();
    }

    private final void fillNativeAd() {
        NativeAdBean nativeAdBean;
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        if (nativeFeedAdManager != null) {
            nativeFeedAdManager.clearPendingAd();
            // An ad is inserted only when there is a context, the manager allows a flow ad, and
            // the list is longer than the target position; for example, a target of 6 needs at
            // least 7 items.
            if (getContext() != null && nativeFeedAdManager.canShowFlowAd()) {
                DisplayChildAdapter displayChildAdapter = this.adapter;
                if ((displayChildAdapter == null ? 0 : displayChildAdapter.getItemCount()) > nativeFeedAdManager.getTargetPosition()) {
                    AvengersNativeAd pendingAd = nativeFeedAdManager.getPendingAd();
                    if (pendingAd == null) {
                        // With no pending ad, a ThirdNativeAd built with null is wrapped instead,
                        // so a bean is still inserted at the target position.
                        pendingAd = new ThirdNativeAd(null);
                    }
                    AvengersNativeAd nativeFeedAd = pendingAd;
                    nativeAdBean = new NativeAdBean(43, nativeFeedAd);
                    DisplayChildAdapter displayChildAdapter2 = this.adapter;
                    if (displayChildAdapter2 != null) {
                        // Inserted with fromPreload false, unlike ads that arrive through the
                        // manager's animated callback.
                        displayChildAdapter2.insertNativeAd(nativeFeedAdManager.getTargetPosition(), nativeAdBean, false);
                    }
                }
            }
        }
    }

    private final void refreshAd() {
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        if (nativeFeedAdManager != null) {
            nativeFeedAdManager.loadNativeAd();
        }
        NativeFeedAdManager nativeFeedAdManager2 = this.adManager;
        if (nativeFeedAdManager2 != null) {
            nativeFeedAdManager2.setStartPosition(0);
        }
        NativeFeedAdManager nativeFeedAdManager3 = this.adManager;
        if (nativeFeedAdManager3 == null) {
            return;
        }
        nativeFeedAdManager3.setFooterCount(1);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        NativeFeedAdManager nativeFeedAdManager = this.adManager;
        if (nativeFeedAdManager == null) {
            return;
        }
        nativeFeedAdManager.destroy();
    }

    public final void setStatus(EditDisplayView.EditDisplayStatus statusCode) {
        Intrinsics.checkNotNullParameter(statusCode, "statusCode");
        // The status is stored before the attach check, so a status set while detached is applied
        // later by onViewCreated.
        this.status = statusCode;
        if (!isAdded()) {
            return;
        }
        // Each status maps to the ExceptionLayout state of the same name; any other value leaves
        // the layout unchanged.
        switch (statusCode) {
            case LOADING:
                ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.resource_exception_layout))).setLayoutState(ExceptionLayout.LayoutState.LOADING);
                return;
            case EMPTY:
                ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.resource_exception_layout))).setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                return;
            case EMPTY_NO_TRY:
                ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.resource_exception_layout))).setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
                return;
            case ERROR:
                ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.resource_exception_layout))).setLayoutState(ExceptionLayout.LayoutState.ERROR);
                return;
            case NO_NET:
                ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.resource_exception_layout))).setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                return;
            case DATA:
                ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.resource_exception_layout))).setLayoutState(ExceptionLayout.LayoutState.DATA);
                return;
            default:
                return;
        }
    }

    public final void setChildListener(DisplayChildListener childFragmentListener) {
        // Must be called before onViewCreated for the grid adapter to receive it; null is
        // rejected.
        Intrinsics.checkNotNullParameter(childFragmentListener, "childFragmentListener");
        this.childListener = childFragmentListener;
    }
}
