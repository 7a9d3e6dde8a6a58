/*
 * Runs the cutout editing screen. It wires the canvas view, the tool pages kept by the menu
 * manager and a shared undo history, and decides how a picked image, a cut result or a downloaded
 * template becomes background and layers on the canvas. Panel callbacks built in the constructor
 * and in initEditor call back into the page, which puts a tool page into the content frame through
 * switchPage and showPageView and returns to the main tab through resetToDefault. Layer changes
 * push an EditNode onto the history and then call refreshUndoRedo, which also reselects the
 * main-tab item and recomputes the save button's lock icon. Saving renders the sticker layout
 * twice, writes files on a background task and then continues to upload or to the host operation;
 * content that needs unlocking first goes through sign-in, payment or a rewarded ad. initView has
 * to run before the editing paths, because they read editView, the buttons and effectController
 * directly.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import bolts.Task;
import com.abc.camera.text.TextEditorActivity;
import com.abc.camera.text.widget.BackgroundedEditText;
import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.community.bean.CommunityContent;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.text.model.CustomTextInfo;
import com.belsaren.picku.free.utils.CVNativeUtil;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.app.camera.lite.business.view.EditParamsProvider;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.ImageSaver;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.utils.TemplateFileManager;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.avengers.bridge.openapi.ErrorMessage;

/**
 * 抠图编辑页面
 * <p>Editing page for cutout layers. Saving a premium layer is gated behind payment or a rewarded ad.
 * <p>Page state for template editing. Every non-final field starts at its Java default (null, false
 * or 0) until set, so views and listeners may still be null when read.
 */
public class CutoutEditPage extends BaseTemplateEditPage<ShareIntentFactory> {
    /**
     * Answers the caller of applyTemplateWithListener. It receives false when the template is null
     * or when a flag-1 template finds no image to use, and true once the UI-thread continuation
     * has rebuilt the layers. A template that handlePaidTemplate sends to the gallery instead gets
     * no answer at all.
     */
    public interface TemplateApplyListener {
        void onTemplateApply(boolean isSuccess);
    }

    /**
     * These are the only two reward modes. The page starts with REWARD_NORMAL; REWARD_BLEND is set
     * before the enhance reward ad is shown.
     */
    public enum RewardMode {REWARD_BLEND, REWARD_NORMAL}

    /**
     * Empty area under the canvas. A click on it clears the sticker selection, and
     * adjustLayoutMargins sizes its bottom margin after the first layout.
     */
    private View anchorView;
    private TextView tipView;
    private TextView bottomTip;
    private TextView titleText;
    private TextView subtitleText;
    private TextView countText;
    private View bottomAnchor;
    private View contentView;
    CutoutEditView editView;  //切图编辑View
    private BackgroundedEditText editText;  //文字编辑输入框
    private ImageView previewImage;
    /**
     * Tab page that applyStickerChange reopens in the album tool. It is taken from
     * RandomStickerDownloader.getRandomId when applyBitmapItem used a random background material.
     */
    private int currentStep;
    private View overlayView;
    private FrameLayout container;  //操作区布局
    private FrameLayout contentFrame;  //子布局内容区域
    EditorMenuManager dispatcher;  // 页面切换者
    /**
     * Cut page opened by importCutoutLayer. isReady keeps the screen open while this page reports
     * ready, and both cut callbacks call its clearState.
     */
    private CutoutCropPage cutoutPage;
    private LottieAnimationView lottieView;
    /**
     * Tool page now shown in the content frame, or null while the main tab is shown. Many
     * callbacks test it to skip main-tab work. showPageView sets it after clearing the previous
     * page, and resetEditor clears the page and then drops it.
     */
    private OperationPanel activeLayer;
    /**
     * Last OperationTemplateSimplifyView shown. The cutout guide view checks and draws against it.
     */
    OperationTemplateSimplifyView dialogHelper;
    private View cropOverlay;
    private View bottomAnchor2;
    private View cancelButton;
    /**
     * Set by startSaveWithMode while a mode save renders, so a second request only shows the
     * saving toast. saveWatermarkedImage waits in 100 ms steps until it is false, and the save
     * tasks clear it when they finish.
     */
    boolean dirty;
    /**
     * Set by applyTemplateWithListener for sources 2, 3 and 4. While it is set, later applies on
     * that path pass currentDraft to queueTemplateApply as the cut result; otherwise they pass
     * null.
     */
    boolean isVisible;
    /**
     * Last cut result or imported image. setPendingItem ignores null, so a cut that produced
     * nothing keeps the previous draft.
     */
    private CutoutInfo currentDraft;
    /**
     * Layer that waits to receive a picked or cut bitmap. It is set before a gallery pick, a text
     * edit or a re-cut, and it is cleared by applyBitmapToLayer, applyItemToLayer and the panel
     * exits.
     */
    private StrokeLayerGroup currentLayer;
    /**
     * Material of the chosen canvas or background. hasPaidContent passes it to isLocked, and
     * openCanvasEditor reopens the album on its id.
     */
    private ResourceItem currentCanvas;
    /**
     * Material given through setResource. Pending step 6 hands it to the blend controller as the
     * template.
     */
    private ResourceItem resourceItem;
    private int actionType;
    /**
     * Store material set by setPendingAction. When it is present, the first background load adds
     * it as a template layer instead of any other follow-up.
     */
    private StoreMaterial historyManager;
    private String resourceName;
    /**
     * Copy of the canvas image matrix taken when a save starts. exportTemplate puts it into the
     * EditLayer sent to the host operation.
     */
    private Matrix imageMatrix;
    private InterstitialAdManager.HomeKeyReceiver homeKeyReceiver;
    private CommunityDownloader communityDownloader;
    /**
     * Path of an image waiting to be placed. It is set by onStateChanged for media types 0 and 13
     * and by setPendingAction, and onLoadedBackground adds it as a sticker after the background
     * loads.
     */
    private String currentText;
    private PromotionFlags.SaveOrSelectListener saveOrSelectListener;
    private Mission mission;
    /**
     * Tracking info of the entry point. Every read in this page is null-guarded, so a missing
     * statistic logs nulls or placeholder values.
     */
    StatisticInfo statistic;
    private SquareBundleBean squareBundleBean;
    private View footerView;
    private View counterItem;
    /**
     * Reward ad loader held while an ad loads or shows. releaseAd drops it after a back-press
     * cancel and in clearState.
     */
    private RewardInterstitialManager adLoader;
    /**
     * Id and placement reported with click_ad_pre events. They are set when a locked item is
     * tapped. An event is logged only when both are non-empty, and they are cleared after success,
     * failure or a back-press cancel.
     */
    String adClickId;
    String adPlacement;
    /**
     * Listener that finishSave runs after the canvas reward click. It must be set before
     * editView's reward listener fires, because finishSave calls it without a check.
     */
    PromotionFlags.SaveOrSelectListener pendingCallback;
    /**
     * Mask tool callback. onStateChanged with media type 5 forwards the returned path to its
     * onEffectApplied.
     */
    private EffectCallback actionCallback;
    /**
     * Placeholder layer added by addPlaceholderLayer while the cutout guide shows. showEditPanel
     * refreshes it in the view when the guide closes.
     */
    private StrokeLayerGroup elementLayer;
    CutEditMainTab effectController;  //编辑总控件
    private FeatureTip featureTip;
    boolean adWatched;
    StickerEntryList stickerEntryList;
    /**
     * Panel of the background entry. Selecting its node selects the background in the main tab,
     * for example after a layer action of type 2.
     */
    private OperationPanel backgroundLayer;
    /**
     * Blur settings edited by the blur tool. They are filled with copyFrom when the tool opens and
     * read back by the blur helpers on every change.
     */
    private BlurConfig cutoutParams;
    private OperationMakeHeadItem blendController;
    private ItemCallback itemCallback;
    private BlurMaskView.OnMoveListener moveListener;
    private int pendingId;
    /**
     * Set by setRewardEnabled. When it is true, applyBitmapItem takes RandomStickerDownloader's
     * result material as the background if no background path is known and the page is not a
     * template edit.
     */
    boolean autoTemplate;
    CutoutInfo secondCutOutResultTmp;
    RemakePreviewItem remakePreviewItem;
    private StickerResultHandler stickerResultHandler;
    private String sourceName;
    private File cacheFile;
    private ImageView backImage;  //撤销
    private ImageView bottomImage;  //重做
    private View backButton;
    private int initialMode;
    /**
     * True while a type-0 cut of the page's draft runs. A back press then sets the operation to
     * mode 1 and reports cutout_cancel instead of closing.
     */
    private boolean busyCutting;
    /**
     * True while a cut page opened by startCutout or importCutoutLayer is shown. A back press then
     * clears it and runs cutCallback.start, the cut page's back path.
     */
    boolean applying;
    /**
     * While this is set, the undo and redo buttons query the view's draw and erase history instead
     * of replaying the page history. The erase callbacks clear it.
     */
    private boolean busy;
    /**
     * Page mode, starting at 1. Modes 6 and 7 open the template and cutout tool pages with the
     * edit button, 8 is community template editing and 9 opens the blend tool; any other value
     * gets the default layout in setEditMode.
     */
    private int editMode;
    boolean hasPremiumLayer;  //是否包含vip图层
    boolean isLoading;
    boolean downloading;
    private boolean enabledFlag;
    boolean interactionLocked;
    /**
     * Reward flavour. It is set to REWARD_BLEND before the enhance reward ad, and isReady turns
     * the blend switches off again when that ad is cancelled.
     */
    RewardMode rewardMode;
    private int blurredFilterId;
    private boolean inMaskEdit;
    
    /**
     * Guard of applyBitmapItem, which proceeds only while this is still false and sets it.
     * replaceBackground and template applies set it as well, so after either of them a later
     * applyBitmapItem call returns at once.
     */
    private AtomicBoolean applyingState;
    private boolean adBlendClicked;
    private EditGuideView cutoutGuideView;  //首次进入提示
    /**
     * Shared click handler for the top bar, the undo and redo buttons, the save buttons and the
     * pay and watch-video bars; it is wired in initView.
     */
    private View.OnClickListener clickListener;
    private InterstitialAdManager.OnInterstitialAdCloseListener adCloseListener;
    int initialIndex;
    int index;
    /**
     * True in modes 6, 7 and 9. It makes layer replacement refresh the pending enhance state, and
     * applyPendingMode decide the blurred preview.
     */
    boolean autoCutoutEnabled;
    /**
     * Set by editTemplate. exitEditMode2 acts only while it is set, which turns a back press into
     * a return to the preview page.
     */
    public boolean communityMode;
    private boolean autoBlurScene;
    private TemplateDownloadHelper.DownloadListener2 applyCallback;
    /**
     * Gates the blurred preview in updateBlurryState. In rewardUnlock and in the ad cancel of
     * isReady it also resets rewardMode to normal.
     */
    boolean blurryAllowed;
    /**
     * Set once the community zip has downloaded. A cancel tap on the loading view is then ignored,
     * and an unzip failure clears it.
     */
    boolean downloading2;
    private FilterApplier cutoutHandler;
    private boolean autoRemakeState;
    private boolean autoSaveAndShare;
    /**
     * Template download helper passed in by the host. isReady cancels it while its state is
     * neither DONE nor FAILED and the loading bar shows.
     */
    private TemplateDownloadHelper cutoutSession;
    Activity activity;  //宿主Activity
    TemplateProject currentTemplate;
    EditHelper editHelper;
    private LayerChangeRecorder adjustHandler;
    LayerManager layerManager;  // 图层管理者
    /**
     * History store shared with the menu manager. Its recorder holds the current background state
     * that new nodes are built from.
     */
    EditHistory bitmapHelper;
    StickerEditState dragHandler;
    /**
     * Loading bar used for downloads, rendering and the fly-to-gallery animation of a saved layer.
     */
    private CutoutLoadingView bottomBar;
    /**
     * Non-zero while a template apply is still pending; showContainer does nothing then.
     * setTemplateData sets 4 in debug mode for type "1", and media type 13 sets 6.
     */
    int applyStep;
    private int firstPosition;
    private int pendingMode;
    private Handler mainHandler;
    private TextView titleView;
    private FrameLayout editLayout;
    private FrameLayout cutLayout;
    private View editMenuView;
    /**
     * Read by cutCallback.stop. When it is set, leaving the cut page goes to backToEdit instead of
     * showEditPage, and stop clears it afterwards.
     */
    boolean returnToEdit;
    /**
     * File of the background being previewed from the res tab. onFilterApplied ignores a second
     * pick of the same file in stage 0, and clearPendingState forgets it.
     */
    private String pendingPath;
    private View watchVideoLayout;
    private View proLayout;
    /**
     * Community template being downloaded. templateListener applies it on success and clears it on
     * failure.
     */
    private TemplateProject pendingTemplate;
    private String sourcePath;
    /**
     * Layer cap. The pick and duplicate paths compare layerManager.getLayerCount against the
     * literal 15, the same value as this field.
     */
    private final int maxLayerCount;
    private boolean cutting;
    private boolean cutPageShown;
    private boolean rewardShown;
    boolean firstShow;
    private final boolean showWatermark;
    /**
     * Whether resource id 22010 is cached, computed once at construction.
     */
    boolean templateLocked;
    private int rewardCount;
    private boolean editEnabled;
    private AtomicBoolean saving;
    /**
     * Callback of the background res tab and the sticker tab, registered under 22006 and 22005.
     */
    private EditorCallback itemHelper;
    /**
     * Callback of the status tool. It places picked items as layers or as the bitmap of
     * currentLayer.
     */
    private ItemCallback itemLoader;
    final int stateIdle;
    final int stateEditing;
    boolean templateApplied;
    private final LayerListener layerListener;
    private boolean cropApplied;
    private TemplateDownloadHelper.DownloadListener2 templateListener;
    boolean fromTemplate;
    /**
     * When this is set, a delete gesture hands the layer to the drag handler and refreshes the
     * edit panel instead of removing its tab.
     */
    private boolean layerPanelShown;
    private CutoutInfo cutoutRecord;
    private boolean exported;
    private boolean showDoubleClickTip;
    /**
     * Square bundle of the entry. An extraFlag of 0 makes the page a template edit
     * (resolveEditMode returns 1), and its topicId is the upload target in exportTemplate.
     */
    private SquareBundleBean cacheHelper;
    /**
     * Entry list behind the main tab. It is also the layer manager's listener, so registered
     * layers show up as tabs.
     */
    private StickerEntryList brushHelper;
    /**
     * Same StickerResultHandler object as stickerHandler; the constructor assigns one instance to
     * both.
     */
    private StickerResultHandler drawer;
    int previewCount;
    private int cutoutStyle;
    private int editStyle;
    /**
     * Background data. applyBitmapItem loads its local path and item id, and setTemplateData
     * replaces it.
     */
    private EditLayer editLayer;
    /**
     * One-shot listener that handleSaveOrSelect runs and clears after a pay or sign-in result. It
     * is set by the unlock dialog's pay button and by requestLogin.
     */
    private PromotionFlags.SaveOrSelectListener resultCallback;
    private LottieAnimationView renderLottie;
    /**
     * Interstitial home-key receiver. It is registered on the first save that shows an
     * interstitial and unregistered in clearState.
     */
    private InterstitialAdManager.HomeKeyReceiver billingListener;
    /**
     * Top margin of editView captured after the first layout. onPanelSlide offsets the canvas from
     * this base.
     */
    private int mode;
    /**
     * Edit tool panel bound to the selected layer node. refreshUndoRedo and the layer paths rebind
     * it through bindEffect.
     */
    private RecyclerViewPanel historyManager2;
    /**
     * A value of 13 makes updateResultLayer build the project with buildProject and lastPosition
     * instead of buildProjectV6.
     */
    private int initialMode2;
    /**
     * Save panel of the cutout tool (mode 7). Its switch decides whether layer changes re-run the
     * enhance step.
     */
    SaveSharePanel colorHelper;
    private AtomicBoolean applying2;
    private TextView subtitleView;
    /**
     * Loading overlay shown while a reward ad loads and while saving. isReady consumes the back
     * press while it is visible.
     */
    CutLoadingView adManager;
    private LottieAnimationView lottieAnimation;
    private View guideView;
    boolean guideShown;
    boolean pageReady;
    private DownloadHelper downloadHelper;
    /**
     * Template tool page. applyPendingMode step 3 sets it, and its switch state gates the enhance
     * preset after a template apply.
     */
    OperationTemplatePreviewView blendPage;
    /**
     * Adjust tool used as the community template preview. exitEditMode2 returns to it, and the
     * save flows pass rendered bitmaps to it.
     */
    private RemakePreviewItem cancelHandler;
    private int launchMode;
    private boolean erasing;
    private boolean adLoading;  //广告是否正在加载中
    
    /**
     * Picks how updateActionButtons advertises a premium layer: 0 shows a tip on the save button,
     * 1 the pro bar, and 2 the watch-video bar. It is also passed to buildProject.
     */
    private int lastPosition;
    private IndexCallback cutCallback;
    private int editType;
    private UploadProgressDialog effectProcessor;
    private StickerResultHandler stickerHandler;
    private TextView labelView;  //保存的文字按钮
    /**
     * save_post_button. initView shows it in template edit mode, where getActiveButton returns it
     * instead of save_button.
     */
    private TextView counterView;
    private View topLayout;
    private View topMaskView;
    private View bottomMaskView;
    /**
     * Undo and redo row. It starts invisible, and the edit button makes it visible.
     */
    private View editView2;  //重做撤销布局
    /**
     * Feature tip on the save button. Once built it stays set, so showCutoutTip shows it at most
     * once per page.
     */
    private FeatureTip styleConfig;
    /**
     * Watch-video bar (ll_watch_ad_video). It is shown for a premium layer when lastPosition is 2.
     */
    private View dividerView;
    private StrokeLayerGroup selectedLayerGroup;
    private boolean isTemplateEdit;
    private boolean isCutoutMode;
    int maxWidth;
    int maxHeight;
    /**
     * 0 lets resetEditor show the main tab container again. initView sets 1 for template edits,
     * enterPreviewMode sets 4, and editTemplate sets 5 or 6.
     */
    int layoutMode;
    private int unlockDialogStyle;
    private FrameLayout overlayContainer;
    private LottieAnimationView loadingAnimation;
    private OperationPanel activeOperation;
    private CutoutCropPage cutoutCropPage;
    private View actionView;
    private String imagePath;
    private File outputFile;
    private boolean layersChanged;
    private boolean firstResume;
    private boolean editOnly;
    int entryType;
    public boolean isRemake;
    /**
     * Current state of setEditLocked. It lets repeated lock or unlock calls do nothing.
     */
    private boolean editModeActive;
    private TemplateProject downloadedItem;
    PromotionFlags.SaveOrSelectListener pendingRewardListener;
    /**
     * Move listener of the blur mask. registerHandlers creates it once, and it refreshes the blur
     * after the canvas lays out.
     */
    private BlurMaskView.OnMoveListener animationState;
    private boolean blurEnabled;
    /**
     * Set after the enhance reward ad closes. The enhance switch then applies without another
     * dialog.
     */
    boolean enhanceUnlocked;
    int pageType;
    boolean edited;
    boolean templateMode;
    private boolean layoutReady;
    private StickerEntryList stickerEntries;
    private RecyclerViewPanel recyclerPanel;
    /**
     * Results of resolveEditMode. EDIT_MODE_ACTIONS and EDIT_MODE_SAVE both count as template edit
     * mode.
     */
    private static final int EDIT_MODE_NONE = 0;
    private static final int EDIT_MODE_ACTIONS = 1;
    private static final int EDIT_MODE_SAVE = 2;
    private TextView actionTextView;
    private LottieAnimationView mMissionView;
    private View frameLayout;
    private View viewShade;
    /**
     * Cut result used when a template is applied. updateBaseLayer picks it, and
     * applyTemplateToStickers puts its bitmap and position on the main cutout.
     */
    CutoutInfo layerBitmap;
    private RemakePreviewItem adjustBar;
    /**
     * Upload path and file. onPageChanged passes them to UploadMomentActivity.handleResult when
     * the file is set.
     */
    private String mUploadPath;
    private File mUploadFile;
    private View breadcrumbPanel;
    boolean needRefreshItem;
    private int templateType;
    private AtomicBoolean mIsSplitApply;
    int layerCount;
    boolean blurryLoaded;
    private BlurConfig config;
    /**
     * Tool page that applyPendingMode opens once a background or template is in place: 1 album, 2
     * effects B, 3 template tool, 4 cutout tool, 5 adjust tool, 6 blend tool in view mode 9. It is
     * reset to 0 after use.
     */
    int pendingStep;
    private int selectedIndex;
    private Handler mHandler;

