package renmera;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.camera.lite.business.view.EditParamsManager;
import com.belsaren.picku.free.community.bean.CommunityContent;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.util.BitmapUtil;

import java.io.File;

public class CutoutEditPage extends BaseTemplateEditPage<ShareIntentFactory> {
    public enum RewardMode {
        REWARD_BLEND,
        REWARD_NORMAL,
    }

    public interface TemplateApplyListener {
        public void onTemplateApply(boolean successful);
    }

    private TextView bottomTip;
    private TextView tipView;
    private TextView subtitleView;
    CutoutEditView editView;
    private FrameLayout container;
    private FrameLayout overlayContainer;
    private LottieAnimationView loadingAnimation;
    private Operation2 activeOperation;
    private CutoutCropPage cutoutCropPage;
    private Mission mission;
    private View actionView;
    String adClickId;
    String adPlacement;
    private BlendToolPanel blendController;
    CutoutMenuPanel effectController;
    private EditToolPanel historyManager2;
    TemplateProject currentTemplate;
    ColorToolPanel colorHelper;
    private String imagePath;
    private File outputFile;
    private final int launchMode;
    private boolean busyCutting;
    private boolean layersChanged;
    private int editMode;
    boolean fromTemplate;
    private boolean firstResume;
    private final boolean editOnly;
    final int entryType;
    public boolean isRemake;
    private IndexCallback cutCallback;
    Activity activity;
    ToolDispatcher dispatcher;
    private ResultSaver resultSaver;
    LayerStateManager layerManager;
    int applyStep;
    private Handler mainHandler;

    private boolean autoCutoutEnabled;
    private boolean interactionLocked;
    private boolean applying;

    private ImageView previewImage;

    EditHistory bitmapHelper;
    private StickerEntryList brushHelper;
    CutLoadingView adManager;

    private FilterApplier cutoutHandler;
    private LayerChangeRecorder adjustHandler;

    boolean downloading2;

    /**
     * Type 0 marks a cutout in progress and passes the whole draft. Any other type marks none and
     * passes only statistics, with the template id and name when a draft exists.
     */
    public void startCutout(String source, int type) {
        CutoutCropPage cutoutPage = cutoutCropPage = dispatcher.getSmartCropHolder();
        if (type == 0) {
            busyCutting = true;
            cutoutPage.setDraft(currentDraft);
        } else {
            busyCutting = false;
            StatisticInfo statisticInfo = new StatisticInfo();
            statisticInfo.fromPage = "cutout_edit_page";
            statisticInfo.fromSource = "cutout_import";
            if (currentDraft != null) {
                statisticInfo.templateId = currentDraft.templateId;
                statisticInfo.templateName = currentDraft.templateName;
            }
            cutoutPage.setStatisticInfo(statisticInfo);
        }
        // The callback is set before the page is shown and started, so results from startCutout
        // reach cutCallback.
        cutoutPage.setCallback(cutCallback);
        switchPage(cutoutPage);
        cutoutPage.startCutout(source, type);

        // Actions stay hidden and applying stays true after the cutout page is opened.
        setActionsVisible(false);
        applying = true;
    }

