/*
 * Hosts the photo-editing page: it binds the canvas, buttons and bottom tab panel, registers four
 * editor pages with the presenter under keys 71001 to 71004, and turns tab switches into canvas
 * edit modes. dispose() looks up the views, then registers the pages before building the tab
 * panel, so the pages exist when board.initPages runs. loadPhoto decodes the bitmap asynchronously
 * onto the canvas and resets the filter and adjust pages to defaults. Saving renders the canvas
 * through a callback, writes a JPEG on a background thread and reports both paths back on the UI
 * thread. The adjust page and savedAdjust share the last applied color-adjust snapshot that a
 * revert restores.
 */
package renmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import bolts.Task;

import com.abc.camera.text.TextEditorActivity;
import com.didiglobal.booster.instrument.ShadowExecutors;
import com.camera.lite.business.filter.FilterLoader;
import com.camera.lite.business.filter.Filter;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.avengers.bridge.openapi.ErrorMessage;

public class GalleryEditBoard extends BasePage<StickerCallback> {
    private final Activity activity;
    public final String sourceTag = "";
    private final EditPagerPresenter board;
    /**
     * Last filter applied through onFilterSelected; a new selection with the same type and id as
     * this one is skipped. applyEditState resets it to null and, when leaving a tab, re-reads it
     * from the canvas.
     */
    private Filter currentFilter;
    private EditMenuTabPanel filterPanel;
    private StickerEditView2 editCanvas;
    private FrameLayout operationLayout;
    private CutLoadingView loadingLayout;
    private View backButton;
    private View saveButton;
    private View previewButton;
    private View topLayout;
    /**
     * Created in the constructor; clearState shuts it down and nulls it, so a second clearState
     * does nothing.
     */
    private ExecutorService executor;
    /**
     * Read once at construction; when false, picking the watermark with id "0" goes through a
     * reward ad first.
     */
    private boolean isVip;
    /**
     * onItemFilter refuses a new sticker once the canvas holds this many; with 10 stickers already
     * placed it shows the max-count toast with 10 formatted in.
     */
    private final int maxStickers = 10;
    /**
     * Blocks a second onSave until onSaveFinished clears it on the UI thread.
     */
    private boolean saving = false;
    /**
     * Cache-copy path written by writeBitmap; cleared at the start of each save and passed next to
     * the photo path in onSaveFinished.
     */
    private String savedPath;
    /**
     * Color-adjust snapshot taken by onApply and showError; null means none since the last entry.
     * onRevert puts it back on the canvas, and getSource hands out a copy so the page cannot
     * change the snapshot itself.
     */
    private ColorAdjust savedAdjust = null;
    private final View.OnTouchListener previewTouchListener = (v, ev) -> {
        return onCompareTouch(v, ev);
    };
    /**
     * Canvas layer callbacks; besides the duplicate handling, they show topLayout when a layer is
     * added or changed and hide it when one is moved or removed.
     */
    private final LayerListener stickerListener;

    private final View.OnClickListener clickListener = v -> {
        onClick(v);
    };

