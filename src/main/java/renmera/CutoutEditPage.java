package renmera;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.abc.camera.text.widget.BackgroundedEditText;
import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Page state for template editing. Every non-final field starts at its Java default (null, false
 * or 0) until set, so views and listeners may still be null when read.
 */
public class CutoutEditPage extends BaseTemplateEditPage<ShareIntentFactory> {

    /**
     * Callback that passes only whether applying a template succeeded, with no other result.
     */
    public interface TemplateApplyListener {
        void onTemplateApply(boolean isSuccess);
    }

    /**
     * These are the only two reward modes. A null rewardMode means no mode has been assigned yet.
     */
    public enum RewardMode {REWARD_BLEND, REWARD_NORMAL}

    private View anchorView;
    private TextView tipView;
    private TextView bottomTip;
    private TextView titleText;
    private TextView subtitleText;
    private TextView countText;
    private View bottomAnchor;
    private View contentView;
    CutoutEditView editView;
    private BackgroundedEditText editText;
    private ImageView previewImage;
    private int currentStep;
    private View overlayView;
    private FrameLayout container;
    private FrameLayout contentFrame;
    EditorMenuManager dispatcher;
    private CutoutPresenter cutoutPage;
    private LottieAnimationView lottieView;
    private Operation2 activeLayer;
    private OperationTemplateSimplifyView dialogHelper;
    private View cropOverlay;
    private View bottomAnchor2;
    private View cancelButton;
    boolean dirty;
    boolean isVisible;
    private CutoutInfo currentDraft;
    private LayerGroup2 currentLayer;
    private ResourceItem currentCanvas;
    private int actionType;
    private Material2 historyManager;
    private String resourceName;
    private Matrix imageMatrix;
    private InterstitialAdManager.HomeKeyReceiver homeKeyReceiver;
    private CommunityDownloader communityDownloader;
    private String currentText;
    private PromotionFlags.SaveOrSelectListener saveOrSelectListener;
    private Mission mission;
    private SquareBundleBean squareBundleBean;
    private View footerView;
    private View counterItem;
    private RewardInterstitialManager adLoader;
    String adClickId;
    String adPlacement;
    PromotionFlags.SaveOrSelectListener pendingCallback;
    private EffectCallback actionCallback;
    private LayerGroup2 elementLayer;
    CutEditMainTab effectController;
    private FeatureTip featureTip;
    private boolean adWatched;
    StickerEntryList stickerEntryList;
    private Operation2 backgroundLayer;
    private BlurConfig cutoutParams;
    private OperationMakeHeadItem blendController;
    private ItemCallback itemCallback;
    private BlurMaskView.OnMoveListener moveListener;
    private int pendingId;
    EditModelItem primaryEditModel;
    private EditModelItem secondaryEditModel;
    boolean autoTemplate;
    CutoutInfo secondCutOutResultTmp;
    ResultHandler resultHandler;
    RemakePreviewItem remakePreviewItem;
    private StickerResultHandler stickerResultHandler;
    private String sourceName;
    private File cacheFile;
    private ImageView backImage;
    private ImageView bottomImage;
    private View backButton;
    /**
     * Final, so every constructor must assign it and it can never change afterwards. The same rule
     * holds for enabledFlag, initialIndex, index and cosUtils.
     */
    private final int initialMode;
    private boolean busyCutting;
    private boolean applying;
    private boolean busy;
    private int editMode;
    boolean hasPremiumLayer;
    private boolean isLoading;
    boolean downloading;
    private final boolean enabledFlag;
    boolean interactionLocked;
    RewardMode rewardMode;
    private int blurredFilterId;
    private boolean inMaskEdit;
    /**
     * An AtomicBoolean lets the flag be tested and set in one step across threads. The field
     * itself is not final, so assigning a new instance leaves code holding the old one out of
     * step.
     */
    private AtomicBoolean applyingState;
    private boolean adBlendClicked;
    private BlurMaskEditView maskEditView;
    private EditGuideView cutoutGuideView;
    private View.OnClickListener clickListener;
    private InterstitialAdManager.OnInterstitialAdCloseListener adCloseListener;
    final int initialIndex;
    final int index;
    boolean autoCutoutEnabled;
    private final COsUtils cosUtils;
    public boolean communityMode;
    private DealMakeChild dealInfo;
    private boolean autoBlurScene;
    private TemplateDownloadHelper.DownloadListener2 applyCallback;
    boolean blurryAllowed;
    private boolean downloading2;
    private FilterApplier cutoutHandler;
    private boolean autoRemakeState;
    private boolean autoSaveAndShare;
    private TemplateDownloadHelper cutoutSession;
    Activity activity;
    TemplateProject currentTemplate;
    EditHelper editHelper;
    private LayerChangeRecorder adjustHandler;
    private LayerManager layerManager;
    private EditHistory bitmapHelper;
    StickerEditState dragHandler;
    CutoutEventManager messageHandler;
    private DealMake templateModel;
    private ShiningView bgView;
    private CutoutLoadingView bottomBar;
    int applyStep;
    private int firstPosition;
    private int pendingMode;
    private Handler mainHandler;
}