    /**
     * Stores the host activity, the menu manager and the template download helper, and builds the
     * listener objects the panels will be given. No view is looked up here, so initView has to run
     * before the page is shown. The history store is taken from the menu manager, so the panels
     * and the page share one history.
     */
    public CutoutEditPage(Activity activities, EditorMenuManager items, TemplateDownloadHelper helper) {
        this.maxLayerCount = 15;
        this.cutting = false;
        this.cutPageShown = false;
        this.busy = false;
        this.editMode = 1;
        this.hasPremiumLayer = false;
        this.rewardShown = false;
        this.firstShow = true;
        this.showWatermark = true;
        this.templateLocked = ResourceCacheKt.isResourceCached(String.valueOf(22010));
        this.rewardMode = RewardMode.REWARD_NORMAL;
        this.rewardCount = 0;
        this.editEnabled = false;
        this.saving = new AtomicBoolean(false);
        this.applyingState = new AtomicBoolean(false);
        // Created up front so the blur tool can copyFrom into it and every blur helper reads the
        // same object.
        this.cutoutParams = new BlurConfig();
        // After the save's interstitial closes, the saved result goes on to upload or the result page.
        this.adCloseListener = () -> exportTemplate();
        this.downloading = false;

        // Callback for the background and sticker tabs. In stage 0 a picked background is only
        // previewed on the canvas: start (cancel) puts the old background back, and stop (confirm)
        // turns the preview into a history record. The private fields hold the snapshot taken on
        // entering stage 0.
        this.itemHelper = new EditorCallback() {
            private int stage;
            private Bitmap cachedBitmap;
            private boolean hasBackground;
            private ResourceItem pendingSticker;
            private EditLayer layerData;
            private MaterialDraft materialDraft;
            private BasePanel panel;
            // True only between a decoded preview and the next start, stop or tab change; it tells
            // start and stop that a preview exists.
            private boolean applyPending = false;
            private MaskLayer maskLayer = null;
            private ResourceItem currentItem = null;
            // Runs after an unlock. Unless JuheSwitch allows everything, the item's id is locked
            // in the resource cache and it is marked paid; in both cases the open tab reloads its
            // page 200 ms later on the main handler.
            private PromotionFlags.SaveOrSelectListener saveListener = new PromotionFlags.SaveOrSelectListener() {
                @Override
                public void onSaveOrSelectListener() {
                    if (currentItem != null) {
                        if (!JuheSwitch.isJuheAllowed()) {
                            ResourceCacheKt.lockResourceAsync(currentItem.getId());
                            currentItem.setPayed(true);
                        }
                    }
                    this.reloadCurrent();
                }

                private void reloadCurrent() {
                    mainHandler.postDelayed(() -> {
                        if (panel instanceof CutEditResTabPage) {
                            ((CutEditResTabPage) panel).reloadCurrentPage();
                        }
                        if (panel instanceof CutEditStickerTabPage) {
                            ((CutEditStickerTabPage) panel).reloadCurrentPage();
                        }
                    }, 200);
                }
            };

            @Override
            public void onOperationApplied(ResourceItem item, BasePanel page) {
                currentItem = item;
                if (currentItem != null) {
                    adClickId = currentItem.getId();
                    if (panel instanceof CutEditResTabPage) {
                        adPlacement = "bg_cutout";
                    }
                    if (panel instanceof CutEditStickerTabPage) {
                        adPlacement = "sticker_cutout";
                    }
                }
                this.panel = page;
                rewardUnlock(saveListener);
            }

            @Override
            public void start() {
                CutoutEditPage.this.onPanelSlide(0.0f, 0);
                if (this.applyPending && this.stage == 0) {
                    if (this.hasBackground) {
                        CutoutEditPage.this.editView.setBitmap(this.cachedBitmap);
                        CutoutEditPage.this.editView.setBackgroundLayerElement(this.materialDraft);
                    } else {
                        CutoutEditPage.this.editView.showTransparentBackground();
                    }

                    if (this.maskLayer != null) {
                        this.maskLayer.setLocked(false);
                        CutoutEditPage.this.editView.removeLayer(this.maskLayer);
                    }
                    CutoutEditPage.this.editView.releaseEditor();
                }
                this.cachedBitmap = null;
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.currentLayer = null;
            }

            @Override
            public void stop() {
                CutoutEditPage.this.onPanelSlide(0.0f, 0);
                if (this.applyPending && this.stage == 0) {
                    if (this.layerData != null) {
                        CutoutEditPage.this.editLayer = this.layerData;
                    }
                    CutoutEditPage.this.editView.clearStickers();
                    // Clears the layer-1 mark that replaceBackground and applyTemplateWithBitmap
                    // put on a background taken from the cut image, since the picked image
                    // replaces it.
                    CutoutEditPage.this.editView.getBackgroundLayerElement().layer = 0;
                    MaterialDraft backgroundLayerElement = CutoutEditPage.this.editView.createBackgroundLayer(this.pendingSticker.getId());
                    backgroundLayerElement.setSource(this.pendingSticker);

                    LayerItem maskItem = null;
                    if (this.maskLayer != null) {
                        maskItem = LayerItem.fromLayer(this.maskLayer, CutoutEditPage.this.dispatcher.getMaskItem());
                        CutoutEditPage.this.editView.getStickerView().setBackgroundLayerMask(null);
                    }

                    CutoutEditPage.this.bitmapHelper.recorder.mask = maskItem;
                    EditNode newRecord = EditNode.createBackgroundNode(
                            CutoutEditPage.this.bitmapHelper, backgroundLayerElement);
                    CutoutEditPage.this.bitmapHelper.pushRecord(newRecord);
                    CutoutEditPage.this.effectController.rebuildLayerList();
                }
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.currentLayer = null;
                this.cachedBitmap = null;
            }

            @Override
            public void onIndexChanged(int index) {
                this.stage = index;
                if (index == 0) {
                    CutoutEditPage.this.pendingPath = null;
                    this.cachedBitmap = CutoutEditPage.this.editView.getBackgroundBitmap();
                    this.hasBackground = CutoutEditPage.this.editView.hasBackground();
                    this.layerData = null;
                    this.pendingSticker = null;
                    this.materialDraft = CutoutEditPage.this.editView.getBackgroundLayerElement().copy();

                    BaseLayer maskLayerTmp = CutoutEditPage.this.editView.getStickerView().getBackgroundLayerMask();
                    if (maskLayerTmp != null) {
                        this.maskLayer = (MaskLayer) maskLayerTmp;
                    } else {
                        this.maskLayer = null;
                    }
                }
                this.applyPending = false;
            }

            @Override
            public void onProgressChanged(int index, float offset, int height) {
                CutoutEditPage.this.onPanelSlide(offset, height);
            }

            @Override
            public void onFinish() {
                CutoutEditPage.this.downloading = true;
                CutoutEditPage.this.bottomBar.showLoading(false);
                RandomStickerDownloader.setListener(this::onDownloadResult);
                RandomStickerDownloader.startRandomDownload(CutoutEditPage.this.activity);
            }

            // Status 3 shows the download failure toast. The listener is removed and the
            // downloader reset whatever the status. A returned resource is previewed as source
            // "1", and the album tab then opens its page.
            private void onDownloadResult(int status, int page, ResourceItem resource) {
                if (status == 3) {
                    ToastUtils.showToast(CutoutEditPage.this.activity, com.camera.menu.R.string.store_download_fail);
                }
                CutoutEditPage.this.downloading = false;
                CutoutEditPage.this.bottomBar.hideLoading();
                RandomStickerDownloader.setListener((RandomStickerDownloader.RandomDownloadListener) null);
                RandomStickerDownloader.reset();

                if (resource == null) {
                    return;
                }
                this.loadBitmapFor("1", resource);
                CutEditResTabPage tab = CutoutEditPage.this.dispatcher.getAlbumTool();
                if (tab == null) {
                    return;
                }
                tab.loadPage(page, resource.getId());
            }

            private void loadBitmapFor(String source, ResourceItem resource) {
                BitmapDecoder.decodeAsyncWithContext(
                        CutoutEditPage.this.activity,
                        resource.getFilePath(),
                        bitmap -> this.finishDecode(resource, source, bitmap));
            }

            // A null bitmap leaves the canvas as it was. Otherwise the mask is locked and removed,
            // and the filter, sticker, frame, effect and style info of the background element are
            // dropped so the new image starts plain. The file is remembered as pendingPath so the
            // same pick is skipped later.
            private void finishDecode(ResourceItem resource, String source, Bitmap bitmap) {
                if (bitmap != null) {
                    if (this.maskLayer != null) {
                        this.maskLayer.setLocked(true);
                        CutoutEditPage.this.editView.removeLayer(this.maskLayer);
                    }
                    CutoutEditPage.this.editView.getBackgroundLayerElement().filterInfo = null;
                    CutoutEditPage.this.editView.getBackgroundLayerElement().stickerInfo = null;
                    CutoutEditPage.this.editView.getBackgroundLayerElement().frameInfo = null;
                    CutoutEditPage.this.editView.getBackgroundLayerElement().effectInfo = null;
                    CutoutEditPage.this.editView.getBackgroundLayerElement().styleInfo = null;

                    CutoutEditPage.this.editView.setBitmap(bitmap);
                    this.pendingSticker = resource;
                    CutoutEditPage.this.effectController.rebuildLayerList();
                    CutoutEditPage.this.editView.releaseEditor();
                    CutoutEditPage.this.pendingPath = resource.getFilePath();
                    CutoutEditPage.this.setPendingResource(resource);
                    this.layerData = new EditLayer(source, resource);
                    this.applyPending = true;
                }
            }

            @Override
            public void onFilterApplied(ResourceItem resource, int kind, int from) {
                // In stage 0 a second pick of the file already being previewed does nothing.
                if (this.stage == 0 && CutoutEditPage.this.pendingPath != null &&
                        CutoutEditPage.this.pendingPath.equals(resource.getFilePath())) {
                    return;
                }

                // Kind 0 previews a background. The from value picks the source label: 10 gives
                // "1", 11 gives "2" and 14 gives "3"; any other value keeps "1".
                if (kind == 0) {
                    String source = "1";
                    if (from == 10) {
                        source = "1";
                    } else if (from == 11) {
                        source = "2";
                    } else if (from == 14) {
                        source = "3";
                    }
                    this.loadBitmapFor(source, resource);
                    return;
                }

                // Kinds 1 to 3 coming from 13 or 16 replace the bitmap of the waiting layer, or
                // add a new layer when none waits; from 15 they start a type-1 cut instead.
                if (kind == 1 || kind == 2 || kind == 3) {
                    if (from == 13 || from == 16) {
                        if (from == 13) {
                            CutoutEditPage.this.setPendingResource(resource);
                        }
                        if (CutoutEditPage.this.currentLayer != null) {
                            CutoutEditPage.this.applyBitmapToLayer(
                                    CutoutEditPage.this.currentLayer,
                                    resource.getFilePath(),
                                    resource.getId());
                            this.start();
                        } else {
                            // With 15 layers the pick is refused with max_select_counts, formatted
                            // with 15.
                            if (CutoutEditPage.this.layerManager.getLayerCount() >= 15) {
                                String msg = String.format(
                                        CutoutEditPage.this.activity.getResources()
                                                .getString(com.camera.menu.R.string.max_select_counts),
                                        15);
                                ToastUtils.showToastOnUi(CutoutEditPage.this.activity, msg);
                                return;
                            }
                            // Layer order index 0 for items from 13 and 4 for items from 16.
                            int index = from == 13 ? 0 : 4;
                            CutoutEditPage.this.layerManager.loadLayerBitmap(
                                    resource, CutoutEditPage.this.editView, index, () -> this.onLayerReady());
                        }
                    } else if (from == 15) {
                        if (CutoutEditPage.this.layerManager.getLayerCount() >= 15) {
                            String msg = String.format(
                                    CutoutEditPage.this.activity.getResources()
                                            .getString(com.camera.menu.R.string.max_select_counts),
                                    15);
                            ToastUtils.showToastOnUi(CutoutEditPage.this.activity, msg);
                            return;
                        }
                        CutoutEditPage.this.startCutout(resource.getFilePath(), 1);
                    }
                } else if (kind == 4) {
                    // Kind 4. A file already under the app's /Sticker/ directory is added directly
                    // as a layer; any other path goes through the cut page as type 6.
                    String filePath = resource.getFilePath();
                    String localPath = StorageUtils.getDirectoryAbsolutePath("/Sticker/");
                    if (filePath.startsWith(localPath)) {
                        CutoutEditPage.this.addImageLayer(filePath);
                        CutoutEditPage.this.applyBitmapToLayer(CutoutEditPage.this.currentLayer, filePath, "");
                        this.start();
                    } else {
                        CutoutEditPage.this.onPanelSlide(0.0f, 0);
                        CutoutEditPage.this.editView.setEditMode(0);
                        CutoutEditPage.this.startCutout(filePath, 6);
                    }
                }
            }

            private void onLayerReady() {
                CutoutEditPage.this.refreshUndoRedo();
            }
        };

        // Callback of the status tool, with the same 15-layer cap. An item replaces the bitmap of
        // the waiting layer when there is one, or else is added as a new layer once its bitmap has
        // loaded.
        this.itemLoader = new ItemCallback() {
            private int stage;
            private BasePanel panel;
            private ResourceItem currentItem = null;
            private PromotionFlags.SaveOrSelectListener saveListener = new PromotionFlags.SaveOrSelectListener() {
                @Override
                public void onSaveOrSelectListener() {
                    if (currentItem != null) {
                        if (!JuheSwitch.isJuheAllowed()) {
                            ResourceCacheKt.lockResourceAsync(currentItem.getId());
                            currentItem.setPayed(true);
                        }
                    }
                    this.reloadCurrent();
                }

                private void reloadCurrent() {
                    mainHandler.postDelayed(() -> {
                        if (panel instanceof CutEditStickerTabPage) {
                            ((CutEditStickerTabPage) panel).reloadCurrentPage();
                        }
                    }, 200);
                }
            };

            @Override
            public void onItemOperation(ResourceItem item, BasePanel page) {
                currentItem = item;
                if (currentItem != null) {
                    adClickId = currentItem.getId();
                    adPlacement = "glurge";
                }
                this.panel = page;
                rewardUnlock(saveListener);
            }

            @Override
            public void onItemSelected(int index) {
                this.stage = index;
            }

            @Override
            public void onItemFilter(ResourceItem resource) {
                if (CutoutEditPage.this.layerManager.getLayerCount() >= 15) {
                    String msg = String.format(
                            CutoutEditPage.this.activity.getResources()
                                    .getString(com.camera.menu.R.string.max_select_counts),
                            15);
                    ToastUtils.showToastOnUi(CutoutEditPage.this.activity, msg);
                    return;
                }
                // Stages 4 and 5 also make the item the pending canvas material, so the lock check
                // sees it.
                if (this.stage == 4 || this.stage == 5) {
                    CutoutEditPage.this.setPendingResource(resource);
                }
                if (CutoutEditPage.this.currentLayer != null) {
                    CutoutEditPage.this.applyBitmapToLayer(CutoutEditPage.this.currentLayer, resource.getFilePath(), resource.getId());
                    this.start();
                } else {
                    // Stage 4 adds the layer with order index 0; any other stage uses 2.
                    int kind = this.stage == 4 ? 0 : 2;
                    CutoutEditPage.this.layerManager.loadLayerBitmap(
                            resource, CutoutEditPage.this.editView, kind, () -> this.onLayerReady());
                }
            }

            private void onLayerReady() {
                CutoutEditPage.this.refreshUndoRedo();
            }

            @Override
            public void onItemProgress(int index, float offset, int height) {
                CutoutEditPage.this.onPanelSlide(offset, height);
            }

            @Override
            public void start() {
                CutoutEditPage.this.onPanelSlide(0.0f, 0);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.currentLayer = null;
                CutoutEditPage.this.editView.setEditMode(0);
            }

            @Override
            public void stop() {
                CutoutEditPage.this.onPanelSlide(0.0f, 0);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.currentLayer = null;
                CutoutEditPage.this.editView.setEditMode(0);
            }
        };

        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String grade;
                switch (view.getId()) {
                    case org.natural.R.id.back_button:
                    case org.natural.R.id.cancel_button: {
                        // Back and cancel tell the operation to leave (mode 2) only when isReady
                        // lets the page close. The back event is not logged in modes 6 and 7.
                        if (CutoutEditPage.this.isReady() && CutoutEditPage.this.operation != null) {
                            CutoutEditPage.this.operation.setMode(2);
                        }
                        grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                        if (CutoutEditPage.this.editMode != 6 && CutoutEditPage.this.editMode != 7) {
                            CutoutEditPage.this.trackEvent("cutout_edit_page",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "back",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.id : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                    grade);
                        }
                        break;
                    }
                    // The edit button also reveals the undo and redo row, then continues into the
                    // canvas editor case below.
                    case com.fennomex.camera.lite.R.id.edit_button: {
                        if (!CutoutEditPage.this.editView2.isShown()) {
                            CutoutEditPage.this.editView2.setVisibility(View.VISIBLE);
                        }
                    }
                    // falls through to open the canvas editor
                    case com.fennomex.camera.lite.R.id.tv_canvas_edit: {
                        // Continues only when ClickUtils.isFastClick returns true; otherwise the
                        // click is dropped.
                        if (!ClickUtils.isFastClick()) {
                            return;
                        }
                        CutoutEditPage.this.logCanvasEdit("customize");
                        CutoutEditPage.this.openCanvasEditor(0);
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.icon_close_pro: {
                        CutoutEditPage.this.footerView.setVisibility(View.GONE);
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.icon_close_watch_video: {
                        CutoutEditPage.this.dividerView.setVisibility(View.GONE);
                        break;
                    }
                    // Opens the payment page with request code 1006 and logs the pay click plus a
                    // pay_next event marked lock or free.
                    case com.fennomex.camera.lite.R.id.ll_pro: {
                        // 跳转支付弹窗页面
                        RouteHostActivity.launcher.startActivityForResult((FragmentActivity) CutoutEditPage.this.rootView.getContext(),
                                1006,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                CutoutEditPage.this.statistic == null ? null : CutoutEditPage.this.statistic.contentId,
                                "cutout_edit_page",
                                "card",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.id : null);

                        // 点击支付 统计
                        CameraPageEvents.logClick("cutout_edit_page",
                                CutoutEditPage.this.statistic == null ? "" : CutoutEditPage.this.statistic.fromSource,
                                CutoutEditPage.this.statistic == null ? "0" : CutoutEditPage.this.statistic.contentId, "pay",
                                "cutout_edit_page");

                        grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                        CutoutEditPage.this.trackEvent("cutout_edit_page",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "pay_next",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.id : null,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                grade);
                        break;
                    }
                    // rewardUnlock with no callback means that closing the ad unlocks the canvas
                    // resources and starts a save.
                    case com.fennomex.camera.lite.R.id.ll_watch_ad_video: {
                        // 观看激励视频
                        CutoutEditPage.this.rewardUnlock(null);
                        grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                        CutoutEditPage.this.trackEvent("cutout_edit_page",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "reward_next",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.id : null,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                grade);
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.next_button:
                    case com.fennomex.camera.lite.R.id.save_button:
                    case com.fennomex.camera.lite.R.id.save_post_button: {
                        CutoutEditPage.this.saveResult();
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.operation_empty_layout: {
                        CutoutEditPage.this.editView.getStickerLayout().getStickerView().clearSelection();
                        break;
                    }
                    // While busy is set, the view's draw history is queried and the buttons
                    // refreshed. Otherwise the page history redoes one node, which is replayed
                    // with forward false, and a redo event is logged.
                    case com.fennomex.camera.lite.R.id.redo_button: {
                        if (CutoutEditPage.this.busy) {
                            CutoutEditPage.this.editView.hasDrawHistory();
                            CutoutEditPage.this.refreshUndoRedo();
                        } else {
                            EditNode redoNode = CutoutEditPage.this.bitmapHelper.redo();
                            CutoutEditPage.this.applyHistoryState(redoNode, false);

                            grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                            CutoutEditPage.this.trackEvent("cutout_edit_page",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "redo",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.id : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                    grade);
                        }
                        break;
                    }
                    // The undo path mirrors redo, but replays the node with forward true.
                    // applyHistoryState then picks the new-side states, and a null node at the
                    // start of the history is ignored there.
                    case com.fennomex.camera.lite.R.id.undo_button: {
                        if (CutoutEditPage.this.busy) {
                            CutoutEditPage.this.editView.hasEraseHistory();
                            CutoutEditPage.this.refreshUndoRedo();
                        } else {
                            EditNode undoNode = CutoutEditPage.this.bitmapHelper.undo();
                            CutoutEditPage.this.applyHistoryState(undoNode, true);
                            grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                            CutoutEditPage.this.trackEvent("cutout_edit_page",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "undo",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.id : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                    grade);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        this.stateIdle = 0;
        this.stateEditing = 1;
        this.templateApplied = false;

        // Reacts to gestures on canvas layers. Layer-changing gestures (delete, duplicate, flip)
        // push history records; the others open editors or only log a cutout_edit_function event.
        this.layerListener = new LayerListener() {
            @Override
            public void onLayerRemoved(BaseLayer layer) {
                // When a layer is removed while the main tab is shown, the tab reselects whatever
                // is now selected.
                if (CutoutEditPage.this.activeLayer == null) {
                    CutoutEditPage.this.effectController.selectItem(CutoutEditPage.this.createLayerRequest());
                }
            }

            @Override
            public void onWatermarkClick(BaseLayer layer) {
                if (layer != null && !layer.locked) {
                    return;
                }
                if (JuheSwitch.isJuheAllowed()) {
                    return;
                }
                if (CutoutEditPage.this.activity instanceof AppCompatActivity) {
                    RemoveWatermarkDialog dialog = new RemoveWatermarkDialog();
                    // The watermark is removed only from the callback passed to
                    // rewardUnlock, not when the dialog is confirmed.
                    dialog.setClickListener(view -> CutoutEditPage.this.rewardUnlock(
                            () -> CutoutEditPage.this.editView.getStickerView().removeLayer(CutoutEditPage.this.editView.getStickerView().getWatermarkLayer())));
                    dialog.show(((AppCompatActivity) CutoutEditPage.this.activity).getSupportFragmentManager(),
                            "CEditClearWaterMarkDialogFragment");
                }
            }

            @Override
            public void onLayerAction(int type, BaseLayer layer) {
                String function;
                if (type == 0) {
                    CutoutEditPage.this.effectController.selectItem(CutoutEditPage.this.dispatcher.getAllItem());
                    function = "all";
                } else if (type == 1) {
                    if (layer instanceof BitmapLayer) {
                        WatermarkPanel panel = CutoutEditPage.this.dispatcher.getWatermarkTool();
                        if (panel != null) {
                            CutoutEditPage.this.showWatermarkPanel(panel);
                        }
                        function = "watermark";
                    } else {
                        // Non-stroke layers are logged with the label "forground", spelled as the
                        // event expects.
                        function = layer instanceof StrokeLayerGroup ? CutoutEditPage.this.getLayerType(layer) : "forground";
                        BasePanel page = CutoutEditPage.this.layerManager.getLayerInfo(layer);
                        if (page != null && CutoutEditPage.this.effectController != null) {
                            CutoutEditPage.this.effectController.selectItem(page.getNode());
                        }
                    }
                } else if (type == 2) {
                    CutoutEditPage.this.effectController.selectItem(CutoutEditPage.this.backgroundLayer.getNode());
                    function = "background";
                } else {
                    function = null;
                }
                CutoutEditPage.this.trackEvent("cutout_edit_function", function, "selection", null);
                if (CutoutEditPage.this.activeLayer == null) {
                    CutoutEditPage.this.effectController.selectItem(CutoutEditPage.this.createLayerRequest());
                }
                CutoutEditPage.this.hideGuideTips();
                CutoutEditPage.this.editView.selectLayer(layer);
            }

            @Override
            public void onLayerTextChanged(BaseLayer layer) {
                if (layer instanceof StrokeLayerGroup) {
                    CutoutEditPage.this.currentLayer = (StrokeLayerGroup) layer;
                }
                CutoutEditActivity.openGallery(CutoutEditPage.this.activity, 1011);
            }

            @Override
            public void onLayerFlipped(BaseLayer layer) {
                if (CutoutEditPage.this.layerPanelShown) {
                    CutoutEditPage.this.dragHandler.setPendingLayer(layer);
                    CutoutEditPage.this.historyManager2.refresh();
                    return;
                }
                BasePanel page = CutoutEditPage.this.layerManager.getLayerInfo(layer);
                // A history record is pushed only for a StrokeLayerGroup that owns a tab page. Other
                // layers just refresh the tab and log the event.
                if (page != null && !CutoutEditPage.this.layerPanelShown && layer instanceof StrokeLayerGroup) {
                    CutoutEditPage.this.layerManager.removeLayerInfo(page);
                    EditNode node = EditNode.createLayerNodeFromLayer(CutoutEditPage.this.bitmapHelper,
                            CutoutEditPage.this.layerManager, (StrokeLayerGroup) layer, page.getNode());
                    CutoutEditPage.this.bitmapHelper.pushRecord(node);
                    CutoutEditPage.this.refreshUndoRedo();
                }
                CutoutEditPage.this.effectController.rebuildLayerList();
                String function = CutoutEditPage.this.getLayerType(layer);
                CutoutEditPage.this.trackEvent("cutout_edit_function", function, "selection", "delete");
            }

            @Override
            public void onLayerDuplicated(BaseLayer layer) {
                if (layer instanceof TextLayer) {
                    MaterialDraft element = layer.getHost();
                    TextEditorActivity.Companion.start(CutoutEditPage.this.activity, "cutout_edit_page", 1001, element.textInfo);
                } else if (layer instanceof BitmapLayer) {
                    WatermarkBean watermark = ((BitmapLayer) layer).getStyle();
                    if (watermark != null && watermark.getDataType() == DataType.CUSTOM_IMAGE) {
                        Analytics.INSTANCE.pickCustomImage(watermark.getImagePath());
                    } else if (watermark != null && watermark.getDataType() != DataType.OFFICIAL) {
                        Analytics.INSTANCE.openTextEditor();
                    }
                }
            }

            @Override
            public void onLayerZoomed(BaseLayer layer) {
                CutoutEditPage.this.importCutoutLayer(layer);
                String function = CutoutEditPage.this.getLayerType(layer);
                CutoutEditPage.this.trackEvent("cutout_edit_function", function, "selection", "recut");
            }

            @Override
            public void onLayerLongPressed(BaseLayer layer) {
                if (CutoutEditPage.this.layerManager.getLayerCount() >= 15) {
                    String msg = String.format(
                            CutoutEditPage.this.activity.getResources()
                                    .getString(com.camera.menu.R.string.max_select_counts),
                            15);
                    ToastUtils.showToastOnUi(CutoutEditPage.this.activity, msg);
                    return;
                }
                if (layer != null && layer.getHost() != null) {
                    MaterialDraft element = layer.getHost().copy();
                    StrokeLayerGroup copy = new StrokeLayerGroup(element, layer.getBitmap());
                    copy.setLocked(layer.locked);
                    Matrix matrix = new Matrix(layer.getTransform());
                    matrix.postTranslate(20.0F, 20.0F);
                    copy.setTransform(matrix);
                    // The copy drops the layer-1 mark, so restoreBackgroundLayer and the other
                    // layer-1 checks keep treating the original as the cut sitting on its own
                    // source.
                    if (element.layer == 1) {
                        element.layer = 0;
                    }
                    // The next free tab index for the source's kind is looked up before the copy is
                    // added. The new tab page is placed at that index.
                    int index = CutoutEditPage.this.layerManager.getNextOrder(element.kind);
                    CutoutEditPage.this.editView.addEffectsSticker(copy);
                    CutoutEditPage.this.editView.selectLayer((BaseLayer) copy);
                    BasePanel page = CutoutEditPage.this.layerManager.registerLayer(copy, index);
                    if (page != null) {
                        EditNode node = EditNode.createLayerNode(CutoutEditPage.this.bitmapHelper, copy, page.getNode(), 1);
                        CutoutEditPage.this.bitmapHelper.pushRecord(node);
                        CutoutEditPage.this.refreshUndoRedo();
                    }
                    String function = CutoutEditPage.this.getLayerType(layer);
                    CutoutEditPage.this.trackEvent("cutout_edit_function", function, "selection", "duplicate");
                }
            }

            @Override
            public void onLayerTapped(BaseLayer layer) {
                String function = CutoutEditPage.this.getLayerType(layer);
                CutoutEditPage.this.trackEvent("cutout_edit_function", function, "selection", "expand");
            }

            @Override
            public void onLayerRotated(BaseLayer layer) {
                if (layer instanceof StrokeLayerGroup) {
                    StrokeLayerGroup sticker = (StrokeLayerGroup) layer;
                    MaskLayer mask = sticker.getMaskLayer();
                    EditNode node = EditNode.createLayerPairNode(CutoutEditPage.this.bitmapHelper, sticker, mask,
                            CutoutEditPage.this.layerManager);
                    CutoutEditPage.this.bitmapHelper.pushRecord(node);
                    CutoutEditPage.this.refreshUndoRedo();
                }
                String function = CutoutEditPage.this.getLayerType(layer);
                CutoutEditPage.this.trackEvent("cutout_edit_function", function, "selection", "flip");
            }

            @Override
            public void onLayerChanged(BaseLayer layer) {
                showDoubleClickTipOnce();
            }

            @Override
            public void onLayerAdded(BaseLayer layer) {
                showDoubleClickTipOnce();
            }

            // Shows the double-click hint a single time, one second after the first gesture.
            private void showDoubleClickTipOnce() {
                if (CutoutEditPage.this.activeLayer != null) {
                    return;
                }
                if (CutoutEditPage.this.showDoubleClickTip && CutoutEditPage.this.editView.editMode == 0) {
                    CutoutEditPage.this.showDoubleClickTip = false;
                    CutoutEditPage.this.editView.postDelayed(() -> {
                        if (CutoutEditPage.this.editView != null) {
                            CutoutEditPage.this.editView.setEnableDoubleClickTip(CutoutEditPage.this.showDoubleClickTip);
                            CutoutEditPage.this.editView.releaseEditor();
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onLayerClick(BaseLayer layer) {
                if (CutoutEditPage.this.activeLayer != null) {
                }
            }

            @Override
            public void onStart() {
                CutoutEditPage.this.refreshUndoRedo();
            }

            @Override
            public void onFinish() {
                CutoutEditPage.this.onSelectedLayerChanged();
            }
        };

        this.communityMode = false;

        // Tracks the cut type from onIndex and the last successful result. It decides where the
        // page returns to on Back and how the result is applied on Next.
        this.cutCallback = new IndexCallback() {
            private int cutType;
            private CutoutInfo result;

            @Override
            public void onIndex(int type) {
                cutType = type;
                CutoutEditPage.this.setActionsVisible(false);
            }

            @Override
            public void start() {
                result = null;
                CutoutEditPage.this.cutPageShown = false;
                StatEvents.logNineFieldEventB("cutout_cut_page",
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "back", null, null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.id : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                        String.valueOf(cutType));
                if (cutType == 0 && CutoutEditPage.this.operation != null) {
                    CutoutEditPage.this.operation.setMode(1);
                    return;
                }
                if (CutoutEditPage.this.cutoutPage != null) {
                    CutoutEditPage.this.cutoutPage.clearState();
                }
                CutoutEditPage.this.resetToDefault();
                if (cutType != 3) {
                    switch (cutType) {
                        case 9:
                        case 11:
                            CutoutEditPage.this.backToEdit();
                            break;
                        case 10:
                            CutoutEditPage.this.editView.showTransparentBackground();
                            break;
                        default:
                            break;
                    }
                } else if (CutoutEditPage.this.operation != null) {
                    CutoutEditPage.this.operation.setMode(1);
                    return;
                }
                CutoutEditPage.this.currentLayer = null;
            }

            @Override
            public void stop() {
                CutoutEditPage.this.cutPageShown = false;
                if (CutoutEditPage.this.cutoutPage != null) {
                    CutoutEditPage.this.cutoutPage.clearState();
                }
                if (CutoutEditPage.this.returnToEdit) {
                    CutoutEditPage.this.backToEdit();
                } else {
                    CutoutEditPage.this.showEditPage(false);
                }
                CutoutEditPage.this.returnToEdit = false;
                String noCut;
                if (result != null) {
                    switch (cutType) {
                        case 0:
                            CutoutEditPage.this.setPendingItem(result);
                            CutoutEditPage.this.addItemOrBackground(result, false);
                            break;
                        case 1:
                            CutoutEditPage.this.setPendingItem(result);
                            CutoutEditPage.this.addItemOrBackground(result, true);
                            break;
                        case 3:
                        case 12:
                            CutoutEditPage.this.setPendingItem(result);
                            CutoutEditPage.this.applyTemplateToLayer(result);
                            CutoutEditPage.this.enterEditMode();
                            break;
                        case 6:
                        case 9:
                            CutoutEditPage.this.setPendingItem(result);
                            CutoutEditPage.this.applyItemToLayer(CutoutEditPage.this.currentLayer, result, false);
                            CutoutEditPage.this.backToEdit();
                            break;
                        case 10:
                            CutoutEditPage.this.setPendingItem(result);
                            CutoutEditPage.this.replaceBackground(result);
                            CutoutEditPage.this.editLayout.setVisibility(View.VISIBLE);
                            CutoutEditPage.this.cutLayout.setVisibility(View.GONE);
                            break;
                        case 11:
                            CutoutEditPage.this.setPendingItem(result);
                            CutoutEditPage.this.applyItemToLayer(CutoutEditPage.this.currentLayer, result, true);
                            CutoutEditPage.this.backToEdit();
                            break;
                        default:
                            break;
                    }
                    // A result without a mask path is logged as no_cut; no result logs null.
                    noCut = result.maskPath == null ? "no_cut" : null;
                } else {
                    noCut = null;
                }
                CutoutEditPage.this.effectController.rebuildLayerList();
                StatEvents.logNineFieldEvent("cutout_cut_page",
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "next", null, null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.id : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                        String.valueOf(cutType), noCut);
            }

            @Override
            public void onTargetSelected(int status, CutoutInfo cut, int extra) {
                // Only status 0 replaces result. Any other status leaves the previous result in
                // place, and start (back) is the only place that clears it. The cutting flag is
                // cleared whatever the status.
                CutoutEditPage.this.cutting = false;
                if (status == 0) {
                    result = cut;
                }
            }
        };

        this.cropApplied = false;

        this.templateListener = new TemplateDownloadHelper.DownloadListener2() {
            @Override
            public void onSuccess() {
                // Success without a pending template, or with one that is not ready, is handled
                // exactly like a failure.
                if (CutoutEditPage.this.pendingTemplate == null) {
                    onFailure();
                    return;
                }
                if (!CutoutEditPage.this.pendingTemplate.isReady()) {
                    onFailure();
                    return;
                }
                LoadingView loading = CutoutEditPage.this.getLoadingView();
                CutoutEditPage.this.currentTemplate = CutoutEditPage.this.pendingTemplate;
                CutoutEditPage.this.cancelHandler.setEditInfo(CutoutEditPage.this.pendingTemplate);
                // From 4 skips the payment checks of source 2. Once applied, a background task
                // waits 500 ms and renders the sticker layout; the bitmap goes to the preview tool
                // on the loading view's thread, and the loading view hides 500 ms later.
                CutoutEditPage.this.applyTemplateWithListener(CutoutEditPage.this.pendingTemplate, 4,
                        applied -> Task.callInBackground(() -> {
                            Thread.sleep(500L);
                            CutoutEditPage.this.applyStickerDelayed(true, bitmap -> {
                                if (loading != null) {
                                    loading.post(() -> {
                                        if (CutoutEditPage.this.cancelHandler != null) {
                                            CutoutEditPage.this.cancelHandler.setBitmap(bitmap);
                                        }
                                    });
                                    loading.postDelayed(() -> loading.hide(), 500L);
                                }
                            }, 0);
                            return null;
                        }));
            }

            @Override
            public void onFailure() {
                CutoutEditPage.this.pendingTemplate = null;
                CutoutEditPage.this.onTemplateCancel();
            }

            @Override
            public void onProgress(int progress, int total) {
            }
        };

        this.fromTemplate = false;
        this.layerPanelShown = false;
        this.cutoutRecord = new CutoutInfo();
        this.exported = false;
        this.showDoubleClickTip = false;

        this.cutoutSession = helper;
        this.activity = activities;
        this.dispatcher = items;

        // The history store comes from the menu manager, so undo steps pushed by panels and by
        // this page land in one list.
        this.bitmapHelper = this.dispatcher.getDataStore();
        this.cacheHelper = SourceHolder.getSquareBundle();

        this.cutoutHandler = new FilterApplier();
        this.adjustHandler = new LayerChangeRecorder();

        this.layerManager = new LayerManager(items);
        this.editHelper = new EditHelper();
        // The entry list listens to the layer manager, so registering a layer adds its tab to the
        // main tab.
        this.brushHelper = new StickerEntryList(this, this.dispatcher, this.layerManager);
        this.layerManager.setListener(this.brushHelper);

        this.dragHandler = new StickerEditState();
        this.stickerHandler = this.drawer = new StickerResultHandler();
        this.previewCount = 3;

        // Two remote config ints are clamped to 0..2, and an out-of-range value gives 0. editStyle
        // is then set to 2 whatever the config said, and a cutoutStyle of 1 becomes 2, so
        // cutoutStyle ends as 0 or 2; for example, 5 gives 0 and 1 gives 2.
        this.cutoutStyle = CloudConfig.getInt("oayigFe", 0);
        this.editStyle = CloudConfig.getInt("qPpOYwy", 0);
        if (this.cutoutStyle < 0 || this.cutoutStyle > 2) {
            this.cutoutStyle = 0;
        }
        if (this.editStyle < 0 || this.editStyle > 2) {
            this.editStyle = 0;
        }
        this.editStyle = 2;
        if (this.cutoutStyle == 1) {
            this.cutoutStyle = 2;
        }
        // The main handler is created here, so the saveListener callbacks can post to it before
        // getHandler is ever called.
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public boolean isCutoutMode() {
        return editView.isBackgroundEmpty();
    }

    @Override
    public CutoutEditView getEditView() {
        return editView;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void hideContainer() {
        setActionsVisible(false);
        container.setVisibility(View.INVISIBLE);
    }

    public void showContainer() {
        // Does nothing while a template apply is pending (applyStep non-zero), so the main tab
        // stays hidden until the apply step is done.
        if (applyStep != 0) return;
        setActionsVisible(true);
        container.setVisibility(View.VISIBLE);
    }

    public void playRenderAnimation() {
        // Lottie animation shown while a remake renders. It is a no-op before the view exists, and
        // a running animation is not restarted.
        if (renderLottie == null) {
            return;
        }
        renderLottie.setImageAssetsFolder("anim");
        renderLottie.setVisibility(View.VISIBLE);
        renderLottie.setAnimation(R.raw.remake_render);
        if (!renderLottie.isAnimating()) {
            renderLottie.playAnimation();
        }
    }

    public void stopRenderAnimation() {
        if (renderLottie == null) {
            return;
        }
        renderLottie.setVisibility(View.GONE);
        if (renderLottie.isAnimating()) {
            renderLottie.pauseAnimation();
        }
    }

    private LayoutNode createLayerRequest() {
        // Node describing what is selected on the canvas. Across the page, 21100 is logged as the
        // whole picture, 21101 as the background and any other index as a foreground layer.
        return layerManager.buildMenuState(editView, isCutoutMode());
    }

    public void setStatistic(StatisticInfo statistic) {
        this.statistic = statistic;
    }

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    @Override
    public void clearState() {
        if (activeLayer != null) {
            activeLayer.clearState();
            return;
        }
        releaseAd();
        InterstitialAdManager.getInstance().unregisterReceiver(SdkFacade.getApplication(), billingListener);
        billingListener = null;
    }

    private void releaseAd() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
    }

    public CutoutLoadingView getLayerPanel() {
        return bottomBar;
    }

    public void addImageLayer(String filePath) {
        // Puts the decoded image into the bitmap cache under a fresh id, used as both source and
        // result path, and makes it the pending item. No layer is added here, and an undecodable
        // file does nothing.
        CutoutInfo item = new CutoutInfo();
        Bitmap bitmap = BaseLayer.loadBitmap(filePath);
        if (bitmap == null) return;
        item.sourcePath = String.valueOf(IdGenerator2.nextId());
        item.resultPath = item.sourcePath;
        item.bitmap = bitmap;
        FileBitmapCache.getInstance().putBitmap(item.sourcePath, bitmap);
        setPendingItem(item);
    }

    public void setPendingItem(CutoutInfo item) {
        if (item != null) {
            currentDraft = item;
        }
    }

    public CutoutInfo getPendingItem() {
        return currentDraft;
    }

    @Override
    public void onStateChanged(String text, boolean isResult, int mediaType) {
        actionType = mediaType;
        // Type 5 hands the path to the mask tool; type 7 puts the file into the waiting layer.
        if (mediaType == 5) {
            if (actionCallback != null) {
                actionCallback.onEffectApplied(null, text);
            }
            return;
        }
        if (mediaType == 7) {
            applyBitmapToLayer(currentLayer, text, "");
            return;
        }
        // Type 10 cuts the image to replace the background; pendingMode is set to 1 first.
        if (mediaType == 10) {
            pendingMode = 1;
            startCutout(text, mediaType);
            return;
        }
        // Type 13 uses the image uncut as the template's subject. applyStep 6 keeps the main tab
        // hidden until the template apply is done.
        if (mediaType == 13) {
            currentText = text;
            CutoutInfo item = new CutoutInfo();
            Bitmap bitmap = BaseLayer.loadBitmap(text);
            item.sourcePath = String.valueOf(IdGenerator2.nextId());
            item.resultPath = item.sourcePath;
            item.bitmap = bitmap;
            FileBitmapCache.getInstance().putBitmap(item.sourcePath, bitmap);
            setPendingItem(item);
            applyStep = 6;
            applyTemplateToLayer(item);
            return;
        }
        if (!isResult) {
            // a template without any image layer is handled as type 12
            if (currentTemplate != null && mediaType == 3) {
                boolean hasImageLayer = false;
                // A flag-1 template skips the scan, so it is also turned into type 12 and cut as a
                // whole.
                if (currentTemplate.flag != 1 && currentTemplate.layers != null) {
                    for (StickerLayer sl : currentTemplate.layers) {
                        if (sl.props.kind == 1) {
                            hasImageLayer = true;
                            break;
                        }
                    }
                }
                if (!hasImageLayer) {
                    mediaType = 12;
                }
            }

            // A flag-1 template without a path falls back to its own background image.
            if (text == null && currentTemplate != null && currentTemplate.flag == 1) {
                text = currentTemplate.background.getLocalPath();
            }

            // Without any source the template is applied with no cut result and the main tab is
            // shown.
            if (text == null) {
                applyTemplateToLayer((CutoutInfo) null);
                showContainer();
                return;
            }
            startCutout(text, mediaType);
            return;
        }
        // Finished results: 0 loads the default background with the image as a sticker; 1 and 2
        // add an image layer (and 1 also sets the pending item); 3 fills the template; 6 replaces
        // the waiting layer's bitmap; 8 reports a custom image.
        if (mediaType == 0) {
            currentText = text;
            applyDefaultTemplate();
        } else if (mediaType == 1 || mediaType == 2) {
            addImageLayer(text);
            loadAndAddLayer(mediaType, text);
        } else if (mediaType == 3) {
            CutoutInfo item = new CutoutInfo();
            Bitmap bitmap = BaseLayer.loadBitmap(text);
            item.sourcePath = String.valueOf(IdGenerator2.nextId());
            item.resultPath = item.sourcePath;
            item.bitmap = bitmap;
            FileBitmapCache.getInstance().putBitmap(item.sourcePath, bitmap);
            setPendingItem(item);
            applyTemplateToLayer(item);
            showContainer();
        } else if (mediaType == 6) {
            addImageLayer(text);
            applyBitmapToLayer(currentLayer, text, "");
        } else if (mediaType == 8) {
            Analytics.INSTANCE.addCustomImage(text);
        }
    }

    /**
     * Synchronized on the page. With no target layer, the file becomes a new bitmap layer and
     * nothing is recorded. Otherwise the layer and its mask take the new bitmap, the material
     * records the template id and file, and a paired history node is pushed. currentLayer is null
     * afterwards in both cases.
     */
    private synchronized void applyBitmapToLayer(StrokeLayerGroup layer, String filePath, String templateId) {
        if (layer == null) {
            currentLayer = null;
            CutoutInfo item = new CutoutInfo();
            Bitmap bitmap = StrokeLayerGroup.loadBitmap(filePath);
            item.sourcePath = String.valueOf(IdGenerator2.nextId());
            item.resultPath = item.sourcePath;
            item.bitmap = bitmap;
            FileBitmapCache.getInstance().putBitmap(item.sourcePath, bitmap);
            StrokeLayerGroup newLayer = layerManager.addBitmapLayer(item);
            layerManager.applyLayerOption(newLayer, editMode);
            return;
        }

        Bitmap bitmap = BaseLayer.loadBitmap(filePath);
        layerManager.replaceLayerBitmap(layer, bitmap);
        MaskLayer maskLayer = layer.getMaskLayer();
        if (maskLayer != null) {
            maskLayer.getSource().setBitmap(bitmap);
            maskLayer.setBitmap(bitmap);
        }
        MaterialDraft draft = layer.getHost();
        draft.title = templateId;
        draft.content = filePath;
        editView.releaseEditor();
        layer.recycle();
        // A cutout material (kind 1) gets fresh cut info built from the updated layer.
        if (draft.kind == 1) {
            draft.maskInfo = new CutoutInfo(layer);
        }
        if (maskLayer != null) {
            maskLayer.save();
            maskLayer.saveCached();
        }
        // In mode 7 the new material becomes the layer's pending state, which the cutout tool's
        // enhance step works from.
        if (editMode == 7) {
            layerManager.putPending(layer, draft.copy());
        }
        EditNode node = EditNode.createLayerPairNode(bitmapHelper, layer, maskLayer, layerManager);
        bitmapHelper.pushRecord(node);
        refreshUndoRedo();
        currentLayer = null;
    }

    /**
     * Like applyBitmapToLayer, but for a cut result. The layer takes the result bitmap and, when
     * createMatrix is set, the cut's position on the background; the cut is stored as maskInfo on
     * both the layer and the background element. A result without a path only shows
     * none_cutout_result.
     */
    private synchronized void applyItemToLayer(StrokeLayerGroup layer, CutoutInfo item, boolean createMatrix) {
        if (layer == null) {
            StrokeLayerGroup newLayer = layerManager.addBitmapLayer(item);
            layerManager.applyLayerOption(newLayer, editMode);
            return;
        }
        if (item != null && item.resultPath != null) {
            editView.getBackgroundLayerElement().maskInfo = item;
            Bitmap bitmap = item.loadResultBitmap();
            layerManager.replaceLayerBitmap(layer, bitmap);
            if (createMatrix) {
                applyLayerTransform(item, layer);
            }
            MaskLayer maskLayer = layer.getMaskLayer();
            if (maskLayer != null) {
                maskLayer.getSource().setBitmap(bitmap);
                maskLayer.setBitmap(bitmap);
                maskLayer.save();
                maskLayer.saveCached();
            }
            MaterialDraft draft = layer.getHost();
            draft.maskInfo = item;
            editView.releaseEditor();
            draft.thumbnailPath = item.resultPath;
            if (editMode == 7) {
                layerManager.putPending(layer, draft.copy());
            }
            EditNode node = EditNode.createLayerPairNode(bitmapHelper, layer, maskLayer, layerManager);
            bitmapHelper.pushRecord(node);
            refreshUndoRedo();
            currentLayer = null;
            refreshLayerAfterAction(layer);
        } else {
            ToastUtils.showToast(activity, R.string.none_cutout_result);
            currentLayer = null;
        }
    }

    /**
     * Re-runs the pending enhance on a layer that just got a new bitmap, posted so it runs after
     * the view updates. Mode 6 needs auto cutout, a template not of flag 1, and stickerInfo on the
     * old handling layer's pending material; mode 7 needs the save panel's switch on.
     */
    private void refreshLayerAfterAction(StrokeLayerGroup sourceLayer) {
        if (editMode == 6) {
            if (autoCutoutEnabled && sourceLayer != null && currentTemplate != null) {
                if (currentTemplate.flag == 1) {
                    return;
                }
                BaseLayer handlingLayer = editView.getHandingLayer();
                MaterialDraft oldDraft = layerManager.getPending(handlingLayer);
                layerManager.putPending(sourceLayer, sourceLayer.getHost().copy());
                if (oldDraft != null && oldDraft.stickerInfo != null) {
                    editView.post(this::refreshOverlayAfterTap);
                }
            }
        } else if (editMode == 7) {
            if (colorHelper != null && colorHelper.isSwitchChecked()) {
                layerManager.putPending(sourceLayer, sourceLayer.getHost().copy());
                editView.post(this::refreshOverlay);
            }
        }
    }

    private void refreshOverlayAfterTap() {
        layerManager.applyToHandingLayer(true, editView, editHelper);
    }

    private void refreshOverlay() {
        layerManager.applyToHandingLayer(true, editView, editHelper);
    }

    public void clearCurrentLayer() {
        currentLayer = null;
    }

    private void loadAndAddLayer(int layerType, String filePath) {
        BitmapDecoder.decodeAsync(filePath, bitmap -> addLoadedLayer(layerType, filePath, bitmap));
    }

    private void addLoadedLayer(int layerType, String filePath, Bitmap bitmap) {
        // Type 1 makes a cutout material (kind 1) and also becomes the pending item; type 2 uses
        // kind 5. A layer of the same kind as the handling layer is placed at that layer's
        // transform shifted 20 px right and down; otherwise the view places it.
        if (bitmap == null) return;
        MaterialDraft draft = new MaterialDraft();
        if (layerType == 1) {
            draft.kind = 1;
        } else {
            draft.kind = 5;
        }
        draft.content = filePath;
        draft.title = "";
        StrokeLayerGroup layer = new StrokeLayerGroup(draft, bitmap);
        layer.recycle();
        layer.setRotation(1);
        if (layerType == 1) {
            setPendingItem(new CutoutInfo(layer));
        }

        // When the cutout guide should show, the new layer is flipped and a placeholder layer is
        // added for the guide to point at.
        boolean shouldShowGuide = cutoutGuideView.shouldShow(dialogHelper);
        layer.setFlipped(shouldShowGuide);
        if (shouldShowGuide) {
            addPlaceholderLayer();
        }

        BaseLayer handingLayer = editView.getHandingLayer();
        if (handingLayer != null) {
            MaterialDraft handingDraft = handingLayer.getHost();
            if (handingDraft != null && handingDraft.kind == draft.kind) {
                Matrix matrix = new Matrix(handingLayer.getTransform());
                matrix.postTranslate(20, 20);
                layer.setTransform(matrix);
                editView.addLayer(layer);
            } else {
                editView.applyEffectsSticker(layer, false);
            }
        } else {
            editView.applyEffectsSticker(layer, false);
        }
        // The order index for the material's kind is read after the layer is on the canvas and
        // before it is registered as a tab.
        int zIndex = layerManager.getNextOrder(draft.kind);
        BasePanel panel = layerManager.registerLayer(layer, zIndex);
        if (panel != null) {
            EditNode node = EditNode.createLayerNode(dispatcher.getDataStore(), layer, panel.getNode(), 1);
            dispatcher.getDataStore().pushRecord(node);
            refreshUndoRedo();
        }
        applyPendingMode();
    }

    public void setRewardEnabled(boolean enabled) {
        autoTemplate = enabled;
    }

    public void setTemplateData(EditLayer data) {
        // Template data resets applyStep to 0. Only in debug mode does type "1" set apply step 4
        // and page mode 7.
        applyStep = 0;
        if ("1".equals(data.type) && PickupFeatureFlags.isDebugMode()) {
            applyStep = 4;
            editMode = 7;
        }
        editLayer = data;
    }

    public void loadTemplate(String filePath) {
        // Type 0 is the initial cut of the page's draft; startCutout marks it with busyCutting.
        startCutout(filePath, 0);
    }

    public void setPendingAction(StoreMaterial action, String text) {
        historyManager = action;
        currentText = text;
    }

    public void applyDefaultTemplate() {
        applyBitmapItem((CutoutInfo) null);
    }

    /**
     * Loads the page's first background from editLayer's file and item id, or for autoTemplate a
     * random material. Without either, the transparent_bg id is used with no file, which
     * onLoadedBackground shows as transparency. Decoding is asynchronous; the applyingState guard
     * lets only the first call through.
     */
    public void applyBitmapItem(CutoutInfo item) {
        if (applyingState.getAndSet(true)) return;
        String filePath = null;
        String templateId = "transparent_bg";
        if (editLayer != null) {
            filePath = editLayer.getLocalPath();
            templateId = editLayer.getItemId();
        }

        if (autoTemplate && TextUtils.isEmpty(filePath) && !isTemplateEditMode()) {
            ResourceItem material = RandomStickerDownloader.getResultMaterial();
            if (material != null) {
                editLayer = new EditLayer("1", material);
                currentCanvas = material;
                currentStep = RandomStickerDownloader.getRandomId();
                filePath = material.getFilePath();
                templateId = material.getId();
                selectResource(currentCanvas);
                RandomStickerDownloader.reset();
            }
        }

        String finalTemplateId = templateId;
        BitmapDecoder.decodeAsyncWithContext(activity, filePath, bitmap -> onLoadedBackground(finalTemplateId, item, bitmap));

        // With a random canvas material, the album tab opens on that material 500 ms later.
        if (currentCanvas != null) {
            editView.postDelayed(this::applyStickerChange, 500);
        }
    }

    /**
     * A null bitmap (no path or a failed decode) shows transparency. In cutout mode the recorder
     * starts from a background element made for templateId; otherwise it starts empty. Then
     * exactly one follow-up runs: the pending store material, else the currentText image, else the
     * given item, else the plain main tab.
     */
    private void onLoadedBackground(String templateId, CutoutInfo item, Bitmap bitmap) {
        if (bitmap == null) {
            editView.showTransparentBackground();
        } else {
            editView.setBitmap(bitmap);
            effectController.rebuildLayerList();
        }
        if (isCutoutMode()) {
            editView.clearStickers();
            MaterialDraft bgDraft = editView.createBackgroundLayer(templateId);
            bgDraft.setSource(templateMap.get(templateId));
            bitmapHelper.recorder = ElementState.createFromData(bgDraft);
        } else {
            bitmapHelper.recorder = ElementState.createEmpty();
        }
        if (historyManager != null) {
            editView.post(this::applyPendingAction);
        } else if (!TextUtils.isEmpty(currentText)) {
            CutoutInfo cutoutInfo = new CutoutInfo();
            Bitmap bgBitmap = BaseLayer.loadBitmap(currentText);
            cutoutInfo.sourcePath = String.valueOf(IdGenerator2.nextId());
            cutoutInfo.resultPath = cutoutInfo.sourcePath;
            cutoutInfo.bitmap = bgBitmap;
            FileBitmapCache.getInstance().putBitmap(cutoutInfo.sourcePath, bgBitmap);
            editView.post(() -> addStickerItem(cutoutInfo));
            showContainer();
        } else if (item != null) {
            editView.post(() -> addItemAndRefresh(item));
        } else {
            showContainer();
            applyPendingMode();
            historyManager2.bindEffect(createLayerRequest());
            editView.postDelayed(this::resetStickerLayout, 500);
        }
    }

    private void applyPendingAction() {
        // The store material is added as a template layer at its default place, with the entry
        // animation on.
        addTemplateLayer(historyManager.getRemark(), historyManager.getMaterialId(), null, true);
        showContainer();
        applyPendingMode();
    }

    private void addStickerItem(CutoutInfo item) {
        addItemLayer(item, null, true);
        applyPendingMode();
    }

    private void addItemAndRefresh(CutoutInfo item) {
        addItemLayer(item, null, true);
        applyPendingMode();
    }

    private void resetStickerLayout() {
        editView.getStickerLayout().resetStickerView();
    }

    private void applyStickerChange() {
        editView.getStickerLayout().resetStickerView();
        CutEditResTabPage panel = dispatcher.getAlbumTool();
        if (panel == null) return;
        String canvasId = currentCanvas.getId();
        panel.loadPage(currentStep, canvasId);
    }

    public void replaceBackground(CutoutInfo item) {
        // The cut's source image becomes the background, marked layer 1 with the cut as maskInfo,
        // and the recorder is reset from a copy of it. The cut layer is added in a posted step, so
        // the new image matrix is known when it is positioned.
        applyStep = 0;
        applyingState.set(true);
        Bitmap bitmap = item.loadSourceBitmap();
        editView.setBitmap(bitmap);
        MaterialDraft bgDraft = editView.getBackgroundLayerElement();
        bgDraft.thumbnailPath = item.sourcePath;
        bgDraft.layer = 1;
        bgDraft.maskInfo = item;
        bitmapHelper.recorder = ElementState.createFromData(bgDraft.copy());
        editView.post(() -> updateBackgroundMatrix(item));
    }

    private void updateBackgroundMatrix(CutoutInfo item) {
        // Puts the cut at its spot on the background: the image matrix plus the cut bounds scaled
        // by the matrix x scale. With scale 0.5 and bounds left 200, top 100, the layer moves 100
        // right and 50 down. A cut without bounds resets the matrix and selects the background
        // instead.
        Matrix baseMatrix = editView.getImageMatrix();
        Matrix newMatrix = new Matrix(baseMatrix);
        if (item.bounds != null) {
            float[] values = new float[9];
            baseMatrix.getValues(values);
            float scaleX = values[0];
            // The x scale is used for both axes, so it matches only a background drawn at an even
            // scale.
            newMatrix.postTranslate(item.bounds.left * scaleX, item.bounds.top * scaleX);
            addItemLayer(item, newMatrix, false);
        } else {
            editView.resetImageMatrix();
            effectController.rebuildLayerList();
            effectController.selectItem(backgroundLayer.getNode());
        }
        if (editMode == 7) {
            editView.getStickerLayout().getStickerView().clearSelection();
        }
        updateModeViews();
    }

    private void addTemplateLayer(String filePath, String templateId, Matrix matrix, boolean animate) {
        // Kind comes from the material: an unknown id gives 1, a STATUS sticker 2, and anything
        // else 0. The layer is recorded with putItem rather than by pushing an EditNode, and the
        // edit panel is rebound to the new selection.
        MaterialDraft draft = new MaterialDraft();
        draft.content = filePath;
        ResourceItem sticker = templateMap.get(templateId);
        if (sticker == null) {
            draft.kind = 1;
        } else if (sticker.getStickerType() == MaterialType.STATUS) {
            draft.kind = 2;
        } else {
            draft.kind = 0;
        }
        draft.title = templateId;
        Bitmap bitmap = BaseLayer.loadBitmap(filePath);
        StrokeLayerGroup layer = new StrokeLayerGroup(draft, bitmap);
        layer.recycle();
        layer.setRotation(1);
        int zIndex = layerManager.getNextOrder(draft.kind);
        if (matrix != null) {
            layer.setTransform(matrix);
            editView.addLayer(layer);
        } else {
            editView.applyEffectsSticker(layer, animate);
        }
        BasePanel panel = layerManager.registerLayer(layer, zIndex);
        layerManager.applyLayerOption(layer, editMode);
        if (panel != null) {
            LayerItem item = LayerItem.fromLayer(layer, panel.getNode());
            bitmapHelper.putItem(item);
            refreshUndoRedo();
        }
        historyManager2.bindEffect(createLayerRequest());
    }

    private void addItemLayer(CutoutInfo item, Matrix matrix, boolean isReplacement) {
        // With a matrix, the cut is the background-matched cut: it is marked layer 1 and placed
        // exactly there. Without one, the view places it, animating when isReplacement is set. A
        // result that does not decode adds nothing.
        MaterialDraft draft = new MaterialDraft();
        draft.maskInfo = item;
        draft.kind = 1;
        draft.title = "";
        Bitmap bitmap = item.loadResultBitmap();
        if (bitmap == null) return;
        StrokeLayerGroup layer = new StrokeLayerGroup(draft, bitmap);
        layer.recycle();
        layer.setRotation(1);
        int zIndex = layerManager.getNextOrder(draft.kind);
        if (matrix != null) {
            layer.setTransform(matrix);
            draft.layer = 1;
            editView.addLayer(layer);
        } else {
            editView.applyEffectsSticker(layer, isReplacement);
        }
        BasePanel panel = layerManager.registerLayer(layer, zIndex);
        layerManager.applyLayerOption(layer, editMode);
        if (panel != null) {
            LayerItem layerItem = LayerItem.fromLayer(layer, panel.getNode());
            bitmapHelper.putItem(layerItem);
            refreshUndoRedo();
        }
        historyManager2.bindEffect(createLayerRequest());
    }

    /**
     * asLayer adds the cut as a new kind-1 layer with its own history node. Otherwise the cut goes
     * to applyBitmapItem and is added after the background loads, which happens only if
     * applyingState is still clear.
     */
    public void addItemOrBackground(CutoutInfo item, boolean asLayer) {
        if (asLayer) {
            if (item == null || item.resultPath == null) {
                ToastUtils.showToast(activity, R.string.none_cutout_result);
                return;
            }
            MaterialDraft draft = new MaterialDraft();
            draft.maskInfo = item;
            draft.title = "";
            draft.kind = 1;
            Bitmap bitmap = item.loadResultBitmap();
            if (bitmap == null) return;
            StrokeLayerGroup layer = new StrokeLayerGroup(draft, bitmap);
            layer.recycle();
            layer.setRotation(1);
            int zIndex = layerManager.getNextOrder(draft.kind);

            boolean shouldShowGuide = cutoutGuideView.shouldShow(dialogHelper);
            layer.setFlipped(shouldShowGuide);
            if (shouldShowGuide) {
                addPlaceholderLayer();
            }

            editView.applyEffectsSticker(layer, false);
            BasePanel panel = layerManager.registerLayer(layer, zIndex);
            if (panel != null) {
                EditNode node = EditNode.createLayerNode(bitmapHelper, layer, panel.getNode(), 1);
                bitmapHelper.pushRecord(node);
                refreshUndoRedo();
            }
        } else {
            applyBitmapItem(item);
        }
    }

    /**
     * The placeholder is a 30 x 40 bitmap filled with a fixed colour, kind 5. It is selected,
     * registered and recorded before the guide shows it against the canvas bottom.
     */
    private void addPlaceholderLayer() {
        MaterialDraft draft = new MaterialDraft();
        draft.kind = 5;
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#8F000000"));
        elementLayer = new StrokeLayerGroup(draft, bitmap);
        elementLayer.setRotation(1);
        int zIndex = layerManager.getNextOrder(5);
        editView.selectLayer(elementLayer);
        BasePanel panel = layerManager.registerLayer(elementLayer, zIndex);
        if (panel != null) {
            EditNode node = EditNode.createLayerNode(bitmapHelper, elementLayer, panel.getNode(), 1);
            bitmapHelper.pushRecord(node);
            refreshUndoRedo();
        }
        cutoutGuideView.showGuide(dialogHelper, editView.getBottom(), cropOverlay, bottomAnchor);
    }

    /**
     * Returning from the text editor. isNewLayer adds a text layer; otherwise the selected layer
     * becomes text (kind 3, rotation 2) with the new bitmap, filters are dropped from it and its
     * mask, and an edit node is pushed. No selected layer falls back to adding one.
     */
    public void updateTextLayer(Bitmap bitmap, CustomTextInfo textInfo, boolean isNewLayer) {
        if (isNewLayer) {
            addTextLayer(bitmap, textInfo);
        } else {
            LayoutNode layoutNode = createLayerRequest();
            BaseLayer layer = layerManager.findLayerByState(layoutNode);
            if (layer == null) {
                addTextLayer(bitmap, textInfo);
                return;
            }
            layer.rotation = 2;
            MaterialDraft draft = layer.getHost();
            draft.kind = 3;
            draft.textInfo = textInfo.copy();
            if (layer instanceof StrokeLayerGroup) {
                StrokeLayerGroup sl = (StrokeLayerGroup) layer;
                sl.setBitmap(bitmap);
                editView.addLayer((BaseLayer) sl);
                MaskLayer maskLayer = sl.getMaskLayer();
                if (maskLayer != null) {
                    maskLayer.getSource().setBitmap(bitmap);
                    maskLayer.setBitmap((Bitmap) null);
                    cutoutHandler.removeFilterFrom(maskLayer);
                }
                cutoutHandler.removeFilterFrom(sl);
                sl.recycle();
                editView.releaseEditor();
            }
            EditNode node = EditNode.createLayerNode(bitmapHelper, layer, layoutNode, 0);
            bitmapHelper.pushRecord(node);
            refreshUndoRedo();
        }
    }

    private void addTextLayer(Bitmap bitmap, CustomTextInfo textInfo) {
        MaterialDraft draft = new MaterialDraft();
        draft.kind = 3;
        draft.textInfo = textInfo.copy();
        StrokeLayerGroup layer = new StrokeLayerGroup(draft, bitmap);
        layer.recycle();
        layer.setRotation(2);
        int zIndex = layerManager.getNextOrder(3);
        editView.applyEffectsSticker(layer, false);
        BasePanel panel = layerManager.registerLayer(layer, zIndex);
        if (panel != null) {
            EditNode node = EditNode.createLayerNode(bitmapHelper, layer, panel.getNode(), 1);
            bitmapHelper.pushRecord(node);
            refreshUndoRedo();
        }
    }

    /**
     * Result of the unlock flow. From a reward ad, only the cut page changes to unlimited use.
     * Otherwise the stored callback runs once, or without one the buttons update and
     * startSave(true) runs, which skips the interstitial.
     */
    public void handleSaveOrSelect(boolean fromRewardAd) {
        if (fromRewardAd) {
            if (cutoutPage != null) {
                cutoutPage.showUnlimitedTimes();
            }
        } else if (resultCallback != null) {
            resultCallback.onSaveOrSelectListener();
            resultCallback = null;
        } else {
            updateActionButtons();
            startSave(true);
        }
    }

    @Override
    public boolean isReady() {
        if (cutoutPage != null && cutoutPage.isReady()) {
            return false;
        } else if (this.adLoading && adManager != null) {
            // The reward manager is told about the back press for this placement before the loader
            // is released and the cancel logged.
            RewardAdManager.getInstance(EditorAppHelper.getAppContext()).onBackPressed("PICKU2_CutPayTemplate_Reward_VC46");
            if (this.blurryAllowed && this.rewardMode == RewardMode.REWARD_BLEND) {
                if (this.blendPage != null) {
                    this.blendPage.setSwitchChecked(false);
                }
                if (this.colorHelper != null) {
                    this.colorHelper.setSwitchChecked(false);
                }
                this.rewardMode = RewardMode.REWARD_NORMAL;

            }
            this.adManager.hide();
            this.adLoading = false;
            releaseAd();

            if (!TextUtils.isEmpty(this.adClickId) && !TextUtils.isEmpty(this.adPlacement)) {
                StatEvents.logSixFieldEvent("click_ad_pre", null,null,this.adPlacement, this.adClickId, null, "cancel");
                this.adClickId = null;
                this.adPlacement = null;
            }

            return false;
        } else if (downloading && bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            downloading = false;
            bottomBar.hideLoading();
            RandomStickerDownloader.setListener((RandomStickerDownloader.RandomDownloadListener) null);
            return false;
        } else if (this.cutoutSession.getState() != TemplateDownloadHelper.DownloadState.DONE && this.cutoutSession.getState() != TemplateDownloadHelper.DownloadState.FAILED && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.hideLoading();
            this.cutoutSession.reset();
            return false;
        } else if (adManager != null && adManager.getVisibility() == View.VISIBLE) {
            return false;
        } else if (busyCutting && operation != null) {
            operation.setMode(1);
            ReportUtils.reportAction("cutout_cancel", "cutout_edit_page", null);
            return false;
        } else if (applying && cutoutPage != null) {
            applying = false;
            cutCallback.start();
            return false;
        } else if (activeLayer != null) {
            if (activeLayer == cancelHandler && bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                getDownloadHelper().release();
                cancelHandler.notifySelectionChanged();
                bottomBar.setVisibility(View.GONE);
                return false;
            }

            // A tool page that reports ready lets the press close the screen. Otherwise its
            // operation's start (cancel) runs; a page without an operation falls through to
            // closing.
            if(activeLayer.isReady()){
                trackEditAction("back");
                return true;
            }

            final Controllable op = (Controllable) activeLayer.getOperation();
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
            hasPremiumLayer = isLocked(editView.getLayersList(), editState.getItemId(), currentCanvas);
            activeLayer.onAttached();
            return;
        }else if(effectController != null){
            effectController.onAttached();
        }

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

    /**
     * Opens the gallery with request code 1002 for a new cut, or shows the max_select_counts toast
     * at 15 layers; the background picker below does the same with 1003.
     */
    final void pickPhotoRequest() {

        int maxCount = 15;
        int count = layerManager.getLayerCount();

        if(count >= maxCount){
            String infoFormat = activity.getResources().getString(com.camera.menu.R.string.max_select_counts);
            infoFormat = String.format(infoFormat, maxCount);
            ToastUtils.showToastOnUi(activity, infoFormat);
        }else {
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

    /**
     * Opens the text editor for a new text layer (request 1001) unless the 15-layer cap is
     * reached.
     */
    private void openTextEditor(){

        int maxCount = 15;
        int count = layerManager.getLayerCount();
        if(count >= maxCount){
            String infoFormat = activity.getResources().getString(com.camera.menu.R.string.max_select_counts);
            infoFormat = String.format(infoFormat, maxCount);
            ToastUtils.showToastOnUi(activity, infoFormat);
        }else {
            TextEditorActivity.Companion.start(activity, "cutout_edit_page", 1001, null);
        }
    }

    /**
     * Opens the sticker tab on the given tab type with the background and sticker callback. With
     * the close button the main actions hide and the view enters edit mode 2.
     */
    private void applyBlendLayer(boolean withCloseBtn, int from) {
        CutEditStickerTabPage page = dispatcher.getStickerTool();
        page.setTabType(from);
        page.setShowCloseButton(withCloseBtn);
        page.setCallback(itemHelper);
        switchPage(page);
        if (withCloseBtn) {
            setActionsVisible(false);
            editView.setEditMode(2);
        }
    }

    private void applyEnhanceLayer(boolean withCloseBtn) {
        CutoutStickerPanel page = dispatcher.getStatusTool();
        page.setCloseVisible(withCloseBtn);
        page.setCallback(itemLoader);
        switchPage(page);
        if(withCloseBtn){
            setActionsVisible(false);
            editView.setEditMode(2);
        }

    }

    /**
     * Shows a tool page unless it is already active. The node index decides first: 22009, 22011,
     * 22012, 22020, 22023, 22026 and 22027 to 22031 act directly on the canvas and return without
     * changing pages; the rest set up the view's edit mode and then go to showPageView.
     */
    private void switchPage(OperationPanel page) {
        if(activeLayer == page) return;
        if(page instanceof CutEditResTabPage){
            ((CutEditResTabPage)page).setBackgroundOnly(isTemplateEditMode());
        }

        final LayoutNode node = page.getNode();

        // Prepares the editor for the tool behind the page; some tools act at once and open no page.
        switch (node.index){
            // The add-sticker and add-status pages hide only the save button; undo and redo stay.
            case 23105:
            case 23106:
                setSaveVisible(false);
                break;
            // These tools hide the actions and switch the view to edit mode 2 once it is idle.
            case 22006:
            case 22010:
            case 22013:
            case 22018:
            case 22019:
            case 22021:
            case 22022:
                setActionsVisible(false);
                editView.runOnIdle(this::enterEditMode);
                break;
            case 22007:
                setActionsVisible(false);
                editView.setEditMode(3);
                break;
            // Eraser: the erasing flag is set, save hides, zoom is allowed and eraser type 1 is
            // chosen.
            case 22008:
                erasing = true;
                refreshUndoRedo();
                setSaveVisible(false);
                editView.setEditMode(2);
                editView.setZoomable(true);
                editView.setEraserType(1);
                break;
            case 22009:
                // Saves the handling layer alone to the gallery, animating it from the main tab's
                // add button.
                saveFromView(editView, effectController.getAddButton());
                return;
            case 22011:
                editView.undoSticker();
                createLayerRequest();
                historyManager2.refresh();
                effectController.rebuildLayerList();
                return;
            case 22012:
                editView.refreshStickerView();
                createLayerRequest();
                historyManager2.refresh();
                effectController.rebuildLayerList();
                return;
            // Toggles the handling layer's lock and shows a toast with the new state; the edit
            // panel reflects it right away.
            case 22020:{
                BaseLayer layer = editView.getHandingLayer();
                if (layer == null) return;
                if(layer.isHostFlag()){
                    layer.setHostFlag(false);
                    ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.unlocked);
                }else {
                    layer.setHostFlag(true);
                    ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.locked);
                }
                historyManager2.setAdapterChanged(layer.isHostFlag());
                historyManager2.refresh();
                editView.releaseEditor();
            }
            return;
            case 22023:
            case 22027:
            case 22028:
            case 22029:
            case 22030:
            case 22031:{
                BaseLayer layer = editView.getHandingLayer();
                if (layer == null) return;
                final StickerEditView layout = editView.getStickerLayout();
                layout.applyLayerAction(layer, node.index);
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
                if (layerListener != null) {
                    BaseLayer layer = editView.getHandingLayer();
                    layerListener.onLayerTextChanged(layer);
                }
            }
            return;
            case 22032:
            case 22033:
            case 22034:
            case 22035:
                break;
            default:
                // Waits until the page frame has been laid out before hiding the save action.
                androidx.core.view.OneShotPreDrawListener.add(contentFrame, this::exitEditMode);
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

    /**
     * The new view is attached and given the page statistic before the old page's clearState runs.
     * activeLayer switches only after that, so clearState still runs while the old page is the
     * active one. A view still inside another parent is taken out first.
     */
    private void showPageView(OperationPanel page) {
        contentFrame.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        View contentView = page.createView(LayoutInflater.from(activity));

        final ViewParent parent = contentView.getParent();
        if(parent instanceof ViewGroup){
            ((ViewGroup)parent).removeAllViews();
        }

        contentFrame.removeAllViews();
        contentFrame.addView(contentView);

        onPageViewCreated(contentView, page);

        if(activeLayer != null){
            activeLayer.clearState();
        }

        activeLayer = page;
        // A template simplify page is attached at once and remembered as dialogHelper for the
        // cutout guide.
        if(activeLayer instanceof OperationTemplateSimplifyView){

            activeLayer.onAttached();
            dialogHelper = (OperationTemplateSimplifyView) activeLayer;
        }
    }

    /**
     * Re-cut of a layer. The cut source is the layer's maskInfo or a CutoutInfo made from the
     * layer. If the source bitmap cannot be loaded, the layer's thumbnail is used when the info
     * holds a bitmap; otherwise nothing opens.
     */
    private void importCutoutLayer(BaseLayer layer){
        if(!(layer instanceof StrokeLayerGroup)) return;
        StrokeLayerGroup handingLayer = (StrokeLayerGroup) layer;
        final MaterialDraft host = handingLayer.getHost();
        final CutoutInfo info = host.maskInfo != null ? host.maskInfo : new CutoutInfo(handingLayer);
        Bitmap bitmap = info.loadSourceBitmap();
        if(bitmap == null){
            if(null != info.bitmap){
                handingLayer.recycle();
                info.sourcePath = handingLayer.getHost().thumbnailPath;
            }else {
                return;
            }
        }

        currentLayer = handingLayer;
        cutoutPage = dispatcher.getSmartCropHolder();
        StatisticInfo statisticInfo = new StatisticInfo();
        statisticInfo.fromPage = "cutout_edit_page";
        statisticInfo.fromSource = "cutout_import";
        if (this.statistic != null) {
            statisticInfo.contentId = this.statistic.contentId;
            statisticInfo.category = this.statistic.category;
        }
        cutoutPage.setModel(statisticInfo);
        cutoutPage.setCallback(cutCallback);
        showPageView(cutoutPage);

        // When both the layer and the background carry layer 1, the cut sits on its own source
        // image; the cut page opens with type 11 then and with 9 otherwise.
        final boolean singleLayer = 1 == handingLayer.getHost().layer
                && 1 == editView.getBackgroundLayerElement().layer;

        if(singleLayer){
            cutoutPage.loadResult(info, 11);
        } else {
            cutoutPage.loadResult(info, 9);
        }

        setActionsVisible(false);
        // applying is set so that a back press routes to cutCallback.start (its back path) rather than closing
        // the page.
        busyCutting = false;
        applying = true;
        // In mode 6 the edit button shows only when the cut is not on its own source; in mode 7 it
        // hides.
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

    /**
     * Shifts the canvas up by half the panel height while keeping its height. The new top margin
     * is the base margin minus half the height, and the bottom margin grows by the same amount.
     * With a base of 40 and a panel of 300, the top goes to -110 and the bottom gains 150.
     */
    private void onPanelSlide(float otherAreaHeight, int paddingOption){
        if(editView == null){
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editView.getLayoutParams();
        int oldTopMargin = layoutParams.topMargin;
        // The float is truncated before the division, so a height of 301.6 gives 150.
        layoutParams.topMargin = mode - (int) otherAreaHeight / 2;
        layoutParams.bottomMargin += oldTopMargin - layoutParams.topMargin;
        editView.setLayoutParams(layoutParams);
        // A padding option of 0 means the panel is closed: icons and undo/redo return. Any other
        // value hides them.
        if(paddingOption == 0){
            editView.setIcons(true);
            setUndoRedoVisible(true);
        }else {
            editView.setIcons(false);
            setUndoRedoVisible(false);
        }

    }

    /**
     * Save button. It is throttled to one call per 2 s, and a storage location type of 2 aborts
     * with not_enough_storage. Free content, or any content while JuheSwitch allows it, saves at
     * once; premium content asks for sign-in first. The events are logged either way.
     */
    final void saveResult() {
        if(!ClickUtils.allowClick(2000L)){
            return;
        }

        long atomAvailSize = StorageUtils.getSaveLocationType();
        if(2 == atomAvailSize){
            ToastUtils.showToast(activity, com.camera.menu.R.string.not_enough_storage);
            return;
        }

        if(!hasPremiumLayer || JuheSwitch.isJuheAllowed()) {
            startSave(false);
        } else {
            requestLogin((PromotionFlags.SaveOrSelectListener) null);
        }
        String action = isTemplateEditMode() ? "publish" : "save";
        String inspiration = this.hasPremiumLayer ? "lock" : "free";
        // From the community preview the tap is logged as result_preview with the post's id and
        // tag; otherwise as a save or publish of cutout_edit_page.
        if(cancelHandler != null && cancelHandler == activeLayer){

            String pageName = "cutout_template";

            String id = null;
            String tag = null;
            if(currentTemplate != null && currentTemplate.content != null){
                id = String.valueOf(currentTemplate.content.getId());
                tag = currentTemplate.content.getTag();

            }

            StatEvents.logTwelveFieldEventB("result_preview", "pg_preview", null, id, null, null, null, null, tag, pageName, "next_preview", UserSession.Companion.getSessionToken());
        }else {
            trackEvent("cutout_edit_page",
                    statistic != null ? statistic.fromPage : null,
                    statistic != null ? statistic.fromSource : null,
                    action,
                    statistic != null ? statistic.category : null,
                    statistic != null ? statistic.contentId : null, inspiration);
        }

        if(statistic != null){
            StatEvents.logEightFieldEventB("content_saved", statistic.contentId, statistic.contentType, statistic.contentSource,"cutout_sub_page", String.valueOf(statistic.position), statistic.tag, "saved");
        }

        trackEditAction("save");

    }

    /**
     * opt becomes "enhanced" when the handling layer carries stickerInfo (this check is skipped
     * for the enhance action itself), or in mode 7 when the save panel's switch is on. item is
     * template or cutout by mode, and bgImg is sent only in mode 7.
     */
    void trackEditAction(String action){

        String item = null;
        String opt = null;
        String bgImg = null;
        if(!"enhance".equals(action)) {
            final BaseLayer currentLayer = editView.getHandingLayer();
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
                if(this.colorHelper!= null && this.colorHelper.isSwitchChecked()){
                    opt = "enhanced";
                }
                item = "cutout";
                break;
        }

        trackEvent("cutout_sub_page", statistic != null ? statistic.fromPage : null,
                statistic != null ? statistic.fromSource : null,
                action, statistic != null ? statistic.category : null,
                statistic != null ? statistic.contentId : null, opt, item, bgImg);
    }

    private void exportTemplate(){

        // The id comes from the square bundle's topic in edit mode 1 and from the mission in mode 2, and
        // is -1 otherwise. Uploading needs both a positive id and a cached file.
        long missionId = resolveEditMode() == 1 ? cacheHelper.topicId
                : resolveEditMode() == 2 ? mission.getId() : -1L;

        if(missionId > 0 && cacheFile != null) {
            UploadMomentActivity.start(activity, 10001, cacheFile.getAbsolutePath(), missionId, null, 0, "cutout_edit_page", null);
        }else if(operation != null) {
            ResourceItem item = templateMap.get(editState.getItemId());
            List<BaseLayer> layers = editView.getLayersList();
            EditLayer layer = new EditLayer();
            layer.matrix = imageMatrix;
            layer.material = item;
            boolean autoCutout = false;
            // autoCutout is true as soon as one kind-1 StrokeLayerGroup exists on the canvas.
            for (BaseLayer l: layers) {
                if(!(l instanceof StrokeLayerGroup)) continue;
                final MaterialDraft host = l.getHost();
                if(host == null || host.kind != 1) continue;
                autoCutout = true;
                break;
            }

            // The host operation receives the saved file path, the cached result path or null, the
            // background id, the autoCutout flag and the template.
            operation.createIntent(sourceName, cacheFile == null ? null : cacheFile.getAbsolutePath(), editState.getItemId(), autoCutout, currentTemplate);
            EditAnalytics.logEvent("template_edit_done");
        }
    }

    /**
     * Builds a TemplateProject from the canvas and the edit state, keeps the current template's
     * info and content, and saves it. Only the placeholder flow replaces currentTemplate with the
     * new project; otherwise only its path is copied across. It is called from the background save
     * tasks.
     */
    private void updateResultLayer(Bitmap bitmap, boolean modify) {

        TemplateProject template;
        if(initialMode2 == 13){
            template = TemplateLoader.buildProject(lastPosition, editView, templateMap, editState, bitmap);
        }else {
            template = TemplateLoader.buildProjectV6(editView, templateMap, editState, bitmap);
        }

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

    /**
     * Records a use of the template together with the finished file, unless PlaceholderKt is
     * enabled.
     */
    private void updateLayerName(String pathName) {
        if(PlaceholderKt.isEnabled()){
            return;
        }
        try {
            if (currentTemplate != null) {
                ResourceItem info = currentTemplate.info;
                TemplateUseRecord record = new TemplateUseRecord(info);
                record.setFinishFilePath(pathName);
                TemplateRepository.INSTANCE.addRecord(record);
            }
        } catch (Exception e) {
            // failures are ignored
        }
    }

    /**
     * A publish with no layers stops at the publish tip. Video saves and template edits only set
     * the loading text; other saves show an interstitial whose close continues to exportTemplate.
     * The selection is cleared and the image matrix copied before rendering starts, once the view
     * is idle.
     */
    private void startSave(boolean isVideo) {
        if(isEmptyTemplate()){
            showPublishDialog();
            return;
        }

        if (isVideo || isTemplateEditMode()){
            adManager.setLoadingText(com.camera.menu.R.string.saving_photo);
        }else {
            String text = editView.getResources().getString(com.camera.menu.R.string.saving_photo);
            if (null == billingListener) {
                billingListener = InterstitialAdManager.getInstance().createReceiver();
                InterstitialAdManager.getInstance().registerReceiver(SdkFacade.getApplication(), billingListener);
            }
            InterstitialAdManager.getInstance().show(activity, text, null, Gravity.TOP, adCloseListener);
        }

        editView.getStickerLayout().setHandlingLayer(null);
        imageMatrix = new Matrix(editView.getImageMatrix());
        editView.runOnIdle(() -> renderAndSave(isVideo));

    }

    /**
     * The cut layer is put back on its source first. Then the layout renders twice, first with the
     * flag on after 1000 ms and then with it off at once, and both bitmaps go to the background
     * save.
     */
    private void renderAndSave(boolean isVideo) {
        restoreBackgroundLayer();
        applyStickerDelayed(true, dstBitmap -> onStickerRendered(isVideo, dstBitmap), 1000);
    }

    private void onStickerRendered(boolean isVideo, Bitmap dstBitmap) {
        applyStickerDelayed(false, resultBitmap -> onResultRendered(dstBitmap, isVideo, resultBitmap), 0);
    }

    private void onResultRendered(Bitmap dstBitmap, boolean isVideo, Bitmap resultBitmap) {
        Task.callInBackground(() -> saveInBackground(dstBitmap, resultBitmap))
                .continueWith(task2 -> onSaveTaskDone(isVideo, task2), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs on a background task. The first bitmap is written to the gallery; the second updates
     * the template file. dirty is cleared last, and the task result is the saved path.
     */
    private String saveInBackground(Bitmap dstBitmap, Bitmap resultBitmap) throws Exception {
        String destPath = saveWatermarkedImage(dstBitmap, resultBitmap);

        if(currentTemplate != null || PlaceholderKt.isEnabled()){
            updateResultLayer(resultBitmap, PlaceholderKt.isEnabled());
        }
        dirty = false;
        return destPath;
    }

    private Object onSaveTaskDone(boolean isVideo, Task task) throws Exception {
        onPublishTaskDone(task, isVideo);
        return null;
    }

    /**
     * Without a template and outside the placeholder flow there is nothing to update, so dirty is
     * cleared at once.
     */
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

    /**
     * dirty refuses a second save until the first clears it. Mode 0 hands the render to the cut
     * page on a background task; mode 1 writes a JPEG and then refreshes the template preview.
     */
    void startSaveWithMode(boolean isVideo, int mode) {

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
                dirty = false;
                break;
            case 1:
                saveJpegAndScan(dstBitmap);
                startPreviewRender();
                break;
        }
    }

    /**
     * Runs on a background task; the template info id is used as the token, or an empty string
     * without one.
     */
    private Object startCutoutInBackground(Bitmap dstBitmap) throws Exception {
        String token = currentTemplate != null && currentTemplate.info != null ? currentTemplate.info.getId() : "";
        startCutoutPage(dstBitmap, activity, editMode, token);
        return null;
    }

    /**
     * Asks the sticker layout for a render after delay ms; the callback receives the bitmap. The
     * flag is passed to setSaveCallback unchanged.
     */
    public void applyStickerDelayed(boolean isVideo, LayerRenderer.ExportCallback callback, int delay) {
        editView.postDelayed(() -> applyStickerUpdate(isVideo, callback), delay);
    }

    private void applyStickerUpdate(boolean isVideo, LayerRenderer.ExportCallback callback) {
        StickerEditView layout = editView.getStickerLayout();
        layout.setSaveCallback(isVideo, callback);
    }

    private void applyLayerUpdate(BaseLayer layer, LayerRenderer.ExportCallback callback) {
        final StickerEditView layout = editView.getStickerLayout();
        layout.setLayerCallback(layer, callback);
    }

    /**
     * Saves the handling layer alone. Without a layer or bitmap it shows save_failed. The window
     * rects of the button and the canvas, and the layer transform, are captured now, so the fly
     * animation starts where the layer was drawn.
     */
    protected void saveFromView(CutoutEditView view, View imageSourceView) {
        final BaseLayer handinglayer = view.getHandingLayer();
        if (handinglayer == null) {
            ToastUtils.showToast(rootView.getContext(), com.fennomex.camera.lite.R.string.save_failed);
            return;
        }
        if (handinglayer.getBitmap() == null) {
            ToastUtils.showToast(rootView.getContext(), com.fennomex.camera.lite.R.string.save_failed);
            return;
        }
        final Rect rect = CutoutLoadingView.getWindowRect(imageSourceView);
        final Matrix matrix = handinglayer.getTransform();
        final Rect containerRect = CutoutLoadingView.getWindowRect(view);
        applyLayerUpdate(handinglayer, resultBitmap -> saveResultImage(imageSourceView, handinglayer, matrix, containerRect, rect, resultBitmap));
    }

    /**
     * A null render shows save_failed. Otherwise the fly animation is posted to the root view
     * while the bitmap goes to the gallery, and a toast reports the result.
     */
    private void saveResultImage(View view, BaseLayer layer, Matrix matrix,
                                 Rect rect, Rect src, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast(rootView.getContext(), R.string.save_failed);
            return;
        }
        rootView.post(() -> drawLayerToView(view, bitmap, layer, matrix, rect, src));
        StickerSaver.saveBitmapToGallery(rootView.getContext(), bitmap, new StickerSaver.SaveCallback() {
            @Override
            public void onSaveSuccess() {
                ToastUtils.showToast(rootView.getContext(), R.string.save_succeed);
            }

            @Override
            public void onSaveFailure() {
                ToastUtils.showToast(rootView.getContext(), R.string.save_failed);
            }
        });
    }

    private void drawLayerToView(View view, Bitmap bitmap, BaseLayer layer, Matrix matrix, Rect rect, Rect src) {
        CutoutLoadingView loadingView = getLayerPanel();
        loadingView.animateFromRect(view, bitmap, layer, matrix, rect, src, 900);
    }

    //保存
    private String saveWatermarkedImage(Bitmap bitmap, Bitmap src) {
        // Runs on the save task and waits in 100 ms steps while dirty is set; interrupts are
        // swallowed and the wait goes on.
        while (dirty) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        int alpha = editView.getStickerLayout().getStickerView().getImageAlphaVal();
        // A JPEG at quality 100 is written only in cutout mode with full image alpha (255); every
        // other case writes PNG. For example, cutout mode with alpha 200, or any canvas with a
        // background, gives PNG.
        int watermarkOpacity = isCutoutMode() && alpha == 255 ? 0 : 1;
        Analytics.INSTANCE.commitWatermark();
        BaseLayer watermarkLayer = editView.getStickerView().getWatermarkLayer();
        // An unlocked watermark layer also has its own bitmap saved as watermark.png in the
        // watermark directory.
        if(watermarkLayer != null && !watermarkLayer.locked)
        {
            Bitmap  map =editView.getStickerLayout().createWatermarkBitmap();
            if(map!=null)   BitmapUtil.savePng(map
                    , new File(StorageUtils.getWatermarkDir(editView.getContext()),"watermark.png").getAbsolutePath());
        }

        String filePath;

        if (watermarkOpacity != 0) {
            filePath = StorageUtils.createImagePath(activity, ".png");
            BitmapUtil.savePng(bitmap, filePath);
        } else {
            filePath = StorageUtils.createImagePath(activity, ".jpg");
            BitmapUtil.saveJpeg(activity, bitmap, filePath, 100);
        }
        updateLayerName(filePath);
        File imageFile = new File(filePath);

        ImageSaver.savePng(imageFile,
                activity,
                bitmap.getWidth(),
                bitmap.getHeight(),
                0);
        // The media scanner is told about the new file so the gallery lists it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

        // The result bitmap is cached as well. cacheFile is what exportTemplate uploads or hands
        // to the operation, so it keeps the last successful cache.
        String cachePath = ImageCacheUtil.saveToCache(activity, src, !isCutoutMode());
        if (cachePath != null) {
            cacheFile = new File(cachePath);
        }
        return filePath;
    }

    /**
     * Mode-1 save: JPEG at quality 100, template use record, size info and media scan. A null
     * bitmap writes nothing.
     */
    private void saveJpegAndScan(Bitmap bitmap) {
        if (bitmap == null) return;
        String filePath = StorageUtils.createImagePath(activity, ".jpg");
        BitmapUtil.saveJpeg(activity, bitmap, filePath, 100);
        updateLayerName(filePath);
        File imageFile = new File(filePath);
        ImageSaver.savePng(imageFile,
                activity,
                bitmap.getWidth(),
                bitmap.getHeight(),
                0);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
    }

    /**
     * Outside template edit mode this is always false. Inside it, the result is false as soon as
     * any StrokeLayerGroup carries a material of kind 1. An empty layer list gives true.
     */
    private boolean hasNoPremiumLayers() {
        if (!isTemplateEditMode()) {
            return false;
        }
        for (BaseLayer layer : editView.getLayersList()) {
            if (layer instanceof StrokeLayerGroup) {
                MaterialDraft draft = layer.getHost();
                if (draft != null && draft.kind == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Publish tip for an empty template. Add dismisses it and opens the photo picker, while cancel
     * and back only dismiss it.
     */
    private void showPublishDialog() {
        if (effectProcessor == null) {
            effectProcessor = UploadProgressDialog.create(activity);
        }
        DialogUtils.showSafely(effectProcessor);
        effectProcessor.setListener(new UploadProgressDialog.UploadProgressListener() {
            @Override
            public void onRetry() {
                if (effectProcessor != null) {
                    effectProcessor.dismiss();
                }
                pickPhotoRequest();
            }

            @Override
            public void onCancel() {
                if (effectProcessor != null) {
                    effectProcessor.dismiss();
                }
            }

            @Override
            public void onDialogBackPressed() {
                if (effectProcessor != null) {
                    effectProcessor.dismiss();
                }
            }
        });
        effectProcessor.setRetryText(activity.getString(R.string.add));
        effectProcessor.setNoRetryText(activity.getString(org.natural.R.string.cancel));
        effectProcessor.showTips(activity.getString(R.string.cutout_publish_tips));
    }

    /**
     * A faulted save shows the error. Otherwise the path becomes sourceName. Video saves and
     * template edits hide the overlay and continue at once through adCloseListener; other saves
     * tell the interstitial the result is ready, and its close continues the same way.
     */
    private void onPublishTaskDone(Task<String> task, boolean hasMovedPosition2) {
        if (task.isFaulted()) {
            showSaveError();
            return;
        }
        sourceName = task.getResult();
        if (hasMovedPosition2 || isTemplateEditMode()) {
            adManager.hide();
            adCloseListener.onInterstitialAdClose();
        } else {
            InterstitialAdManager.getInstance().onDialogReady(true);
        }
    }

    /**
     * Tells the interstitial the save failed, so it can close, then shows save_error_try_again.
     */
    private void showSaveError() {
        InterstitialAdManager.getInstance().onDialogReady(false);
        View root = editView;
        if (root != null) {
            ToastUtils.showToastOnUi(activity, activity.getString(R.string.save_error_try_again));
        }
    }

    /**
     * Forgets the previewed background and reloads the album pages, so their selection matches the
     * canvas.
     */
    final void clearPendingState() {
        pendingPath = null;
        CutEditResTabPage albumModule = dispatcher.getAlbumTool();
        if (albumModule == null) {
            return;
        }
        albumModule.reloadPages();
    }

    /**
     * Background (101) and group (103) history steps reload the album pages when a background
     * image is shown.
     */
    private void handleHistoryEvent(EditNode diff) {
        int nodeType = diff.type;
        if ((nodeType == 101 || nodeType == 103)
                && !isCutoutMode()) {
            clearPendingState();
        }
    }

    /**
     * Only elements with layer 1 re-apply the cutout layer's transform and release the editor.
     */
    private void restoreLayerFromState(ElementState snapshot) {
        if (snapshot.data.layer == 1) {
            BaseLayer fg = editView.getMainCutoutSticker();
            if (fg != null) {
                applyLayerTransform(fg.getHost().maskInfo, fg);
                editView.releaseEditor();
            }
        }
    }

    /**
     * Only the first layer whose material has layer 1 is restored.
     */
    private void restoreBackgroundLayer() {
        if (editView.getBackgroundLayerElement().layer != 1) {
            return;
        }
        for (BaseLayer c : editView.getLayersList()) {
            if (c.getHost().layer == 1) {
                applyLayerTransform(c.getHost().maskInfo, c);
                return;
            }
        }
    }

    /**
     * Same positioning as updateBackgroundMatrix. The cut's bounds, scaled by the image matrix x
     * scale, offset the matrix. The layer and its mask are added again with the new transform;
     * null cut info leaves the layer alone.
     */
    private void applyLayerTransform(CutoutInfo cutoutInfo, BaseLayer layer) {
        if (cutoutInfo == null) {
            return;
        }
        Matrix imageMatrix = editView.getImageMatrix();
        Matrix combined = new Matrix(imageMatrix);
        if (cutoutInfo.bounds != null) {
            float[] values = new float[9];
            imageMatrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            combined.postTranslate(cutoutInfo.bounds.left * scale, cutoutInfo.bounds.top * scale);
        }
        layer.setTransform(combined);
        editView.addLayer(layer);
        if (layer instanceof StrokeLayerGroup) {
            MaskLayer mask = ((StrokeLayerGroup) layer).getMaskLayer();
            if (mask != null) {
                editView.addLayer(mask);
            }
        }
    }

    /**
     * Replays a template state. Type 0 clears to transparency and rebuilds the stickers without a
     * mask. Otherwise the background bitmap, element and recorder come from the state, the edit
     * state follows its data, and then the stickers, the cut position and the handling layer are
     * restored. A state whose bitmap cannot be loaded changes nothing.
     */
    void applyTemplateState(ElementState state, List<LayerItem> layerItems) {
        if (state == null) {
            return;
        }
        if (state.type == 0) {
            editView.showTransparentBackground();
            bitmapHelper.recorder = ElementState.createEmpty();
            effectController.rebuildLayerList();
            editState = new EditLayer();
            applyTemplateStickers(layerItems, null);
            return;
        }
        Bitmap bitmap = state.getBitmap();
        if (bitmap == null) {
            return;
        }
        effectController.rebuildLayerList();
        editView.setBitmapWithEdit(bitmap, state.data.filterInfo);
        editView.setBackgroundLayerElement(state.data.copy());
        bitmapHelper.recorder = state.copy();
        editState.material = templateMap.get(state.data.title);
        if (state.data != null) {
            editState.locked = state.data.edited;
            editState.filter = state.data.styleInfo;
            editState.adjustParams = state.data.filterInfo;
        } else {
            editState.locked = false;
        }
        applyTemplateStickers(layerItems, state.mask);
        restoreLayerFromState(state);
        editView.post(() -> syncHandlingLayer());
    }

    private void syncHandlingLayer() {
        editView.getStickerLayout().setHandlingLayer(editView.getHandingGroupLayer());
    }

    /**
     * Rebuilds the stickers from history items in two passes, kind 0 items first. Node 21500
     * becomes a group layer, 21102 a template sticker, and anything else a placed bitmap. The
     * apply-template flag is on while this runs.
     */
    private void applyTemplateStickers(List<LayerItem> layerItems, LayerItem maskItem) {
        editView.getStickerLayout().clearStickers();
        layerManager.getLayerInfos().clear();
        editView.getStickerView().setBackgroundLayerMask(null);
        if (maskItem != null) {
            stickerHandler.handleInvertedResult(maskItem, false, effectController, templateMap);
        }
        editView.getStickerLayout().setApplyTemplateFlag(true);
        if (layerItems != null) {
            for (LayerItem item : layerItems) {
                if (item.kind != 0) {
                    continue;
                }
                LayoutNode node = item.renderParams;
                Bitmap bitmap = item.getBitmap();
                if (bitmap == null) {
                    // A kind-0 item without a bitmap ends the whole method here, so the second
                    // pass and the flag reset are skipped as well.
                    return;
                }
                if (node.index == 21500) {
                    StrokeLayerGroup group = new StrokeLayerGroup(item.data, bitmap);
                    group.setLayerId(item.sourceType);
                    group.setRotation(3);
                    editView.attachEffectsSticker(group);
                    layerManager.addEmptyLayerInfo(group);
                    group.setHostFlag(item.hostFlag);
                    bitmapHelper.putItem(item);
                } else if (node.index == 21102) {
                    stickerHandler.addTemplateSticker(item, templateMap);
                } else {
                    stickerHandler.placeBitmap(item, bitmap, false);
                }
            }
            for (LayerItem item : layerItems) {
                if (item.kind == 0) {
                    continue;
                }
                Bitmap bitmap = item.getBitmap();
                if (bitmap == null) {
                    bitmap = BaseLayer.loadBitmap(item.data.previewPath);
                }
                stickerHandler.placeBitmap(item, bitmap, false);
            }
        }
        editView.getStickerLayout().setApplyTemplateFlag(false);
        editView.post(() -> refreshEditor());
    }

    void refreshEditor() {
        editView.releaseEditor();
    }

    /**
     * Replays one history node. forward picks the new-side states; the undo button passes true and
     * redo false. 101 is background, 102 a single layer, 103 a layer group with its background,
     * and 104 a whole template. A posted step then releases the editor and refreshes the buttons.
     */
    private void applyHistoryState(EditNode diff, boolean forward) {
        if (diff == null) {
            return;
        }
        switch (diff.type) {
            case 101: {
                BackgroundState background = diff.backgroundState;
                int backgroundMode = background.type;
                // Background mode 0: a type-0 state clears to transparency and drops the mask;
                // otherwise the bitmap, element, recorder and edit state come from the state.
                if (backgroundMode == 0) {
                    ElementState backgroundState = forward ? background.newData : background.oldData;
                    if (backgroundState.type == 0) {
                        editView.showTransparentBackground();
                        bitmapHelper.recorder = ElementState.createEmpty();
                        effectController.rebuildLayerList();
                        handleHistoryEvent(diff);
                        editState = new EditLayer();
                        editView.getStickerView().setBackgroundLayerMask(null);
                        effectController.rebuildLayerList();
                        break;
                    }
                    Bitmap bitmap = backgroundState.getBitmap();
                    if (bitmap != null) {
                        effectController.rebuildLayerList();
                        editView.setBitmapWithEdit(bitmap, backgroundState.data.filterInfo);
                        editView.setBackgroundLayerElement(backgroundState.data.copy());
                        bitmapHelper.recorder = backgroundState.copy();
                        handleHistoryEvent(diff);
                        editState.material = templateMap.get(backgroundState.data.title);
                        editState.locked = backgroundState.isLocked();
                        editState.filter = backgroundState.data.styleInfo;
                        editState.adjustParams = backgroundState.data.filterInfo;
                    }
                    break;
                }
                // Background mode 2: forward shows the new background and restores its mask layer.
                // Backward clears to transparency and removes the mask tab.
                if (backgroundMode == 2) {
                    if (forward) {
                        ElementState backgroundState = background.newData;
                        Bitmap bitmap = backgroundState.getBitmap();
                        if (bitmap != null) {
                            effectController.rebuildLayerList();
                            editView.setBitmapWithEdit(bitmap, backgroundState.data.filterInfo);
                            editView.setBackgroundLayerElement(backgroundState.data.copy());
                            restoreLayerFromState(backgroundState);
                            bitmapHelper.recorder = backgroundState.copy();
                            handleHistoryEvent(diff);
                            editState.material = templateMap.get(backgroundState.data.title);
                            editState.locked = backgroundState.isLocked();
                            editState.filter = backgroundState.data.styleInfo;
                            editState.adjustParams = backgroundState.data.filterInfo;
                        }
                        stickerHandler.handleResult(backgroundState.mask, forward, effectController, templateMap);
                        bitmapHelper.recorder = backgroundState.copy();
                        bitmapHelper.recorder.mask = null;
                        effectController.rebuildLayerList();
                        break;
                    }
                    editView.showTransparentBackground();
                    BasePanel maskLayer = layerManager.findLayerInfoByState(dispatcher.getMaskItem());
                    if (maskLayer != null) {
                        layerManager.removeLayerInfo(maskLayer);
                    }
                    editView.getStickerView().setBackgroundLayerMask(null);
                    editState = new EditLayer();
                    bitmapHelper.recorder = ElementState.createEmpty();
                    effectController.rebuildLayerList();
                    break;
                }
                // Background mode 3 is like mode 0, but also restores the cut position and the
                // mask when the state has one.
                if (backgroundMode == 3) {
                    ElementState backgroundState = forward ? background.newData : background.oldData;
                    if (backgroundState.type == 0) {
                        editView.showTransparentBackground();
                        bitmapHelper.recorder = ElementState.createEmpty();
                        effectController.rebuildLayerList();
                        handleHistoryEvent(diff);
                        editState = new EditLayer();
                        editView.getStickerView().setBackgroundLayerMask(null);
                        effectController.rebuildLayerList();
                        break;
                    }
                    Bitmap bitmap = backgroundState.getBitmap();
                    if (bitmap != null) {
                        effectController.rebuildLayerList();
                        editView.setBitmapWithEdit(bitmap, backgroundState.data.filterInfo);
                        editView.setBackgroundLayerElement(backgroundState.data.copy());
                        restoreLayerFromState(backgroundState);
                        bitmapHelper.recorder = backgroundState.copy();
                        handleHistoryEvent(diff);
                        editState.material = templateMap.get(backgroundState.data.title);
                        editState.locked = backgroundState.isLocked();
                        editState.filter = backgroundState.data.styleInfo;
                        editState.adjustParams = backgroundState.data.filterInfo;
                        if (backgroundState.mask == null) {
                            editView.getStickerView().setBackgroundLayerMask(null);
                            effectController.rebuildLayerList();
                            break;
                        }
                        stickerHandler.handleInvertedResult(backgroundState.mask, false, effectController, templateMap);
                    }
                }
                break;
            }
            case 102: {
                LayerState layer = diff.layerState;
                int layerMode = layer.type;
                // Single layer: mode 2 and mode 1 re-add or invert the old item, and mode 0
                // updates the sticker to the chosen side.
                if (layerMode == 2) {
                    stickerHandler.handleResult(layer.oldItem, forward, effectController, templateMap);
                    break;
                }
                if (layerMode == 1) {
                    stickerHandler.handleInvertedResult(layer.oldItem, forward, effectController, templateMap);
                    break;
                }
                if (layerMode != 0) {
                    break;
                }
                LayerItem target = forward ? layer.newItem : layer.oldItem;
                stickerHandler.updateSticker(target);
                break;
            }
            case 103: {
                LayerGroup group = diff.layerGroup;
                ElementState backgroundState = forward ? group.after : group.before;
                if (backgroundState != null) {
                    if (backgroundState.type == 0) {
                        editView.showTransparentBackground();
                        bitmapHelper.recorder = ElementState.createEmpty();
                        effectController.rebuildLayerList();
                        handleHistoryEvent(diff);
                        editState = new EditLayer();
                    } else {
                        Bitmap bitmap = backgroundState.getBitmap();
                        if (bitmap != null) {
                            effectController.rebuildLayerList();
                            editView.setBitmapWithEdit(bitmap, backgroundState.data.filterInfo);
                            editView.setBackgroundLayerElement(backgroundState.data.copy());
                            restoreLayerFromState(backgroundState);
                            bitmapHelper.recorder = backgroundState.copy();
                            editState.material = templateMap.get(backgroundState.data.title);
                            if (backgroundState.data != null) {
                                editState.locked = backgroundState.data.edited;
                                editState.filter = backgroundState.data.styleInfo;
                            } else {
                                editState.locked = false;
                            }
                        }
                        handleHistoryEvent(diff);
                    }
                }
                // Each child layer found by its node takes the chosen state, and every child item
                // is stored in the history even when no layer matches.
                for (LayerState child : group.layers) {
                    LayerItem target = forward ? child.newItem : child.oldItem;
                    BaseLayer layer = layerManager.findLayerByState(target.renderParams);
                    if (layer != null) {
                        layerManager.applyLayerState(layer, target);
                    }
                    bitmapHelper.putItem(target);
                }
                editView.releaseEditor();
                break;
            }
            case 104: {
                TemplateNode template = diff.templateState;
                ElementState backgroundState;
                // A template step also switches the history's current source material to the
                // matching side.
                if (forward) {
                    backgroundState = template.newData;
                    bitmapHelper.setCurrentSource(template.newResource);
                } else {
                    backgroundState = template.oldData;
                    bitmapHelper.setCurrentSource(template.oldResource);
                }
                applyTemplateState(backgroundState, forward ? template.newLayers : template.oldLayers);
                effectController.rebuildLayerList();
                break;
            }
            default:
                break;
        }
        editView.post(() -> finishHistoryUpdate());
    }

    private void finishHistoryUpdate() {
        editView.releaseEditor();
        refreshUndoRedo();
    }

    /**
     * 标识是不是开启了局部虚化效果
     */
    public boolean isBlurryVisible() {
        if (editView != null) {
            return editView.getBlurryVisible();
        }
        return false;
    }

    /**
     * Blurred preview, used only with blurryAllowed. Turning it on renders the layout, blurs it
     * and shows it over the canvas. The save layout mode becomes 2 while blurred; otherwise it is
     * 1 for a template with a non-zero flag and 0 for any other template or none.
     */
    private void updateBlurryState(boolean visible) {
        if (editView != null && blurryAllowed) {
            editView.setBlurryVisible(visible);
            if (visible) {
                applyStickerDelayed(false, (bitmap) -> {
                    applyBlurToBitmap(bitmap);
                }, 0);
                previewImage.setOnClickListener(clickListener);
            } else {
                previewImage.setVisibility(View.GONE);
                previewImage.setImageBitmap(null);
            }
        }

        int mode = 0;
        if (currentTemplate != null) {
            mode = visible ?
                    2 :
                    (currentTemplate.flag != 0 ? 1 : 0);
        }
        updateModeVisibility(mode);
    }

    private void applyBlurToBitmap(Bitmap sticker) {
        if (sticker != null) {
            Bitmap blurred = BlurUtils.blurBitmap(activity, sticker, 25);
            previewImage.post(() -> showBlurBitmap(blurred));

        }
    }

    private void showBlurBitmap(Bitmap blurred) {
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(blurred);
    }

    @Override
    public void initView() {
        adManager = (CutLoadingView) rootView.findViewById(com.fennomex.camera.lite.R.id.loading_layout);
        bottomBar = (CutoutLoadingView) rootView.findViewById(com.fennomex.camera.lite.R.id.sticker_animation_layout);
        renderLottie = (LottieAnimationView) rootView.findViewById(com.fennomex.camera.lite.R.id.lottie_view_merge);
        topLayout = rootView.findViewById(com.camera.menu.R.id.top_layout);
        editView2 = rootView.findViewById(com.fennomex.camera.lite.R.id.ll_undo_redo);
        backImage = (ImageView) rootView.findViewById(com.fennomex.camera.lite.R.id.undo_button);
        backImage.setOnClickListener(clickListener);
        bottomImage = (ImageView) rootView.findViewById(com.fennomex.camera.lite.R.id.redo_button);
        bottomImage.setOnClickListener(clickListener);
        editView2.setVisibility(View.INVISIBLE);
        editView = (CutoutEditView) rootView.findViewById(com.fennomex.camera.lite.R.id.cut_edit_canvas_view);
        editView.setRewardClickListener(() -> requestReward());
        editText = (BackgroundedEditText) rootView.findViewById(com.camera.menu.R.id.edit_text);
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
        editLayout = (FrameLayout) rootView.findViewById(com.fennomex.camera.lite.R.id.fl_edit_layout);
        cutLayout = (FrameLayout) rootView.findViewById(com.fennomex.camera.lite.R.id.fl_cut_layout);
        cropOverlay = rootView.findViewById(com.fennomex.camera.lite.R.id.view_crop_overlay);
        bottomAnchor = rootView.findViewById(com.fennomex.camera.lite.R.id.view_bottom_anchor);
        breadcrumbPanel = rootView.findViewById(com.fennomex.camera.lite.R.id.ll_breadcrumb_panel);
        actionTextView = (TextView) rootView.findViewById(com.fennomex.camera.lite.R.id.tv_action_text);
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
        if (isTemplateEditMode()) {
            counterView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.GONE);
            layoutMode = 1;
        } else {
            counterView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
        }
        editView.setOnStickerOperationListener(layerListener);
        initEditor();
        adjustLayoutMargins();
        refreshUndoRedo();
        stickerHandler.bind(editView, layerManager, bitmapHelper);
        Analytics.INSTANCE.bind(editView.getStickerView(), activity, dispatcher, statistic);
    }

    /**
     * The canvas reward button unlocks through a reward ad and then runs finishSave.
     */
    private void requestReward() {
        rewardUnlock(() -> finishSave());
    }

    /**
     * Runs pendingCallback, drops the blurred preview and tells the template page its guide is
     * dismissed.
     */
    private void finishSave() {
        pendingCallback.onSaveOrSelectListener();
        updateBlurryState(false);
        if (blendPage != null) {
            blendPage.onGuideDismissed();
        }
    }

    /**
     * After the first layout, the canvas bottom margin becomes the menu item width so the canvas
     * ends above the menu, and its top margin is kept in mode for onPanelSlide. The empty area's
     * bottom margin becomes that width minus its height: 300 and 120 give 180.
     */
    private void adjustLayoutMargins() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (editView == null || rootView == null) {
                    return;
                }
                // 移除监听器，避免重复调用
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int h = EditorMenuManager.getItemWidth(rootView.getContext());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editView.getLayoutParams();
                lp.bottomMargin = h;
                editView.setLayoutParams(lp);
                mode = lp.topMargin;

                RelativeLayout.LayoutParams anchorLp =
                        (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
                anchorLp.bottomMargin = h - anchorView.getHeight();
                anchorView.setLayoutParams(anchorLp);
            }
        });
    }

    /**
     * In cutout mode undo and redo follow the view; otherwise they follow the page history, which
     * also updates the save lock icon and rebinds the edit panel. A disabled button is dimmed to
     * alpha 0.3. Every path ends in publishState.
     */
    final void refreshUndoRedo() {
        if (isCutoutMode()) {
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
            if (activeLayer == null && historyManager2 != null) {
                historyManager2.bindEffect(createLayerRequest());
            }
        }
        publishState();
    }

    /**
     * Reselects the current canvas node in the main tab.
     */
    final void publishState() {
        LayoutNode node = createLayerRequest();
        effectController.selectItem(node);
    }

    /**
     * Shown only from the main tab, for a visible anchor, and once per page. The reward group is
     * preloaded when the placement's config value is 1.
     */
    private void showCutoutTip(View it) {
        if (activeLayer != null) {
            return;
        }

        if (it.getVisibility() != View.VISIBLE) {
            return;
        }

        if (styleConfig != null) {
            return;
        }

        if (AdConfig.getInstance().getIntConfig("PICKU2_CutPayTemplate_Reward_VC46", 0) == 1) {
            PickURewardPreload.preloadRewardedGroup();
        }

        styleConfig = new FeatureTip.Builder(it.getContext()).anchor(it).gravity(Gravity.BOTTOM)
                .backgroundColor(ContextCompat.getColor(it.getContext(), com.camera.menu.R.color.colorPrimary))
                .layout(com.camera.menu.R.layout.item_layout_cut_api_tip)
                .text(com.fennomex.camera.lite.R.string.cutout_save_unlock_tips)
                .textSize((float) DensityUtils.dpToPx(13))
                .cornerRadius((float) DensityUtils.dpToPx(6))
                .cancelable(true)
                .alpha(1.0f)
                .offset(com.camera.menu.R.dimen.dimen_10dp)
                .showArrow(true)
                .outsideTouch(true)
                .shadow(true)
                .build();
        styleConfig.show();
    }

    /**
     * Skipped in template edits. It works on next_button when that is visible, else on the active
     * save button; with neither visible the watch bar hides. hasPremiumLayer is recomputed and
     * shown as an 18 dp red icon, and lastPosition picks the extra premium prompt.
     */
    private void updateActionButtons() {
        if (isTemplateEditMode()) {
            return;
        }

        TextView b = bottomTip;
        if (b.getVisibility() != View.VISIBLE) {
            b = getActiveButton();
        }
        if (b.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.GONE);
            return;
        }

        hasPremiumLayer = isLocked(editView.getLayersList(), editState.getItemId(), bitmapHelper.getCurrentSource());
        if (hasPremiumLayer) {
            Drawable drawable = rootView.getResources().getDrawable(com.camera.menu.R.drawable.icon_subscribe_red);
            int size = DensityUtils.dpToPx(rootView.getContext(), 18.0f);
            drawable.setBounds(0, 0, size, size);
            b.setCompoundDrawables(drawable, null, null, null);
        } else {
            b.setCompoundDrawables(null, null, null, null);
        }

        if (hasPremiumLayer) {
            switch (lastPosition) {
                case 0:
                    editView.postDelayed(this::showSaveTip, 500L);
                    break;
                case 1:
                    footerView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (dividerView.getVisibility() != View.VISIBLE) {
                        dividerView.setVisibility(View.VISIBLE);
                        if (AdConfig.getInstance().getIntConfig("PICKU2_CutPayTemplate_Reward_VC46", 0) == 1) {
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

    /**
     * Unlock dialog. Pay keeps listener in resultCallback and opens the payment page with request
     * 1006; video passes it to rewardUnlock; close and back only log. Showing it logs the guide
     * and a premium_unlock_dialog event.
     */
    private void showUnlockDialog(PromotionFlags.SaveOrSelectListener listener) {
        UnlockDialogFactory.createDialog().setMode(unlockDialogStyle)
                .setProListener(view -> onUnlockPayClick(listener, view))
                .setWatchVideoListener(view -> onUnlockVideoClick(listener, view))
                .setCloseListener(view -> onUnlockCloseClick(view))
                .setBackPressedListener(() -> onUnlockBack())
                .setDismissible(false)
                .show(((FragmentActivity) rootView.getContext()).getSupportFragmentManager(), "unLockDialog");
        StatEvents.logGuideShowEvent("cutout_edit_page", "cutout_edit_page",
                statistic == null ? "0" : statistic.templateId, "cutout_edit_page");
        StatEvents.logTimedEvent("premium_unlock_dialog", "cutout_edit_page", "cutout_download", null, null, null,
                null, statistic != null ? statistic.contentType : null, null, null, statistic != null ? statistic.templateId : null);
    }

    private void onUnlockPayClick(PromotionFlags.SaveOrSelectListener listener, View view) {
        StatEvents.logFiveFieldEventB("cutout_edit_page_premium_unlock_dialog", statistic != null ? statistic.fromSource : null,
                statistic == null ? "0" : statistic.templateId, "pay", "cutout_edit_page");
        this.resultCallback = listener;
        RouteHostActivity.launcher.startActivityForResult((FragmentActivity) rootView.getContext(), 1006,
                statistic != null ? statistic.fromSource : null, statistic == null ? null : statistic.templateId,
                "cutout_edit_page_premium_unlock_dialog", "pay", statistic != null ? statistic.contentType : null);
        StatEvents.logClickEvent("premium_unlock_dialog", "cutout_edit_page", "cutout_download", "premium", null, null, null, null,
                statistic != null ? statistic.contentType : null, statistic != null ? statistic.templateId : null, null, null, null, null, null, null, null);
    }

    private void onUnlockVideoClick(PromotionFlags.SaveOrSelectListener listener, View view) {
        rewardUnlock(listener);
        StatEvents.logClickEvent("premium_unlock_dialog", "cutout_edit_page", "cutout_download", "video", null, null, null, null,
                statistic != null ? statistic.contentType : null, statistic != null ? statistic.templateId : null, null, null, null, null, null, null, null);
    }

    private void onUnlockCloseClick(View view) {
        StatEvents.logClickEvent("premium_unlock_dialog", "cutout_edit_page", "cutout_download", "close", null, null, null, null,
                statistic != null ? statistic.contentType : null, statistic != null ? statistic.templateId : null, null, null, null, null, null, null, null);
    }

    private void onUnlockBack() {
        StatEvents.logClickEvent("premium_unlock_dialog", "cutout_edit_page", "cutout_download", "back", null, null, null, null,
                statistic != null ? statistic.contentType : null, statistic != null ? statistic.templateId : null, null, null, null, null, null, null, null);
    }

    /**
     * After a reward, the background material and each non-effect layer material (kind other than
     * 6) that is not yet downloaded has its id locked in the resource cache and is marked
     * downloaded.
     */
    private void unlockResources() {
        ResourceItem item = templateMap.get(editState.getItemId());
        if (item != null && !item.isDownloaded()) {
            ResourceCacheKt.lockResourceAsync(item.getId());
            item.setDownloaded(true);
        }

        for (BaseLayer layer : editView.getLayersList()) {
            if (layer instanceof StrokeLayerGroup) {
                MaterialDraft host = ((StrokeLayerGroup) layer).getHost();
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
     * With blurryAllowed the reward mode goes back to normal first. No failure callback is passed.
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
    void loadRewardAd(PromotionFlags.SaveOrSelectListener onSuccess, PromotionFlags.SaveOrSelectListener onFailure) {
        // adLoading lets a back press cancel the loading; the overlay shows the loading text
        // meanwhile.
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

            // Closing the ad counts as success. Without a success callback the canvas resources
            // are unlocked and a save starts; otherwise the callback runs. The ad ids are logged
            // and cleared.
            @Override
            public void onAdClosed() {
                adLoading = false;
                adManager.hide();
                if (onSuccess == null) {
                    unlockResources();
                    startSave(true);
                } else {
                    onSuccess.onSaveOrSelectListener();
                }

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
                Analytics.INSTANCE.clearPending();
            }
        });
        adLoader.load("PICKU2_CutPayTemplate_Reward_VC46");
    }

    /**
     * Only acts when a background exists. The background mask goes into the recorder before the
     * clear node is built, so the node holds it. The canvas then turns transparent, and the save
     * panel changes to layout mode 1.
     */
    private void removeBackground() {
        if (!editView.hasBackground()) {
            return;
        }
        BaseLayer layer = editView.getStickerView().getBackgroundLayerMask();
        BasePanel info = layerManager.getLayerInfo(layer);
        LayerItem item = info != null ? LayerItem.fromLayer(layer, info.getNode()) : null;
        bitmapHelper.recorder.mask = item;
        EditNode node = EditNode.createBackgroundClearNode(bitmapHelper);
        editView.showTransparentBackground();
        editView.getStickerView().setBackgroundLayerMask(null);
        bitmapHelper.pushRecord(node);
        editState = new EditLayer();
        refreshUndoRedo();
        trackEvent("cutout_edit_function", "background", "selection", "delete");
        effectController.rebuildLayerList();
        clearPendingState();
        if (colorHelper != null) {
            colorHelper.setBottomLayoutMode(1);
        }
    }

    /**
     * The save panel follows the selection: nothing for the whole picture (21100), the background
     * element for 21101, or else the handling layer.
     */
    private void onSelectedLayerChanged() {
        if (colorHelper != null) {
            int index = createLayerRequest().index;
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

    /**
     * Showing brings back the active button and back, and puts a 13.5 dp lock icon on save_button
     * only when hasPremiumLayer is set. Hiding also hides the watch bar, the pro bar and the edit
     * button.
     */
    private void setSaveVisible(boolean visible) {
        TextView b = getActiveButton();
        if (visible) {
            b.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            if (hasPremiumLayer) {
                Drawable drawable = rootView.getResources().getDrawable(com.camera.menu.R.drawable.icon_subscribe_red);
                int size = DensityUtils.dpToPx(rootView.getContext(), 13.5f);
                drawable.setBounds(0, 0, size, size);
                labelView.setCompoundDrawables(drawable, null, null, null);
            } else {
                labelView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            b.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            labelView.setCompoundDrawables(null, null, null, null);

            dividerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the main tab. The open page is cleared and dropped, and actions show. With
     * layoutMode 0 the main container is shown again; otherwise the content frame stays visible
     * but empty. It refreshes, schedules the guide check and, with updateModes, runs
     * updateModeViews, which reopens the tool page in modes 6, 7 and 9.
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

    /**
     * Community template editing: view mode 8, layoutMode 6 for flag 4 and 5 otherwise. The adjust
     * tool keeps the template and the current draft for later re-applies.
     */
    public void editTemplate(TemplateProject template) {
        communityMode = true;
        editMode = 8;
        editView.setEditMode(8);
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

    /**
     * In community mode a back press returns to the preview page instead of closing. History is
     * cleared and the template is re-applied after layout. It returns false outside community mode
     * or when the preview is already open.
     */
    public boolean exitEditMode2() {
        if (!communityMode) {
            return false;
        }

        if (cancelHandler == activeLayer) {
            return false;
        }

        switchPage(cancelHandler);
        showNextStep();
        setUndoRedoVisible(false);
        editMode = 8;
        editView.setEditMode(8);
        bitmapHelper.clearHistory();
        editView.getStickerLayout().getStickerView().refresh();
        editView.post(this::onEditReady);
        return true;
    }

    private void onEditReady() {
        currentTemplate = cancelHandler.getEditInfo();
        setPendingItem(cancelHandler.getTemplateData());
        clearLayers();
        applyTemplateToLayer(currentDraft);
    }

    public void clearLayers() {
        editView.showTransparentBackground();
        editView.getStickerLayout().clearStickers();
        layerManager.getLayerInfos().clear();
    }

    /**
     * Turning the blur mask off hides the overlays and renders a fresh bitmap for the preview
     * tool; turning it on only shows the overlays.
     */
    public void toggleBlurMask(boolean enabled) {
        if (!enabled) {
            previewImage.setImageBitmap(null);
            previewImage.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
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

    /**
     * Shows next_button and the canvas edit button, hiding both save buttons. The canvas edit
     * button sits at the bottom-right corner of the displayed image plus the 12.5 dp padding: a
     * view 1080 wide, image right edge 1000 and padding 30 give a right margin of 110.
     */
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
            lp.rightMargin = (int) (editView.getWidth() - rect.right + pad);
            lp.bottomMargin = (int) (editView.getHeight() - rect.bottom + pad);
            subtitleView.setLayoutParams(lp);
        }
        updateActionButtons();
    }

    /**
     * Type 0 is the initial cut of the page's draft (busyCutting); other types are imports logged
     * with the draft's template. The page opens through switchPage before the cut starts, and
     * applying makes back go to the cut callback.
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
            cutoutPage.setModel(statisticInfo);
        }
        cutoutPage.setCallback(cutCallback);
        switchPage(cutoutPage);
        cutoutPage.startCutout(source, type);

        setActionsVisible(false);
        applying = true;
    }

    /**
     * Opens the tool page of the current mode; any mode other than 6, 7 and 9 leaves the page as
     * it is.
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
                blendController.setDraft(currentDraft);
                switchPage(blendController);
                tipView.setVisibility(View.GONE);
                break;
        }
    }

    void setEditMode(int mode) {
        // set the basic status for different mode
        editMode = mode;
        editView.setEditMode(mode);
        // Modes 9, 6 and 7 turn off the page history and hide undo and redo; they keep the cut
        // layer in place for auto cutout.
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
                // Any other mode returns to plain editing. The cut layer goes back on its source,
                // pending states clear, history is on and the blur is off, layer state is rebuilt
                // and the main tab reselected. The save button returns 2 s later unless a page
                // opened.
                restoreBackgroundLayer();
                layerManager.clearPending();
                autoCutoutEnabled = false;
                if (currentTemplate != null) {
                    bitmapHelper.setCurrentSource(currentTemplate.info);
                }
                setUndoRedoVisible(true);
                tipView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                bottomTip.setVisibility(View.GONE);
                resetToDefault();
                showContainer();
                getActiveButton().setVisibility(View.GONE);
                tipView.postDelayed(this::showPendingView, 2000);

                bitmapHelper.setEnabled(true);
                editView.setBlurryVisible(false);
                previewImage.setImageBitmap(null);
                previewImage.setVisibility(View.GONE);

                resetLayersState();
                interactionLocked = false;
                applyStep = 0;
                effectController.rebuildLayerList();

                historyManager2.bindEffect(createLayerRequest());
                effectController.selectItem(createLayerRequest());
                break;
        }
    }

    private void showPendingView() {
        if (activeLayer != null) {
            return;
        }
        getActiveButton().setVisibility(View.VISIBLE);
    }

    /**
     * Locking hides the actions and switches the view to edit mode 2; unlocking reverses both. A
     * repeated call with the same value does nothing.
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

    /**
     * Builds the main tab. It adds the background and whole-picture entries, registers each tool's
     * callback with the dispatcher by node index, sets the menu callback that logs and switches
     * pages and the action listener for tab taps and add buttons, and finally adds the main tab
     * view to the container.
     */
    private void initEditor() {
        // Pick background for editing
        SimplePanel backgroundPanel = new SimplePanel(dispatcher.getBackgroundItem());
        backgroundLayer = backgroundPanel;
        brushHelper.addEntry(backgroundPanel);

        registerHandlers();

        // Logs known tool indices as cutout_edit_function, with the selection type and, for some,
        // a template_edit click, then opens the page.
        MenuCallback menuCallback = new MenuCallback() {
            @Override
            public void onMenuSelect(OperationPanel holder) {
                if (null != holder) {
                    int indexId = holder.getNode().index;
                    String keyName = null;
                    String adEventId = null;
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
                switchPage(holder);
            }
        };

        dispatcher.putViewHolder(21001, menuCallback);

        // Filter tool. A filter (type 0) carries a strength from 0 to 1, and a cartoon style (type
        // 1) carries EditParams. start cancels back to the stored state, and stop commits the
        // choice as a FilterEffect.
        FilterListener filterListener = new FilterListener() {

            private float strength = 0.7f;
            private Filter selectedFilter;
            private EditParams selectedParams;

            private String filterName;
            private int selectedIndex = -1;
            // 0 means not yet checked, 1 that the handling layer has pixels, and -1 that it is
            // empty; an empty layer refuses cartoon styles with a toast. onReset sets it back to
            // 0.
            private int cartoonState = 0;
            private BasePanel panel;

            @Override
            public FilterEffect getOverlay() {
                strength = 0.7f;
                FilterEffect filterElement = null;
                LayoutNode node = createLayerRequest();
                switch (node.index) {
                    case 21101:
                        filterElement = editView.getBackgroundLayerElement().styleInfo;
                        break;
                    case 21102:
                        BaseLayer maskLayer = editView.getStickerView().getBackgroundLayerMask();
                        if (maskLayer != null) {
                            filterElement = maskLayer.getHost().styleInfo;
                        }
                        break;
                    default:
                        BaseLayer layerEntry = editView.getHandingLayer();
                        if (layerEntry != null) {
                            filterElement = layerEntry.getHost().styleInfo;
                        }
                        break;
                }

                if (filterElement != null) {
                    if (filterElement.type == 0) {
                        selectedFilter = FilterManager.INSTANCE.getFilter(filterElement.id);
                        strength = filterElement.progress;
                    } else {
                        selectedParams = EditParamsProvider.getParams(activity, filterElement.id);
                    }
                }
                return filterElement;
            }

            @Override
            public boolean canSelect(EditParams item) {
                if (null != item && selectedParams != item) {
                    setEditLocked(true);
                    BaseLayer layerEntry = editView.getHandingLayer();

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
                // The slider reports 0 to 100; 70 gives a strength of 0.7.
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
            public void start() {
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
            public void stop() {
                String layerType = "all";
                LayoutNode node = createLayerRequest();
                if (node.index == 21100) {
                    layerType = "all";
                } else if (node.index == 21101) {
                    layerType = "background";
                } else {
                    layerType = getLayerType(editView.getHandingLayer());
                }

                // With nothing picked the effect keeps id 0. A filter stores its id and strength,
                // and a cartoon style stores its type.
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
                // the edit state; a foreground layer does not.
                if (null != layoutNode2 && (layoutNode2.index == 21101 || layoutNode2.index == 21100)) {
                    editState.filter = filterElement;
                }
                cutoutHandler.apply(bitmapHelper, editState.getItemId(), filterElement, editState.locked, this::finishApplyFilter);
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

            private PromotionFlags.SaveOrSelectListener saveListener = new PromotionFlags.SaveOrSelectListener() {
                @Override
                public void onSaveOrSelectListener() {

                    if (filterName != null && !JuheSwitch.isJuheAllowed()) {
                        ResourceCacheKt.lockResourceAsync(String.valueOf(filterName));
                    }

                    if (panel instanceof FilterOperationView) {
                        mainHandler.postDelayed(this::applyPendingFilter, 200L);
                    }
                }

                private void applyPendingFilter() {
                    if (selectedIndex == 0) {
                        ((FilterOperationView) panel).hideFilterList();
                    } else if (selectedIndex == 1) {
                        ((FilterOperationView) panel).hideCartoonList();
                    }
                }
            };

            @Override
            public void onNamedOperation(int selectedIndex, String filterName, BasePanel panel) {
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
                    rewardUnlock(saveListener);
                }
            }
        };

        dispatcher.putViewHolder(22021, filterListener);

        // Colour adjust tool. Node indices name the tracked key. showItem previews a value,
        // resetting the zoom first when the canvas is scaled. start cancels through adjustHandler,
        // and stop lets recordChange decide whether an undo step was pushed.
        ColorAdjustItemCallback adjustListener = new ColorAdjustItemCallback() {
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
                // Set while start or stop write the state back, so previews from the panel are
                // ignored then.
                if (updating) {
                    return;
                }

                setEditLocked(true);
                editView.setEditMode(2);

                if (editView.getStickerLayout().getStickerView().getScale() == 1) {
                    editView.setEditRendererBean(item);
                } else {
                    editView.resetScale(() -> applyItemAndRefresh(item));
                }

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
            public void start() {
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
            public void stop() {
                updating = true;

                boolean hasStep = adjustHandler.recordChange(bitmapHelper, editView, layerManager, createLayerRequest(), editState.getItemId(), editState.locked, modified);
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

        // The edit panel uses the same menu callback as the main tab.
        historyManager2 = dispatcher.getEditTool();
        historyManager2.setCallback(menuCallback);

        effectController = dispatcher.getCutEditMainTab();

        LayoutNode item = dispatcher.getAllItem();
        SimplePanel allPanel = new SimplePanel(item);
        brushHelper.addEntry(allPanel);

        effectController.setDataSource(brushHelper);
        layerManager.setCallback(effectController);
        layerManager.setStickerLayout(editView);

        effectController.setContentProvider(historyManager2);

        effectController.setOperation(new ActionListener() {
            @Override
            public void onActionStarted(LayoutNode actionItem) {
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

        container.addView(effectController.createView(LayoutInflater.from(activity)));
    }

    public CommunityDownloader getDownloadHelper() {
        if (null == communityDownloader) {
            communityDownloader = new CommunityDownloader();
        }
        return communityDownloader;
    }

    /**
     * Downloads a community post with the current draft as parent, unzips it, loads the project
     * and queues its resources; templateListener applies it. Cancel works only until the zip has
     * finished.
     */
    private void downloadCommunityContent(CommunityContent communityContent) {
        CutoutLoadingView loadingView = getLayerPanel();
        if (loadingView != null) {
            loadingView.showRendering();
            loadingView.setCancelListener(v -> {
                onCancelClick(loadingView, v);
            });
        }

        downloading2 = false;
        String parent = null;
        if (currentDraft != null) {
            parent = currentDraft.draftId;
        }

        getDownloadHelper().download(activity, communityContent, parent, new DownloadProgressCallback() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask a) {
                showDownloadError();
            }

            @Override
            public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask a) {
                String filePath = a.getTargetFilePath();
                downloading2 = true;
                cutoutSession.unZipFile(filePath, false, (dir) -> {
                    pendingTemplate = TemplateLoader.loadProject(dir);
                    pendingTemplate.setContent(communityContent);

                    cutoutSession.buildDownloadList(activity, pendingTemplate);
                    cutoutSession.setListener(templateListener);
                    cutoutSession.downloadNext(activity);

                    return null;
                }, () -> {
                    downloading2 = false;
                    showDownloadError();

                    return null;
                });
            }

            @Override
            public void onStarted(com.liulishuo.filedownloader.BaseDownloadTask a) {

            }
        });
    }

    private void onCancelClick(CutoutLoadingView loadingView, View v) {
        if (downloading2) {
            return;
        }

        loadingView.hideRendering();
        getDownloadHelper().release();
        if (cancelHandler != null) {
            cancelHandler.notifySelectionChanged();
        }
    }

    /**
     * Hides the rendering view, resets the preview selection and shows either a download failure
     * or a no-network toast, depending on connectivity.
     */
    private void showDownloadError() {
        CutoutLoadingView loadingView = getLayerPanel();
        if (null != loadingView) {
            loadingView.post(() -> hideLoading(loadingView));
        }

        if (cancelHandler != null) {
            cancelHandler.notifySelectionChanged();
        }

        if (NetworkUtils.isConnected(activity)) {
            ToastUtils.showToast(activity, com.camera.menu.R.string.store_download_fail);
        } else {
            ToastUtils.showToast(activity, com.camera.menu.R.string.no_network);
        }
    }

    private static void hideLoading(CutoutLoadingView loadingView) {
        loadingView.hideRendering();
    }

    /**
     * Registers the tool callbacks that live outside initEditor, each under its node index, and
     * sets the blur move listener once.
     */
    private void registerHandlers() {
        this.dispatcher.putViewHolder(22006, this.itemHelper);
        this.dispatcher.putViewHolder(22005, this.itemHelper);
        if (this.animationState == null) {
            this.animationState = () -> this.scheduleStickerRefresh();
            this.editView.setOnMoveListener(this.animationState);
        }
        // Blur tool on cutoutParams. onStart copies the selected target's blur settings; the whole
        // picture gives none. For types 101 and 102 the mask view is placed half a second later.
        EditorController blurController = new EditorController() {

            @Override
            public void onStart() {
                CutoutEditPage.this.layerManager.updateBackups(CutoutEditPage.this.createLayerRequest());
                int requestIndex = CutoutEditPage.this.createLayerRequest().index;
                BlurConfig blurConfig;
                if (requestIndex != 21100) {
                    if (requestIndex == 21101) {
                        blurConfig = CutoutEditPage.this.editView.getBackgroundLayerElement().frameInfo;
                    } else {
                        BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                        if (handingLayer != null) {
                            blurConfig = handingLayer.getHost().frameInfo;
                        } else {
                            blurConfig = null;
                        }
                    }
                } else {
                    blurConfig = null;
                }
                CutoutEditPage.this.cutoutParams.copyFrom(blurConfig);
                if (CutoutEditPage.this.cutoutParams.type == 101 || CutoutEditPage.this.cutoutParams.type == 102) {
                    CutoutEditPage.this.editView.postDelayed(() -> applyBlurLater(), 500L);
                }
            }

            // Turns bitmap coordinates into view coordinates. The scale is bitmap width divided by
            // the work rect width, and a centre becomes value / scale plus the rect origin. A 2000
            // px bitmap in a 1000 px rect at left 40 gives scale 2, so centerX 600 becomes 340.
            // Type 101 uses the radius and 102 a band twice the radius.
            private void applyBlurLater() {
                CutoutEditPage.this.editView.setBlurMaskLevel(CutoutEditPage.this.cutoutParams.type, false);
                BlurMaskView blurMaskView = CutoutEditPage.this.editView.getBlurMaskView();
                Rect workRect = blurMaskView.getWorkRect();
                float scale = CutoutEditPage.this.editView.getBackgroundBitmap().getWidth() * 1.0F / workRect.width();
                int centerX = (int) (CutoutEditPage.this.cutoutParams.centerX / scale + workRect.left);
                int centerY = (int) (CutoutEditPage.this.cutoutParams.centerY / scale + workRect.top);
                int radius;
                int bandWidth;
                if (CutoutEditPage.this.cutoutParams.type == 101) {
                    radius = (int) (CutoutEditPage.this.cutoutParams.radius / scale);
                    bandWidth = 0;
                } else if (CutoutEditPage.this.cutoutParams.type == 102) {
                    bandWidth = (int) (CutoutEditPage.this.cutoutParams.radius * 2 / scale);
                    radius = 0;
                } else {
                    radius = 0;
                    bandWidth = 0;
                }
                blurMaskView.setTransform(centerX, centerY, radius, bandWidth, CutoutEditPage.this.cutoutParams.angle);
            }

            @Override
            public BlurConfig getParams() {
                return CutoutEditPage.this.cutoutParams;
            }

            @Override
            public LayoutNode getCurrentRequest() {
                return CutoutEditPage.this.createLayerRequest();
            }

            @Override
            public void start() {
                BlurUtils.applyPreset(CutoutEditPage.this.editView, CutoutEditPage.this.layerManager, CutoutEditPage.this.createLayerRequest());
                CutoutEditPage.this.setActionsVisible(true);
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.resetToDefault();
            }

            @Override
            public void stop() {
                boolean isBlur;
                if (CutoutEditPage.this.cutoutParams.type != 101 && CutoutEditPage.this.cutoutParams.type != 102) {
                    isBlur = false;
                } else {
                    CutoutEditPage.this.editState.blurChanged = true;
                    isBlur = true;
                }
                BlurUtils.commitBlurChange(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.editView, CutoutEditPage.this.layerManager, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.editState.getItemId(), isBlur);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.setActionsVisible(true);
            }

            @Override
            public void removeAt(int blurAngle) {
                if (CutoutEditPage.this.cutoutParams.type != 2) {
                    return;
                }
                CutoutEditPage.this.cutoutParams.blurAngle = blurAngle;
                BlurUtils.updateBlurParams(CutoutEditPage.this.editView, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.cutoutParams);
            }

            @Override
            public void setSelection(int size) {
                CutoutEditPage.this.cutoutParams.size = size;
                if (CutoutEditPage.this.cutoutParams.size < 0) {
                    CutoutEditPage.this.cutoutParams.size = 0;
                }
                if (CutoutEditPage.this.cutoutParams.type != 101 && CutoutEditPage.this.cutoutParams.type != 102 && CutoutEditPage.this.cutoutParams.type != 0) {
                    BlurUtils.updateBlurParams(CutoutEditPage.this.editView, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.cutoutParams);
                }
            }

            @Override
            public void onApply() {
                if (CutoutEditPage.this.cutoutParams.type == 101 || CutoutEditPage.this.cutoutParams.type == 102) {
                    CutoutEditPage.this.editView.setBlurType(CutoutEditPage.this.cutoutParams.type);
                }
                CutoutEditPage.this.editView.runWhenReady(() -> applyBlurParams());
            }

            private void applyBlurParams() {
                BlurUtils.updateBlurParams(CutoutEditPage.this.editView, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.cutoutParams);
            }

            @Override
            public void selectAt(int type) {
                if (CutoutEditPage.this.cutoutParams.type == type) {
                    return;
                }
                CutoutEditPage.this.cutoutParams.type = type;
                if (CutoutEditPage.this.cutoutParams.type == 101 || CutoutEditPage.this.cutoutParams.type == 102) {
                    CutoutEditPage.this.editView.setBlurType(CutoutEditPage.this.cutoutParams.type);
                }
                CutoutEditPage.this.editView.runWhenReady(() -> resetBlurParams());
            }

            private void resetBlurParams() {
                BlurUtils.updateBlurParams(CutoutEditPage.this.editView, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.cutoutParams);
            }
        };
        this.dispatcher.putViewHolder(22007, blurController);
        // Eraser. start (cancel) finishes the erase without keeping strokes and restores the
        // layer; busy is cleared in both exits.
        SeekBarCallback eraseCallback = new SeekBarCallback() {

            @Override
            public void start() {
                CutoutEditPage.this.editView.finishErase(false, () -> resetHandingLayer());
                CutoutEditPage.this.busy = false;
                CutoutEditPage.this.resetToDefault();
            }

            private void resetHandingLayer() {
                CutoutEditPage.this.editView.restoreErase();
                BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                CutoutEditPage.this.editView.updateLayer(handingLayer);
            }

            @Override
            public void stop() {
                // The strokes are put into the layer before finishErase is called; changed tells
                // whether there were any.
                boolean changed = CutoutEditPage.this.editView.exitEditMode();
                CutoutEditPage.this.editView.finishErase(false, () -> applyEraseResult(changed));
                CutoutEditPage.this.busy = false;
                CutoutEditPage.this.resetToDefault();
            }

            // Only when strokes were applied is the layer recycled and an edit node pushed.
            private void applyEraseResult(boolean changed) {
                BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                CutoutEditPage.this.editView.updateLayer(handingLayer);
                if (changed) {
                    if (handingLayer instanceof StrokeLayerGroup) {
                        ((StrokeLayerGroup) handingLayer).recycle();
                    }
                    LayoutNode layoutNode = CutoutEditPage.this.createLayerRequest();
                    EditNode editNode = EditNode.createLayerNode(CutoutEditPage.this.dispatcher.getDataStore(), handingLayer, layoutNode, 0);
                    CutoutEditPage.this.dispatcher.getDataStore().pushRecord(editNode);
                    CutoutEditPage.this.refreshUndoRedo();
                }
            }

            @Override
            public void onStart() {
                CutoutEditPage.this.editView.getStickerLayout().showPenTip();
            }

            @Override
            public void onEnd() {
                CutoutEditPage.this.editView.getStickerLayout().hidePenTip();
            }

            @Override
            public void onProgress(int size) {
                CutoutEditPage.this.editView.setPenSize(size);
            }

            @Override
            public void onStopProgress(int mode) {
                CutoutEditPage.this.editView.setEraserType(mode);
            }
        };
        this.dispatcher.putViewHolder(22008, eraseCallback);
        // Enhance tool. Presets are previewed live. While PromotionFlags allows a prompt for
        // resource 22010, stop shows the unlock dialog and commits 200 ms after the unlock;
        // otherwise it commits at once. Native buffers are released on every exit.
        ToolPresenter adjustPresenter = new ToolPresenter() {
            private AdjustParams currentParams;
            private AdjustParams presetParams;
            private PromotionFlags.SaveOrSelectListener unlockListener = new PromotionFlags.SaveOrSelectListener() {

                @Override
                public void onSaveOrSelectListener() {
                    ResourceCacheKt.lockResourceAsync(String.valueOf(22010));
                    CutoutEditPage.this.mainHandler.postDelayed(() -> finishAdjust(), 200L);
                }

                private void finishAdjust() {
                    CutoutEditPage.this.editHelper.commitAdjust(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.createLayerRequest());
                    CutoutEditPage.this.refreshUndoRedo();
                    CutoutEditPage.this.resetToDefault();
                    CutoutEditPage.this.editView.setEditMode(0);
                    clearSelection();
                    CVNativeUtil.release();
                }
            };

            private void clearSelection() {
                this.currentParams = null;
                this.presetParams = null;
            }

            @Override
            public AdjustParams getTool() {
                BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                return handingLayer != null ? handingLayer.getHost().stickerInfo : null;
            }

            @Override
            public void start() {
                CutoutEditPage.this.editHelper.cancelEdit(CutoutEditPage.this.createLayerRequest(), true);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                this.clearSelection();
                CVNativeUtil.release();
            }

            @Override
            public void stop() {
                if (PromotionFlags.canShowForResource(String.valueOf(22010))) {
                    CutoutEditPage.this.adClickId = String.valueOf(22010);
                    CutoutEditPage.this.adPlacement = "func_enhance";
                    CutoutEditPage.this.showUnlockDialog(this.unlockListener);
                } else {
                    CutoutEditPage.this.editHelper.commitAdjust(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.createLayerRequest());
                    CutoutEditPage.this.refreshUndoRedo();
                    CutoutEditPage.this.resetToDefault();
                    CutoutEditPage.this.editView.setEditMode(0);
                    this.clearSelection();
                    CVNativeUtil.release();
                }
            }

            @Override
            public void onShow() {
                CutoutEditPage.this.editHelper.previewAdjust(this.currentParams, CutoutEditPage.this.createLayerRequest());
            }

            @Override
            public void clear() {
                CutoutEditPage.this.layerManager.updateBackups(CutoutEditPage.this.createLayerRequest());
                CutoutEditPage.this.editHelper.bind(CutoutEditPage.this.editView, CutoutEditPage.this.layerManager);
                if (this.currentParams == null) {
                    this.currentParams = new AdjustParams();
                }
                CutoutEditPage.this.editHelper.previewAdjust(this.currentParams, CutoutEditPage.this.createLayerRequest());
            }

            @Override
            public void setTool(AdjustParams params) {
                this.presetParams = params;
                this.currentParams = params;
            }

            @Override
            public void applyRequest(LayoutNode layoutNode) {
                switch (layoutNode.index) {
                    case 22014:
                    case 22015:
                    case 22016: {
                        if (this.presetParams != null) {
                            this.currentParams = this.presetParams;
                            break;
                        }
                        this.currentParams = new AdjustParams();
                        break;
                    }
                    case 22017: {
                        this.currentParams = new AdjustParams();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                CutoutEditPage.this.editHelper.previewAdjust(this.currentParams, CutoutEditPage.this.createLayerRequest());
            }
        };
        this.dispatcher.putViewHolder(22010, adjustPresenter);
        // Blend tool. It works like the enhance tool, with resource 22013, and it previews the
        // chosen blend params on the selected target.
        ObjectPresenter blendPresenter = new ObjectPresenter() {
            private BlendParams currentParams;
            private PromotionFlags.SaveOrSelectListener unlockListener = new PromotionFlags.SaveOrSelectListener() {

                @Override
                public void onSaveOrSelectListener() {
                    ResourceCacheKt.lockResourceAsync(String.valueOf(22013));
                    CutoutEditPage.this.mainHandler.postDelayed(() -> finishBlend(), 200L);
                }

                private void finishBlend() {
                    CutoutEditPage.this.editHelper.commitBlend(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.createLayerRequest(), currentParams);
                    CutoutEditPage.this.refreshUndoRedo();
                    CutoutEditPage.this.resetToDefault();
                    CutoutEditPage.this.editView.setEditMode(0);
                    clearSelection();
                }
            };

            private void clearSelection() {
                this.currentParams = null;
            }

            @Override
            public BlendParams getObject() {
                BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                return handingLayer != null ? handingLayer.getHost().effectInfo : new BlendParams();
            }

            @Override
            public void start() {
                CutoutEditPage.this.editHelper.cancelEdit(CutoutEditPage.this.createLayerRequest(), false);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                this.clearSelection();
            }

            @Override
            public void stop() {
                if (PromotionFlags.canShowForResource(String.valueOf(22013))) {
                    CutoutEditPage.this.adClickId = String.valueOf(22013);
                    CutoutEditPage.this.adPlacement = "func_enhance";
                    CutoutEditPage.this.showUnlockDialog(this.unlockListener);
                } else {
                    CutoutEditPage.this.editHelper.commitBlend(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.createLayerRequest(), this.currentParams);
                    CutoutEditPage.this.refreshUndoRedo();
                    CutoutEditPage.this.resetToDefault();
                    CutoutEditPage.this.editView.setEditMode(0);
                    this.clearSelection();
                }
            }

            // Works on a copy of the layer's blend params, or on new ones, so cancel keeps the
            // original.
            @Override
            public void clear() {
                CutoutEditPage.this.layerManager.updateBackups(CutoutEditPage.this.createLayerRequest());
                CutoutEditPage.this.editHelper.bind(CutoutEditPage.this.editView, CutoutEditPage.this.layerManager);
                BlendParams layerParams = this.getObject();
                this.currentParams = layerParams;
                if (layerParams != null) {
                    this.currentParams = layerParams.copy();
                } else {
                    this.currentParams = new BlendParams();
                }
            }

            @Override
            public void setObject(BlendParams params) {
                this.currentParams = params;
                CutoutEditPage.this.editHelper.previewBlend(params, CutoutEditPage.this.createLayerRequest());
            }
        };
        this.dispatcher.putViewHolder(22013, blendPresenter);
        // Effects overlay. onDone records the current effect layer's id, transform and params.
        // start restores that layer, or clears the effect when there was none. stop records an
        // add, a removal or a change.
        SettingsPresenter effectsPresenter = new SettingsPresenter() {
            private BlendParams backupParams;
            private BlendParams savedParams;
            private Matrix originalMatrix;
            private StrokeLayerGroup effectSticker;
            private String effectName;
            private BasePanel panel;
            private String currentId = null;
            private String originalId = null;
            private PromotionFlags.SaveOrSelectListener saveCallback = new PromotionFlags.SaveOrSelectListener() {

                @Override
                public void onSaveOrSelectListener() {
                    if (effectName != null && !JuheSwitch.isJuheAllowed()) {
                        ResourceCacheKt.lockResourceAsync(String.valueOf(effectName));
                    }
                    CutoutEditPage.this.mainHandler.postDelayed(() -> applyPanel(), 200L);
                }

                private void applyPanel() {
                    if (panel instanceof EffectsOperationView) {
                        ((EffectsOperationView) panel).confirm();
                    }
                }
            };

            private void resetFields() {
                this.backupParams = null;
                this.currentId = null;
                this.originalId = null;
                this.savedParams = null;
            }

            @Override
            public void onDone() {
                CutoutEditPage.this.editView.setEditMode(4);
                CutoutEditPage.this.editView.prepareEffects();
                if ((this.effectSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker()) != null) {
                    this.originalMatrix = new Matrix(this.effectSticker.getTransform());
                    MaterialDraft draft = this.effectSticker.getHost();
                    draft.edited = false;
                    this.originalId = draft.title;
                    this.currentId = draft.title;
                    if (draft.effectInfo != null) {
                        this.savedParams = draft.effectInfo.copy();
                        this.backupParams = draft.effectInfo.copy();
                    }
                }
            }

            @Override
            public void onSettingChanged(String name, BasePanel panel) {
                this.panel = panel;
                this.effectName = name;
                CutoutEditPage.this.showUnlockDialog(this.saveCallback);
            }

            @Override
            public void start() {
                if (this.effectSticker != null) {
                    ResourceItem resourceItem = (ResourceItem) CutoutEditPage.this.templateMap.get(this.originalId);
                    BlendParams params = this.savedParams;
                    if (params != null) {
                        this.applyEffect(resourceItem, params, true, this.originalMatrix);
                    }
                } else {
                    this.reset();
                }
                CutoutEditPage.this.editView.setEditMode(0);
                if (CutoutEditPage.this.editView.hasHandlingLayer()) {
                    BasePanel layerPanel = CutoutEditPage.this.layerManager.getLayerInfo(CutoutEditPage.this.editView.getHandingLayer());
                    if (layerPanel != null) {
                        CutoutEditPage.this.effectController.selectItem(layerPanel.getNode());
                    }
                }
                CutoutEditPage.this.resetToDefault();
                this.resetFields();
                CutoutEditPage.this.refreshUndoRedo();
            }

            // Different ids count as changed. With the same id, saved and backup params are
            // compared when saved params exist; otherwise it is changed only when backup params
            // exist. An effect added fresh has no saved params, and applySettings fills backup, so
            // it counts.
            private boolean hasChanged() {
                boolean sameId = TextUtils.equals(this.originalId, this.currentId);
                boolean changed = true;
                if (!sameId) {
                    return true;
                }
                BlendParams params = this.savedParams;
                if (params != null) {
                    return !params.equals(this.backupParams);
                }
                return this.backupParams == null ? false : changed;
            }

            @Override
            public void stop() {
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                if (CutoutEditPage.this.editView.hasHandlingLayer()) {
                    BasePanel layerPanel = CutoutEditPage.this.layerManager.getLayerInfo(CutoutEditPage.this.editView.getHandingLayer());
                    if (layerPanel != null) {
                        CutoutEditPage.this.effectController.selectItem(layerPanel.getNode());
                    }
                }
                StrokeLayerGroup currentEffectsSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                if (currentEffectsSticker != null) {
                    currentEffectsSticker.getHost().edited = true;
                }
                CutoutEditPage.this.publishState();
                CutoutEditPage.this.historyManager2.bindEffect(CutoutEditPage.this.createLayerRequest());
                if (this.hasChanged()) {
                    // No original id records the current sticker with 1, the same code the add
                    // paths use. No current id (reset cleared it) records the original sticker
                    // with 2. Otherwise the current sticker is recorded with 0.
                    if (this.originalId == null) {
                        StrokeLayerGroup addedSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                        EditNode editNode = EditNode.createLayerNode(CutoutEditPage.this.dispatcher.getDataStore(), addedSticker, CutoutEditPage.this.dispatcher.getEffectsItem(), 1);
                        CutoutEditPage.this.dispatcher.getDataStore().pushRecord(editNode);
                    } else if (this.currentId == null) {
                        EditNode editNode = EditNode.createLayerNode(CutoutEditPage.this.bitmapHelper, this.effectSticker, CutoutEditPage.this.dispatcher.getEffectsItem(), 2);
                        CutoutEditPage.this.dispatcher.getDataStore().pushRecord(editNode);
                    } else {
                        EditNode editNode = EditNode.createLayerNode(CutoutEditPage.this.bitmapHelper, currentEffectsSticker, CutoutEditPage.this.dispatcher.getEffectsItem(), 0);
                        CutoutEditPage.this.dispatcher.getDataStore().pushRecord(editNode);
                    }
                    CutoutEditPage.this.refreshUndoRedo();
                }
                this.resetFields();
            }

            @Override
            public void reset() {
                CutoutEditPage.this.editView.clearEdits();
                this.currentId = null;
            }

            @Override
            public BlendParams getSettings() {
                BlendParams params = this.savedParams;
                if (params == null) {
                    return null;
                }
                return params.copy();
            }

            @Override
            public void applySettings(BlendParams params) {
                this.backupParams = params;
                StrokeLayerGroup currentEffectsSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                if (currentEffectsSticker != null) {
                    currentEffectsSticker.getHost().effectInfo = params;
                }
                CutoutEditPage.this.editView.post(() -> clearEditorCache());
                CutoutEditPage.this.editView.applyMaterial(params, CutoutEditPage.this.createLayerRequest());
            }

            private void clearEditorCache() {
                CutoutEditPage.this.editView.refreshStickerView();
            }

            @Override
            public String getName() {
                StrokeLayerGroup currentEffectsSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                if (currentEffectsSticker != null) {
                    return currentEffectsSticker.getHost().title;
                }
                return null;
            }

            // Skips a pick of the effect already shown unless force is set. A file that does not
            // decode does nothing. The new kind-6 layer takes the params, and the saved transform
            // when one is given.
            private void applyEffect(ResourceItem resourceItem, BlendParams params, boolean force, Matrix matrix) {
                if (!force && TextUtils.equals(this.currentId, resourceItem.getId())) {
                    return;
                }
                Bitmap bitmap = StrokeLayerGroup.loadBitmap(resourceItem.getFilePath());
                if (bitmap == null) {
                    return;
                }
                CutoutEditPage.this.onMaterialSelected(resourceItem);
                this.currentId = resourceItem.getId();
                MaterialDraft draft = new MaterialDraft();
                draft.kind = 6;
                draft.thumbnailPath = resourceItem.getFilePath();
                draft.title = resourceItem.getId();
                StrokeLayerGroup effectLayer = new StrokeLayerGroup(draft, bitmap);
                effectLayer.recycle();
                effectLayer.setRotation(3);
                effectLayer.getHost().effectInfo = params;
                CutoutEditPage.this.editView.addLayer(effectLayer);
                if (matrix != null) {
                    StrokeLayerGroup currentEffectsSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                    currentEffectsSticker.setTransform(matrix);
                    CutoutEditPage.this.editView.updateLayer((BaseLayer) currentEffectsSticker);
                }
                CutoutEditPage.this.layerManager.addEmptyLayerInfo(effectLayer);
            }

            @Override
            public void applyFilter(ResourceItem resourceItem) {
                CutoutEditPage.this.onMaterialSelected(resourceItem);
                // New effects blend with PorterDuff SCREEN unless params were chosen before.
                if (this.backupParams == null) {
                    (this.backupParams = new BlendParams()).mode = PorterDuff.Mode.SCREEN.ordinal();
                }
                this.applyEffect(resourceItem, this.backupParams, false, null);
            }
        };
        this.dispatcher.putViewHolder(22018, effectsPresenter);
        // Mask tool. onEffectStart hands the selection to the drag handler; start cancels and stop
        // writes the mask into history.
        EffectCallback maskCallback = this.actionCallback = new EffectCallback() {
            private LayoutNode request;
            private MaskLayerListener maskListener;

            @Override
            public void onEffectData(MaskLayerListener listener) {
                this.maskListener = listener;
            }

            @Override
            public void onEffectEnd() {
                MaskLayerListener listener = this.maskListener;
                if (listener != null) {
                    listener.onMaskLayerChange(false);
                }
            }

            @Override
            public String getEffectName() {
                return CutoutEditPage.this.dragHandler.getLayerName();
            }

            @Override
            public int getEffectIndex() {
                return CutoutEditPage.this.dragHandler.getLayerId();
            }

            @Override
            public void onEffectStart() {
                CutoutEditPage.this.dragHandler.setup(CutoutEditPage.this.editView, CutoutEditPage.this.dispatcher, CutoutEditPage.this.layerManager);
                CutoutEditPage.this.inMaskEdit = true;
                this.request = CutoutEditPage.this.createLayerRequest();
                CutoutEditPage.this.dragHandler.startOperation(this.request);
            }

            @Override
            public void start() {
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.refreshUndoRedo();
                CutoutEditPage.this.dragHandler.commitOperation();
                CutoutEditPage.this.effectController.refresh();
                CutoutEditPage.this.historyManager2.bindEffect(this.request);
                CutoutEditPage.this.effectController.selectItem(this.request);
                CutoutEditPage.this.inMaskEdit = false;
            }

            @Override
            public void stop() {
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.dragHandler.applyToHistory(CutoutEditPage.this.bitmapHelper);
                CutoutEditPage.this.effectController.refresh();
                CutoutEditPage.this.refreshUndoRedo();
                CutoutEditPage.this.inMaskEdit = false;
            }

            @Override
            public void onEffectApplied(ResourceItem resourceItem, String source) {
                CutoutEditPage.this.dragHandler.setLayerSource(resourceItem, source);
                MaskLayerListener listener = this.maskListener;
                if (listener != null) {
                    listener.onMaskLayerChange(true);
                }
            }

            @Override
            public void onEffectSelected(int opacity) {
                CutoutEditPage.this.dragHandler.setLayerOpacity(opacity);
            }

            @Override
            public void onEffectCleared() {
                CutoutEditActivity.openGallery(CutoutEditPage.this.activity, 1009);
            }
        };
        this.dispatcher.putViewHolder(22024, maskCallback);
        CutoutSelectListener toolCallback22019 = new CutoutSelectListener(this);
        this.dispatcher.putViewHolder(22019, toolCallback22019);
        BlendPageListener toolCallback22032 = new BlendPageListener(this);
        this.dispatcher.putViewHolder(22032, toolCallback22032);
        // Save panel of cutout mode. onDismiss switches to mode 7 and rebuilds the history items.
        // Share and save render with the paid flag from hasPaidContent, and the other callbacks
        // open or close sticker panels.
        StickerEditCallback stickerCallback = new StickerEditCallback() {

            @Override
            public void onDismiss() {
                CutoutEditPage.this.setActionsVisible(true);
                CutoutEditPage.this.setEditMode(7);
                CutoutEditPage.this.layerManager.updateBackups(CutoutEditPage.this.dispatcher.getAllItem());
                CutoutEditPage.this.bitmapHelper.initItems(CutoutEditPage.this.editView.getLayersList(), CutoutEditPage.this.layerManager);
                CutoutEditPage.this.onSelectedLayerChanged();
                // Each tracking field is read null-safely, so a missing statistic reports nulls.
                ReportUtils.reportTimed("cutout_sub_page", CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromPage : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.source : null, "cutout", null, null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.resourceId : null, 0L,
                        0L);
            }

            @Override
            public LayerManager getManager() {
                return CutoutEditPage.this.layerManager;
            }

            @Override
            public void onClear() {
                CutoutEditPage.this.isLoading = true;
                boolean hasPaid = CutoutEditPage.this.hasPaidContent(CutoutEditPage.this.editView);
                CutoutEditPage.this.startSaveWithMode(hasPaid, 0);
                CutoutEditPage.this.trackEditAction("share");
            }

            @Override
            public void stop() {
                CutoutEditPage.this.isLoading = true;
                boolean hasPaid = CutoutEditPage.this.hasPaidContent(CutoutEditPage.this.editView);
                CutoutEditPage.this.startSaveWithMode(hasPaid, 1);
                CutoutEditPage.this.trackEditAction("save");
                CutoutEditPage.this.interactionLocked = true;
            }

            @Override
            public void setEnabled(boolean enhance) {
                CutoutEditPage.this.trackEditAction("enhance");
                if (!CutoutEditPage.this.enhanceUnlocked && !JuheSwitch.isJuheAllowed() && enhance) {
                    EnhanceRewardDialog dialog = new EnhanceRewardDialog();
                    dialog.setCancelListener((EnhanceRewardDialog.CancelListener) () -> onRewardCancelled());
                    dialog.setClickListener(view -> onRewardClick(view));
                    if (CutoutEditPage.this.activity instanceof AppCompatActivity) {
                        dialog.show(((AppCompatActivity) CutoutEditPage.this.activity).getSupportFragmentManager(), "CEditEnhanceDialogFragment");
                    }
                    return;
                }
                CutoutEditPage.this.layerManager.applyInBackground(enhance, CutoutEditPage.this.editView, CutoutEditPage.this.editHelper, CutoutEditPage.this.adManager, CutoutEditPage.this.colorHelper);
            }

            private void onRewardCancelled() {
                // On both cancel and dismiss, the save panel's enhance switch is turned back off.
                if (CutoutEditPage.this.colorHelper != null) {
                    CutoutEditPage.this.colorHelper.setSwitchChecked(false);
                }
            }

            private void onRewardClick(View view) {
                CutoutEditPage.this.rewardMode = RewardMode.REWARD_BLEND;
                CutoutEditPage.this.loadRewardAd(() -> onRewardAccepted(), () -> onRewardDismissed());
            }

            private void onRewardAccepted() {
                ResourceCacheKt.lockResourceAsync(String.valueOf(22010));
                CutoutEditPage.this.enhanceUnlocked = true;
                CutoutEditPage.this.layerManager.applyInBackground(true, CutoutEditPage.this.editView, CutoutEditPage.this.editHelper, CutoutEditPage.this.adManager, CutoutEditPage.this.colorHelper);
            }

            private void onRewardDismissed() {
                if (CutoutEditPage.this.colorHelper != null) {
                    CutoutEditPage.this.colorHelper.setSwitchChecked(false);
                }
            }

            @Override
            public void onRefresh() {
                CutoutEditPage.this.editView.runWhenReady(() -> refreshStickerPage());
            }

            private void refreshStickerPage() {
                CutoutEditPage.this.hidePanels();
                CutoutEditPage.this.tipView.setVisibility(View.INVISIBLE);
                CutoutEditPage.this.showPageView(CutoutEditPage.this.dispatcher.getFrameTool());
            }

            @Override
            public void onUndo() {
                CutoutEditPage.this.editView.runWhenReady(() -> finishUndo());
            }

            private void finishUndo() {
                CutoutEditPage.this.hidePanels();
                CutoutEditPage.this.refreshEditPanel();
            }

            @Override
            public void onRedo() {
                CutoutEditPage.this.editView.redoDraw();
            }

            @Override
            public void onCommit() {
                CutoutEditPage.this.editView.runWhenReady(() -> openStickerPanel());
            }

            private void openStickerPanel() {
                CutoutEditPage.this.hidePanels();
                CutoutEditPage.this.tipView.setVisibility(View.INVISIBLE);
                CutEditStickerTabPage layerPanel = CutoutEditPage.this.dispatcher.getStickerTool();
                layerPanel.setOperation(CutoutEditPage.this.itemHelper);
                CutoutEditPage.this.showPageView(layerPanel);
                CutoutEditPage.this.editView.setEditMode(2);
            }

            @Override
            public void onStickerSelected(BaseLayer layer) {
                if (1 == layer.getHost().layer && 1 == CutoutEditPage.this.editView.getBackgroundLayerElement().layer) {
                    return;
                }
                CutoutEditPage.this.tipView.setVisibility(View.INVISIBLE);
                CutoutEditPage.this.editView.runWhenReady(() -> selectSticker(layer));
            }

            private void selectSticker(BaseLayer layer) {
                CutoutEditPage.this.hidePanels();
                // Only StrokeLayerGroup layers open the edit panel. Other layers just close the open
                // panels.
                if (layer instanceof StrokeLayerGroup) {
                    CutoutEditPage.this.currentLayer = (StrokeLayerGroup) layer;
                    CutEditStickerTabPage layerPanel = CutoutEditPage.this.dispatcher.getStickerTool();
                    layerPanel.setOperation(CutoutEditPage.this.itemHelper);
                    CutoutEditPage.this.showPageView(layerPanel);
                    CutoutEditPage.this.editView.setEditMode(2);
                }
            }

            @Override
            public void onStickerAdded(BaseLayer layer) {
                if (layer != null) {
                    CutoutEditPage.this.editView.addLayer(layer);
                }
            }

            @Override
            public void onStickerRemoved(BaseLayer layer) {
                if (layer != null) {
                    CutoutEditPage.this.editView.getStickerView().removeLayer(layer);
                }
            }

            @Override
            public MaterialDraft getStickerList() {
                if (CutoutEditPage.this.editView.hasBackground()) {
                    return CutoutEditPage.this.editView.getBackgroundLayerElement();
                }
                return null;
            }

            @Override
            public List<BaseLayer> getStickers() {
                return CutoutEditPage.this.layerManager.getImageLayers();
            }
        };
        this.dispatcher.putViewHolder(22033, stickerCallback);
        // Template picker in mode 9. A new item is downloaded if needed, and once ready the lock
        // state follows whether it is downloaded.
        ParamCallback materialCallback = new ParamCallback() {
            private ResourceItem selected = null;
            private PromotionFlags.SaveOrSelectListener rewardCallback;

            {
                this.rewardCallback = () -> lockAndMarkDownloaded();
            }

            private void lockAndMarkDownloaded() {
                if (!(JuheSwitch.isJuheAllowed() || this.selected == null)) {
                    ResourceCacheKt.lockResourceAsync(this.selected.getId());
                    this.selected.setPayed(true);
                }
            }

            @Override
            public void onParamChanged(ResourceItem resourceItem) {
                // Re-picking the selected item does nothing.
                if (this.selected == null || !this.selected.getId().equals(resourceItem.getId())) {
                    CutoutEditPage.this.pendingRewardListener = this.rewardCallback;
                    CutoutEditPage.this.prepareResource(resourceItem, ready -> onSelectionResult(resourceItem, ready));
                    CutoutEditPage.this.clearPendingState();
                }
            }

            private void onSelectionResult(ResourceItem resourceItem, boolean ready) {
                if (ready) {
                    this.selected = resourceItem;
                    CutoutEditPage.this.hasPremiumLayer = !resourceItem.isDownloaded();
                    if (CutoutEditPage.this.blendController != null) {
                        CutoutEditPage.this.blendController.updateTemplate(this.selected);
                    }
                    CutoutEditPage.this.bitmapHelper.setCurrentSource(resourceItem);
                }
            }

            @Override
            public void onReset() {
                CutoutEditPage.this.pendingRewardListener = this.rewardCallback;
                CutoutEditPage.this.setEditMode(9);
            }

            @Override
            public void stop() {
                CutoutEditPage.this.removeBackground();
            }

            @Override
            public void start() {
            }
        };
        this.dispatcher.putViewHolder(22035, materialCallback);
        CommunityCallback communityCallback = new CommunityCallback() {

            @Override
            public void onRetry() {
                ReportUtils.reportSimpleAlt("rendering_result_show", null, null);
            }

            @Override
            public void onContentLoaded(CommunityContent content) {
                // Skips only when the current template already holds exactly this content.
                if (!(CutoutEditPage.this.currentTemplate == null || CutoutEditPage.this.currentTemplate.content != content)) {
                    return;
                }
                CutoutEditPage.this.downloadCommunityContent(content);
                ReportUtils.reportValue("recommend_rendering_result_click", null, null);
            }

            @Override
            public void onShareResult(TemplateProject template, CutoutInfo cutoutInfo, boolean applied) {
                CutoutEditPage.this.setEditMode(0);
                if (!applied) {
                    CutoutEditPage.this.currentTemplate = template;
                    CutoutEditPage.this.setPendingItem(cutoutInfo);
                    CutoutEditPage.this.applyTemplateToLayer(cutoutInfo);
                }
                if (!(CutoutEditPage.this.currentTemplate == null || CutoutEditPage.this.currentTemplate.content == null)) {
                    ReportUtils.reportFull("edit_rendering_result_click", null, null, null, null, CutoutEditPage.this.currentTemplate.content.getContentId(), null, null);
                    CutoutEditPage.this.trackEditPageShow();
                }
            }
        };
        this.dispatcher.putViewHolder(22034, communityCallback);
        // Watermark tool. A premium watermark must pass the unlock dialog before the choice is
        // logged and the tool closes.
        ItemSelector watermarkSelector = new ItemSelector() {
            private PromotionFlags.SaveOrSelectListener saveListener;

            {
                this.saveListener = () -> hideWatermarkTip();
            }

            private void hideWatermarkTip() {
                this.trackWatermarkEdit(false);
                this.resetWatermark();
            }

            @Override
            public void onClear() {
                Analytics.INSTANCE.setCallback(() -> clearWatermarkLayer());
                BaseLayer watermarkLayer = CutoutEditPage.this.editView.getStickerView().getWatermarkLayer();
                if (watermarkLayer != null) {
                    WatermarkBean watermark = ((BitmapLayer) watermarkLayer).getStyle();
                    if (!watermarkLayer.locked) {
                        CutoutEditPage.this.editView.getStickerLayout().setHandlingLayer(watermarkLayer);
                        Analytics.INSTANCE.rememberSelection(watermark);
                    } else {
                        Analytics.INSTANCE.rememberSelection((WatermarkBean) null);
                    }
                }
            }

            private Unit clearWatermarkLayer() {
                CutoutEditPage.this.showUnlockDialog(null);
                return null;
            }

            @Override
            public BaseLayer getSticker() {
                BaseLayer watermarkLayer = CutoutEditPage.this.editView.getStickerView().getWatermarkLayer();
                return watermarkLayer != null && watermarkLayer.locked ? null : watermarkLayer;
            }

            @Override
            public void selectItem(WatermarkBean watermark) {
                if ("add".equals(watermark.getId()) || "0".equals(watermark.getId())) {
                    CutoutEditPage.this.trackEvent("cutout_edit_function", "watermark", "tab_watermark", watermark.getId(), null);
                }
                Analytics.INSTANCE.onItemSelected(watermark);
            }

            @Override
            public void start() {
                this.trackWatermarkEdit(true);
                Analytics.INSTANCE.reapplySelected();
                this.resetWatermark();
            }

            @Override
            public void stop() {
                WatermarkPanel watermarkPanel = CutoutEditPage.this.dispatcher.getWatermarkTool();
                // A premium watermark must pass showUnlockDialog first. Tracking and reset happen in
                // saveListener.
                if (watermarkPanel != null && watermarkPanel.isVideoConfirmed()) {
                    CutoutEditPage.this.showUnlockDialog(this.saveListener);
                } else {
                    this.trackWatermarkEdit(false);
                    this.resetWatermark();
                }
            }

            @Override
            public void onDone() {
                this.resetWatermark();
            }

            private void resetWatermark() {
                Analytics.INSTANCE.setCallback(null);
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.editView.getStickerView().clearSelection();
                CutoutEditPage.this.resetToDefault();
            }

            private void trackWatermarkEdit(boolean cancelled) {
                BaseLayer watermarkLayer = this.getSticker();
                if (watermarkLayer != null) {
                    CutoutEditPage.this.trackEvent("cutout_edit_function", "watermark", "tab_watermark", watermarkLayer.getHost().title, cancelled ? "cancel" : "apply");
                }
            }
        };
        this.dispatcher.putViewHolder(22025, watermarkSelector);
    }

  /**
   * The blur is refreshed after the canvas lays out again, so it follows moved layers.
   */
  private void scheduleStickerRefresh() {
    editView.runAfterLayout(() -> refreshStickerLayer());
  }

  private void refreshStickerLayer() {
    BlurUtils.updateBlurParams(editView, createLayerRequest(), cutoutParams);
  }

  // --- Template ---

  public void applyTemplate(TemplateProject template, int from) {
    applyTemplateWithListener(template, from, null);
  }

  /**
   * Applies a template. Source 2 (the template tool) may open the gallery instead, through
   * handlePaidTemplate. Sources 2, 3 and 4 set isVisible and the history source. Unless the
   * gallery was opened, the apply is posted to the canvas; currentTemplate is set now, because the
   * posted steps read its background.
   */
  public void applyTemplateWithListener(final TemplateProject template, final int from,
                                        final TemplateApplyListener listener) {
    if (template == null) {
      if (listener != null) {
        listener.onTemplateApply(false);
      }
      return;
    }
    boolean isPro = false;
    switch (from) {
      case 2:
        // needRefreshItem is set right before the check, so pendingStep becomes 6 for flag 4 and 3
        // otherwise, and the main tab hides.
        needRefreshItem = true;
        if (needRefreshItem) {
          if (template.flag == 4) {
            pendingStep = 6;
          } else {
            pendingStep = 3;
          }
          hideContainer();
        } else {
          pendingStep = 0;
        }
        currentTemplate = template;
        isPro = handlePaidTemplate(template);
        // fall through
      case 3:
      case 4:
        isVisible = true;
        templateType = template.flag;
        bitmapHelper.setCurrentSource(template.info);
        if (templateType == 4) {
          pendingStep = 6;
        }
        break;
    }
    if (template.info != null) {
      selectResource(template.info);
    }

    applyingState.set(true);
    if (!isPro) {
      // Source 3 keeps the existing cutout as the template subject.
      boolean isPro2 = (from == 3);
      List<StrokeLayerGroup> cutoutStickers = this.editView.getCutoutLayerList();
      if (queueTemplateApply(template, isVisible ? this.currentDraft : null, cutoutStickers, listener,
        isPro2)) {
        this.currentTemplate = template;
        updateModeVisibility(template.flag != 0 ? 1 : 0);
      }
    }
  }

  /**
   * A template that needs a photo opens the gallery: flag 1 and any kind-1 layer with request
   * 1007, flag 4 with 1017. It returns true when it did, which stops the apply.
   */
  private boolean handlePaidTemplate(final TemplateProject template) {
    if (template.flag == 1) {
      showUnlockError(template, 1007);
      return true;
    }
    if (template.flag == 4) {
      showUnlockError(template, 1017);
      return true;
    }
    if (template.layers != null) {
      for (StickerLayer si : template.layers) {
        if (si.props.kind == 1) {
          showUnlockError(template, 1007);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A flag-1 template opens the gallery with its background's aspect ratio; others open it with a
   * suggested file.
   */
  private void showUnlockError(final TemplateProject template, int requestCode) {
    if (template != null && template.flag == 1) {
      CutoutEditActivity.openGalleryWithRatio(activity, requestCode, template.background.width,
        template.background.height);
    } else {
      CutoutEditActivity.openGalleryWithPath(activity, requestCode,
        getUnlockMessage(template));
    }
  }

  /**
   * The suggestion is given only when auto play is enabled: the flag-1 background path or the
   * first kind-1 layer's file, else null.
   */
  private String getUnlockMessage(final TemplateProject template) {
    if (!PickupFeatureFlags.isAutoPlayEnabled()) {
      return null;
    }
    if (template == null) {
      return null;
    }
    if (template.flag == 1) {
      return template.background.getLocalPath();
    } else if (template.layers != null) {
      for (StickerLayer si : template.layers) {
        if (si.props.kind == 1) {
          return si.info.getFilePath();
        }
      }
    }
    return null;
  }

  private void applyTemplateToLayer(final CutoutInfo bp) {
    queueTemplateApply(this.currentTemplate, bp, null, null, false);
  }

  /**
   * A null template shows no_person_for_template and returns false. Otherwise the apply is posted
   * to the canvas and true is returned before anything is applied.
   */
  private boolean queueTemplateApply(final TemplateProject template, CutoutInfo bp,
                                     List<StrokeLayerGroup> cutoutLayers, TemplateApplyListener listener,
                                     boolean forceKeepCutoutLayer) {
    if (template == null) {
      ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.no_person_for_template);
      return false;
    }

    editView.post(() -> applyTemplateOnMain(template, bp, listener,
      forceKeepCutoutLayer,
      cutoutLayers));
    return true;
  }

  /**
   * Entry point for template apply on main thread; branches by template mode.
   */
  private void applyTemplateOnMain(final TemplateProject template, final CutoutInfo bp,
                                   final TemplateApplyListener listener, final boolean forceKeepCutoutLayer,
                                   List<StrokeLayerGroup> cutoutLayers) {
    if (pendingStep != 0) {
      setActionsVisible(false);
    }
    if (template.flag == 1) {
      applyTemplateWithBitmap(template, bp, listener, forceKeepCutoutLayer);
    } else {
      loadTemplateBitmap(template, bp, cutoutLayers, listener, forceKeepCutoutLayer);
    }
    if (forceKeepCutoutLayer) {
      showContainer();
    }
  }

  /**
   * Load template background bitmap and decode asynchronously.
   */
  private void loadTemplateBitmap(final TemplateProject template, final CutoutInfo bp,
                                  final List<StrokeLayerGroup> cutoutLayers, final TemplateApplyListener listener, final boolean forceKeepCutoutLayer) {
    String bg = null;
    if (template.background != null) {
      bg = template.background.getLocalPath();
      setTemplateData(template.background);
    }
    editView.getStickerLayout().setApplyTemplateFlag(true);
    editText.setVisibility(View.VISIBLE);

    BitmapDecoder.decodeAsyncWithContext(activity, bg, bitmap -> {
      applyTemplateBitmap(template, bp, cutoutLayers, forceKeepCutoutLayer,
        listener, bitmap);
    });
  }

  /**
   * Continue template apply after background bitmap has been decoded.
   */
  private void applyTemplateBitmap(final TemplateProject template,
                                   final CutoutInfo bp,
                                   final List<StrokeLayerGroup> cutoutLayers,
                                   final boolean forceKeepCutoutLayer,
                                   final TemplateApplyListener listener, Bitmap bitmap) {
    editView.applyLayout(template.background);
    editState = currentTemplate.background;
    if (bitmap == null) {
      editView.resetBitmap();
    } else {
      editView.setBitmap(bitmap);
    }

    Task.callInBackground(() -> applyTemplateInBackground(template, bp, cutoutLayers))
        .continueWith(task -> onTemplateApplied(forceKeepCutoutLayer, listener, task),
            Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Order on the background task: text layers are captured, the cut result is chosen, then
   * stickers are placed from it.
   */
  private Object applyTemplateInBackground(final TemplateProject template, final CutoutInfo bp,
                                           final List<StrokeLayerGroup> cutoutLayers) throws Exception {
    prepareCustomTextLayers(template);
    updateBaseLayer(template.flag, bp);
    applyTemplateToStickers(template, bp,
      cutoutLayers);
    return null;
  }

  private Object onTemplateApplied(final boolean forceKeepCutoutLayer,
                                   final TemplateApplyListener listener, Task task) throws Exception {
    editView.getStickerLayout()
          .setApplyTemplateFlag(false);
    StrokeLayerGroup mainSticker = editView.getMainCutoutSticker();

    if (forceKeepCutoutLayer && mainSticker != null) {
      resetLayersState();
      setPendingItem(
        new CutoutInfo(mainSticker));
    }

    editView.getStickerLayout()
          .setHandlingLayer(mainSticker);

    // With the template page's switch on, the main cut gets an enhance preset stored as its
    // pending state, and applyBackgroundLayer then runs it.
    if (autoCutoutEnabled && blendPage != null
      && blendPage.isSwitchChecked() && mainSticker != null) {
      mainSticker.getHost().stickerInfo =
        new AdjustParams();
      this.layerManager.putPending(mainSticker, mainSticker.getHost().copy());
    }
    applyBackgroundLayer(mainSticker);
    applyPendingMode();

    if (this.activeLayer == null) {
      resetLayersState();
    }
    this.effectController.rebuildLayerList();
    this.editView.releaseEditor();
    this.editText.setVisibility(View.INVISIBLE);

    if (listener != null) {
      listener.onTemplateApply(true);
    }

    return null;
  }

  /**
   * Flag-1 templates use the cut's source as background. The order is bp's source, then the main
   * sticker's cut source, then the background's maskInfo, then the main sticker bitmap if it has a
   * source path. forceKeepCutoutLayer uses the template's own background bitmap instead. No image
   * gives the toast and a false answer.
   */
  private void applyTemplateWithBitmap(final TemplateProject template, CutoutInfo bp,
                                       TemplateApplyListener listener, boolean forceKeepCutoutLayer) {
    Bitmap material = null;
    if (bp != null) {
      material = bp.loadSourceBitmap();
    } else {
      // Use the current main cutout, then the background
      StrokeLayerGroup stickerInfo = editView.getMainCutoutSticker();
      if (stickerInfo != null && stickerInfo.getHost().maskInfo != null) {
        material = stickerInfo.getHost().maskInfo.loadSourceBitmap();
        bp = stickerInfo.getHost().maskInfo;
      } else if (editView.getBackgroundLayerElement().maskInfo != null) {
        material = editView.getBackgroundLayerElement().maskInfo.loadSourceBitmap();
        bp = editView.getBackgroundLayerElement().maskInfo;
      } else if (stickerInfo != null) {
        CutoutInfo result = new CutoutInfo(stickerInfo);
        if (!TextUtils.isEmpty(result.sourcePath)) {
          material = stickerInfo.getBitmap();
          setPendingItem(result);
        }
        bp = result;
      } else {
        bp = null;
      }
    }
    if (forceKeepCutoutLayer) {
      material = template.background.bitmap;
    }
    if (material == null) {
      ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.no_person_for_template);
      if (listener != null) {
        listener.onTemplateApply(false);
      }
    } else {
      final CutoutInfo bp2 = bp;
      editView.getBackgroundLayerElement().layer = 1;
      editView.applyLayout(template.background);
      editState = currentTemplate.background;
      editView.setBitmap(material);
      editView.getStickerLayout().setApplyTemplateFlag(true);
      editText.setVisibility(View.VISIBLE);
      Task.callInBackground(
          () -> applyTemplateLayer(template, bp2))
          .continueWith(task -> onTemplateLayerApplied(forceKeepCutoutLayer, template, listener, task),
              Task.UI_THREAD_EXECUTOR);
    }
  }

  private Object applyTemplateLayer(final TemplateProject template, CutoutInfo result)
      throws Exception {
    prepareCustomTextLayers(template);
    if (result != null && result.bitmap == null) {
      // Load the result bitmap if it is not loaded yet
      result.bitmap = result.loadResultBitmap();
    }
    this.updateBaseLayer(template.flag, result);
    this.applyTemplateToStickers(template, result, null);
    return null;
  }

  private Object onTemplateLayerApplied(final boolean forceKeepCutoutLayer, final TemplateProject template,
                                        final TemplateApplyListener listener, Task task) throws Exception {
    editView.getStickerLayout()
          .setApplyTemplateFlag(false);
    StrokeLayerGroup mainSticker = editView.getMainCutoutSticker();
    // When the cutout is kept, the template layer with the same content gives its mask path to the
    // cut info.
    if (forceKeepCutoutLayer && mainSticker != null) {
      resetLayersState();
      CutoutInfo result = new CutoutInfo(mainSticker);
      if (template.layers != null) {
        for (StickerLayer si : template.layers) {
          if (TextUtils.equals(si.props.content, mainSticker.getHost().content)) {
            if (si.props.maskInfo != null) {
              result.maskPath = si.props.maskInfo.maskPath;
              mainSticker.getHost().maskInfo = result;
            }
            break;
          }
        }
      }
      setPendingItem(result);
    }
    editView.getStickerLayout()
          .setHandlingLayer(mainSticker);
    applyPendingMode();
    if (this.activeLayer == null) {
      resetLayersState();
    }
    this.effectController.rebuildLayerList();
    this.editView.releaseEditor();
    this.editText.setVisibility(View.INVISIBLE);
    if (listener != null) {
      listener.onTemplateApply(true);
    }
    return null;
  }

  /**
   * Runs on the background task. Each text layer posts its rendering to editText and the thread
   * sleeps 100 ms before the next one. Image layers load their bitmap when it is missing.
   */
  private void prepareCustomTextLayers(final TemplateProject template) {
    if (template.layers == null) {
      return;
    }
    for (StickerLayer si : template.layers) {
      if (si.props.kind == 3) {
        if (si.props.textInfo != null) {
          final CustomTextInfo ti = si.props.textInfo;
          editText.post(() -> applyCustomText(ti, si));
          try {
            Thread.sleep(100L);
          } catch (Exception ignore) {
          }
        }
      } else {// Other stickers
        if (si.bitmap == null) {
          si.bitmap = StrokeLayerGroup.loadBitmap(si.info.getFilePath());
        }
      }
    }
  }

  private void applyCustomText(CustomTextInfo ti, StickerLayer si) {
    editText.setColor(ti.getTextColor());
    editText.setBackgroundVisible(ti.isBold());
    editText.setText(ti.getText());
    editText.post(() -> applyTextInfo(si));
  }

  private void applyTextInfo(StickerLayer si) {
    // Capture the rendered text into the sticker
    si.bitmap = editText.captureBitmap();
  }

  /**
   * Recycles every StrokeLayerGroup layer and saves its mask, cached copy first, then rebuilds the
   * history items from the current layer list; other layer types are skipped.
   */
  final void resetLayersState() {
    // The recorder is reset from the template background before the layers are saved.
    if (this.currentTemplate != null) {
      this.bitmapHelper.setCurrentSource(currentTemplate.info);
      restoreLayerSnapshot(currentTemplate.background);
    }
    List<BaseLayer> layers = this.editView.getLayersList();
    for (int i = 0; i < layers.size(); i++) {
      BaseLayer layerView = layers.get(i);
      if (!(layerView instanceof StrokeLayerGroup)) {
        continue;
      }
      StrokeLayerGroup sv = (StrokeLayerGroup) layerView;
      sv.recycle();
      MaskLayer mi = sv.getMaskLayer();
      if (mi != null) {
        mi.saveCached();
        mi.save();
      }
    }
    this.bitmapHelper.initItems(this.editView.getLayersList(), this.layerManager);
  }

  /**
   * Only the filter, adjust and blur values the template sets replace the background element's; it
   * is reapplied only if at least one was set.
   */
  private void applyBackgroundParams(final TemplateProject template) {
    MaterialDraft params = this.editView.getBackgroundLayerElement();
    boolean isReset = false;
    if (template.background.filter != null) {
      // Background filter
      isReset = true;
      params.styleInfo = template.background.filter;
    }
    // Background adjust parameters
    if (template.background.adjustParams != null) {
      isReset = true;
      params.filterInfo = template.background.adjustParams;
    }
    // Background blur parameters
    if (template.background.blurParams != null) {
      isReset = true;
      params.frameInfo = template.background.blurParams;
    }
    if (isReset) {
      this.editView.setBackgroundLayerElement(params);
    }
  }

  /**
   * With a background image the recorder simply starts empty. In cutout mode a background element
   * is made from the item id and the mask layer, saved first, is captured with it.
   */
  private void restoreLayerSnapshot(final EditLayer s) {
    if (s == null) {
      return;
    }
    if (!isCutoutMode()) {
      this.bitmapHelper.recorder = ElementState.createEmpty();
      return;
    }
    this.editView.resetBackground();
    MaterialDraft main =
      this.editView.createBackgroundLayer(s.getItemId());
    main.setSource(templateMap.get(
      s.getItemId()));

    LayoutNode item = this.dispatcher.getMaskItem();
    BaseLayer pssv = this.layerManager.findLayerByState(item);
    LayerItem info = null;
    if (pssv != null) {
      MaskLayer maskLayer = (MaskLayer) pssv;
      maskLayer.save();
      maskLayer.saveCached();
      info = LayerItem.fromLayer(pssv, item);
    }
    this.bitmapHelper.recorder = ElementState.createWithMask(main, info);
  }

  /**
   * Chooses layerBitmap: bp when given; otherwise the main sticker's cut info with its result path
   * set to the thumbnail (source path only if missing). Without a main sticker, flag 1 takes the
   * background's maskInfo, and other flags keep the previous value.
   */
  private void updateBaseLayer(int layer, CutoutInfo bp) {
    if (bp != null) {// Explicitly specified
      this.layerBitmap = bp;
      return;
    }
    StrokeLayerGroup mainSticker = this.editView.getMainCutoutSticker();
    if (mainSticker == null) {// No matting sticker
      if (layer == 1) {
        this.layerBitmap = this.editView.getBackgroundLayerElement().maskInfo;
      }
      return;
    }

    if (mainSticker.getHost().maskInfo != null) {
      this.layerBitmap = mainSticker.getHost().maskInfo;
      // If the preview image address already exists, use it directly
      if (!TextUtils.isEmpty(mainSticker.getHost().thumbnailPath)) {
        if (this.layerBitmap.sourcePath == null) {
          this.layerBitmap.sourcePath = mainSticker.getHost().thumbnailPath;
        }
        this.layerBitmap.resultPath = mainSticker.getHost().thumbnailPath;
      } else {
        mainSticker.recycle();
        if (this.layerBitmap.sourcePath == null) {
          this.layerBitmap.sourcePath = mainSticker.getHost().thumbnailPath;
        }
        this.layerBitmap.resultPath = mainSticker.getHost().thumbnailPath;
      }
    }
  }

  /**
   * Clears stickers and places the template's mask (its first background mask) and layers. A
   * template without layers only gets background params. Carried cut layers replace the main
   * sticker; otherwise layerBitmap's result becomes its bitmap. In both cases flag 1 puts the cut
   * at its position on the source.
   */
  private void applyTemplateToStickers(final TemplateProject template,
                                       final CutoutInfo result, final List<StrokeLayerGroup> cutoutLayers) {
    this.editView.getStickerLayout().clearStickers();
    this.layerManager.getLayerInfos().clear();
    List<StickerLayer> list = template.layers;
    if (template.background.masks != null) {
      StickerLayer maskSticker = template.background.masks.get(0);
      this.layerManager.applyMaskItem(maskSticker, templateMap, this.editView, template);
    } else {
      this.editView.getStickerView().setBackgroundLayerMask(null);
    }
    if (list == null) {
      applyBackgroundParams(template);
      return;
    }
    for (StickerLayer si : list) {
      this.layerManager.applyImageItem(si, templateMap, this.editView, template);
    }
    StrokeLayerGroup mainSticker = this.editView.getMainCutoutSticker();
    // If cutout layers were carried over, replace them instead of creating a new sticker
    if (cutoutLayers != null && cutoutLayers.size() > 1) {
      for (StrokeLayerGroup sticker : cutoutLayers) {
        this.layerManager.replaceLayer(sticker, mainSticker, this.editView);
      }
      if (template.flag == 1) {
        if (result != null) {
          mainSticker.getHost().layer = 1;
          this.applyLayerTransform(result, mainSticker);
        } else if (this.layerBitmap != null) {
          mainSticker.getHost().layer = 1;
          this.applyLayerTransform(this.layerBitmap, mainSticker);
        }
      }
      this.editView.updateLayer((BaseLayer) mainSticker);
    } else if (mainSticker != null) {
      if (this.layerBitmap != null) {
        Bitmap bitmap = this.layerBitmap.loadResultBitmap();
        if (bitmap != null) {
          this.layerManager.replaceLayerBitmap(mainSticker, bitmap);
          if (template.flag == 1) {
            if (result != null) {
              mainSticker.getHost().layer = 1;
              this.applyLayerTransform(result, mainSticker);
            } else if (this.layerBitmap != null) {
              mainSticker.getHost().layer = 1;
              this.applyLayerTransform(this.layerBitmap, mainSticker);
            }
          }
          mainSticker.getHost().maskInfo = this.layerBitmap;
          mainSticker.getHost().thumbnailPath = this.layerBitmap.resultPath;
        } else {
          if (mainSticker.getHost().layer == 1) {
            this.editView.updateLayer((BaseLayer) mainSticker);
          }
        }
      }
    }
    applyBackgroundParams(template);
  }

  /**
   * After the pending step, the main tab is refreshed if no page opened. With auto cutout, the
   * blurred preview is on while the template material is neither downloaded, allowed by
   * JuheSwitch, nor cached.
   */
  private void applyPendingMode() {
    switch (this.pendingStep) {
      case 0:
        scheduleDelayedApply();
        break;
      case 1:
        this.switchPage(this.dispatcher.getAlbumTool());
        this.pendingStep = 0;
        break;
      case 2:
        this.switchPage(this.dispatcher.getEffectsToolB());
        this.pendingStep = 0;
        break;
      case 3: {
        this.blendPage = this.dispatcher.getTemplateTool();
        this.switchPage(this.blendPage);
        this.pendingStep = 0;
        BaseLayer handingLayer = this.editView.getHandingLayer();
        if (handingLayer != null) {
          this.layerManager.putPending(handingLayer, handingLayer.getHost().copy());
        }
        break;
      }
      case 4: {
        this.colorHelper = this.dispatcher.getCutoutTool();
        this.switchPage(this.colorHelper);
        this.pendingStep = 0;
        BaseLayer handingLayer = this.editView.getHandingLayer();
        if (handingLayer != null) {
          this.layerManager.putPending(handingLayer, handingLayer.getHost().copy());
        }
        break;
      }
      case 5:
        this.adjustBar = this.dispatcher.getAdjustTool();
        this.switchPage(this.adjustBar);
        this.pendingStep = 0;
        break;
      case 6:
        this.editView.setEditMode(9);
        this.blendController = (dispatcher.getEffectsToolB());
        this.blendController.updateTemplate(resourceItem);
        this.switchPage(this.blendController);
        this.pendingStep = 0;
        breadcrumbPanel.setVisibility(View.VISIBLE);
        break;
    }

    if (this.activeLayer == null) {
      this.historyManager2.bindEffect(createLayerRequest());
      this.effectController.rebuildLayerList();
      this.effectController.selectItem(createLayerRequest());
      updateActionButtons();
    }

    if (autoCutoutEnabled) {
      if (this.currentTemplate == null) {
        return;
      }
      ResourceItem resource = this.currentTemplate.info;
      updateBlurryState(!resource.isDownloaded() && !JuheSwitch.isJuheAllowed()
        && !ResourceCacheKt.isResourceCached(resource.getId()));
    }
  }

  /**
   * Mode 9 passes the value to the blend page's save button. Modes 6 and 7 pass it to both tool
   * pages, and the action text hides only for mode 2.
   */
  private void updateModeVisibility(int mode) {
    switch (this.editMode) {
      case 9:
        if (this.blendController != null) {
          this.blendController.setSaveButtonVisibility(mode);
        }
        break;
      case 6:
      case 7:
        if (this.blendPage != null) {
          this.blendPage.setBottomLayoutState(mode);
        }
        if (this.colorHelper != null) {
          this.colorHelper.setBottomLayoutMode(mode);
        }
        switch (mode) {
          case 0:
          case 1:
            this.actionTextView.setVisibility(View.VISIBLE);
            break;
          case 2:
            this.actionTextView.setVisibility(View.GONE);
            break;
        }
        break;
    }
  }

  @Override
  public void onPageChanged(int pageView) {
    super.onPageChanged(pageView);
    if (activity != null) {
      if (this.mUploadFile != null) {
        UploadMomentActivity.handleResult(this.activity, pageView, this.mUploadPath,
          this.mUploadFile.getPath());
      }
    }
  }

  /**
   * A mission of type 4 gives 2 (save), a square bundle with extraFlag 0 gives 1 (actions), and
   * anything else 0. The mission is checked first.
   */
  private int resolveEditMode() {
    boolean enableAi = mission != null && mission.getType() == 4;
    if (enableAi) {
      return EDIT_MODE_SAVE;
    }
    boolean enableTemplateApply = this.cacheHelper != null && this.cacheHelper.extraFlag == 0;
    if (enableTemplateApply) {
      return EDIT_MODE_ACTIONS;
    }
    return EDIT_MODE_NONE;
  }

  private boolean isTemplateEditMode() {
    return resolveEditMode() == EDIT_MODE_ACTIONS || resolveEditMode() == EDIT_MODE_SAVE;
  }

  public boolean isInteractionEnabled() {
    return !interactionLocked;
  }

  /**
   * Downloads a store template and applies it as source 1. The progress shows index over total
   * minus one, so 3 of 5 reads 3/4 and a total of 1 shows nothing. An invalid pack shows the
   * upgrade dialog.
   */
  private void openStoreTemplate(ResourceItem resource, final TemplateApplyListener listener) {
    final CutoutLoadingView progress = getLayerPanel();
    if (progress != null) {
      progress.showLoading(true);
    }
    cutoutSession.setListener(new TemplateDownloadHelper.DownloadListener2() {
      @Override
      public void onSuccess() {
        if (progress != null) {
          progress.hideLoading();
        }
        TemplateProject template = cutoutSession.getPack();
        if (template != null && template.invalid) {
          OperationTemplateView.showUpgradeDialog(activity);
          return;
        }
        if (template != null) {
          CutoutEditPage.this.applyTemplateWithListener(template, 1, listener);
        }
      }

      @Override
      public void onFailure() {
        if (progress != null) {
          progress.hideLoading();
        }
        ToastUtils.showToast(activity, com.camera.menu.R.string.store_download_fail);
      }

      @Override
      public void onProgress(int index, int total) {
        if (total != 1) {
          if (progress != null) {
            progress.setProgressText(index + "/" + (total - 1));
          }
        }
      }
    });
    cutoutSession.prepareTemplate(rootView.getContext(), resource);
  }

  private void scheduleDelayedApply() {
    if (mHandler == null) {
      mHandler = new Handler(Looper.getMainLooper());
    }
    mHandler.postDelayed(() -> triggerEffectRefresh(), 500L);
  }

  /**
   * Shows the cutout guide only from the main tab, in cutout mode, and when the page was opened
   * from the cutout or gallery page.
   */
  private void triggerEffectRefresh() {
    // Show the cutout guide when entering from the cutout or gallery page
    if (this.activeLayer == null && isCutoutMode() && effectController != null && statistic != null
      && ("cutout".equals(statistic.fromPage) || "gallery_page".equals(statistic.fromPage))) {
      effectController.showCutoutGuideIfNeeded();
    }
  }

  public void clearSelection() {
    this.dispatcher.getEffectsToolB().clearSelection();
  }

  public void showEditPanel() {
    cutoutGuideView.hideGuide(dialogHelper, cropOverlay, bottomAnchor);
    if (elementLayer != null) {
      editView.updateLayer((BaseLayer) elementLayer);
    }
  }

  public void hideEditPanel() {
    cutoutGuideView.dismissGuide(dialogHelper);
  }

  /**
   * The global guide is dismissed first, then the cutout guide view; true means the press was
   * used.
   */
  public boolean handleBackPress() {
    return dismissGuide() || dismissToolPanel();
  }

  private boolean dismissToolPanel() {
    if (cutoutGuideView.isShown()) {
      showEditPanel();
      hideEditPanel();
      return true;
    }
    return false;
  }

  private boolean dismissGuide() {
    if (CutoutGuideHelper.isGuideShowing()) {
      CutoutGuideHelper.dismissGuide();
      return true;
    }
    return false;
  }

  // --- Page state used by the callbacks above ---

  /** Main-thread handler of the page, made on first use; the host activity posts its delayed steps here. */
  public Handler getHandler() {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;
  }

  /** The material the page was opened with; its source tells where the user came from. */
  public void setResource(ResourceItem item) {
    this.resourceItem = item;
    if (item != null) {
      // Keyed in templateMap so the lock checks and history can find the material by id.
      templateMap.put(item.getId(), item);
    }
  }

  /** Another name for resetToDefault, used by the panel callbacks. */
  final void hidePanels() {
    resetToDefault();
  }

  /** Remembers the material picked in the open panel; it is keyed in templateMap for the lock check. */
  void setPendingResource(ResourceItem resource) {
    currentCanvas = resource;
    if (resource != null) {
      templateMap.put(resource.getId(), resource);
    }
  }

  /** Makes the material the current source of the history and the pending one of the page. */
  void selectResource(ResourceItem resource) {
    setPendingResource(resource);
    if (resource != null) {
      bitmapHelper.setCurrentSource(resource);
    }
  }

  /** A material was picked in a panel: it becomes pending and the lock state of the buttons follows it. */
  void onMaterialSelected(ResourceItem resource) {
    setPendingResource(resource);
    updateActionButtons();
  }

  /** Whether the canvas holds content that has to be paid or unlocked before it can be saved. */
  boolean hasPaidContent(CutoutEditView view) {
    return isLocked(view.getLayersList(), editState.getItemId(), currentCanvas);
  }

  /** Leaves the cut page for the edit page once a cut was applied to a layer. */
  void backToEdit() {
    editLayout.setVisibility(View.VISIBLE);
    cutLayout.setVisibility(View.GONE);
    resetToDefault();
    setActionsVisible(true);
    currentLayer = null;
  }

  /** Shows the edit page in place of the cut page, faded in when animate is set. */
  void showEditPage(boolean animate) {
    resetToDefault();
    cutLayout.setVisibility(View.GONE);
    editLayout.setVisibility(View.VISIBLE);
    if (animate) {
      editLayout.setAlpha(0f);
      editLayout.animate().alpha(1f).setDuration(300L).start();
    }
    setActionsVisible(true);
    editView.setEditMode(0);
  }

  /** A template download was given up: the loading view goes and the page takes input again. */
  void onTemplateCancel() {
    isLoading = false;
    CutoutLoadingView panel = getLayerPanel();
    if (panel != null) {
      panel.hideLoading();
    }
  }

  void hideGuideTips() {
    if (CutoutGuideHelper.isGuideShowing()) {
      CutoutGuideHelper.dismissGuide();
    }
  }

  void logCanvasEdit(String type) {
    trackEvent("cutout_edit_page", statistic != null ? statistic.fromSource : null,
      statistic != null ? statistic.category : null, type);
  }

  void showWatermarkPanel(WatermarkPanel panel) {
    switchPage(panel);
  }

  /** After an undo or redo: the panels close and the edit tools follow the selected layer. */
  void refreshEditPanel() {
    onSelectedLayerChanged();
    refreshUndoRedo();
  }

  /** A page view was added to the content frame: the page gets the statistic of this page. */
  void onPageViewCreated(View view, OperationPanel page) {
    if (page instanceof BasePanel) {
      ((BasePanel<?>) page).setModel(statistic);
    }
  }

  /** For the listeners beside this page: downloads the store template and applies it, answering through listener. */
  static void saveWithCallback(CutoutEditPage page, ResourceItem resource, TemplateApplyListener listener) {
    page.openStoreTemplate(resource, listener);
  }

  /** For the listeners beside this page: a locked item asks for pay or a reward video, then listener runs. */
  static void requestSaveOrSelect(CutoutEditPage page, PromotionFlags.SaveOrSelectListener listener) {
    page.showUnlockDialog(listener);
  }

  /**
   * The page's loading overlay, shown; the caller hides it when its work is done. Null before the
   * page has its view.
   */
  LoadingView getLoadingView() {
    if (rootView == null) {
      return null;
    }
    LoadingView loading = rootView.findViewById(com.fennomex.camera.lite.R.id.template_loading_view);
    if (loading != null) {
      loading.show();
    }
    return loading;
  }

  /**
   * Whether saving has to stop and ask for a photo first: a template being published needs at
   * least one image layer, and the publish tip offers to add one.
   */
  private boolean isEmptyTemplate() {
    return isTemplateEditMode() && layerManager.getLayerCount() == 0;
  }

  /**
   * Opens the canvas (background) tool on the given tab, keeping the current canvas selected.
   * Nothing opens before the dispatcher has built the tool.
   */
  void openCanvasEditor(int tab) {
    CutEditResTabPage page = dispatcher.getAlbumTool();
    if (page == null) {
      return;
    }
    switchPage(page);
    page.loadPage(tab, currentCanvas != null ? currentCanvas.getId() : null);
  }

  /**
   * Runs the pending adjust of the template's main cutout (the handling layer at this point)
   * through the edit helper. A layer without a pending state is left as it is.
   */
  private void applyBackgroundLayer(StrokeLayerGroup layer) {
    if (layer != null) {
      layerManager.applyToHandingLayer(true, editView, editHelper);
    }
  }

  /**
   * Makes the material's file available: a material already on disk answers ready at once, any
   * other is downloaded first while the loading bar shows. The answer comes on the main thread.
   */
  void prepareResource(ResourceItem item, java.util.function.Consumer<Boolean> onReady) {
    String path = item.getFilePath();
    // A material already on disk answers at once on the caller's thread; only the download path
    // posts its answer to the main handler.
    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
      onReady.accept(true);
      return;
    }
    if (bottomBar != null) {
      bottomBar.showLoading(false);
    }
    MaterialDownloader.INSTANCE.download(activity, item, "cutout_edit_page", new DownloadProgressCallback() {
      @Override
      public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
        finish(true);
      }

      @Override
      public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
        finish(false);
      }

      private void finish(boolean ready) {
        // The download callbacks may come on another thread, so hiding the bar and answering are
        // posted to the main handler.
        getHandler().post(() -> {
          if (bottomBar != null) {
            bottomBar.hideLoading();
          }
          if (!ready) {
            ToastUtils.showToast(activity, com.camera.menu.R.string.store_download_fail);
          }
          onReady.accept(ready);
        });
      }
    });
  }

  /**
   * Premium layers are saved by a signed-in account only. Opens sign-in with request code 1006,
   * whose OK result reaches handleSaveOrSelect(false): the given listener runs then, or without
   * one the save starts again.
   */
  void requestLogin(PromotionFlags.SaveOrSelectListener afterLogin) {
    resultCallback = afterLogin;
    AccountLoginActivity.launchLogin(activity, 1006, "cutout_edit_page");
  }

  @Override
  public int getLayoutRes() {
    // Layout inflated for this page by the base class.
    return com.fennomex.camera.lite.R.layout.cut_edit_v2_board_ui;
  }
}
