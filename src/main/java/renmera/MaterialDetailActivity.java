/*
 * Shows one material's detail card followed by its related materials in a vertical list, and mixes
 * in native feed ads and a rewarded interstitial that unlocks a resource. onCreate sets up the
 * views, registers for bus events, builds the two presenters and the ad manager, and reads the
 * intent. Then setupAdapter either loads the material by id or shows the one passed in, and also
 * requests related materials. The presenters answer through the view callbacks (showMaterials,
 * showItems, showLoading and the rest), which update the adapter and the exception layout. After
 * each content change and each scroll that settles, reportExposure logs every visible material id
 * at most once for the life of the page.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.layoutmanager.ScrollLinerLayoutManager;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.belsaren.picku.materialugc.bean.RelatedMaterial;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.ad.NativeFeedAdManager;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.materialugc.R;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import org.avengers.bridge.openapi.ErrorMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Material detail page.
 */
public final class MaterialDetailActivity extends StatusBarActivity
        implements EventBus.EventHandler, ViewActionListener, StateCallback, MaterialListView {

    /**
     * Starts empty and is replaced by the id extra or by the id of a bean passed in the intent; an
     * empty or "-1" value puts the page into the error state.
     */
    private String materialId = "";
    /**
     * Read from the "form_source" extra; fromPosition falls back to this value when no position
     * extra is given.
     */
    private String fromSource;
    private String fromPosition;
    /**
     * When the intent carries this bean, the detail card is shown at once and the material is not
     * loaded by id.
     */
    private MaterialBean materialBean;

    /** Tracks whether the user was logged in when the page was set up. */
    private boolean isLoggedIn;

    private RecyclerView recyclerView;
    /**
     * Switches the page between the loading, data, error, no-network and empty states.
     */
    private ExceptionLayout exceptionLayout;
    /**
     * Shown while a rewarded interstitial is loading; while it reports loading, back cancels the
     * ad instead of leaving the page.
     */
    private LoadingCircleView circleProgressBar;

    /**
     * Loads the main material and its related materials, and handles artifact clicks from the
     * adapter.
     */
    private MaterialDetailPresenter materialPresenter;
    /**
     * Acts as the adapter's material proxy and resolves pending likes after a login result; both
     * presenters are registered through addListener in onCreate.
     */
    private MaterialCardPresenter pagePresenter;
    private MaterialDetailAdapter adapter;
    private ScrollLinerLayoutManager layoutManager;
    /**
     * Created lazily in onRetry and set back to null in onDismissed, so the next onRetry builds a
     * fresh dialog.
     */
    private LoadingDialog deleteLoadingDialog;

    /**
     * Places native ads into the list through its show listener; it is paused in onPause, resumed
     * in onResume and destroyed in onDestroy.
     */
    private NativeFeedAdManager rewardAdHelper;
    /**
     * Resource id of the current unlock attempt, sent with every ad statistic for that attempt.
     */
    private String pendingUnlockId;

    /** Records material IDs that have already been logged to avoid duplicate reporting. */
    private HashSet<Long> loggedMaterialIds = new HashSet<>();
    /**
     * Card view from the latest onViewAction; it is told onUnlocked shortly after the rewarded ad
     * closes.
     */
    private MaterialCardView rewardView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MaterialDetailLauncher.isDebugEnabled()) {
            Log.i(MaterialDetailLauncher.getTag(), "onCreate: ---");
        }
        // Must run first, because initAd hands recyclerView to the ad manager and setupAdapter
        // attaches the adapter to it.
        initViews();
        EventBus.register(this);
        materialPresenter = new MaterialDetailPresenter();
        pagePresenter = new MaterialCardPresenter(this, "material_detail");
        addListener(pagePresenter);
        addListener(materialPresenter);
        // initAd must come before setupAdapter, which passes rewardAdHelper into the adapter.
        // handleIntent must also come before it, because it sets materialId and materialBean.
        initAd();
        initListeners();
        handleIntent();
        setupAdapter();

        // Rewarded ads are preloaded only when the promotion flag is on and
        // JuheSwitch.isJuheAllowed returns false.
        if (PromotionFlags.Companion.isPromotionEnabled()) {
            if (!JuheSwitch.isJuheAllowed()) {
                PickURewardPreload.preloadRewardedGroup();
            }
        }
    }

    private void setupAdapter() {
        // The adapter is built and configured only once; later calls skip straight to loading.
        if (adapter == null) {
            adapter = new MaterialDetailAdapter();
            if (adapter != null) {
                adapter.setMaterialProxy(pagePresenter);
            }
            if (adapter != null) {
                adapter.setArtifactClickListener(materialPresenter);
            }
            if (adapter != null) {
                adapter.setPageName("material_detail");
            }
            if (adapter != null) {
                adapter.setParentId(materialId);
            }
            if (adapter != null) {
                adapter.setAdManager(rewardAdHelper);
            }
            if (adapter != null) {
                adapter.setPayAdvanceListener(this);
            }
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
            if (recyclerView != null) {
                recyclerView.addItemDecoration(new GridDividerDecoration(this));
            }
        }
        // Without a bean from the intent, the material is loaded by id and arrives later through
        // showMaterials; otherwise the bean is shown directly.
        if (materialBean == null) {
            if (materialPresenter != null) {
                materialPresenter.loadMaterial(materialId);
            }
        } else {
            if (adapter != null) {
                adapter.setFlowCardBean(materialBean);
            }
            if (recyclerView != null) {
                // Posting defers the exposure report until the list has laid out the new card, so
                // the visible positions are valid.
                recyclerView.post(() -> {
                    reportExposure();
                });
            }
        }
        if (materialPresenter != null) {
            // Related materials are requested in both cases; the tag comes from the intent's bean
            // when there is one, otherwise null is passed.
            materialPresenter.loadRelatedMaterials(materialId, materialBean == null ? null : materialBean.getTag());
        }
        // Snapshot of the login state that onActivityResult compares against to decide whether the
        // login state changed.
        isLoggedIn = UserSession.Companion.isLoggedIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardAdHelper != null) {
            rewardAdHelper.resumePending();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardAdHelper != null) {
            rewardAdHelper.markPendingRefresh();
        }
    }

    /**
     * Fills the list with two stub items and locks vertical scrolling until showMaterials turns it
     * back on.
     */
    @Override
    public void showPlaceholders() {
        ArrayList<ReservedStub> items = new ArrayList<>(2);
        for (int i = 0; i < 2; i++) {
            items.add(new ReservedStub());
        }
        if (layoutManager != null) {
            layoutManager.setVerticalScrollEnabled(false);
        }
        if (adapter != null) {
            adapter.setFeedItems(items);
        }
    }

    /**
     * Empties the feed items so the error and no-network states are not drawn over old content.
     */
    private void clearAdapterData() {
        if (adapter != null) {
            adapter.setFeedItems(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the page source each time the page becomes visible, not only when it is created.
        SquareReport.reportEventSource("material_detail", fromSource, fromPosition, materialId, null);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        exceptionLayout = findViewById(R.id.exception_layout);
        circleProgressBar = findViewById(R.id.circle_progress_bar);
        // The custom layout manager is kept in a field because showPlaceholders and showMaterials
        // toggle its vertical scrolling.
        layoutManager = new ScrollLinerLayoutManager(this);
        if (layoutManager != null) {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    private void initListeners() {
        if (exceptionLayout != null) {
            // Reload requests only the main material again, not the related list.
            exceptionLayout.setReloadOnclickListener(new ExceptionLayout.ReloadOnclickListener() {
                @Override
                public void onReloadOnclick() {
                    if (materialPresenter != null) {
                        materialPresenter.loadMaterial(materialId);
                    }
                }
            });
        }

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Exposure is reported only when scrolling comes to rest, so items that are
                    // flung past are not logged.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposure();
                    }
                }
            });
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();

        // Without an intent the page shows the error state and keeps its default field values,
        // with materialId left empty.
        if (intent == null) {
            if (exceptionLayout != null) {
                exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
            }
            return;
        }

        fromSource = intent.getStringExtra("form_source");
        fromPosition = intent.getStringExtra("from_position");

        // When no position extra is given, the source doubles as the position for reporting.
        if (fromPosition == null) {
            fromPosition = fromSource;
        }

        if (MaterialDetailLauncher.isDebugEnabled()) {
            Log.i(MaterialDetailLauncher.getTag(), "handleIntent: fromSource: " + fromSource);
        }
        this.materialId = intent.getStringExtra("extra_material_id");
        // A missing id becomes an empty string, so the later checks and presenter calls never
        // receive null.
        if (this.materialId == null) {
            this.materialId = "";
        }
        if (MaterialDetailLauncher.isDebugEnabled()) {
            Log.i(MaterialDetailLauncher.getTag(), "handleIntent: materialId: " + materialId);
        }
        materialBean = intent.getParcelableExtra("extra_material_bean");
        // A bean in the intent overrides the id extra: with an id extra of "5" and a bean id of 7,
        // materialId becomes "7".
        if (materialBean != null) {
            materialId = String.valueOf(materialBean.id);
        }

        if (TextUtils.isEmpty(materialId) || TextUtils.equals(materialId, "-1")) {
            if (exceptionLayout != null) {
                exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
            }
        }
    }

    /**
     * Reports exposure data for visible items; skips items that were already logged.
     */
    private void reportExposure() {
        // With no layout manager both ends become 0, and the range check below then decides
        // whether anything runs.
        int firstVisibleItemPosition = layoutManager == null ?
                0 :
                layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager == null ?
                0 :
                layoutManager.findLastVisibleItemPosition();
        // Returns when nothing is visible (the first position is -1), when the range is reversed,
        // or when the last position is past the adapter's end. For example, first 0 and last 3
        // with only 3 items returns without logging.
        if (firstVisibleItemPosition < 0 ||
                firstVisibleItemPosition > lastVisibleItemPosition ||
                lastVisibleItemPosition >= (adapter == null ? 0 : adapter.getItemCount()) ||
                firstVisibleItemPosition > lastVisibleItemPosition) {
            // invalid range
            return;
        }
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            Object item = adapter == null ?
                    null :
                    adapter.getItem(i);
            // Only material beans are reported; ads, stubs and other item types are passed over.
            if (item instanceof MaterialBean) {
                HashSet<Long> hashSet = loggedMaterialIds;
                MaterialBean bean = (MaterialBean) item;
                // An id that was already logged is skipped, so the same item settling on screen
                // again is reported once.
                if (hashSet.contains(bean.getId())) {
                    if (MaterialDetailLauncher.isDebugEnabled()) {
                        Log.d(MaterialDetailLauncher.getTag(),
                              "has log this id:" + bean.getId());
                    }
                    continue;
                }
                // Only beans whose source is an Integer are reported: 0 maps to "flow_card", 2 to
                // "related_background" and any other integer to "unknown".
                if (bean.getSource() instanceof Integer) {
                    Object localSourceInt = bean.getSource();
                    String pageSource;
                    if (Objects.equals(localSourceInt, 0)) {
                        pageSource = "flow_card";
                    } else if (Objects.equals(localSourceInt, 2)) {
                        pageSource = "related_background";
                    } else {
                        pageSource = "unknown";
                    }
                    // The id is recorded before the report goes out, so a later scroll will not
                    // log it again.
                    loggedMaterialIds.add(bean.id);
                    // The list position i is sent as a string, the bean's tag becomes empty when
                    // it is null, and this page's materialId is sent as the last argument.
                    SquareReport.reportEventDetail(
                            pageSource,
                            String.valueOf(bean.getCategoryId()),
                            String.valueOf(bean.id),
                            "material",
                            StoreStatistics.toPageSource((int) bean.getMaterialType()),
                            String.valueOf(i),
                            bean.getName(),
                            "material_detail",
                            bean.getTag() == null ? "" : bean
                                            .getTag(),
                            materialId);
                }
            }
            // Returning at the last visible index ends the loop at the same point its condition
            // would.
            if (i == lastVisibleItemPosition) {
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MaterialDetailLauncher.isDebugEnabled()) {
            Log.i(
                    MaterialDetailLauncher.getTag(),
                    "onActivityResult() called with: requestCode = [" +
                            requestCode +
                            "], resultCode = [" +
                            resultCode +
                            "], data = [" +
                            data +
                            ']');
        }
        // Only request code 20001 is handled; a result of 1001 counts as logged in, and the change
        // is measured against the snapshot taken in setupAdapter.
        if (20001 == requestCode) {
            boolean isLoggedIn = 1001 == resultCode;
            onLoginStateChanged(this.isLoggedIn != isLoggedIn, isLoggedIn);
        }
    }

    /**
     * Called when the login state is reported back via onActivityResult.
     *
     * @param isChanged whether the login state changed
     * @param isLogin   whether the user is logged in
     */
    private void onLoginStateChanged(boolean isChanged, boolean isLogin) {
        if (MaterialDetailLauncher.isDebugEnabled()) {
            Log.i(
                    MaterialDetailLauncher.getTag(),
                    "onLoginStateChanged() called with: isChanged = [" +
                            isChanged +
                            "], isLogin = [" +
                            isLogin +
                            ']');
        }

        if (pagePresenter != null) {
            // Pending likes are settled with the new login state whether or not that state
            // changed.
            pagePresenter.dealPendingLike(isLogin);
        }

        // Only a real change in login state reloads the material and its related materials; the
        // related request is sent without a tag.
        if (isChanged) {
            if (materialPresenter != null) {
                materialPresenter.loadMaterial(materialId);
            }
            if (materialPresenter != null) {
                materialPresenter.loadRelatedMaterials(materialId, null);
            }
        }
    }

    /**
     * Delivered on the main thread. Type 9 removes a material by its Long id, type 8 updates a
     * like, type 12 refreshes user info, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBus.Event<?> event) {
        Integer localType = event == null ?
                null :
                event.getType();
        if (localType != null && localType == 9) {
            Object playload = event.getData();
            if (playload instanceof Long) {
                Boolean localMaterialBoolean = adapter == null ?
                        null :
                        adapter.removeMaterial(((Number) playload).longValue());
                // Null here means there is no adapter, so there is nothing to update.
                if (localMaterialBoolean == null) {
                    return;
                }
                // If the removal leaves the list empty, the empty state without a retry option is
                // shown.
                if (localMaterialBoolean) {
                    Integer itemCount = adapter == null ?
                            null :
                            adapter.getItemCount();
                    if (itemCount != null && itemCount == 0) {
                        if (exceptionLayout != null) {
                            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
                        }
                    }
                }
            }
        } else if (localType != null && localType == 8) {
            if (MaterialDetailLauncher.isDebugEnabled()) {
                Log.i(MaterialDetailLauncher.getTag(), "onEventMainThread() moment liked");
            }
            Object playload = event.getData();
            if (playload instanceof Object[]) {
                Object[] params =
                        (Object[]) playload;
                // Expects at least an id and a like flag, both Longs. A flag of 1 means liked and
                // anything else, including a non-Long value, means not liked; a missing id is
                // passed as 0.
                if (params.length >= 2) {
                    Object materialIdObject = params[0];
                    Long materialId = materialIdObject instanceof Long ?
                            (Long) materialIdObject :
                            null;
                    Object isLikeObject = params[1];
                    Long isLike = isLikeObject instanceof Long ?
                            (Long) isLikeObject :
                            null;
                    boolean liked;
                    if (isLike != null && isLike == 1) {
                        liked = true;
                    } else {
                        liked = false;
                    }
                    if (adapter != null) {
                        adapter.updateLikeStatus(materialId == null ? 0 : materialId, liked, true);
                    }
                }
            }
        } else if (localType != null && localType == 12) {
            Object playload = event.getData();
            if (playload instanceof UserInfo) {
                if (adapter != null) {
                    adapter.updateUserInfo((UserInfo) playload);
                }
            }
        }
    }

    @Override
    public void showMaterials(MaterialBean materialBean) {
        if (layoutManager != null) {
            // Re-enables the scrolling that showPlaceholders turned off.
            layoutManager.setVerticalScrollEnabled(true);
        }
        if (adapter != null) {
            adapter.setFlowCardBean(materialBean);
        }
        // Deferred until layout so the newly set card can be measured as visible.
        if (recyclerView != null) {
            recyclerView.post(() -> {
                reportExposure();
            });
        }
    }

    @Override
    public void showItems(RelatedMaterial relatedMaterial) {
        if (adapter != null) {
            adapter.setRelatedMaterial(relatedMaterial);
        }
        // Exposure is reported only when the list holds items after the related materials are set.
        if ((adapter == null ? 0 : adapter.getItemCount()) > 0) {
            if (recyclerView != null) {
                recyclerView.post(() -> {
                    reportExposure();
                });
            }
        }
    }

    @Override
    public void showNoNetwork() {
        clearAdapterData();
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    @Override
    public void onExit() {
        clearAdapterData();
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        }
    }

    @Override
    public void hideLoading() {
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
    }

    @Override
    public void showLoading() {
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void onRetry() {
        // Shows the dialog with the deleting message; the early return below keeps a second call
        // from stacking another dialog while one is showing.
        if (deleteLoadingDialog == null) {
            deleteLoadingDialog = new LoadingDialog(this);
        }
        if (deleteLoadingDialog.isShowing()) {
            return;
        }
        if (deleteLoadingDialog != null) {
            deleteLoadingDialog.setMessage(getResources().getString(R.string.deleting));
        }
        DialogUtils.showSafely(deleteLoadingDialog);
        if (MaterialDetailLauncher.isDebugEnabled()) {
            Log.i(MaterialDetailLauncher.getTag(), "deleteLoading: ");
        }
    }

    @Override
    public void onDismissed() {
        // The dialog is dismissed and dropped only if it is currently showing; otherwise the
        // instance is kept for reuse.
        if (deleteLoadingDialog == null) {
            return;
        }
        if (deleteLoadingDialog.isShowing()) {
            DialogUtils.dismissSafely(deleteLoadingDialog);
            deleteLoadingDialog = null;

            if (MaterialDetailLauncher.isDebugEnabled()) {
                Log.i(MaterialDetailLauncher.getTag(), "stopDeleteLoading: ");
            }
        }
    }

    @Override
    public void onSelected(long a, boolean liked, boolean lastState) {
        // Forwards the like change, with its previous state, to the adapter.
        if (adapter != null) {
            adapter.updateLikeStatus(a, liked, lastState);
        }
    }

    private void initAd() {
        // Builds the feed ad manager with two numeric slots, each paired with a placement key,
        // plus the source and the list. The listener replaces an existing slot on onAdShown and
        // inserts a new one on onAdShownAnimated, and it ignores null ad beans in both.
        rewardAdHelper = new NativeFeedAdManager(
                this,
                41,
                AdPlacementKeys.detailsFeedsTopAdKey,
                42,
                AdPlacementKeys.detailsFeedsAdKey,
                fromSource,
                new NativeFeedAdManager.ShowListener() {
                    @Override
                    public void onAdShown(int i, NativeAdBean bean) {
                        if (bean != null) {
                            if (adapter != null) {
                                adapter.replaceNativeAd(i, bean);
                            }
                        }
                    }

                    @Override
                    public void onAdShownAnimated(int i, NativeAdBean bean, boolean resultNotify) {
                        if (bean != null) {
                            if (adapter != null) {
                                adapter.insertNativeAd(i, bean, resultNotify);
                            }
                        }
                    }
                }, recyclerView);
    }

    @Override
    public void onBackPressed() {
        // While an unlock ad is loading, back cancels it: the spinner hides, the interstitial is
        // released, the reward manager is told, and a "cancel" click is logged instead of leaving
        // the page.
        if (Boolean.TRUE.equals(circleProgressBar == null ? null : circleProgressBar.isLoading())) {
            if (circleProgressBar != null) {
                circleProgressBar.hideLoading();
            }
            RewardInterstitialManager.getInstance().release();
            RewardAdManager.getInstance(this).onBackPressed("PICKU2_CutPayTemplate_Reward_VC46");
            StatEvents.logClick("click_ad_pre",
                            null,
                            null,
                            "bg_feed",
                            pendingUnlockId,
                            null,
                            "cancel",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                    130982,
                            null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a rewarded interstitial ad.
     */
    private void unlockResource(String resourceId) {
        // A null id starts nothing: no spinner, no stats and no ad load.
        if (resourceId == null) {
            return;
        }
        pendingUnlockId = resourceId;
        if (circleProgressBar != null) {
            circleProgressBar.showLoading();
        }
        final RewardInterstitialManager rewardInterstitial =
                RewardInterstitialManager.getInstance();
        // The listener hides the spinner in all three outcomes. On shown it logs an impression; on
        // closed it shows a success toast, passes the id to lockResourceAsync, marks the card
        // unlocked and logs success; on failure it shows a retry toast and logs fail.
        rewardInterstitial.init(this, new RewardInterstitialManager.InterstitialListener() {
            @Override
            public void onAdShown() {
                if (circleProgressBar != null) {
                    circleProgressBar.hideLoading();
                }
                StatEvents.logClick("click_ad_pre",
                                null,
                                null,
                                "bg_feed",
                                pendingUnlockId,
                                null,
                                "impresstion",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                            130982,
                                null);
            }

            @Override
            public void onAdClosed() {
                if (circleProgressBar != null) {
                    circleProgressBar.hideLoading();
                }

                ToastUtils.showToast(
                        MaterialDetailActivity.this,
                        R.string.resource_unlock_succeed);
                ResourceCacheKt.lockResourceAsync(resourceId);
                if (circleProgressBar != null) {
                    // The card is marked unlocked 200 ms after the ad closes, through the
                    // spinner's message queue.
                    circleProgressBar.postDelayed(() -> {
                        releaseRewardView();
                    }, 200);
                }
                StatEvents.logClick("click_ad_pre",
                                null,
                                null,
                                "bg_feed",
                                pendingUnlockId,
                                null,
                                "success",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                            130982,
                                null);
            }

            @Override
            public void onAdFailed(ErrorMessage error) {
                if (circleProgressBar != null) {
                    circleProgressBar.hideLoading();
                }
                ToastUtils.showToast(
                        MaterialDetailActivity.this,
                        R.string.please_try_again_later
                );
                StatEvents.logClick("click_ad_pre",
                                null,
                                null,
                                "bg_feed",
                                pendingUnlockId,
                                null,
                                "fail",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                            130982,
                                null);
            }
        });
        // Loading starts only after init, so the listener is already in place when results arrive.
        rewardInterstitial.load("PICKU2_CutPayTemplate_Reward_VC46");
    }

    private void releaseRewardView() {
        if (rewardView != null) {
            rewardView.onUnlocked();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering from the bus and destroying the ad manager stop callbacks into this page;
        // clearing the adapter's listener drops its reference to the activity.
        super.onDestroy();
        EventBus.unregister(this);
        if (rewardAdHelper != null) {
            rewardAdHelper.destroy();
        }
        if (adapter != null) {
            adapter.setPayAdvanceListener(null);
        }
        if (MaterialDetailLauncher.isDebugEnabled()) {
            Log.i(MaterialDetailLauncher.getTag(), "onDestroy: ---");
        }
    }

    @Override
    public void onViewAction(String action, View view) {
        // The action string is used as the resource id to unlock. The card is stored afterwards,
        // which works because the unlock callback runs later, after the ad has loaded.
        unlockResource(action);
        if (view instanceof MaterialCardView) {
            rewardView = (MaterialCardView) view;
        }
    }

}