    /**
     * Only modes 6, 7 and 9 switch the page; any other mode leaves the current page and tip
     * untouched.
     */
    public void updateModeViews() {
        switch (editMode) {
            case 6:
                switchPage(dispatcher.getTemplateTool());
                tipView.setVisibility(View.VISIBLE);
                break;
            case 7:
                switchPage(colorHelper = dispatcher.getCutoutTool());
                tipView.setVisibility(View.VISIBLE);
                break;
            case 9:
                blendController = dispatcher.getEffectsToolB();
                // The draft is handed over before the page is switched in.
                blendController.setDraft(currentDraft);
                switchPage(blendController);
                tipView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * editMode is stored before the mode switch. Modes 6, 7 and 9 disable the history helper and
     * enable automatic cutout. Every other mode restores the background layer, re-enables history
     * and resets the tool state.
     */
    private void setEditMode(int mode) {
        // set the basic status for different mode
        editMode = mode;
        editView.setEditMode(mode);
        switch (editMode) {
            case 9:
                setUndoRedoVisible(false);
                getActiveButton().setVisibility(View.GONE);

                bitmapHelper.setEnabled(false);
                autoCutoutEnabled = true;
                break;
            case 6:
            case 7:
                tipView.setVisibility(View.VISIBLE);
                setUndoRedoVisible(false);
                getActiveButton().setVisibility(View.GONE);

                bitmapHelper.setEnabled(false);
                autoCutoutEnabled = true;
                break;
            default:
                restoreBackgroundLayer();
                layerManager.clearPending();
                autoCutoutEnabled = false;
                if (currentTemplate != null) {
                    bitmapHelper.getItem(currentTemplate.info);
                }
                setUndoRedoVisible(true);
                tipView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                bottomTip.setVisibility(View.GONE);
                resetToDefault();
                showContainer();
                getActiveButton().setVisibility(View.GONE);
                // After 2 seconds the action button is shown, but only if no operation is active
                // by then.
                tipView.postDelayed(this::showPendingView, 2000);

                bitmapHelper.setEnabled(true);
                editView.setBlurryVisible(false);
                previewImage.setImageBitmap(null);
                previewImage.setVisibility(View.GONE);

                resetLayersState();
                interactionLocked = false;
                applyStep = 0;
                effectController.refresh2();

                // Both calls ask for a fresh layer request, so the edit panel and the menu
                // selection are bound to the same current layer.
                historyManager2.bindEffect(createLayerRequest());
                effectController.selectItem(createLayerRequest());
                break;
        }
    }

    private void showPendingView() {
        if (activeOperation != null) {
            return;
        }
        getActiveButton().setVisibility(View.VISIBLE);
    }

    private boolean editModeActive;

    /**
     * Does nothing when the requested state equals the current one, so the filter and adjust
     * callbacks can call it on every change. Locking hides the actions and puts the edit view in
     * mode 2; unlocking restores the actions and mode 0.
     */
    private void setEditLocked(boolean lock) {
        if (this.editModeActive == lock) {
            return;
        }
        this.editModeActive = lock;
        if (lock) {
            setActionsVisible(false);
            editView.setEditMode(2);
        } else {
            setActionsVisible(true);
            editView.setEditMode(0);
        }
    }

    private Operation2 backgroundLayer;

    private void initEditor() {
        // Pick background for editing
        SimplePanel backgroundPanel = new SimplePanel(dispatcher.getBackgroundItem());
        backgroundLayer = backgroundPanel;
        brushHelper.add(backgroundPanel);

        registerHandlers();

        MenuCallback menuCallback = new MenuCallback() {
            @Override
            public void onMenuSelect(Operation2 holder) {
                if (null != holder) {
                    int indexId = holder.getNode().index;
                    String keyName = null;
                    String adEventId = null;
                    // Menu ids map to an analytics key. Copy, eraser, save and the sort actions
                    // have a key but no click log, and unknown ids log nothing.
                    switch (indexId) {
                        case 22019:
                            keyName = "template";
                            adEventId = "template_edit_click_template";
                            break;
                        case 22006:
                            keyName = "background";
                            adEventId = "template_edit_click_bg";
                            break;
                        case 22013:
                            keyName = "overlay";
                            adEventId = "template_edit_click_blend";
                            break;
                        case 22025:
                            keyName = "watermark";
                            adEventId = "template_edit_click_watermark";
                            break;
                        case 22021:
                            keyName = "filter";
                            adEventId = "template_edit_click_filter";
                            break;
                        case 22018:
                            keyName = "effect";
                            adEventId = "template_edit_click_effects";
                            break;
                        case 22022:
                            keyName = "adjust";
                            adEventId = "template_edit_click_adjust";
                            break;
                        case 22007:
                            keyName = "blur";
                            adEventId = "template_edit_click_blur";
                            break;
                        case 22010:
                            keyName = "blend";
                            adEventId = "template_edit_click_enhance";
                            break;
                        case 22024:
                            keyName = "mask";
                            adEventId = "template_edit_click_mask";
                            break;
                        case 22026:
                            keyName = "copy";
                            break;
                        case 22008:
                            keyName = "eraser";
                            break;
                        case 22009:
                            keyName = "save";
                            break;
                        case 22011:
                            keyName = "sort_up";
                            break;
                        case 22012:
                            keyName = "sort_down";
                            break;
                    }
                    if (null != keyName) {
                        String layerType = "all";
                        LayoutNode node = createLayerRequest();
                        // 21101 is the background and 21100 the whole picture; any other node is
                        // reported by the type of the layer currently being handled. The same
                        // mapping is repeated in the cancel and apply handlers below.
                        if (node.index == 21101) {
                            layerType = "background";
                        } else if (node.index == 21100) {
                            layerType = "all";
                        } else {
                            layerType = getLayerType(editView.getHandingLayer());
                        }
                        trackEvent("cutout_edit_function", layerType, "tab_edit", keyName);
                    }

                    if (adEventId != null) {
                        EditAnalytics.logClick(adEventId);
                    }
                }
                // The page is switched for every selection, including a null holder and ids with
                // no analytics key.
                switchPage(holder);
            }
        };

        dispatcher.putViewHolder(21001, menuCallback);


        FilterListener filterListener = new FilterListener() {

            private float strength = 0.7f;
            private Filter selectedFilter;
            private EditParams selectedParams;

            private String filterName;
            private int selectedIndex = -1;
            private int cartoonState = 0;
            private BasePanel panel;

            @Override
            public FilterEffect getOverlay() {
                // Strength falls back to 0.7 on every call and is replaced only by the stored
                // progress of a type 0 effect. Any other effect type is looked up as edit params
                // instead.
                strength = 0.7f;
                FilterEffect filterElement = null;
                LayoutNode node = createLayerRequest();
                switch (node.index) {
                    case 21101:
                        filterElement = editView.getBackgroundLayerElement().filterEffect;
                        break;
                    // A background mask may not exist, in which case null is returned and nothing
                    // is preselected.
                    case 21102:
                        BaseLayer maskLayer = editView.getStickerView().getBackgroundLayerMask();
                        if (maskLayer != null) {
                            filterElement = maskLayer.getHost().filterEffect;
                        }
                        break;
                    default:
                        BaseLayer layerEntry = editView.getHandingLayer();
                        if (layerEntry != null) {
                            filterElement = layerEntry.getHost().filterEffect;
                        }
                        break;
                }

                if (filterElement != null) {
                    if (filterElement.type == 0) {
                        selectedFilter = FilterManager.instance.findFilterById(filterElement.id);
                        strength = filterElement.progress;
                    } else {
                        selectedParams = EditParamsManager.getParams(activity, filterElement.id);
                    }
                }
                return filterElement;
            }

            @Override
            public boolean canSelect(EditParams item) {
                // Selecting the same item again returns false and changes nothing.
                if (null != item && selectedParams != item) {
                    setEditLocked(true);
                    BaseLayer layerEntry = editView.getHandingLayer();

                    // cartoonState is 0 until measured, -1 when the handled layer's bitmap is
                    // empty and 1 otherwise. It is measured once and reset to 0 only by onReset,
                    // so later selections reuse the first result. With no handled layer it stays 0
                    // and the item is applied.
                    if (cartoonState == 0 && null != layerEntry) {
                        boolean emptyImage = BitmapUtil.isEmpty(layerEntry.getBitmap());
                        if (emptyImage) {
                            cartoonState = -1;
                        } else {
                            cartoonState = 1;
                        }

                    }

                    if (cartoonState == -1) {
                        ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.not_supported_cartoon_filter);
                        return false;

                    }

                    // A filter and an adjust item are mutually exclusive. Choosing one clears the
                    // other, so onApply writes exactly one of them.
                    selectedParams = item;
                    LayoutNode node = createLayerRequest();
                    editView.applyAdjust(layerEntry, item, node);
                    selectedFilter = null;
                    return true;
                }
                return false;
            }

            @Override
            public void onFilterSelected(Filter filter) {
                if (null != filter && selectedFilter != filter) {
                    setEditLocked(true);
                    selectedFilter = filter;

                    BaseLayer layerEntry = editView.getHandingLayer();
                    LayoutNode node = createLayerRequest();
                    editView.applyFilter(layerEntry, filter, strength, node);
                    selectedParams = null;
                }
            }

            @Override
            public void onIndexSelected(int progress) {
                // The slider value is read as a percentage, so a progress of 70 gives a strength
                // of 0.7.
                strength = progress / 100.0F;
                BaseLayer layerEntry = editView.getHandingLayer();
                LayoutNode node = createLayerRequest();
                editView.applyFilter(layerEntry, selectedFilter, strength, node);
            }

            @Override
            public void onReset() {
                cartoonState = 0;
                cutoutHandler.bind(createLayerRequest(), editView, adManager, layerManager);
                cutoutHandler.reset();
                layerManager.updateBackups(createLayerRequest());
            }

            @Override
            public void onCancel() {
                String layerType = "all";
                LayoutNode node = createLayerRequest();
                if (node.index == 21100) {
                    layerType = "all";
                } else if (node.index == 21101) {
                    layerType = "background";
                } else {
                    layerType = getLayerType(editView.getHandingLayer());
                }
                String filter_id = selectedFilter != null ? selectedFilter.name : "0";
                trackEvent("cutout_edit_function", layerType, "tab_filter", filter_id, "cancel");

                editView.applyBrush(layerManager, node, 3);
                selectedFilter = null;
                selectedParams = null;
                setEditLocked(false);

                setActionsVisible(true);
                editView.setEditMode(0);
                resetToDefault();
            }

            @Override
            public void onApply() {
                String layerType = "all";
                LayoutNode node = createLayerRequest();
                if (node.index == 21100) {
                    layerType = "all";
                } else if (node.index == 21101) {
                    layerType = "background";
                } else {
                    layerType = getLayerType(editView.getHandingLayer());
                }

                // If neither a filter nor params were chosen, the effect keeps id 0 and the event
                // reports "0".
                FilterEffect filterElement = new FilterEffect();
                filterElement.id = 0;
                String filter_id = "0";
                if (selectedFilter != null) {
                    filter_id = selectedFilter.name;
                    filterElement.type = 0;
                    filterElement.id = selectedFilter.id;
                    filterElement.progress = strength;
                } else if (selectedParams != null) {
                    filter_id = selectedParams.label;
                    filterElement.type = 1;
                    filterElement.id = selectedParams.type;
                }
                trackEvent("cutout_edit_function", layerType, "tab_filter", filter_id, "apply");

                LayoutNode layoutNode2 = createLayerRequest();
                // Only the background (21101) and the whole picture (21100) store the effect in
                // cachedResult; a foreground layer does not.
                if (null != layoutNode2 && (layoutNode2.index == 21101 || layoutNode2.index == 21100)) {
                    cachedResult.filterEffect = filterElement;
                }
                // finishApplyFilter runs as the completion callback of apply, so selections are
                // cleared and the editor is unlocked only after the filter is applied.
                cutoutHandler.apply(bitmapHelper, cachedResult.loadResultBitmap(), filterElement, cachedResult.preserveAlpha, this::finishApplyFilter);
            }


            @Override
            public void onClose() {

            }

            private void finishApplyFilter() {
                selectedFilter = null;
                selectedParams = null;
                setEditLocked(false);

                refreshUndoRedo();

                setActionsVisible(true);
                editView.setEditMode(0);
                resetToDefault();
            }


            private VideoUnlockManager.SaveOrSelectListener saveListener = new VideoUnlockManager.SaveOrSelectListener() {
                @Override
                public void onSaveOrSelectListener() {

                    // The resource is locked only when a filter name was recorded and the
                    // JuheSwitch check returns false.
                    if (filterName != null && !JuheSwitch.isJuheAllowed()) {
                        ResourceCacheKt.lockResourceAsync(String.valueOf(filterName));
                    }

                    if (panel instanceof FilterOperationView) {
                        // The list is hidden 200 ms later on the main handler, and only for a
                        // FilterOperationView panel; that is the only type applyPendingFilter
                        // casts to.
                        mainHandler.postDelayed(this::applyPendingFilter, 200L);
                    }
                }

                private void applyPendingFilter() {
                    // Index 0 hides the filter list and index 1 hides the cartoon list; any other
                    // index hides nothing.
                    if (selectedIndex == 0) {
                        ((FilterOperationView) panel).hideFilterList();
                    } else if (selectedIndex == 1) {
                        ((FilterOperationView) panel).hideCartoonList();
                    }
                }
            };


            @Override
            public void onNamedOperation(int selectedIndex, String filterName, BasePanel panel) {
                // Nothing is recorded and no unlock check runs unless both a name and a panel are
                // given.
                if (filterName != null && panel != null) {
                    adClickId = filterName;
                    if (this.selectedIndex == 0) {
                        adPlacement = "filter_cutout";
                    } else if (this.selectedIndex == 1) {
                        adPlacement = "cartoon_cutout";
                    }
                    this.selectedIndex = selectedIndex;
                    this.panel = panel;
                    this.filterName = filterName;
                    checkUnlockResource(saveListener);
                }
            }
        };

        dispatcher.putViewHolder(22021, filterListener);


        AdjustListener adjustListener = new AdjustListener() {
            private boolean updating;

            private String adjustKey = "brightness";
            private boolean modified = false;

            @Override
            public void clear() {
                adjustKey = "brightness";
                LayoutNode node = createLayerRequest();
                layerManager.updateBackups(node);

                modified = false;
            }

            @Override
            public void applyRequest(LayoutNode item) {
                // An index not listed keeps the previous adjustKey, so the event reports the last
                // named adjustment.
                switch (item.index) {
                    case 22001:
                        adjustKey = "brightness";
                        break;
                    case 22002:
                        adjustKey = "contrast";
                        break;
                    case 22003:
                        adjustKey = "saturation";
                        break;
                    case 22004:
                        adjustKey = "opacity";
                        break;
                    case 12033:
                        adjustKey = "temperature";
                        break;
                    case 12034:
                        adjustKey = "hue";
                        break;
                    case 12035:
                        adjustKey = "highlights";
                        break;
                    case 12036:
                        adjustKey = "shadow";
                        break;
                    case 12032:
                        adjustKey = "sharpen";
                        break;
                    default:
                        break;
                }

                if (adjustKey != null) {
                    String layerType = "all";
                    LayoutNode node = createLayerRequest();
                    if (node.index == 21100) {
                        layerType = "all";
                    } else if (node.index == 21101) {
                        layerType = "background";
                    } else {
                        layerType = getLayerType(editView.getHandingLayer());
                    }
                    trackEvent("cutout_edit_function", layerType, "tab_adjust", adjustKey);
                }
            }

            @Override
            public void showItem(ColorAdjust item) {
                // Cancel and apply set updating while they restore or record the layer. Any
                // showItem call that arrives during that window is dropped, so it cannot lock the
                // editor again or mark the adjustment as modified.
                if (updating) {
                    return;
                }

                setEditLocked(true);
                editView.setEditMode(2);

                // At scale 1 the adjustment is applied at once. Otherwise the view is first reset
                // to scale 1 and the adjustment is applied in the callback, after the background
                // layer has been restored.
                if (editView.getStickerLayout().getStickerView().getScale() == 1) {
                    editView.setEditRendererBean(item);
                } else {
                    editView.resetScale(() -> applyItemAndRefresh(item));
                }

                // Passed to recordChange on apply. clear() resets it to false, so applying without
                // touching a control starts from false.
                modified = true;
            }

            private void applyItemAndRefresh(ColorAdjust item) {
                restoreBackgroundLayer();
                editView.setEditRendererBean(item);
                editView.releaseEditor();
            }

            @Override
            public ColorAdjust getItem() {
                return editView.getEditRendererBean().copy();
            }

            @Override
            public void onCancel() {
                updating = true;
                adjustHandler.applyOperation(editView, layerManager, createLayerRequest());
                setEditLocked(false);
                editView.setEditMode(0);
                updating = false;

                String layerType = "all";
                LayoutNode node = createLayerRequest();
                if (node.index == 21100) {
                    layerType = "all";
                } else if (node.index == 21101) {
                    layerType = "background";
                } else {
                    layerType = getLayerType(editView.getHandingLayer());
                }
                trackEvent("cutout_edit_function", layerType, "tab_adjust", adjustKey, "cancel");
                setActionsVisible(true);
                editView.setEditMode(0);
                resetToDefault();
            }

            @Override
            public void onApply() {
                updating = true;

                // recordChange reports whether a step was added. Undo/redo is refreshed only when
                // it was, so an apply with no changes leaves the buttons as they were.
                boolean hasStep = adjustHandler.recordChange(bitmapHelper, editView, layerManager, createLayerRequest(), cachedResult.loadResultBitmap(), cachedResult.preserveAlpha, modified);
                if (hasStep) {
                    refreshUndoRedo();
                }

                setEditLocked(false);
                updating = false;
                editView.setEditMode(0);

                String layerType = "all";
                LayoutNode node = createLayerRequest();
                if (node.index == 21100) {
                    layerType = "all";
                } else if (node.index == 21101) {
                    layerType = "background";
                } else {
                    layerType = getLayerType(editView.getHandingLayer());
                }
                trackEvent("cutout_edit_function", layerType, "tab_adjust", adjustKey, "apply");
                setActionsVisible(true);
                editView.setEditMode(0);
                resetToDefault();
            }
        };

        dispatcher.putViewHolder(22022, adjustListener);

        historyManager2 = dispatcher.getEditTool();
        historyManager2.setMenuCallback(menuCallback);

        effectController = dispatcher.getCutoutMenuTool();

        LayoutNode item = dispatcher.getAllItem();
        SimplePanel allPanel = new SimplePanel(item);
        brushHelper.add(allPanel);

        effectController.setDataSource(brushHelper);
        layerManager.setCallback(effectController);
        layerManager.setStickerLayout(editView);

        effectController.setContentProvider(historyManager2);

        effectController.setActionListener(new ActionListener() {
            @Override
            public void onActionStarted(LayoutNode actionItem) {
                // Choosing "all" clears the selection, choosing the background saves the sticker
                // view, and any other node becomes the handled layer. After that, the edit panel
                // is rebound to the new current layer.
                switch (actionItem.index) {
                    case 21100:
                        editView.getStickerLayout().getStickerView().clearSelection();
                        trackEvent("cutout_edit_function", "all", "tab", null);
                        break;
                    case 21101:
                        editView.saveStickerView();
                        trackEvent("cutout_edit_function", "background", "tab", null);
                        break;
                    default:
                        BaseLayer layerEntry = layerManager.findLayerByState(actionItem);
                        editView.getStickerLayout().setHandlingLayer(layerEntry);
                        trackEvent("cutout_edit_function", "forground", "tab", null);
                        break;
                }
                historyManager2.bindEffect(createLayerRequest());
            }

            @Override
            public void onActionFinished(LayoutNode item) {
                switch (item.index) {
                    case 23106:
                        applyEnhanceLayer(false);
                        trackEvent("cutout_edit_function", "add", "status", null);
                        break;
                    case 23105:
                        applyBlendLayer(false, 1);
                        trackEvent("cutout_edit_function", "add", "sticker", null);
                        break;
                    case 23107:
                        openTextEditor();
                        trackEvent("cutout_edit_function", "add", "text", null);
                        break;
                    case 23103:
                        pickPhotoRequest();
                        trackEvent("cutout_edit_function", "add", "cutout", null);
                        break;
                    case 23104:
                        pickBackgroundRequest();
                        trackEvent("cutout_edit_function", "add", "image", null);
                        break;
                }
            }
        });

        // The menu view is created last, after its data source, callbacks and action listener are
        // in place.
        container.addView(effectController.createView(LayoutInflater.from(activity)));
    }

    private CommunityDownloader communityDownloader;

    /**
     * Created on first use and kept afterwards; release() on cancel does not discard the instance.
     */
    public CommunityDownloader getDownloadHelper() {
        if (null == communityDownloader) {
            communityDownloader = new CommunityDownloader();
        }
        return communityDownloader;
    }

    private void downloadCommunityContent(CommunityContent communityContent) {
        CutoutLoadingView loadingView = getLayerPanel();
        if (loadingView != null) {
            loadingView.showRendering();
            loadingView.setCancelListener(v -> {
                onCancelClick(loadingView, v);
            });
        }

        // Cleared at the start of every download so a cancel can stop the new transfer, even if an
        // earlier one had reached the unzip stage.
        downloading2 = false;
        String parent = null;
        // Without a draft the download gets no parent id.
        if (currentDraft != null) {
            parent = currentDraft.draftId;
        }

        getDownloadHelper().download(activity, communityContent, parent, new DownloadCallback2() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onFailed(com.liulishuo.filedownloader.a a) {
                showDownloadError();
            }

            @Override
            public void onCompleted(com.liulishuo.filedownloader.a a) {
                String filePath = a.k();
                // Set before unzipping starts so that cancel is refused from this point on; the
                // unzip failure callback resets it to false.
                downloading2 = true;
                cutoutSession.unZipFile(filePath, false, (dir) -> {
                    downloadedItem = TemplateLoader.loadProject(dir);
                    downloadedItem.setContent(communityContent);

                    cutoutSession.buildDownloadList(activity, downloadedItem);
                    // The listener is attached before downloadNext, so progress from the first
                    // item is not missed.
                    cutoutSession.setListener(applyCallback);
                    cutoutSession.downloadNext(activity);

                    return null;
                }, () -> {
                    downloading2 = false;
                    showDownloadError();

                    return null;
                });
            }

            @Override
            public void onStarted(com.liulishuo.filedownloader.a a) {

            }
        });
    }

