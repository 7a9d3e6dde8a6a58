package renmera;

import com.fennomex.camera.base.DensityUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.abc.camera.text.widget.BackgroundedEditText;
import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.community.bean.CommunityContent;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;

import org.avengers.bridge.openapi.ErrorMessage;

/**
 * Editing page for cutout layers. Saving a premium layer is gated behind payment or a rewarded ad.
 */
public class CutoutEditPage extends BaseTemplateEditPage<ShareIntentFactory> {
    private View cancelButton;
    private TextView bottomTip;
    private TextView tipView;
    private TextView subtitleView;
    private TextView labelView;                                   //保存的文字按钮
    private TextView counterView;
    private View topLayout;
    private View overlayView;
    CutoutEditView editView;                                      //切图编辑View
    private BackgroundedEditText editText;                        //文字编辑输入框
    private ImageView previewImage;
    private int mode;
    private View anchorView;
    private FrameLayout container;                                //操作区布局
    private FrameLayout contentFrame;                             //子布局内容区域
    CutLoadingView adManager;
    private CutoutLoadingView bottomBar;
    private LottieAnimationView lottieAnimation;
    private OperationPanel activeLayer;
    private View topMaskView;
    private View bottomMaskView;
    private View editView2;                                       //重做撤销布局
    private CutoutInfo currentDraft;
    private PromotionFlags.SaveOrSelectListener resultCallback;
    private Mission mission;
    private FeatureTip styleConfig;
    private View dividerView;
    private View footerView;
    private RewardInterstitialManager adLoader;
    String adClickId;
    String adPlacement;
    PromotionFlags.SaveOrSelectListener pendingCallback;
    private EditGuideView cutoutGuideView;                        //首次进入提示
    private LayerGroup2 selectedLayerGroup;
    OperationTemplateSimplifyView dialogHelper;
    CutEditMainTab effectController;                              //编辑总控件
    private RecyclerViewPanel historyManager2;
    TemplateProject currentTemplate;
    OperationTemplatePreviewView blendPage;
    SaveSharePanel colorHelper;
    private RemakePreviewItem cancelHandler;
    private ImageView backImage;                                  //撤销
    private ImageView bottomImage;                                //重做
    private View backButton;
    private boolean isTemplateEdit;
    private boolean isCutoutMode;
    private int editMode;
    boolean hasPremiumLayer;                                      //是否包含vip图层
    private boolean adLoading;                                    //广告是否正在加载中
    boolean blurryAllowed;
    boolean adWatched;
    RewardMode rewardMode;
    private View.OnClickListener clickListener;
    final int maxWidth;
    final int maxHeight;
    boolean applying;
    private final StickerOperationListener stickerOperationListener;
    public boolean communityMode;
    private boolean guideShown;
    private CutoutSession cutoutSession;
    Activity activity;                                            //宿主Activity
    EditorMenuManager dispatcher;                                 // 页面切换者
    EditHistory bitmapHelper;
    private FilterApplier cutoutHandler;
    private LayerChangeRecorder adjustHandler;
    LayerManager layerManager;                                    // 图层管理者
    private StickerEditState dragHandler;
    private LayerController layerController;
    int layoutMode;
    /**
     * Chooses which unlock prompt updateActionButtons shows.
     */
    private int lastPosition;
    private int unlockDialogStyle;

    public enum RewardMode {
        REWARD_BLEND,
        REWARD_NORMAL
    }

    public interface TemplateApplyListener {
        void onTemplateApply(boolean added);
    }

