package renmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import com.abc.camera.text.TextEditorActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.utils.TemplateFileManager;

import java.io.File;
import java.util.List;

public class CutoutEditPage extends BaseTemplateEditPage<ShareIntentFactory> {

    private TextView tipView;
    private TextView subtitleView;
    private View contentView;
    CutoutEditView editView;
    private ImageView previewImage;
    private int mode;
    private FrameLayout container;
    private FrameLayout contentFrame;
    CutoutLoadingView adManager;
    private LoadingBarView bottomBar;
    private LottieAnimationView lottieAnimation;
    private Operation2 activeLayer;
    private CutoutCropPage cutoutPage;
    private View guideView;
    boolean guideShown;
    boolean pageReady;
    private CutoutLayer currentLayer;
    private Matrix imageMatrix;
    private InterstitialAdManager.Receiver billingListener;
    private Mission mission;
    String adClickId;
    String adPlacement;
    OperationTemplateSimplifyView dialogHelper;
    CutEditMainTab effectController;
    private DownloadHelper downloadHelper;
    private LayerListPanel layerPanel;
    private int initialMode2;
    TemplateProject currentTemplate;
    BlendTabPage blendPage;
    BaseTabPanel colorHelper;
    private RemakePreviewItem cancelHandler;
    private String sourceName;
    private File cacheFile;
    private View backButton;
    private final int launchMode;
    private boolean busyCutting;
    private boolean applying;
    private boolean erasing;
    private int editMode;
    boolean hasPremiumLayer;
    private boolean adLoading;
    boolean blurryAllowed;
    RewardMode rewardMode;
    private int lastPosition;
    private boolean busy;
    private StickerToolListener stickerListener;
    private BitmapHelper bitmapHelper;
    private InterstitialAdManager.CloseListener adCloseListener;
    final int index;
    boolean dirty;
    private final LayerListener imageSource;
    public boolean communityMode;
    private IndexCallback cutCallback;
    private TemplateDownloadHelper cutoutSession;
    Activity activity;
    EditorMenuManager dispatcher;
    SourceProvider sourceProvider;
    private TemplateMeta templateMeta;
    private LayerResourceLoader resourceLoader;
    LayerManager layerManager;
    private int editType;

    public enum RewardMode {
        REWARD_BLEND,
        REWARD_NORMAL
    }

    public interface OnTemplateApplyListener {
        void onTemplateApply(boolean applied);
    }


    @Override
    public boolean isReady() {
        if (cutoutPage != null && cutoutPage.isReady()) {
            return false;
        } else if (this.adLoading && adManager != null) {
            RewardAdManager.getInstance(EditorAppHelper.getAppContext()).onBackPressed("PICKU2_CutPayTemplate_Reward_VC46");
            if (this.blurryAllowed && this.rewardMode == RewardMode.REWARD_BLEND) {
                if (this.blendPage != null) {
                    this.blendPage.setRewardEnabled(false);
                }
                if (this.colorHelper != null) {
                    this.colorHelper.setRewardEnabled(false);
                }
                this.rewardMode = RewardMode.REWARD_NORMAL;

            }
            this.adManager.hide();
            this.adLoading = false;
            releaseAd();

            // The cancel is logged only when both the click id and the placement are present.
            // Clearing them afterwards makes sure one ad click is reported at most once.
            if (!TextUtils.isEmpty(this.adClickId) && !TextUtils.isEmpty(this.adPlacement)) {
                StatEvents.logSixFieldEvent("click_ad_pre", null,null,this.adPlacement, this.adClickId, null, "cancel");
                this.adClickId = null;
                this.adPlacement = null;
            }

            return false;
        } else if (busy && bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            busy = false;
            bottomBar.hideLoading();
            RandomStickerDownloader.setListener((RandomStickerDownloader.Listener) null);
            return false;
        } else if (this.cutoutSession.getState() != TemplateDownloadHelper.DownloadState.DONE && this.cutoutSession.getState() != TemplateDownloadHelper.DownloadState.FAILED && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.hideLoading();
            this.cutoutSession.reset();
            return false;
        } else if (adManager != null && adManager.getVisibility() == View.VISIBLE) {
            return false;
        } else if (busyCutting && shareFactory != null) {
            shareFactory.setMode(1);
            ReportUtils.reportAction("cutout_cancel", "cutout_edit_page", null);
            return false;
        } else if (applying && cutoutPage != null) {
            applying = false;
            cutCallback.cancel();
            return false;
        } else if (activeLayer != null) {
            if (activeLayer == cancelHandler && bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                getDownloadHelper().release();
                cancelHandler.notifySelectionChanged();
                bottomBar.setVisibility(View.GONE);
                return false;
            }

            // A page that reports ready lets back close the whole editor. Otherwise its pending
            // operation is started and the press is consumed. With no operation at all, control
            // falls through to return true.
            if(activeLayer.isReady()){
                trackEditAction("back");
                return true;
            }

            final Operation op = (Operation) activeLayer.getOperation();
            if(op != null){
                op.start();
                return false;
            }

        } else if (exitEditMode2()) {
            return false;
        }
        return true;
    }