    private FeatureTip featureTip;

    private TemplateDownloadHelper cutoutSession;
    private TemplateProject downloadedItem;

    private TemplateDownloadHelper.DownloadListener2 applyCallback;
    private RemakePreviewItem cancelHandler;

    private void onCancelClick(CutoutLoadingView loadingView, View v) {
        // Once the archive has finished downloading, downloading2 is true and cancel is ignored,
        // so unzipping and loading the template cannot be cut off halfway. It is false again only
        // after a failed unzip or a fresh call to downloadCommunityContent.
        if (downloading2) {
            return;
        }

        loadingView.hideRendering();
        getDownloadHelper().release();
        if (cancelHandler != null) {
            cancelHandler.notifySelectionChanged();
        }
    }

    private void showDownloadError() {
        CutoutLoadingView loadingView = getLayerPanel();
        if (null != loadingView) {
            // Hiding is posted to the loading view's queue instead of being done inline.
            loadingView.post(() -> hideLoading(loadingView));
        }

        if (cancelHandler != null) {
            cancelHandler.notifySelectionChanged();
        }

        // The toast tells a network outage apart from other download failures.
        if (NetworkUtils.isConnected(activity)) {
            ToastUtils.showToast(activity, com.camera.menu.R.string.store_download_fail);
        } else {
            ToastUtils.showToast(activity, com.camera.menu.R.string.no_network);
        }
    }

    private static void hideLoading(CutoutLoadingView loadingView) {
        loadingView.hideRendering();
    }

}