    /**
     * Builds the layer listener here because it captures the activity; the views it touches, such
     * as topLayout, are only bound later in dispose().
     */
    public GalleryEditBoard(Activity activity, EditPagerPresenter board) {
        this.activity = activity;
        this.board = board;
        isVip = JuheSwitch.isJuheAllowed();
        stickerListener = new LayerListener() {
            @Override
            public void onLayerFlipped(@NonNull BaseLayer layer) {
            }

            @Override
            public void onLayerDuplicated(@NonNull BaseLayer layer) {
                // A duplicated StrokeLayerGroup opens the text editor with its host's textInfo, using
                // request code 1001.
                if (layer instanceof StrokeLayerGroup) {
                    MaterialDraft attr = layer.getHost();
                    TextEditorActivity.Companion.start(activity, "cutout_edit_page", 1001, attr.textInfo);
                } else if (layer instanceof BitmapLayer) {
                    WatermarkBean style = ((BitmapLayer) layer).getStyle();
                    if (style != null && style.getDataType() == DataType.CUSTOM_IMAGE) {
                        Analytics.INSTANCE.pickCustomImage(style.getImagePath());
                    } else if (style != null && style.getDataType() != DataType.OFFICIAL) {
                        Analytics.INSTANCE.openTextEditor();
                    }
                }
            }

            @Override
            public void onLayerTapped(@NonNull BaseLayer layer) {
                // Runs only after dispose() has registered this listener on editCanvas, so
                // getCanvas() is set by then.
                getCanvas().moveLayerUp();
            }

            @Override
            public void onLayerLongPressed(@NonNull BaseLayer layer) {
            }

            @Override
            public void onLayerMoved(@NonNull BaseLayer layer) {
                topLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLayerRotated(@NonNull BaseLayer layer) {
            }

            @Override
            public void onLayerAdded(@NonNull BaseLayer layer) {
                topLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLayerAction(int operation, @NonNull BaseLayer layer) {
            }

            @Override
            public void onLayerChanged(@NonNull BaseLayer layer) {
                topLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLayerRemoved(@NonNull BaseLayer lastLayer) {
                topLayout.setVisibility(View.INVISIBLE);
            }
        };
        executor = ShadowExecutors.newSingleThreadExecutor("\u200bcom.xpro.camera.lite.cameragalleryedit.ui.CameraGalleryEditUIBoard");
    }

    private StickerEditView2 getCanvas() {
        return editCanvas;
    }


    @Override
    public void clearState() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void loadPhoto(String path) {
        // The decode finishes later, so applyEditState(true) below resets the pages before the
        // bitmap is on the canvas.
        BitmapDecoder.decodeAsyncWithContext(activity, path, bitmap -> applyBitmap(bitmap));

        applyEditState(true);
        ReportUtils.reportTimed("photo_edit_page", pageTag, null, "photo", null, null, null, null, 0L, 0L);
    }

    private void applyBitmap(Bitmap bitmap) {
        // Pending edits are committed before the bitmap is replaced.
        editCanvas.commitEdits();
        editCanvas.setBitmap(bitmap);

    }


    @Override
    public boolean isReady() {
        // Ready means the loading overlay is absent or not visible; the back button is ignored
        // while the reward-ad overlay is showing.
        return loadingLayout == null || loadingLayout.getVisibility() != View.VISIBLE;
    }


    @Override
    public void onAttached() {
        if (filterPanel != null)
            filterPanel.onAttached();
        if (editCanvas != null) {
            editCanvas.getStickerView().getBackgroundLayerMask();
        }
    }


    public void commitBoard() {
        // Clears the filter page's selection when the presenter has one; with no presenter or page
        // it does nothing.
        if (board != null && board.getFilterPage() != null)
            board.getFilterPage().clearFilterSelection();
    }

    @Override
    public void dispose() {
        // Binds all views from rootView; topLayout must be bound before any layer event, because
        // the layer listener sets its visibility without a null check.
        editCanvas = rootView.findViewById(R.id.edit_canvas_view);
        editCanvas.setOnStickerOperationListener(stickerListener);

        loadingLayout = rootView.findViewById(R.id.loading_layout);

        backButton = rootView.findViewById(org.natural.R.id.back_button);
        backButton.setOnClickListener(clickListener);
        saveButton = rootView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(clickListener);
        previewButton = rootView.findViewById(R.id.view_preview_btn);
        previewButton.setOnTouchListener(previewTouchListener);
        // The compare button starts hidden; onCompareTouch handles it once something makes it
        // visible.
        previewButton.setVisibility(View.GONE);
        topLayout = rootView.findViewById(com.camera.menu.R.id.top_layout);
        operationLayout = rootView.findViewById(R.id.operation_layout);
        // Pages must be registered before setupFilterPanel, which calls board.initPages and
        // selects the filter page.
        setupEditListeners();
        setupFilterPanel();

        Analytics.INSTANCE.bind(editCanvas.getStickerView(), activity, board, model);
    }

    private boolean onCompareTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        // Masking drops the pointer-index bits, so a press is matched as ACTION_DOWN whatever
        // finger index it carries.
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                StickerEditView2 canvas = getCanvas();
                if (canvas != null)
                    canvas.setPreviewMode(true);
                trackTab("comparison");

                break;
            case MotionEvent.ACTION_UP:
                canvas = getCanvas();
                if (canvas != null)
                    canvas.setPreviewMode(false);
                break;
            default:
                break;
        }
        // Returning true consumes the press, so the view keeps getting the events for this
        // gesture, including the ACTION_UP that ends preview mode.
        return true;
    }

    /**
     * 进入页面初始化编辑模式
     */
    private void applyEditState(boolean isEnter) {
        // With isEnter true, both presenter pages are reset to defaults with their listeners
        // detached, so the setters do not echo back onto the canvas; with false, only the current
        // tab is re-synced from the canvas.
        currentFilter = null;
        if (isEnter) {
            savedAdjust = null;
            FilterEditPage filterPage = board.getFilterPage();
            if (filterPage != null) {
                filterPage.detachListeners();
                filterPage.setSelectedFilter(null);
                filterPage.attachListeners();
            }
            AdjustPanel adjustPage = board.getAdjustPage();
            if (adjustPage != null) {
                adjustPage.detachListeners();
                adjustPage.setParams(new ColorAdjust());
                adjustPage.attachListeners();
            }

        }
        StickerEditView2 canvas = getCanvas();
        if (canvas == null) {
            return;
        }
        canvas.clearHandlingLayer();
        // filterPanel is set by setupFilterPanel in dispose(), which also sets the canvas, so
        // passing the null-canvas check above means the panel exists.
        OperationPanel tab = filterPanel.getCurrentTab();
        if (tab == null || tab.getNode() == null) {
            return;
        }
        LayoutNode node = tab.getNode();
        int index = node.index;

        switch (index) {

            // Filter tab: on entry it shows no filter at strength 0.75; when leaving another tab
            // it shows the canvas's current filter and percent and syncs currentFilter to it.
            case 71001:
                Filter filter = null;
                float filterParam = 0.75f;
                if (!isEnter) {
                    filter = canvas.getCurrentFilter();
                    filterParam = canvas.getCurrentFilterPercent();
                    currentFilter = filter;
                }
                if (tab instanceof FilterEditPage) {
                    FilterEditPage filterTab = (FilterEditPage) tab;
                    filterTab.detachListeners();
                    filterTab.setSelectedFilter(filter);
                    filterTab.setProgress(filterParam);
                    filterTab.attachListeners();

                }
                // The filter and adjust tabs both put the canvas in edit mode 8; the sticker tab
                // uses mode 0.
                canvas.setEditMode(8);
                break;
            case 71002:
                ColorAdjust bean = null;
                // On entry the adjust tab gets a fresh ColorAdjust; otherwise it shows the values
                // the canvas is rendering.
                if (isEnter) {
                    bean = new ColorAdjust();
                } else {
                    bean = canvas.getEditRendererBean();
                }
                if (tab instanceof AdjustPanel) {
                    AdjustPanel adjustTab = (AdjustPanel) tab;
                    adjustTab.detachListeners();
                    adjustTab.setParams(bean);
                    adjustTab.attachListeners();
                }
                canvas.setEditMode(8);
                break;

            case 71003:
                getCanvas().setEditMode(0);
                break;

        }
    }

    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_button) {
            onSave();
        } else if (id == org.natural.R.id.back_button) {
            // Back only reaches operation.onRetry when no loading overlay is up and an operation
            // is attached.
            if (isReady() && operation != null)
                operation.onRetry();
        }
    }

    private void onSave() {

        // Checks run in order: click throttle, a save already running, then the storage location;
        // when getSaveLocationType returns 2 only the not-enough-storage toast is shown.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (saving) {
            return;
        }
        int locationType = StorageUtils.getSaveLocationType();
        if (locationType == 2) {
            ToastUtils.showToast(rootView.getContext(), com.camera.menu.R.string.not_enough_storage);
            return;
        }
        savedPath = null;
        saving = true;
        // The flag is set before rendering starts, so taps that arrive before the bitmap comes
        // back are dropped.
        editCanvas.getStickerLayout().setSaveCallback(true, bitmap -> saveImage(bitmap));
    }

    private void saveImage(Bitmap bitmap) {
        // continueWith runs on the UI thread whether or not writeBitmap threw, so saving is reset
        // in either case.
        Task.callInBackground(() -> writeBitmap(bitmap))
                .continueWith(task -> onSaveFinished(task), Task.UI_THREAD_EXECUTOR);
    }

    private String writeBitmap(Bitmap bitmap) throws Exception {
        // Writes the JPEG at quality 80 to a new photo path, then stores a cache copy whose path
        // goes into savedPath; the photo path becomes the task result.
        String savePath = StorageUtils.createPhotoFilePath(activity, ".jpg");
        ImageCacheUtil.saveBitmap(activity, bitmap, savePath, false, true, 80);
        savedPath = ImageCacheUtil.createCacheImage(activity, bitmap, false);
        return savePath;
    }

    private Object onSaveFinished(Task<String> task) throws Exception {
        saving = false;
        // task.getResult() is the photo path returned by writeBitmap.
        operation.onStickerStatistics(task.getResult(), savedPath);
        return null;
    }

    private void setToolVisibility(boolean backVisible, boolean nextVisible, boolean cancelVisible) {
        // backVisible drives the back button and cancelVisible the save button; INVISIBLE keeps
        // their layout space.
        if (backVisible) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }

        if (cancelVisible) {
            getSaveButton().setVisibility(View.VISIBLE);
        } else {
            getSaveButton().setVisibility(View.INVISIBLE);
        }
    }

    private View getSaveButton() {
        return saveButton;
    }

    public void trackTab(String menuId) {
        ReportHelper2.reportResult("photo_edit", menuId, null);
    }

    public void trackTabChange(String menuId, String name) {
        ReportUtils.reportFullWithIds("photo_edit_page", pageTag, null, menuId, "photo", null, null, null, null, null, name);
    }

    /**
     * The tab callback sends every selection to onPanelChanged; the panel view is added to
     * operationLayout before initPages, and the filter page is selected last.
     */
    private void setupFilterPanel() {
        filterPanel = new EditMenuTabPanel(board);
        trackTab("filter");
        filterPanel.setOperation(item -> {
            onPanelChanged(item);
        });
        operationLayout.addView(filterPanel.createView(LayoutInflater.from(rootView.getContext())));
        board.initPages(filterPanel);
        FilterEditPage filterTab = board.getFilterPage();
        filterPanel.selectTab(filterTab);
    }

    /**
     * Ignores a null tab, the tab already selected and a tab with no node. Otherwise it hides the
     * tabs, selects the new one, re-syncs it from the canvas, then sets the edit mode by node
     * index; 71004 uses mode 1 and refreshes the watermark. An unknown index leaves tabTag null,
     * so nothing is tracked.
     */
    private void onPanelChanged(OperationPanel tab) {
        if (null == tab) {
            return;
        }

        if (filterPanel.isTabSelected(tab)) {
            return;
        }
        LayoutNode node = tab.getNode();
        if (node == null) {
            return;
        }
        filterPanel.hideTabs();
        int nodeId = node.index;

        setToolVisibility(true, true, true);
        filterPanel.selectTab(tab);
        String tabTag = null;
        //如果是切换到其他模式，就是退出编辑状态
        applyEditState(false);
        StickerEditView2 canvas = getCanvas();
        switch (nodeId) {
            case 71001:
                tabTag = "filter";
                if (canvas != null) {
                    canvas.clearHandlingLayer();
                    canvas.setEditMode(8);
                }
                break;
            case 71002:
                tabTag = "adjust";
                if (canvas != null) {
                    canvas.clearHandlingLayer();
                    canvas.setEditMode(8);
                }
                break;

            case 71003:
                tabTag = "sticker";
                if (canvas != null) {
                    canvas.setEditMode(0);
                }
                break;

            case 71004:
                tabTag = "watermark";
                if (canvas != null) {
                    canvas.setEditMode(1);
                    canvas.refreshWatermark();
                }
                break;

        }
        if (null != tabTag) {
            trackTab(tabTag);
        }

    }

    private void setupEditListeners() {
        FilterPageView filterPage = new FilterPageView() {
            // Fixed node 21100 is passed with every filter applied from this page.
            private final LayoutNode node = new LayoutNode(21100);


            @Override
            public void onShow() {

            }

            @Override
            public void onFilterApplied(Filter filter, int value) {
                if (filter == null) return;
                if (filter.type == 1 && filter.cube == null) {
                    filter.cube = FilterLoader.open(new File(filter.path)).load();
                }
                StickerEditView2 canvas = getCanvas();
                if (canvas != null)
                    canvas.applyFilterToLayer(null, filter, value / 100f, node);
            }

            @Override
            public void onFilterSelected(Filter filter, int value) {
                // Skips a null filter, the same object, or one matching currentFilter by type and
                // id, so reselecting the same filter is not applied or tracked twice.
                if (filter != null && currentFilter != filter) {
                    if (currentFilter != null && currentFilter.type == filter.type && currentFilter.id == filter.id) {
                        return;
                    }
                    if (filter.type == 1 && filter.cube == null) {
                        filter.cube = FilterLoader.open(new File(filter.path)).load();
                    }
                    currentFilter = filter;
                    StickerEditView2 canvas = getCanvas();
                    if (canvas != null)
                        canvas.applyFilterToLayer(null, filter, value / 100f, node);
                    trackTabChange("tab_filter", "" + filter.id);
                }
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onDismiss() {

            }
        };
        board.putPage(71001, filterPage);
        EditPageView adjustPage = new EditPageView() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                // Hiding the adjust page also hides the tab row and top bar; onRevert and onApply
                // show them again.
                resetPreview();
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void onRevert() {
                StickerEditView2 canvas = getCanvas();
                if (canvas != null) {
                    // savedAdjust may be null when nothing has been applied since entry, in which
                    // case null is passed to the canvas.
                    canvas.setEditRendererBean(savedAdjust);
                }

                topLayout.setVisibility(View.VISIBLE);
                filterPanel.showTabs();
            }

            @Override
            public void onApply() {
                topLayout.setVisibility(View.VISIBLE);
                filterPanel.showTabs();

                StickerEditView2 canvas = getCanvas();
                if (canvas != null) {
                    ColorAdjust bean = canvas.getEditRendererBean();
                    if (bean != null) {
                        savedAdjust = bean.copy();
                    }
                }
            }

            @Override
            public void showError() {
                StickerEditView2 canvas = getCanvas();
                if (canvas != null) {
                    ColorAdjust bean = canvas.getEditRendererBean();
                    if (bean != null) {
                        savedAdjust = bean.copy();
                    } else {
                        savedAdjust = null;
                    }
                }
            }

            @Override
            public void setMenuItem(LayoutNode node) {
                if (null == node) return;
                String tag = null;
                switch (node.index) {
                    case 72001:
                        tag = "brightness";
                        break;
                    case 72002:
                        tag = "contrast";
                        break;
                    case 72003:
                        tag = "saturation";
                        break;
                    case 72004:
                        tag = "sharpen";
                        break;
                    case 72005:
                        tag = "temperature";
                        break;
                    case 72006:
                        tag = "hue";
                        break;
                    case 72007:
                        tag = "highlights";
                        break;
                    case 72008:
                        tag = "shadow";
                        break;
                    default:
                        return;

                }

                trackTabChange("tab_sticker", tag);
            }

            @Override
            public void setSource(ColorAdjust params) {
                StickerEditView2 canvas = getCanvas();
                if (canvas != null) {
                    canvas.setEditRendererBean(params);
                }
            }

            @Override
            public ColorAdjust getSource() {
                // Returns a copy of the applied snapshot when there is one; otherwise the canvas's
                // current bean, or null without a canvas.
                if (savedAdjust != null) {
                    return savedAdjust.copy();
                }
                StickerEditView2 canvas = getCanvas();
                return canvas != null ? canvas.getEditRendererBean() : null;
            }
        };
        board.putPage(71002, adjustPage);
        ItemCallback itemSelector = new ItemCallback() {
            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public void stop() {

            }

            @Override
            public void start() {

            }

            @Override
            public void onItemFilter(ResourceItem item) {
                StickerEditView2 canvas = getCanvas();
                if (canvas == null) {
                    return;
                }
                if (canvas.getStickerSize() >= maxStickers) {
                    String toastMessage = String.format(activity.getResources().getString(com.camera.menu.R.string.max_select_counts), maxStickers);
                    ToastUtils.showToastOnUi(activity, toastMessage);
                    return;
                }
                addSticker(canvas, item);
                trackTabChange("tab_sticker", item.getId());
            }

        };
        board.putPage(71003, itemSelector);
        ItemSelector watermarkPage = new ItemSelector() {
            private PromotionFlags.SaveOrSelectListener listener = () -> {
                finishSelection();
            };

            private void finishSelection() {
                changeWatermarkState(false);
                rebackEdit();
            }

            @Override
            public void onDone() {
                rebackEdit();
            }

            @Override
            public void start() {

                changeWatermarkState(true);
                Analytics.INSTANCE.reapplySelected();
                rebackEdit();
            }

            private void rebackEdit() {
                // Returning from the watermark page clears the callback, puts the canvas back in
                // edit mode 0, drops the layer selection and reselects the current tab.
                Analytics.INSTANCE.setCallback(null);
                editCanvas.setEditMode(0);
                editCanvas.getStickerView().clearSelection();
                restorePanel();
            }

            private void changeWatermarkState(boolean selected) {
                getSticker();
            }

            @Override
            public BaseLayer getSticker() {
                BaseLayer watermark = editCanvas.getStickerView().getWatermarkLayer();
                if (watermark == null || !watermark.locked) {
                    return watermark;
                }
                return null;
            }

            @Override
            public void selectItem(WatermarkBean watermark) {

                // Watermark "0" for a user without the flag is applied only after the reward ad
                // closes; no failure listener is passed, so if the ad fails it is not applied.
                // Every other id is applied directly.
                if ("0".equals(watermark.getId())) {


                    if (!isVip) {
                        showAd(() -> applyWatermarkDirectly(watermark));
                    } else {
                        if (board.presenter != null) board.presenter.setVideoConfirmed(false);
                        Analytics.INSTANCE.onItemSelected(watermark);

                    }

                } else {
                    Analytics.INSTANCE.onItemSelected(watermark);
                }
                if ("add".equals(watermark.getId())) {
                } else if ("0".equals(watermark.getId())) {

                }
            }

            private void applyWatermarkDirectly(WatermarkBean watermark) {
                if (board.presenter != null) board.presenter.setVideoConfirmed(false);
                Analytics.INSTANCE.onItemSelected(watermark);
            }

            // The watermark layer is cast to BitmapLayer, so it must be one. An unlocked watermark
            // becomes the handling layer and its style is remembered; a locked one stores null.
            @Override
            public void onClear() {
                Analytics.INSTANCE.setCallback(() -> {
                    return null;
                });
                BaseLayer watermark = editCanvas.getStickerView().getWatermarkLayer();
                if (watermark != null) {
                    WatermarkBean watermarkBean = ((BitmapLayer) watermark).getStyle();
                    if (!watermark.locked) {
                        editCanvas.getStickerLayout().setHandlingLayer(watermark);
                        Analytics.INSTANCE.rememberSelection(watermarkBean);
                    } else {
                        Analytics.INSTANCE.rememberSelection(null);
                    }
                }
            }

            @Override
            public void stop() {

            }
        };
        board.putPage(71004, watermarkPage);

    }


    private void showAd(PromotionFlags.SaveOrSelectListener completeListener) {
        showRewardAd(completeListener, null);
    }

    /**
     * The loading overlay is hidden on show, close and failure, so isReady turns true again;
     * listener1 runs only on close, and on failure the pending selection is cleared after the
     * toast.
     */
    private void showRewardAd(PromotionFlags.SaveOrSelectListener listener1, PromotionFlags.SaveOrSelectListener failedListener) {
        loadingLayout.setLoadingText(com.camera.menu.R.string.loading);
        RewardInterstitialManager.getInstance().init(rootView.getContext(), new RewardInterstitialManager.InterstitialListener() {
            @Override
            public void onAdShown() {
                loadingLayout.hide();
            }

            @Override
            public void onAdClosed() {
                loadingLayout.hide();
                if (listener1 != null) {
                    listener1.onSaveOrSelectListener();
                }
            }

            @Override
            public void onAdFailed(ErrorMessage error) {
                loadingLayout.hide();
                if (failedListener != null) failedListener.onSaveOrSelectListener();
                ToastUtils.showToast((Activity) rootView.getContext(), com.camera.menu.R.string.please_try_again_later);
                Analytics.INSTANCE.clearPending();
            }
        });
        RewardInterstitialManager.getInstance().load("PICKU2_CutPayTemplate_Reward_VC46");
    }

    private void addSticker(StickerEditView2 canvas, ResourceItem item) {
        // A null decode result is dropped. The new StrokeLayerGroup is built with a MaterialDraft
        // of kind 0, holding the file path as content and the item id as title.
        BitmapDecoder.decodeAsync(item.getFilePath(), bitmap -> {
            if (null == bitmap) {
                return;
            }

            BaseLayer focusedLayer = canvas.getHandingLayer();
            MaterialDraft attr = new MaterialDraft();
            attr.kind = 0;
            attr.content = item.getFilePath();
            attr.title = item.getId();
            StrokeLayerGroup decoLayer = new StrokeLayerGroup(attr, bitmap);
            decoLayer.recycle();
            decoLayer.setRotation(1);
            //新贴纸沿用当前图层的变换并稍作偏移
            if (focusedLayer != null) {
                // The new layer is selected only when a focused layer with a host exists; in every
                // other case removeLayer is called for it.
                if (focusedLayer.getHost() != null) {
                    Matrix currentMatrix = new Matrix(focusedLayer.getTransform());
                    currentMatrix.postTranslate(20 ,20);
                    decoLayer.setTransform(currentMatrix);
                    canvas.selectLayer(decoLayer);
                } else {
                    canvas.removeLayer(decoLayer);
                }
            } else {
                canvas.removeLayer(decoLayer);
            }
        });
    }


    private void resetPreview() {
        // Hides both the tab row and the top bar together.
        filterPanel.hideTabs();
        topLayout.setVisibility(View.INVISIBLE);
    }

    private void restorePanel() {
        // Reselecting the current tab restores its panel after the watermark page returns.
        setToolVisibility(true, true, true);
        OperationPanel tab = filterPanel.getCurrentTab();
        filterPanel.selectTab(tab);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.camera_gallery_edit_board_ui;
    }
}