    @Override
    public void onAttached() {
        if (editView != null) {
            editView.commitEdit();
        }
        if (cancelHandler != null) {
            cancelHandler.refreshImage();
        }

        InterstitialAdManager.getInstance().tryFinish(true);

        if (activeLayer != null) {
            // The lock state is recomputed before the active page is reattached. The early return
            // skips the delayed idle init below.
            hasPremiumLayer = isLocked(editView.getLayersList(), editState.getCurrentKey(), sourceProvider.getCurrentSource());
            activeLayer.onAttached();
            return;
        }else if(effectController != null){
            effectController.onAttached();
        }

        // After 1000 ms the action buttons are refreshed, but only if no page has been opened in
        // the meantime.
        if(editView != null) editView.postDelayed(this::initPageIfIdle, 1000);
    }

    private void initPageIfIdle(){
        if(activeLayer != null) return;
        updateActionButtons();
    }

    @Override
    public void onDetached() {
        if (activeLayer != null) {
            activeLayer.onDetached();
        } else if (effectController != null){
            effectController.onDetached();
        }
    }

    final void pickPhotoRequest() {

        // The editor allows at most 15 layers. At that count a formatted toast is shown in place
        // of the gallery.
        int maxCount = 15;
        int count = layerManager.getLayerCount();

        if(count >= maxCount){
            String infoFormat = activity.getResources().getString(com.camera.menu.R.string.max_select_counts);
            infoFormat = String.format(infoFormat, maxCount);
            ToastUtils.showToastOnUi(activity, infoFormat);
        }else {
            // The request code tells the activity's result handler which kind of pick returned.
            CutoutEditActivity.openGallery(activity, 1002);
        }
    }

    private void pickBackgroundRequest(){
        int maxCount = 15;
        int count = layerManager.getLayerCount();
        if(count >= maxCount){
            String infoFormat = activity.getResources().getString(com.camera.menu.R.string.max_select_counts);
            infoFormat = String.format(infoFormat, maxCount);
            ToastUtils.showToastOnUi(activity, infoFormat);
        }else {
            CutoutEditActivity.openGallery(activity, 1003);
        }
    }

    private void openTextEditor(){

        int maxCount = 15;
        int count = layerManager.getLayerCount();
        if(count >= maxCount){
            String infoFormat = activity.getResources().getString(com.camera.menu.R.string.max_select_counts);
            infoFormat = String.format(infoFormat, maxCount);
            ToastUtils.showToastOnUi(activity, infoFormat);
        }else {
            TextEditorActivity.Launcher.start(activity, "cutout_edit_page", 1001, null);
        }
    }


    private void applyBlendLayer(boolean withCloseBtn, int from) {
        StickerTabPanel page = dispatcher.getStickerTool();
        page.setTabType(from);
        page.setShowCloseButton(withCloseBtn);
        page.setListener(stickerListener);
        switchPage(page);
        if (withCloseBtn) {
            setActionsVisible(false);
            editView.setEditMode(2);
        }
    }