    @Override
    public void initView() {
        adManager = (CutLoadingView) rootView.findViewById(com.fennomex.camera.lite.R.id.loading_layout);
        bottomBar = (CutoutLoadingView) rootView.findViewById(com.fennomex.camera.lite.R.id.sticker_animation_layout);
        lottieAnimation = (LottieAnimationView) rootView.findViewById(com.fennomex.camera.lite.R.id.lottie_view_merge);
        topLayout = rootView.findViewById(com.camera.menu.R.id.top_layout);
        editView2 = rootView.findViewById(com.fennomex.camera.lite.R.id.ll_undo_redo);
        backImage = (ImageView) rootView.findViewById(com.fennomex.camera.lite.R.id.undo_button);
        backImage.setOnClickListener(clickListener);
        bottomImage = (ImageView) rootView.findViewById(com.fennomex.camera.lite.R.id.redo_button);
        bottomImage.setOnClickListener(clickListener);
        // INVISIBLE, not GONE, so the row keeps its space before it is first shown.
        editView2.setVisibility(View.INVISIBLE);
        editView = (CutoutEditView) rootView.findViewById(com.fennomex.camera.lite.R.id.cut_edit_canvas_view);
        editView.setRewardClickListener(() -> requestReward());
        editText = (BackgroundedEditText) rootView.findViewById(com.camera.menu.R.id.edit_text);
        // Not focusable, so tapping it does not raise the keyboard.
        editText.setFocusable(false);
        previewImage = (ImageView) rootView.findViewById(com.fennomex.camera.lite.R.id.iv_blurry);
        editView.initCanvas();
        anchorView = rootView.findViewById(com.fennomex.camera.lite.R.id.operation_empty_layout);
        anchorView.setOnClickListener(clickListener);
        editView.setBorder(true);
        editView.setIcons(true);
        container = (FrameLayout) rootView.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
        contentFrame = (FrameLayout) rootView.findViewById(com.fennomex.camera.lite.R.id.operation_submenu_layout);
        dividerView = rootView.findViewById(com.fennomex.camera.lite.R.id.ll_watch_ad_video);
        dividerView.setOnClickListener(clickListener);
        cutoutGuideView = (EditGuideView) rootView.findViewById(com.fennomex.camera.lite.R.id.view_cutout_guide);
        topMaskView = rootView.findViewById(com.fennomex.camera.lite.R.id.fl_top_mask);
        bottomMaskView = rootView.findViewById(com.fennomex.camera.lite.R.id.fl_bottom_mask);
        rootView.findViewById(com.fennomex.camera.lite.R.id.icon_close_watch_video).setOnClickListener(clickListener);
        rootView.findViewById(com.fennomex.camera.lite.R.id.icon_close_pro).setOnClickListener(clickListener);
        footerView = rootView.findViewById(com.fennomex.camera.lite.R.id.ll_pro);
        footerView.setOnClickListener(clickListener);
        backButton = rootView.findViewById(org.natural.R.id.back_button);
        backButton.setOnClickListener(clickListener);
        cancelButton = rootView.findViewById(org.natural.R.id.cancel_button);
        cancelButton.setOnClickListener(clickListener);
        overlayView = rootView.findViewById(com.fennomex.camera.lite.R.id.remake_rending_layout);
        labelView = (TextView) rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        bottomTip = (TextView) rootView.findViewById(com.fennomex.camera.lite.R.id.next_button);
        tipView = (TextView) rootView.findViewById(com.fennomex.camera.lite.R.id.edit_button);
        subtitleView = (TextView) rootView.findViewById(com.fennomex.camera.lite.R.id.tv_canvas_edit);
        counterView = (TextView) rootView.findViewById(com.fennomex.camera.lite.R.id.save_post_button);
        labelView.setOnClickListener(clickListener);
        bottomTip.setOnClickListener(clickListener);
        tipView.setOnClickListener(clickListener);
        subtitleView.setOnClickListener(clickListener);
        counterView.setOnClickListener(clickListener);
        // Template edit mode shows counterView as the save button and is the only place setting
        // layoutMode 1. labelView starts hidden in both modes.
        if (isTemplateEditMode()) {
            counterView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.GONE);
            layoutMode = 1;
        } else {
            counterView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
        }
        editView.setOnStickerOperationListener(stickerOperationListener);
        initOperationMenu();
        adjustLayoutMargins();
        refreshUndoRedo();
        layerController.attach(editView, layerManager, bitmapHelper);
        Analytics.instance.bind(editView.getStickerView(), activity, dispatcher, sourceInfo);
    }

    private void requestReward() {
        rewardUnlock(() -> finishSave());
    }

    /**
     * pendingCallback must be set before the canvas reward click fires; it is called without a
     * null check.
     */
    private void finishSave() {
        pendingCallback.onSaveOrSelectListener();
        updateBlurryState(false);
        if (blendPage != null) {
            blendPage.onGuideDismissed();
        }
    }

    private void adjustLayoutMargins() {
        // One-shot listener. It must wait for layout because getHeight() of anchorView is 0 before
        // the first pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If either view is null the listener stays registered, so it runs again on the
                // next layout pass instead of being lost.
                if (editView == null || rootView == null) {
                    return;
                }
                // 移除监听器，避免重复调用
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int h = EditorMenuManager.getItemWidth(rootView.getContext());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editView.getLayoutParams();
                lp.bottomMargin = h;
                editView.setLayoutParams(lp);
                // mode keeps the canvas top margin read after layout.
                mode = lp.topMargin;

                RelativeLayout.LayoutParams anchorLp =
                        (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
                // Makes bottomMargin plus the anchor's own height equal h; e.g. h = 300 px and
                // height 120 px give 180. It needs the measured height, which is why this waits
                // for global layout.
                anchorLp.bottomMargin = h - anchorView.getHeight();
                anchorView.setLayoutParams(anchorLp);
            }
        });
    }

    /**
     * Cutout mode reads history from editView. Other modes read bitmapHelper and also refresh the
     * save buttons. Disabled buttons are dimmed to 0.3 alpha. Both paths end in publishState.
     */
    final void refreshUndoRedo() {
        if (isCutoutMode) {
            if (editView.canRedo()) {
                bottomImage.setEnabled(true);
                bottomImage.setAlpha(1f);
            } else {
                bottomImage.setEnabled(false);
                bottomImage.setAlpha(0.3f);
            }
            if (editView.canUndo()) {
                backImage.setEnabled(true);
                backImage.setAlpha(1f);
            } else {
                backImage.setEnabled(false);
                backImage.setAlpha(0.3f);
            }
        } else {
            if (bitmapHelper.canRedo()) {
                bottomImage.setEnabled(true);
                bottomImage.setAlpha(1f);
            } else {
                bottomImage.setEnabled(false);
                bottomImage.setAlpha(0.3f);
            }

            if (bitmapHelper.canUndo()) {
                backImage.setEnabled(true);
                backImage.setAlpha(1f);
            } else {
                backImage.setEnabled(false);
                backImage.setAlpha(0.3f);
            }

            updateActionButtons();
            // The history panel is rebound only when no operation panel is open.
            if (activeLayer == null && historyManager2 != null) {
                historyManager2.bindEffect(createLayerRequest());
            }
        }
        publishState();
    }

    final void publishState() {
        LayoutNode node = createLayerRequest();
        effectController.selectItem(node);
    }

    private void showCutoutTip(View it) {
        if (activeLayer != null) {
            return;
        }

        if (it.getVisibility() != View.VISIBLE) {
            return;
        }

        // At most one tip per page: styleConfig is assigned below and never cleared in this class.
        // Also skipped while a panel is open or the anchor is hidden.
        if (styleConfig != null) {
            return;
        }

        if (AdConfig.getInstance().lookupConfig("PICKU2_CutPayTemplate_Reward_VC46")) {
            PickURewardPreload.preloadRewardedGroup();
        }

        styleConfig = new FeatureTip.Builder(it.getContext()).anchor(it).gravity(Gravity.BOTTOM)
                .backgroundColor(ContextCompat.getColor(it.getContext(), com.camera.menu.R.color.colorPrimary))
                .layout(com.camera.menu.R.layout.item_layout_cut_api_tip)
                .text(com.fennomex.camera.lite.R.string.cutout_save_unlock_tips)
                .textSize((float) DensityUtil.dpToPx(13))
                .cornerRadius((float) DensityUtil.dpToPx(6))
                .cancelable(true)
                .alpha(1.0f)
                .offset(com.camera.menu.R.dimen.dimen_10dp)
                .showArrow(true)
                .outsideTouch(true)
                .shadow(true)
                .build();
        styleConfig.show();
    }

    private void updateActionButtons() {
        if (isTemplateEditMode()) {
            return;
        }

        // Prefers bottomTip when shown, otherwise the mode's save button. If neither is visible,
        // the ad bar is hidden and no premium check runs.
        TextView b = bottomTip;
        if (b.getVisibility() != View.VISIBLE) {
            b = getActiveButton();
        }
        if (b.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.GONE);
            return;
        }

        // Recomputed on every call from the current layers, item id and source, so it follows each
        // edit.
        hasPremiumLayer = isLocked(editView.getLayersList(), editState.getItemId(), bitmapHelper.getSource());
        if (hasPremiumLayer) {
            Drawable drawable = rootView.getResources().getDrawable(com.camera.menu.R.drawable.icon_subscribe_red);
            int size = DensityUtils.dpToPx(rootView.getContext(), 18.0f);
            drawable.setBounds(0, 0, size, size);
            b.setCompoundDrawables(drawable, null, null, null);
        } else {
            b.setCompoundDrawables(null, null, null, null);
        }

        if (hasPremiumLayer) {
            // lastPosition picks the unlock prompt: 0 shows the save tooltip after 500 ms, 1 the
            // pro footer, 2 the watch-ad bar. Any other value shows nothing.
            switch (lastPosition) {
                case 0:
                    editView.postDelayed(this::showSaveTip, 500L);
                    break;
                case 1:
                    footerView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Preloads only when the bar turns visible, so repeated refreshes do not
                    // preload again.
                    if (dividerView.getVisibility() != View.VISIBLE) {
                        dividerView.setVisibility(View.VISIBLE);
                        if (AdConfig.getInstance().lookupConfig("PICKU2_CutPayTemplate_Reward_VC46")) {
                            PickURewardPreload.preloadRewardedGroup();
                        }
                    }
                    break;
            }
        } else {
            dividerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }
    }

    private void showSaveTip() {
        showCutoutTip(labelView);
    }

    private void showUnlockDialog(PromotionFlags.SaveOrSelectListener listener) {
        PremiumUnlockDialog.newInstance().setUnlockType(unlockDialogStyle)
                .setPayClickListener(view -> onUnlockPayClick(listener, view))
                .setVideoClickListener(view -> onUnlockVideoClick(listener, view))
                .setCloseClickListener(view -> onUnlockCloseClick(view))
                .setBackListener(() -> onUnlockBack())
                .create().setOutsideCancelable(false)
                .show(((FragmentActivity) rootView.getContext()).getSupportFragmentManager(), "unLockDialog");
        StatEvents.logGuideClickEvent("cutout_edit_page", "cutout_edit_page",
                sourceInfo == null ? "0" : sourceInfo.templateId, "cutout_edit_page");
        PopupStats.logShow("premium_unlock_dialog", "cutout_edit_page", "cutout_download", null, null, null,
                sourceInfo != null ? sourceInfo.templateType : null, sourceInfo != null ? sourceInfo.templateId : null, 0L, 0L);
    }

    private void onUnlockPayClick(PromotionFlags.SaveOrSelectListener listener, View view) {
        StatEvents.logClickEvent("cutout_edit_page_premium_unlock_dialog", sourceInfo != null ? sourceInfo.fromSource : null,
                sourceInfo == null ? "0" : sourceInfo.templateId, "pay", "cutout_edit_page");
        // The listener is saved before the subscription screen is started for result with request
        // code 1006.
        this.resultCallback = listener;
        SubscribeLauncher.INSTANCE.startActivityForResult((FragmentActivity) rootView.getContext(), 1006,
                sourceInfo != null ? sourceInfo.fromSource : null, sourceInfo == null ? null : sourceInfo.templateId,
                "cutout_edit_page_premium_unlock_dialog", "pay", sourceInfo != null ? sourceInfo.templateType : null);
        PopupStats.logClick("premium_unlock_dialog", "cutout_edit_page", "cutout_download", "premium", null, null,
                sourceInfo != null ? sourceInfo.templateType : null, sourceInfo != null ? sourceInfo.templateId : null);
    }

    private void onUnlockVideoClick(PromotionFlags.SaveOrSelectListener listener, View view) {
        // The video path passes the listener as the success callback of the reward flow.
        rewardUnlock(listener);
        PopupStats.logClick("premium_unlock_dialog", "cutout_edit_page", "cutout_download", "video", null, null,
                sourceInfo != null ? sourceInfo.templateType : null, sourceInfo != null ? sourceInfo.templateId : null);
    }

    private void onUnlockCloseClick(View view) {
        PopupStats.logClick("premium_unlock_dialog", "cutout_edit_page", "cutout_download", "close", null, null,
                sourceInfo != null ? sourceInfo.templateType : null, sourceInfo != null ? sourceInfo.templateId : null);
    }

    private void onUnlockBack() {
        PopupStats.logClick("premium_unlock_dialog", "cutout_edit_page", "cutout_download", "back", null, null,
                sourceInfo != null ? sourceInfo.templateType : null, sourceInfo != null ? sourceInfo.templateId : null);
    }

    /**
     * Items are marked downloaded right after the lock call, so the isDownloaded check skips them
     * on later calls. Group hosts are looked up by title, and hosts of kind 6 are skipped.
     */
    private void unlockResources() {
        ResourceItem item = templateMap.get(editState.getItemId());
        if (item != null && !item.isDownloaded()) {
            ResourceCacheKt.lockResourceAsync(item.getId());
            item.setDownloaded(true);
        }

        for (BaseLayer layer : editView.getLayersList()) {
            if (layer instanceof LayerGroup2) {
                MaterialDraft host = ((LayerGroup2) layer).getHost();
                if (host != null && host.kind != 6) {
                    ResourceItem hostItem = templateMap.get(host.title);
                    if (hostItem != null && !hostItem.isDownloaded()) {
                        ResourceCacheKt.lockResourceAsync(hostItem.getId());
                        hostItem.setDownloaded(true);
                    }
                }
            }
        }
    }

    /**
     * rewardMode changes only when blurryAllowed; otherwise it keeps its last value. No failure
     * callback is passed, so a failed ad only shows the toast.
     */
    private void rewardUnlock(PromotionFlags.SaveOrSelectListener callback) {
        if (blurryAllowed) {
            rewardMode = RewardMode.REWARD_NORMAL;
        }
        loadRewardAd(callback, (PromotionFlags.SaveOrSelectListener) null);
    }

    /**
     * 加载并播放激励广告，播放完成回调onSuccess（为空时解锁资源并保存），失败回调onFailure
     */
    private void loadRewardAd(PromotionFlags.SaveOrSelectListener onSuccess, PromotionFlags.SaveOrSelectListener onFailure) {
        // Stays true until the ad is shown, closed or fails; every path clears it and hides the
        // loading view.
        adLoading = true;
        adManager.setLoadingText(com.camera.menu.R.string.loading);
        adLoader = RewardInterstitialManager.getInstance();
        adLoader.init(rootView.getContext(), new RewardInterstitialManager.InterstitialListener() {
            @Override
            public void onAdShown() {
                adManager.hide();
                adLoading = false;
                if (!TextUtils.isEmpty(adClickId) && !TextUtils.isEmpty(adPlacement)) {
                    StatEvents.logSixFieldEvent("click_ad_pre", null, null, adPlacement, adClickId, null, "impresstion");
                }
            }

            @Override
            public void onAdClosed() {
                adLoading = false;
                adManager.hide();
                // A null onSuccess means "unlock and save": resources are marked unlocked before
                // startSave(true), so the save sees them as owned.
                if (onSuccess == null) {
                    unlockResources();
                    startSave(true);
                } else {
                    onSuccess.onSaveOrSelectListener();
                }

                // The ad attribution pair is logged only when both values are set. It is cleared
                // after close or failure so the next ad is not credited to this click. It is not
                // cleared on shown, so the close can still be logged.
                if (!TextUtils.isEmpty(adClickId) && !TextUtils.isEmpty(adPlacement)) {
                    StatEvents.logSixFieldEvent("click_ad_pre", null, null, adPlacement, adClickId, null, "success");
                    adPlacement = null;
                    adClickId = null;
                }
            }

            @Override
            public void onAdFailed(ErrorMessage message) {
                adManager.hide();
                adLoading = false;
                if (onFailure != null) {
                    onFailure.onSaveOrSelectListener();
                }

                ToastUtils.showToast((Activity) rootView.getContext(), com.camera.menu.R.string.please_try_again_later);
                if (!TextUtils.isEmpty(adClickId) && !TextUtils.isEmpty(adPlacement)) {
                    StatEvents.logSixFieldEvent("click_ad_pre", null, null, adPlacement, adClickId, null, "fail");
                    adPlacement = null;
                    adClickId = null;
                }
                Analytics.instance.reset();
            }
        });
        // Same key as the remote flag checked before preloading, so a preload and this load use
        // one placement.
        adLoader.load("PICKU2_CutPayTemplate_Reward_VC46");
    }

    private void removeBackground() {
        if (!hasBackground()) {
            return;
        }
        // The background layer is read before the mask is set to null below; afterwards it can no
        // longer be captured for undo.
        BaseLayer layer = editView.getStickerView().getBackgroundLayerMask();
        BasePanel info = layerManager.getLayerInfo(layer);
        LayerItem item = info != null ? LayerItem.fromLayer(layer, info.getNode()) : null;
        // Stored on the current record before pushing, so undoing the clear node can restore the
        // background. It is null when layerManager has no info for the layer.
        bitmapHelper.currentRecord.backgroundItem = item;
        EditNode node = EditNode.createBackgroundClearNode(bitmapHelper);
        editView.showTransparentBackground();
        editView.getStickerView().setBackgroundLayerMask(null);
        bitmapHelper.pushRecord(node);
        // Edit state is reset only after the node is pushed, so the record keeps the old state.
        editState = new EditLayer();
        refreshUndoRedo();
        trackEvent("cutout_edit_function", "background", "selection", "delete");
        effectController.refresh2();
        clearPendingState();
        if (colorHelper != null) {
            colorHelper.setBottomLayoutMode(1);
        }
    }

    private void onSelectedLayerChanged() {
        if (colorHelper != null) {
            int index = createLayerRequest().index;
            // Index 21100 clears both targets, 21101 targets the background element, and any other
            // index targets the handling layer.
            if (index != 21100) {
                if (index != 21101) {
                    colorHelper.updateItem(editView.getHandingLayer(), null);
                } else {
                    colorHelper.updateItem(null, editView.getBackgroundLayerElement());
                }
            } else {
                colorHelper.updateItem(null, null);
            }
        }
    }

    private TextView getActiveButton() {
        return isTemplateEditMode() ? counterView : labelView;
    }

    final void setActionsVisible(boolean visible) {
        setUndoRedoVisible(visible);
        setSaveVisible(visible);
    }

    private void setUndoRedoVisible(boolean visible) {
        if (visible) {
            bottomImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
        } else {
            bottomImage.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);
        }
    }

    private void setSaveVisible(boolean visible) {
        TextView b = getActiveButton();
        if (visible) {
            b.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            // The premium icon is 13.5 dp and goes on labelView only, even when counterView is the
            // active button.
            if (hasPremiumLayer) {
                Drawable drawable = rootView.getResources().getDrawable(com.camera.menu.R.drawable.icon_subscribe_red);
                int size = DensityUtils.dpToPx(rootView.getContext(), 13.5f);
                drawable.setBounds(0, 0, size, size);
                labelView.setCompoundDrawables(drawable, null, null, null);
            } else {
                labelView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // Hiding also hides the ad bar, pro footer and edit tip. Showing does not restore
            // them; updateActionButtons sets the bar and footer.
            b.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            labelView.setCompoundDrawables(null, null, null, null);

            dividerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * activeLayer is nulled before refreshUndoRedo, so the history panel rebinding there runs.
     * Submenu views are always removed, but the main layout is swapped back only in layoutMode 0.
     */
    private void resetEditor(boolean updateModes) {
        if (activeLayer != null) {
            activeLayer.clearState();
            activeLayer = null;
        }
        setActionsVisible(true);
        if (layoutMode == 0) {
            container.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.GONE);
        }
        contentFrame.removeAllViews();
        refreshUndoRedo();
        scheduleDelayedApply();
        if (updateModes) {
            updateModeViews();
        }
    }

    final void resetToDefault() {
        resetEditor(true);
    }

    public void enterPreviewMode() {
        editMode = 7;
        layoutMode = 4;
    }

    public void editTemplate(TemplateProject template) {
        communityMode = true;
        editMode = 8;
        editView.setEditMode(8);
        // Flag 4 selects layoutMode 6, any other flag 5. communityMode set here is what lets
        // exitEditMode2 proceed.
        if (template.flag == 4) {
            layoutMode = 6;
        } else {
            layoutMode = 5;
        }
        cancelHandler = dispatcher.getAdjustTool();
        cancelHandler.setEditInfo(template);
        cancelHandler.setTemplateData(currentDraft);
    }

    public void loadCommunityContent(CommunityContent postContent) {
        cancelHandler = dispatcher.getAdjustTool();
        cancelHandler.setContents(postContent);
    }

    public boolean exitEditMode2() {
        if (!communityMode) {
            return false;
        }

        // Returns false when not in community mode or when the adjust tool is already the active
        // panel; true means the switch happened.
        if (cancelHandler == activeLayer) {
            return false;
        }

        switchPage(cancelHandler);
        showNextStep();
        setUndoRedoVisible(false);
        editMode = 8;
        editView.setEditMode(8);
        // History is cleared so edits made before the template view cannot be undone from it.
        bitmapHelper.clearHistory();
        editView.getStickerLayout().getStickerView().refresh();
        // Posted so the template is applied after the page switch and sticker refresh have been
        // handled on the UI thread.
        editView.post(this::onEditReady);
        return true;
    }

    private void onEditReady() {
        currentTemplate = cancelHandler.getEditInfo();
        setPendingItem(cancelHandler.getTemplateData());
        // Layers are cleared before the draft is applied, so the template is not stacked over old
        // stickers.
        clearLayers();
        applyTemplateToLayer(currentDraft);
    }

    public void clearLayers() {
        editView.showTransparentBackground();
        editView.getStickerLayout().clearStickers();
        // Layer infos are dropped with the stickers so no info outlives its layer.
        layerManager.getLayerInfos().clear();
    }

    public void toggleBlurMask(boolean enabled) {
        if (!enabled) {
            previewImage.setImageBitmap(null);
            previewImage.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            // Disabling clears the preview bitmap, then reapplies stickers with no delay and hands
            // the result to the adjust tool if it exists.
            applyStickerDelayed(true, this::applyBitmapResult, 0);
        } else {
            previewImage.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    private void applyBitmapResult(Bitmap it) {
        if (cancelHandler != null) {
            cancelHandler.setBitmap(it);
        }
    }

    public void showNextStep() {
        backButton.setVisibility(View.VISIBLE);
        bottomTip.setVisibility(View.VISIBLE);
        counterView.setVisibility(View.GONE);
        labelView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
        RectF rect = editView.getStickerView().getDisplayRect();
        if (rect != null) {
            float pad = activity.getResources().getDimension(com.camera.menu.R.dimen.dimen_12_5dp);
            // Puts the subtitle at the display rect's bottom-right corner, inset by pad; e.g.
            // width 1080, rect.right 1000, pad 30 give rightMargin 110. Skipped when the rect is
            // null.
            lp.rightMargin = (int) (editView.getWidth() - rect.right + pad);
            lp.bottomMargin = (int) (editView.getHeight() - rect.bottom + pad);
            subtitleView.setLayoutParams(lp);
        }
        // Runs after bottomTip is made visible, so bottomTip is the button that gets the premium
        // icon.
        updateActionButtons();
    }
}