    private void applyEnhanceLayer(boolean withCloseBtn) {
        CutoutStickerPanel page = dispatcher.getStatusTool();
        page.setCloseVisible(withCloseBtn);
        page.setHelper(bitmapHelper);
        switchPage(page);
        if(withCloseBtn){
            setActionsVisible(false);
            editView.setEditMode(2);
        }

    }


    private void switchPage(Operation2 page) {
        // Selecting the page that is already active does nothing, so it is not rebuilt.
        if(activeLayer == page) return;
        if(page instanceof CutEditResTabPage){
            ((CutEditResTabPage)page).setBackgroundOnly(isTemplateEditMode());
        }

        final ItemInfo node = page.getNode();

        // Prepares the editor for the tool behind the page; some tools act at once and open no page.
        switch (node.index){
            case 23105:
            case 23106:
                setSaveVisible(false);
                break;
            case 22006:
            case 22010:
            case 22013:
            case 22018:
            case 22019:
            case 22021:
            case 22022:
                setActionsVisible(false);
                // The edit mode is set only once the view is idle, so it is not applied in the
                // middle of a pending layout or draw.
                editView.runOnIdle(this::enterEditMode);
                break;
            case 22007:
                setActionsVisible(false);
                editView.setEditMode(3);
                break;
            case 22008:
                // erasing is set before refreshUndoRedo so the undo and redo controls reflect
                // eraser mode.
                erasing = true;
                refreshUndoRedo();
                setSaveVisible(false);
                editView.setEditMode(2);
                editView.setZoomable(true);
                editView.setEraserType(1);
                break;
            case 22009:
                saveFromView(editView, effectController.getAddButton());
                return;
            case 22011:
                editView.undoSticker();
                // After the sticker set changes, the layer request and both panels are rebuilt so
                // the lists match the view.
                createLayerRequest();
                layerPanel.refresh();
                effectController.refresh2();
                return;
            case 22012:
                editView.refreshStickerView();
                createLayerRequest();
                layerPanel.refresh();
                effectController.refresh2();
                return;
            case 22020:{
                StickerLayer layer = editView.getHandingLayer();
                if (layer == null) return;
                // This toggles the layer's host flag, and the layer panel is handed the new state
                // before it refreshes.
                if(layer.isHostFlag()){
                    layer.setHostFlag(false);
                    ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.unlocked);
                }else {
                    layer.setHostFlag(true);
                    ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.locked);
                }
                layerPanel.setAdapterChanged(layer.isHostFlag());
                layerPanel.refresh();
                editView.releaseEditor();
            }
            return;
            case 22023:
            case 22027:
            case 22028:
            case 22029:
            case 22030:
            case 22031:{
                StickerLayer layer = editView.getHandingLayer();
                if (layer == null) return;
                final CutoutStickerLayout layout = editView.getStickerLayout();
                layout.applyEffect(layer, node.index);
                editView.releaseEditor();
            }
            return;
            case 22024:
                setActionsVisible(false);
                editView.setEditMode(5);
                break;
            case 22025:
                setActionsVisible(false);
                editView.setEditMode(1);
                break;
            case 22026:{
                if (imageSource != null) {
                    StickerLayer layer = editView.getHandingLayer();
                    imageSource.uploadLayer(layer);
                }
            }
            return;
            // These cases need no preparation but still show their page.
            case 22032:
            case 22033:
            case 22034:
            case 22035:
                break;
            default:
                // Waits until contentView has been laid out before hiding the save action.
                ViewHelper.doOnLayout(contentView, this::exitEditMode);
                break;
        }


        showPageView(page);
    }


    private void enterEditMode(){
        editView.setEditMode(2);
    }

    private void exitEditMode(){
        setSaveVisible(false);
    }


    private void showPageView(Operation2 page) {
        contentFrame.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        View contentView = page.createView(LayoutInflater.from(activity));

        // A page may hand back a view that is still attached to a previous parent. Adding it to
        // contentFrame while it has a parent would make Android throw, so it is detached first.
        final ViewParent parent = contentView.getParent();
        if(parent instanceof ViewGroup){
            ((ViewGroup)parent).removeAllViews();
        }

        contentFrame.removeAllViews();
        contentFrame.addView(contentView);

        onPageViewCreated(contentView, page);


        // The outgoing page's state is cleared before activeLayer is replaced.
        if(activeLayer != null){
            activeLayer.clearState();
        }

        activeLayer = page;
        // Only simplify-view pages are attached here, and they are the only ones remembered as
        // dialogHelper.
        if(activeLayer instanceof OperationTemplateSimplifyView){

            activeLayer.onAttached();
            dialogHelper = (OperationTemplateSimplifyView) activeLayer;
        }
    }



    private void importCutoutLayer(StickerLayer layer){
        if(!(layer instanceof CutoutLayer)) return;
        CutoutLayer handingLayer = (CutoutLayer) layer;
        final MaterialDraft host = handingLayer.getHost();
        // The host's saved mask info takes priority over one rebuilt from the layer.
        final CutoutInfo info = host.maskInfo != null ? host.maskInfo : new CutoutInfo(handingLayer);
        Bitmap bitmap = info.loadSourceBitmap();
        // If the source bitmap cannot load but the info still holds a bitmap, the layer is
        // recycled and the host thumbnail becomes the source path. With neither available, nothing
        // is opened.
        if(bitmap == null){
            if(null != info.bitmap){
                handingLayer.recycle();
                info.sourcePath = handingLayer.getHost().thumbnailPath;
            }else {
                return;
            }
        }

        currentLayer = handingLayer;
        cutoutPage = dispatcher.getCutoutPage();
        StatisticInfo statisticInfo = new StatisticInfo();
        statisticInfo.fromPage = "cutout_edit_page";
        statisticInfo.fromSource = "cutout_import";
        if (this.statisticInfo != null) {
            statisticInfo.contentId = this.statisticInfo.contentId;
            statisticInfo.category = this.statisticInfo.category;
        }
        cutoutPage.setStatisticInfo(statisticInfo);
        cutoutPage.setCallback(cutCallback);
        showPageView(cutoutPage);

        // The result is loaded with 11 only when both the layer's host and the background element
        // have layer 1, and with 9 in every other case.
        final boolean singleLayer = 1 == handingLayer.getHost().layer
                && 1 == editView.getBackgroundLayerElement().layer;


        if(singleLayer){
            cutoutPage.loadResult(info, 11);
        } else {
            cutoutPage.loadResult(info, 9);
        }


        setActionsVisible(false);
        // applying is set so that a back press routes to cutCallback.cancel rather than closing
        // the page.
        busyCutting = false;
        applying = true;
        // In mode 6 the tip shows only when more than one layer is involved, and mode 7 always
        // hides it. Other modes leave the tip as it is.
        switch (editMode){
            case 6:
                if(singleLayer){
                    tipView.setVisibility(View.GONE);
                } else {
                    tipView.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                tipView.setVisibility(View.GONE);
                break;
        }

    }


    private void adjustLayoutMargin(float otherAreaHeight, int paddingOption){
        if(editView == null){
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editView.getLayoutParams();
        int oldTopMargin = layoutParams.topMargin;
        // The cast binds before the division, so the height is truncated and then halved as an
        // integer. With mode 100 and a height of 301.7, this gives 100 - 150, a top margin of -50.
        layoutParams.topMargin = mode - (int) otherAreaHeight / 2;
        // The bottom margin grows by exactly as much as the top margin shrank, so their sum stays
        // constant. An old top of 20 and a new top of -50 add 70 to the bottom.
        layoutParams.bottomMargin += oldTopMargin - layoutParams.topMargin;
        editView.setLayoutParams(layoutParams);
        if(paddingOption == 0){
            editView.setIcons(true);
            setUndoRedoVisible(true);
        }else {
            editView.setIcons(false);
            setUndoRedoVisible(false);
        }

    }


    final void saveResult() {
        // Taps arriving within 2000 ms of the previous one are dropped.
        if(!ClickUtils.allowClick(2000L)){
            return;
        }

        long atomAvailSize = StorageUtils.getSaveLocationType();
        // A save location type of 2 stops the save with a not-enough-storage toast.
        if(2 == atomAvailSize){
            ToastUtils.showToast(activity, com.camera.menu.R.string.not_enough_storage);
            return;
        }

        // A premium layer can be saved only when the switch allows it, otherwise a login is
        // requested. The analytics below are logged either way.
        if(!hasPremiumLayer || JuheSwitch.isJuheAllowed()) {
            startSave(false);
        } else {
            requestLogin((LoginHelper.Callback) null);
        }
        String action = isTemplateEditMode() ? "publish" : "save";
        String inspiration = this.hasPremiumLayer ? "lock" : "free";
        // A preview event replaces the usual save event only when the preview page is the active
        // one.
        if(cancelHandler != null && cancelHandler == activeLayer){

            String pageName = "cutout_template";

            String id = null;
            String tag = null;
            if(currentTemplate != null && currentTemplate.content != null){
                id = currentTemplate.content.getId();
                tag = currentTemplate.content.getTag();

            }

            StatEvents.logPreviewEvent("result_preview", "pg_preview", null, id, null, null, null, null, tag, pageName, "next_preview", UserSession.Companion.getSessionToken());
        }else {
            trackEvent("cutout_edit_page",
                    statisticInfo != null ? statisticInfo.fromPage : null,
                    statisticInfo != null ? statisticInfo.fromSource : null,
                    action,
                    statisticInfo != null ? statisticInfo.category : null,
                    statisticInfo != null ? statisticInfo.contentId : null, inspiration);
        }

        if(statisticInfo != null){
            StatEvents.logContentEvent("content_saved", statisticInfo.contentId, statisticInfo.contentType, statisticInfo.contentSource,"cutout_sub_page", statisticInfo.position, statisticInfo.tag, "saved");
        }

        trackEditAction("save");


    }

    private void trackEditAction(String action){

        String item = null;
        String opt = null;
        String bgImg = null;
        // For the enhance action the handing layer is not consulted. In mode 7, the colour panel
        // can still mark the action as enhanced.
        if(!"enhance".equals(action)) {
            final StickerLayer currentLayer = editView.getHandingLayer();
            if (currentLayer != null && null != currentLayer.getHost().stickerInfo) {
                opt = "enhanced";
            }
        }

        switch (editMode){
            case 6:
                item = "template";
                break;
            case 7:
                bgImg = editView.getBackgroundName();
                if(this.colorHelper!= null && this.colorHelper.isEnhanced()){
                    opt = "enhanced";
                }
                item = "cutout";
                break;
        }

        trackSubPageEvent("cutout_sub_page", statisticInfo != null ? statisticInfo.fromPage : null,
                statisticInfo != null ? statisticInfo.fromSource : null,
                action, statisticInfo != null ? statisticInfo.category : null,
                statisticInfo != null ? statisticInfo.contentId : null, opt, item, bgImg);
    }

    private void exportTemplate(){

        // The id comes from the template meta in edit mode 1 and from the mission in mode 2, and
        // is -1 otherwise. Uploading needs both a positive id and a cached file.
        long missionId = resolveEditMode() == 1 ? templateMeta.getId()
                : resolveEditMode() == 2 ? mission.getMissionId() : -1L;

        if(missionId > 0 && cacheFile != null) {
            UploadMomentActivity.start(activity, 10001, cacheFile.getAbsolutePath(), missionId, null, 0, "cutout_edit_page", null);
        }else if(shareFactory != null) {
            ResourceItem item = templateMap.get(editState.getCurrentKey());
            List<StickerLayer> layers = editView.getLayersList();
            EditLayer layer = new EditLayer();
            layer.matrix = imageMatrix;
            layer.material = item;
            boolean autoCutout = false;
            // autoCutout becomes true as soon as any cutout layer has a host of kind 1.
            for (StickerLayer l: layers) {
                if(!(l instanceof CutoutLayer)) continue;
                final MaterialDraft host = l.getHost();
                if(host == null || host.kind != 1) continue;
                autoCutout = true;
                break;
            }

            shareFactory.createIntent(sourceName, cacheFile == null ? null : cacheFile.getAbsolutePath(), editState.getCurrentKey(), autoCutout, currentTemplate);
            EditAnalytics.logEvent("template_edit_done");
        }
    }


    private void updateResultLayer(Bitmap bitmap, boolean modify) {

        TemplateProject template;
        // Only initialMode2 13 builds the project with lastPosition, and every other value uses
        // the V6 builder.
        if(initialMode2 == 13){
            template = TemplateLoader.buildProject(lastPosition, editView, templateMap, editState, bitmap);
        }else {
            template = TemplateLoader.buildProjectV6(editView, templateMap, editState, bitmap);
        }

        // The new project keeps the current template's info and content, and the current template
        // takes the new path.
        if(currentTemplate != null){
            template.info = currentTemplate.info;
            template.content = currentTemplate.content;
            currentTemplate.path = template.path;
        }
        if(PlaceholderKt.isEnabled()){
            currentTemplate = template;
        }


        TemplateFileManager.Companion.saveTemplate(template, modify);
    }

    private void updateLayerName(String pathName) {
        // When the flag is on, renaming is skipped. Any failure during the update is swallowed, so
        // the rename is best effort.
        if(PlaceholderKt.isEnabled()){
            return;
        }
        try {
            if (currentTemplate != null) {
                ResourceItem info = currentTemplate.info;
                TemplateRecord record = new TemplateRecord(info);
                record.setLayerName(pathName);
                TemplateRecordStore.Companion.update(record);
            }
        } catch (Exception e) {
            // failures are ignored
        }
    }

    private void startSave(boolean isVideo) {
        if(updateActionButtons2()){
            showPublishDialog();
            return;
        }

        if (isVideo || isTemplateEditMode()){
            adManager.setLoadingText(com.camera.menu.R.string.saving_photo);
        }else {
            String text = editView.getResources().getString(com.camera.menu.R.string.saving_photo);
            // The receiver is created and registered only once and reused on every later save.
            if (null == billingListener) {
                billingListener = InterstitialAdManager.getInstance().createReceiver();
                InterstitialAdManager.getInstance().registerReceiver(SdkFacade.getApplication(), billingListener);
            }
            InterstitialAdManager.getInstance().show(activity, text, null, Gravity.TOP, adCloseListener);
        }

        // The handling layer is cleared and the image matrix copied before the idle render. The
        // export and the later template build then use this state, not whatever the view shows
        // when they run.
        editView.getStickerLayout().setHandlingLayer(null);
        imageMatrix = new Matrix(editView.getImageMatrix());
        editView.runOnIdle(() -> renderAndSave(isVideo));

    }

    private void renderAndSave(boolean isVideo) {
        restoreBackgroundLayer();
        // Two exports run in sequence: the first with isVideo forced true after a 1000 ms delay,
        // then a second with false. Both bitmaps are written on a background task, and completion
        // is handled on the UI thread.
        applyStickerDelayed(true, dstBitmap -> onStickerRendered(isVideo, dstBitmap), 1000);
    }

    private void onStickerRendered(boolean isVideo, Bitmap dstBitmap) {
        applyStickerDelayed(false, resultBitmap -> onResultRendered(dstBitmap, isVideo, resultBitmap), 0);
    }

    private void onResultRendered(Bitmap dstBitmap, boolean isVideo, Bitmap resultBitmap) {
        Task.callInBackground(() -> saveInBackground(dstBitmap, resultBitmap))
                .continueWith(task2 -> onSaveTaskDone(isVideo, task2), Task.UI_THREAD_EXECUTOR);
    }

    private String saveInBackground(Bitmap dstBitmap, Bitmap resultBitmap) throws Exception {
        String destPath = saveBitmaps(dstBitmap, resultBitmap);

        if(currentTemplate != null || PlaceholderKt.isEnabled()){
            updateResultLayer(resultBitmap, PlaceholderKt.isEnabled());
        }
        // This runs on the background thread, so dirty is cleared only after the template file has
        // been written.
        dirty = false;
        return destPath;
    }

    private Object onSaveTaskDone(boolean isVideo, Task task) throws Exception {
        onSaveFinished(task, isVideo);
        return null;
    }

    private void startPreviewRender() {
        if (currentTemplate == null && !PlaceholderKt.isEnabled()) {
            dirty = false;
            return;
        }
        applyStickerDelayed(false, bitmap -> savePreviewInBackground(bitmap), 0);
    }

    private void savePreviewInBackground(Bitmap bitmap) {
        Task.callInBackground(() -> updatePreviewTemplate(bitmap));
    }

    private Object updatePreviewTemplate(Bitmap bitmap) throws Exception {
        updateResultLayer(bitmap, false);
        dirty = false;
        return null;
    }

    private void startSaveWithMode(boolean isVideo, int mode) {

        // dirty works as an in-progress flag, so a second request made while a render is running
        // only shows the saving toast. Each mode branch below is responsible for clearing it
        // again.
        if (dirty) {
            ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.saving);
            return;
        }

        dirty = true;
        editView.runOnIdle(() -> renderForMode(isVideo, mode));
    }

    private void renderForMode(boolean isVideo, int mode) {
        restoreBackgroundLayer();
        applyStickerDelayed(isVideo, dstBitmap -> onModeBitmap(mode, dstBitmap), 1000);
    }

    private void onModeBitmap(int mode, Bitmap dstBitmap) {
        handleSavedBitmap(mode, dstBitmap);
    }

    private void handleSavedBitmap(int mode, Bitmap dstBitmap) {
        switch (mode) {
            case 0:
                Task.callInBackground(() -> startCutoutInBackground(dstBitmap));
                // Mode 0 clears the flag as soon as the cutout work is handed to the background,
                // without waiting for it to finish.
                dirty = false;
                break;
            case 1:
                saveJpegAndScan(dstBitmap);
                // Mode 1 leaves dirty set until startPreviewRender clears it. That happens at once
                // when there is no template, or after the background template update otherwise.
                startPreviewRender();
                break;
        }
    }

    private Object startCutoutInBackground(Bitmap dstBitmap) throws Exception {
        // Without template info the token is an empty string.
        String token = currentTemplate != null && currentTemplate.info != null ? currentTemplate.info.getId() : "";
        startCutoutPage(dstBitmap, activity, editMode, token);
        return null;
    }

    public void applyStickerDelayed(boolean isVideo, LayerRenderer.SaveCallback callback, int delay) {
        // The export is posted to the view's queue, so it runs on the UI thread once delay ms have
        // passed.
        editView.postDelayed(() -> applyStickerUpdate(isVideo, callback), delay);
    }

    private void applyStickerUpdate(boolean isVideo, LayerRenderer.SaveCallback callback) {
        CutoutStickerLayout layout = editView.getStickerLayout();
        layout.exportBitmap(isVideo, callback);
    }

    private void applyLayerUpdate(StickerLayer layer, LayerRenderer.SaveCallback callback) {
        final CutoutStickerLayout layout = editView.getStickerLayout();
        layout.exportLayer(layer, callback);
    }


    protected void saveFromView(CutoutEditView view, View imageSourceView) {
        final StickerLayer handinglayer = view.getHandingLayer();
        // Saving requires a handling layer that holds a bitmap, and anything less shows
        // save_failed.
        if (handinglayer == null) {
            ToastUtils.showToast(rootView.getContext(), com.fennomex.camera.lite.R.string.save_failed);
            return;
        }
        if (handinglayer.getBitmap() == null) {
            ToastUtils.showToast(rootView.getContext(), com.fennomex.camera.lite.R.string.save_failed);
            return;
        }
        // Both window rects are captured now, before the asynchronous export, so they match the
        // layout at the time of the tap.
        final Rect rect = LoadingBarView.getWindowRect(imageSourceView);
        final Matrix matrix = handinglayer.getTransform();
        final Rect containerRect = LoadingBarView.getWindowRect(view);
        applyLayerUpdate(handinglayer, resultBitmap -> saveResultImage(imageSourceView, handinglayer, matrix, containerRect, rect, resultBitmap));
    }



}
