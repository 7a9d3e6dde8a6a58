/*
 * Hosts the cutout editor screen and routes each way into it (template, material, community
 * content, project file, image path or a group-photo deep link) to the matching setup on the edit
 * page. The static start methods pack extras into an Intent, and onCreate reads those extras back.
 * Once storage access is settled, onDismissed runs initByMode, which picks exactly one entry path.
 * Downloads, gallery picks and the asynchronous cutout report back through listeners and
 * onActivityResult, and all of them feed the shared edit page. For community content, a template
 * download and a subject cutout run side by side, and applyAutoCutout waits for both using
 * templateReady and cutoutState.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import bolts.Task;

import com.abc.camera.text.TextStickerManager;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.community.activity.PublishBeanActionsKt;
import com.belsaren.picku.free.community.bean.CommunityContent;
import com.belsaren.picku.free.community.bean.CommunityImage;
import com.belsaren.picku.free.community.bean.PublishBean;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.text.model.CustomTextInfo;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.AlbumInterstitialHelper;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.MediaType2;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.MediaUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.AdPreloader;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.GamelyPlayType;
import com.fennomex.camera.lite.utils.MarketUtils;
import com.fennomex.camera.lite.utils.RecommendModel;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import kotlin.Unit;

/**
 * 抠图编辑页面 Activity
 *
 * <p>支持从模板、素材、社区内容、项目文件或图片路径进入编辑，
 * 负责存储权限、模板/素材下载、自动抠图以及退出和发布流程。
 */
public class CutoutEditActivity extends StatusBarActivity implements EventBus.EventHandler, ShareIntentFactory {

    /**
     * 上次启动时间（用于防止快速重复点击）
     * <p>单位：毫秒
     */
    private static long sLastClickTime;

    /**
     * 社区内容对应的模板项目
     * <p>下载解压后加载，用于自动抠图结果的展示
     */
    private TemplateProject cutoutResult;

    /**
     * 抠图处理器
     */
    private CutoutProcessor cutoutProcessor;

    /**
     * 提示对话框（下载失败、检测失败等）
     */
    UploadProgressDialog progressDialog;

    /**
     * 权限请求器
     */
    private PermissionRequester permissionRequester;

    /**
     * 待编辑的图片本地路径
     */
    private String imagePath;

    /**
     * 启动时传入的 extra_tag 标记
     */
    private boolean extraTag;

    /**
     * 统计信息对象
     */
    private StatisticInfo statistic;

    /**
     * 素材对象（从素材页进入时）
     */
    private StoreMaterial material;

    /**
     * 素材下载器
     */
    private StickerDownloader stickerDownloader;

    /**
     * 编辑视图
     */
    private CutoutEditPage editPage;

    /**
     * 编辑菜单管理器
     */
    private EditorMenuManager menuManager;

    /**
     * 模板下载辅助类
     */
    private TemplateDownloadHelper loader;

    /**
     * 退出模式
     * <p>为 2 时退出前可显示底部退出对话框
     */
    private int exitMode = 2;

    /**
     * 积分任务对象
     */
    private Mission mission;

    /**
     * 是否来自模板页面
     */
    private boolean fromTemplate;

    /**
     * 编辑模式
     */
    private int editMode = 0;

    /**
     * 模板数据（从模板进入时）
     */
    private ResourceItem templateData;

    /**
     * 是否来自用户中心
     */
    private boolean fromUserCenter;

    /**
     * 是否为集体照模式（Deep Link 进入）
     */
    private boolean groupPhotoMode = false;

    /**
     * 社区内容对象（从社区页进入时）
     */
    private CommunityContent communityContent;

    /**
     * 模板资源是否已下载完成
     */
    private boolean templateReady = false;

    /**
     * 抠图状态
     * <p>0：未就绪，1：可用，2：抠图失败
     */
    private int cutoutState = 0;

    /**
     * 社区模板资源下载监听器
     */
    private final TemplateDownloadHelper.DownloadListener2 downloadListener = new TemplateDownloadHelper.DownloadListener2() {
        // Runs after every resource listed from the unzipped community template has been fetched.
        // A null cutoutResult skips the readiness check.
        @Override
        public void onSuccess() {
            // A project that still reports not ready after its downloads is treated like a failed
            // download, so applyAutoCutout never receives it.
            if (cutoutResult != null && !cutoutResult.isReady()) {
                showDownloadErrorDialog();
                return;
            }
            // Marks the template half of the community flow as done. applyAutoCutout still returns
            // early until the cutout half sets cutoutState to 1 or 2, so whichever half finishes
            // last performs the apply.
            templateReady = true;
            applyAutoCutout();
        }

        @Override
        public void onFailure() {
            // Goes through showDownloadErrorDialog, which may postpone the dialog until three
            // seconds after startTime.
            showDownloadErrorDialog();
        }

        @Override
        public void onProgress(int progress, int max) {
        }
    };

    /**
     * 人像检测失败对话框监听器
     * <p>重试时重新打开相册选择其他照片
     */
    UploadProgressDialog.UploadProgressListener dialogListener = new UploadProgressDialog.UploadProgressListener() {

        // Back on the portrait-detection dialog leaves the editor altogether, the same as cancel.
        @Override
        public void onDialogBackPressed() {
            finish();
        }

        @Override
        public void onCancel() {
            // progressDialog is shared by all three dialog kinds, so this dismisses whichever one
            // is current.
            if (progressDialog != null) {
                DialogUtils.dismissSafely(progressDialog);
            }
            finish();
        }

        @Override
        public void onRetry() {
            if (progressDialog != null) {
                DialogUtils.dismissSafely(progressDialog);
            }
            // Reopens the picker under request 1016, whose result goes through handleImagePath for
            // a fresh cutout. cutoutResult and templateReady are kept from the earlier download,
            // so only the cutout half has to run again.
            openGalleryWithPath(CutoutEditActivity.this, 1016, null);
        }
    };

    /**
     * 社区内容下载开始时间
     * <p>单位：毫秒
     */
    private long startTime = 0;

    /**
     * 社区内容下载失败对话框监听器
     * <p>重试时重新下载社区内容
     */
    UploadProgressDialog.UploadProgressListener networkDialogListener = new UploadProgressDialog.UploadProgressListener() {

        @Override
        public void onDialogBackPressed() {
            finish();
        }

        @Override
        public void onCancel() {
            if (progressDialog != null) {
                DialogUtils.dismissSafely(progressDialog);
            }
            finish();
        }

        @Override
        public void onRetry() {
            if (progressDialog != null) {
                DialogUtils.dismissSafely(progressDialog);
            }
            // Restarts the loading animation before the download is retried, because
            // showDownloadErrorDialog stopped it.
            editPage.playRenderAnimation();
            // Posting to the edit page's handler runs the retry on a later pass of the main loop
            // instead of inside this click callback.
            editPage.getHandler().post(this::retryDownload);
        }

        private void retryDownload() {
            // Reuses the content from the launch Intent. startTime is reset inside
            // downloadCommunityContent, so the three-second minimum before an error dialog starts
            // over.
            downloadCommunityContent(communityContent);
        }
    };

    /**
     * 素材下载失败对话框监听器
     * <p>取消时改用默认图层继续编辑，重试时重新下载素材
     */
    UploadProgressDialog.UploadProgressListener saveDialogListener = new UploadProgressDialog.UploadProgressListener() {

        @Override
        public void onDialogBackPressed() {
            // Back on the material-failure dialog behaves exactly like cancel.
            onCancel();
        }

        @Override
        public void onCancel() {
            if (progressDialog != null) {
                DialogUtils.dismissSafely(progressDialog);
            }
            // A material carrying an extra-second value leaves the screen instead of falling back.
            // createIntent uses the same value as the publish topic.
            if (material != null && !TextUtils.isEmpty(material.getExtraSecond())) {
                finish();
                return;
            }
            // Without the material, the editor continues on a type "1" layer with the default
            // template. The onAttached call reverses the onDetached that downloadMaterial
            // performed.
            editPage.setRewardEnabled(false);
            EditLayer layer = new EditLayer("1", "");
            editPage.setTemplateData(layer);
            editPage.applyDefaultTemplate();
            editPage.onAttached();
        }

        @Override
        public void onRetry() {
            if (progressDialog != null) {
                DialogUtils.dismissSafely(progressDialog);
            }
            // Retries with the field material, which is the same object the failed download was
            // started with in every shown path.
            downloadMaterial(material);
        }
    };

    /**
     * 是否正在加载模板
     * <p>加载期间按返回键会取消下载
     */
    private boolean isLoadingTemplate = false;

    // ==================== 入口方法 ====================

    /**
     * 从模板页面启动编辑页面
     *
     * @param context   应用上下文
     * @param statistic 统计信息对象
     * @param item      模板数据对象
     */
    public static void startFromTemplate(Context context, StatisticInfo statistic, ResourceItem item) {
        // 防重点击检查
        if (!onRetry()) {
            return;
        }

        if (context == null) {
            return;
        }

        // 检查模板类型是否支持
        if (item.getTemplateType() == 3) {
            // Template type 3 is refused with a toast. Every other type opens the editor.
            ToastUtils.showToast(context, R.string.err_template_tip);
        } else {
            // 创建 Intent 并设置参数
            Intent intent = new Intent(context, CutoutEditActivity.class);
            // The caller's StatisticInfo is changed in place before it is attached, so the caller
            // also sees these type values afterwards.
            statistic.type = "template";
            statistic.subType = "cutout_template";
            // These keys must match what onCreate reads. extra_from_template routes initByMode to
            // handleTemplateDownload, and extra_data is picked up as templateData only if it is a
            // ResourceItem.
            intent.putExtra("extra_statistic", statistic);
            intent.putExtra("extra_from_template", true);
            intent.putExtra("extra_data", item);

            context.startActivity(intent);
        }
    }

    /**
     * 从用户中心页面启动编辑页面
     *
     * @param context   应用上下文
     * @param statistic 统计信息对象
     * @param item      模板数据对象
     */
    public static void startFromUserCenter(Context context, StatisticInfo statistic, ResourceItem item) {
        // 防重点击检查
        if (!onRetry()) {
            return;
        }

        if (context == null) {
            return;
        }

        // 创建 Intent 并设置参数
        Intent intent = new Intent(context, CutoutEditActivity.class);
        statistic.type = "template";
        statistic.subType = "cutout_template";
        intent.putExtra("extra_statistic", statistic);
        intent.putExtra("extra_from_template", true);
        // Same as startFromTemplate, plus extra_from_user_center. That extra changes the flag
        // passed to showLoading and makes showResult decode the background bitmap before applying.
        // This path also skips the template-type-3 check.
        intent.putExtra("extra_from_user_center", true);
        intent.putExtra("extra_data", item);

        context.startActivity(intent);
    }

    /**
     * 从素材页面启动编辑页面
     *
     * @param context   应用上下文
     * @param statistic 统计信息对象
     * @param material  素材对象
     */
    public static void startWithMaterial(Context context, StatisticInfo statistic, StoreMaterial material) {
        // Unlike the other start methods, the null context is checked before the debounce, so a
        // null context does not use up the 1.5-second window.
        if (context == null) {
            return;
        }

        // 防重点击检查
        if (!onRetry()) {
            return;
        }

        // 创建 Intent 并设置参数
        Intent intent = new Intent(context, CutoutEditActivity.class);
        statistic.type = "material";
        statistic.subType = "material";
        intent.putExtra("extra_statistic", statistic);
        // Stored under extra_arg2, which onCreate casts to StoreMaterial. When it is absent,
        // onCreate falls back to SourceHolder.
        intent.putExtra("extra_arg2", material);
        context.startActivity(intent);
    }

    /**
     * 防止快速重复点击，两次启动间隔需超过 1.5 秒
     *
     * @return true 表示可以进行操作，false 表示需要等待
     */
    public static boolean onRetry() {
        // sLastClickTime starts at 0, so the first call always passes. Example: a call accepted at
        // t=10000 ms, then a call at 11200 ms gives 1200, which is not over 1500, so it is
        // rejected and the timestamp stays. A call at 11600 ms gives 1600 and is accepted.
        // Math.abs also lets a call through if the clock moved back by more than 1.5 s.
        long time = System.currentTimeMillis();
        // 检查距上次点击是否已过至少 1500ms
        if (Math.abs(time - sLastClickTime) > 1500) {
            // Only accepted calls advance the timestamp, so the window is measured from the last
            // launch, not from the last tap.
            sLastClickTime = time;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从项目文件启动编辑页面
     *
     * @param context   应用上下文
     * @param statistic 统计信息对象
     * @param filePath  项目文件路径
     * @param extraTag  extra_tag 标记
     */
    public static void startForProject(Context context, StatisticInfo statistic, String filePath, boolean extraTag) {
        // 防重点击检查
        if (!onRetry()) {
            return;
        }

        if (context == null) {
            return;
        }

        // 创建 Intent 并设置参数
        Intent intent = new Intent(context, CutoutEditActivity.class);
        statistic.type = "other";
        statistic.subType = "project_edit";
        intent.putExtra("extra_statistic", statistic);
        // No edit_mode is set, so initByMode takes its default branch. There, extra_tag=true
        // queues the file as a pending action and applies the default template 350 ms later,
        // instead of loading the file as a template.
        intent.putExtra("image_path", filePath);
        intent.putExtra("extra_tag", extraTag);

        context.startActivity(intent);

        launchActivityForCode(context, 73);
    }

    /**
     * 以指定编辑模式启动编辑页面
     *
     * @param context   应用上下文
     * @param statistic 统计信息对象
     * @param filePath  图片文件路径
     * @param editMode  编辑模式
     */
    public static void startForEdit(Context context, StatisticInfo statistic, String filePath, int editMode) {
        // 防重点击检查
        if (!onRetry()) {
            return;
        }

        if (context == null) {
            return;
        }

        // 创建 Intent 并设置参数
        Intent intent = new Intent(context, CutoutEditActivity.class);
        statistic.type = "edit";
        statistic.subType = "project_edit";
        intent.putExtra("extra_statistic", statistic);
        intent.putExtra("image_path", filePath);
        // edit_mode selects the initByMode branch. Modes 2 and 4 pass the file to onStateChanged
        // with layer types 10 and 13. Mode 3 only refreshes the editor. Any other value takes the
        // default branch.
        intent.putExtra("edit_mode", editMode);

        context.startActivity(intent);
    }

    /**
     * 构建编辑页面的 Intent（不启动）
     *
     * @param context   应用上下文
     * @param statistic 统计信息对象
     * @param filePath  图片文件路径
     * @return 配置好的 Intent 对象
     */
    public static Intent buildEditIntent(Context context, StatisticInfo statistic, String filePath) {
        // Builds the same extras as startForEdit without edit_mode, so the editor opens in mode 0.
        // There is no debounce, since nothing is launched here.
        Intent intent = new Intent(context, CutoutEditActivity.class);
        statistic.type = "edit";
        statistic.subType = "project_edit";
        intent.putExtra("extra_statistic", statistic);
        intent.putExtra("image_path", filePath);
        return intent;
    }

    // ==================== 生命周期方法 ====================

    /**
     * Activity 创建时调用
     * <p>解析启动参数，初始化编辑视图、权限和广告预加载
     *
     * @param savedInstanceState 状态恢复数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        animateFinish = false;

        // 清除保存的 Fragment 状态
        if (savedInstanceState != null) {
            // Clearing the saved support-fragment state before super.onCreate stops the fragment
            // manager from recreating fragments left over from a previous instance.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);

        // 初始化模板下载辅助类
        loader = new TemplateDownloadHelper();

        // ==================== 解析启动 Intent ====================
        if (getIntent() != null) {
            // 从 Intent 中提取各种参数
            this.imagePath = getIntent().getStringExtra("image_path");
            // Every extra has a default, so a bare Intent reaches the image-path branch of
            // initByMode with a null path and edit mode 0.
            this.extraTag = getIntent().getBooleanExtra("extra_tag", false);
            this.statistic = (StatisticInfo) getIntent().getSerializableExtra("extra_statistic");
            this.material = (StoreMaterial) getIntent().getSerializableExtra("extra_arg2");
            this.mission = getIntent().getParcelableExtra("extra_mission");
            this.fromTemplate = getIntent().getBooleanExtra("extra_from_template", false);
            this.fromUserCenter = getIntent().getBooleanExtra("extra_from_user_center", false);
            // extra_arg1 carries community content. It routes initByMode to the community branch
            // only when no template or material is present.
            this.communityContent = getIntent().getParcelableExtra("extra_arg1");

            // 处理模板数据
            Serializable serializable = getIntent().getSerializableExtra("extra_data");
            // The ResourceItem goes to the loader here, before the view exists.
            // handleTemplateDownload later reads loader.getState() to see how far the loader got.
            if (serializable instanceof ResourceItem) {
                this.templateData = (ResourceItem) serializable;
                // 预加载模板数据
                loader.prepareTemplate(this, this.templateData);
            }

            // 获取编辑模式
            this.editMode = getIntent().getIntExtra("edit_mode", 0);

            // 处理 Deep Link 启动
            Uri uri = getIntent().getData();
            // A deep link replaces any statistic from the extras with a fresh one whose source is
            // deeplink.
            if (uri != null && DeepLinkNavigator.canHandle(uri.toString())) {
                String cutMode = uri.getQueryParameter("cut_mode");
                statistic = new StatisticInfo();
                statistic.source = "deeplink";

                // A missing cut_mode closes the screen and returns before any view is created.
                if (TextUtils.isEmpty(cutMode)) {
                    finish();
                    return;
                }

                switch (cutMode) {
                    // group_photo sets groupPhotoMode and opens the gallery with request 1015.
                    // onDismissed is deferred to that result, which is why the direct call further
                    // down is skipped in this mode.
                    case "group_photo":
                        groupPhotoMode = true;
                        openGallery(this, 1015);
                        break;
                    default:
                        finish();
                }
            }
        }

        // 获取素材信息
        if (material == null) {
            // A material not passed in the Intent is taken from SourceHolder, if it holds one.
            MaterialHolder holder = SourceHolder.getSource();
            if (holder != null) {
                material = holder.material;
            }
        }

        // ==================== 初始化权限和菜单 ====================
        permissionRequester = new PermissionRequester();
        // The returned flag decides below whether setup runs now. When it does not,
        // onActivityResult runs onDismissed for request 9000 once storage is no longer denied.
        boolean requesting = permissionRequester.requestStorage(this, statistic != null ? statistic.source : null, true);

        // 初始化菜单管理器
        menuManager = new EditorMenuManager();
        if (statistic != null) {
            menuManager.setLocked(statistic.locked);
        }
        // Registered here and unregistered in onDestroy with the same menuManager instance.
        ProviderRegistry.register(menuManager);

        // ==================== 创建编辑视图 ====================
        editPage = new CutoutEditPage(this, menuManager, loader);
        editPage.setMission(mission);
        // The edit page builds the whole content view, and every later step works through
        // editPage.
        setContentView(editPage.createView(getLayoutInflater()));

        // 处理刘海屏适配
        if (NotchDetector.hasNotch(this)) {
            // The status-bar adjustments apply only on devices that report a notch.
            StatusBarHelper.setTranslucentStatus(this);
            StatusBarHelper.setContentFitsSystemWindows(this, true);
            StatusBarHelper.setLightStatusBar(this, true);
        }

        // 无需等待权限申请且不是集体照模式时，直接初始化
        if (!requesting && !groupPhotoMode) {
            // Setup runs right away only when storage needs no request and no group-photo pick is
            // pending.
            onDismissed();
        }

        // ==================== 初始化分割引擎和广告 ====================
        HwImageSegmenter.INSTANCE.initialize(this);

        // 预加载激励视频
        if (PromotionFlags.Companion.isPromotionEnabled()) {
            // The rewarded group can be preloaded twice: once for this flag and again below when
            // the remote config value is 1.
            PickURewardPreload.preloadRewardedGroup();
        }

        // 预加载插屏广告
        InterstitialAdManager.getInstance().preloadAd(this, 48);
        // Reads an int config with default 0, and only exactly 1 triggers the preload.
        if (AdConfig.getInstance().getIntConfig("PICKU2_CutPayTemplate_Reward_VC46", 0) == 1) {
            PickURewardPreload.preloadRewardedGroup();
        }

        // 预加载相册广告
        AlbumInterstitialHelper.INSTANCE.preloadAd(this, 5);

        // 上报点击通知
        if (TextUtils.equals(statistic.source, "inbackground")) {
            // Only launches whose statistic source is inbackground report the notification click.
            ReportHelper2.reportPair("notification_notice", "click", statistic.notifyTag, "inbackground");
        }
    }

    /**
     * 打开相册选择器
     *
     * @param activity 当前 Activity
     * @param reqCode  请求码（用于 onActivityResult）
     */
    public static void openGallery(final Activity activity, int reqCode) {
        // A plain picker without crop. The chosen image comes back in onActivityResult under
        // reqCode.
        MediaSelectActivity.Companion.start(activity, new GalleryConfig.Builder()
                .setShowSelectedCount(true)           // 显示已选择数量
                .setShowCamera(true)                  // 显示相机按钮
                .setRequestCode(reqCode)              // 设置请求码
                .setAlbumTitle("cutout_edit_page")    // 设置相册标题
                .setAdProxy(new AlbumAdProxyImpl())   // 设置广告代理
                .setSecondAdProxy(new SceneAdHelper())
                .setResourceId(5)                     // 设置来源 ID
                .build());
    }

    /**
     * 打开相册选择器（支持裁剪）
     *
     * @param activity   当前 Activity
     * @param reqCode    请求码
     * @param imgPath    图片路径（未使用）
     * @param format     格式，为 2 时启用裁剪
     * @param imgWidth   裁剪宽度
     * @param imgHeight  裁剪高度
     */
    public static void openGalleryWithCrop(final Activity activity, int reqCode, String imgPath, int format, int imgWidth, int imgHeight) {
        GalleryConfig galleryConfig;

        // 根据格式类型构建不同的配置
        if (format == 2) {
            // Only format 2 adds the crop setting with the given width and height. Every other
            // builder call matches the non-crop branch.
            galleryConfig = new GalleryConfig.Builder()
                    .setShowSelectedCount(true)
                    .setShowCamera(true)
                    .setCropConfig(true, imgWidth, imgHeight)  // 启用裁剪
                    .setRequestCode(reqCode)
                    .setAlbumTitle("cutout_edit_page")
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .setResourceId(5)
                    .build();
        } else {
            galleryConfig = new GalleryConfig.Builder()
                    .setShowSelectedCount(true)
                    .setShowCamera(true)
                    .setRequestCode(reqCode)
                    .setAlbumTitle("cutout_edit_page")
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .setResourceId(5)
                    .build();
        }
        MediaSelectActivity.Companion.start(activity, galleryConfig);
    }

    /**
     * 打开相册选择器（不启用裁剪）
     *
     * @param activity 当前 Activity
     * @param reqCode  请求码
     * @param imgPath  图片路径
     */
    public static void openGalleryWithPath(final Activity activity, int reqCode, String imgPath) {
        // 调用 openGalleryWithCrop 但不启用裁剪
        openGalleryWithCrop(activity, reqCode, imgPath, 0, 0, 0);
    }

    /**
     * 打开相册选择器（指定裁剪尺寸）
     *
     * @param activity   当前 Activity
     * @param reqCode    请求码
     * @param imgWidth   裁剪宽度
     * @param imgHeight  裁剪高度
     */
    public static void openGalleryWithRatio(final Activity activity, int reqCode, int imgWidth, int imgHeight) {
        // Always crops to imgWidth by imgHeight. Unlike openGalleryWithCrop, there is no format
        // switch.
        MediaSelectActivity.Companion.start(activity, new GalleryConfig.Builder()
                .setShowSelectedCount(true)
                .setShowCamera(true)
                .setRequestCode(reqCode)
                .setCropConfig(true, imgWidth, imgHeight)
                .setAlbumTitle("cutout_edit_page")
                .setAdProxy(new AlbumAdProxyImpl())
                .setSecondAdProxy(new SceneAdHelper())
                .setResourceId(5)
                .build());
    }

    /**
     * 获得存储权限后的初始化逻辑
     * <p>关联编辑视图，按进入方式初始化，并注册事件监听
     */
    private void onDismissed() {
        // 关联编辑视图到 Activity
        editPage.setOperation(this);

        // 设置统计信息
        editPage.setStatistic(statistic);

        // 根据进入方式初始化
        initByMode();

        // 预加载首页广告
        AdPreloader.preloadHomeAds(getApplicationContext());

        // 更新尺寸信息
        EditSnapshot.updateSizes(this);

        // 加载相册数据
        DataManager.getInstance().requestLoad(MediaType2.ALBUMSET, 0L);

        // 注册事件总线监听器
        EventBus.register(this);
    }

    /**
     * Activity 暂停时调用
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Detaching on pause pairs with onResume, which reattaches only when no loading panel is
        // visible.
        if (editPage != null) {
            editPage.onDetached();
        }
    }

    /**
     * 下载社区内容
     * <p>下载完成后解压并加载对应模板
     *
     * @param content 社区内容对象
     */
    private void downloadCommunityContent(CommunityContent content) {
        // 记录下载开始时间
        startTime = System.currentTimeMillis();

        // 获取下载辅助类
        CommunityDownloader downloader = editPage.getDownloadHelper();

        // 提交下载任务
        downloader.download(this, content, statistic != null ? statistic.source : null, new DownloadProgressCallback() {
            @Override
            public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                // The path of the finished package download is handed to the unzip step.
                String filePath = task.getTargetFilePath();
                // Skips unzipping once the screen is closing, so no template loading or dialog
                // work happens after the user has left.
                if (!isFinishing() && !isDestroyed()) {
                    // 解压下载的文件
                    loader.unZipFile(filePath, false, this::onUnzipSuccess, this::onUnzipFailure);
                }
            }

            // Loads the project from the unzipped folder, builds its resource list and starts
            // fetching with downloadNext. downloadListener then reports success or failure.
            private Unit onUnzipSuccess(String unzipPath) {
                // 加载模板数据并下载其资源
                cutoutResult = TemplateLoader.loadProject(unzipPath);
                loader.buildDownloadList(CutoutEditActivity.this, cutoutResult);
                // Setting downloadListener makes the end of these resource downloads the trigger
                // for templateReady and applyAutoCutout.
                loader.setListener(downloadListener);
                loader.downloadNext(CutoutEditActivity.this);
                // Returns null to satisfy the Kotlin Unit callback type.
                return null;
            }

            private Unit onUnzipFailure() {
                // An unzip failure is shown the same way as a network failure, with the community
                // retry dialog.
                showDownloadErrorDialog();
                return null;
            }

            @Override
            public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                // A failed fetch of the package itself uses the same error dialog.
                showDownloadErrorDialog();
            }
        });
    }

    /**
     * 应用自动抠图结果
     * <p>抠图结果和模板资源都就绪后更新编辑视图；
     * 抠图失败且模板标记为 0 时提示检测失败
     */
    private void applyAutoCutout() {
        // 如果没有待处理项，直接返回
        if (editPage.getPendingItem() == null) {
            // No pending item means there is no cutout output to apply yet. Both cutout paths call
            // this method again once they have one.
            return;
        }

        // 如果还没有模板，返回
        if (cutoutResult == null) {
            // cutoutResult is set only after the community package unzips, so a cutout that
            // finishes first waits here.
            return;
        }

        // 根据抠图状态处理
        switch (cutoutState) {
            // State 2 is a failed cutout. With project flag 0 the flow stops at the detection
            // dialog. With any other flag, for example 1, execution falls through to case 1 and
            // applies whatever the pending item holds.
            case 2:
                // 抠图失败
                if (cutoutResult.flag == 0) {
                    // 显示抠图失败提示
                    showDetectionFailedDialog();
                    // The animation started before the cutout is stopped here, because the flow
                    // ends at the dialog.
                    editPage.stopRenderAnimation();

                    // 上报错误
                    ReportHelper2.reportSingle("auto_cuout_result", "cutout_edit_page", "err");
                    return;
                }
                // 其余情况按可用结果继续
            case 1:
                break;
            default:
                // State 0 means the cutout is still running, so nothing happens until
                // onCutoutGenerated calls again.
                return;
        }

        // Both halves are required. A finished cutout with the template still downloading waits,
        // and downloadListener.onSuccess calls again after setting templateReady.
        if (!templateReady) {
            // 模板资源还在下载中，继续等待
            return;
        }

        // 关联社区内容
        cutoutResult.setContent(communityContent);

        // 更新编辑模板
        editPage.editTemplate(cutoutResult);

        // 应用模板，带完成回调
        editPage.applyTemplateWithListener(cutoutResult, 4, result -> waitAndShowResult(result));

        // 上报成功
        ReportHelper2.reportSingle("auto_cuout_result", "cutout_edit_page", "ok");
    }

    /**
     * 关闭模糊遮罩，延迟约半秒后显示结果
     *
     * @param success 模板应用结果
     */
    private void waitAndShowResult(boolean success) {
        // 关闭模糊遮罩
        editPage.toggleBlurMask(false);

        // 在后台线程延迟，然后在主线程显示结果
        Task.callInBackground(CutoutEditActivity::sleepHalfSecond)
                .continueWith(task -> onDelayDone(task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 在后台线程休眠 0.5 秒
     *
     * @return null
     * @throws Exception 中断异常
     */
    private static Object sleepHalfSecond() throws Exception {
        // Runs on a Bolts background thread, so the half-second wait does not block the UI. The
        // continuation on the UI executor runs whether or not the sleep was interrupted, and the
        // task result is never read.
        Thread.sleep(500);
        return null;
    }

    /**
     * 延迟完成回调（UI 线程）
     *
     * @param task 任务对象
     * @return null
     * @throws Exception 异常
     */
    private Object onDelayDone(Task task) throws Exception {
        // 显示下一步结果
        editPage.showNextStep();

        // 停止渲染动画
        editPage.stopRenderAnimation();
        return null;
    }

    /**
     * 下载素材
     * <p>下载完成后应用素材，失败时显示素材下载失败对话框
     *
     * @param item 素材对象
     */
    private void downloadMaterial(StoreMaterial item) {
        // 获取加载视图
        CutoutLoadingView loadingView = editPage.getLayerPanel();
        // The loading panel may be absent, so each use of it is null-checked.
        if (loadingView != null) {
            // 显示加载动画
            loadingView.showLoading(true);
        }

        // 隐藏编辑容器
        editPage.hideContainer();

        // 分离编辑视图
        editPage.onDetached();

        // 获取素材下载器
        if (stickerDownloader == null) {
            // Created lazily and kept for retries. releaseCutout and onDestroy clear its listener
            // and drop it, so a later download creates a fresh one.
            stickerDownloader = new StickerDownloader();
        }

        // 提交下载任务
        stickerDownloader.downloadStore(this, item, statistic != null ? statistic.source : null,
                new DownloadProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        if (loadingView != null) {
                            loadingView.setProgress(progress);
                        }
                    }

                    @Override
                    public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        String path = task.getTargetFilePath();
                        // Results that arrive after the screen started closing are dropped.
                        if (!isFinishing() && !isDestroyed()) {
                            // 下载完成，更新素材信息
                            item.setSelected(true);
                            // Storing the downloaded file path in remark marks the material as
                            // downloaded. initByMode checks whether remark is empty to choose
                            // between downloading and applying.
                            item.setRemark(path);

                            // 应用素材到编辑视图
                            applyMaterial(item);

                            if (loadingView != null) {
                                // 隐藏加载动画
                                loadingView.hideLoading();
                            }

                            // 重新关联编辑视图
                            editPage.onAttached();
                        }
                    }

                    // On failure, the material dialog offers a retry, a fallback to the default
                    // template, or leaving, depending on the material.
                    @Override
                    public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        // 下载失败，显示素材下载失败对话框
                        showSaveDialog();
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                    }
                });
    }

    /**
     * 显示检测失败对话框
     * <p>当自动抠图失败时显示，提示用户重新选择照片
     */
    private void showDetectionFailedDialog() {
        // 避免重复显示对话框
        if (progressDialog != null && progressDialog.isShowing()) {
            // Keeps an existing dialog on screen instead of replacing it, so repeated failures
            // show only one dialog.
            return;
        }

        // 创建对话框
        progressDialog = UploadProgressDialog.create(this);
        DialogUtils.showSafely(progressDialog);

        // 设置监听器
        progressDialog.setListener(dialogListener);

        // 准备文本
        String message = getResources().getString(R.string.portrait_detection_failed);
        String cancelText = getResources().getString(org.natural.R.string.cancel);
        String retryText = getResources().getString(R.string.select_other_photo);

        // 显示对话框
        progressDialog.showRetryState(retryText, cancelText, message);
    }

    /**
     * 显示下载错误对话框
     * <p>社区内容下载失败时显示，区分网络不可用和其他下载错误
     */
    private void showDownloadErrorDialog() {
        // 如果下载太快，延迟显示（至少 3 秒后）
        long min_delay = 3000;
        // Keeps the error dialog from appearing within three seconds of startTime. Example: a
        // failure 1200 ms after startTime reposts this method with a delay of 1800 ms. On that
        // call about 3000 ms have passed, the check fails, and the dialog is shown.
        if ((System.currentTimeMillis() - startTime) < min_delay) {
            long delay = min_delay - (System.currentTimeMillis() - startTime);
            if (editPage != null) {
                // Without an edit page nothing is posted, so no dialog appears for this failure.
                editPage.getHandler().postDelayed(this::showDownloadErrorDialog, delay);
            }
            return;
        }

        // 停止动画
        if (editPage != null) {
            // The render animation stops only when the dialog is about to show, so it keeps
            // playing through the minimum wait.
            editPage.stopRenderAnimation();
        }

        // 避免重复显示对话框
        if (progressDialog != null && progressDialog.isShowing()) {
            // Only one error dialog at a time: a second failure while one is showing leaves it as
            // it is.
            return;
        }

        // 创建对话框
        progressDialog = UploadProgressDialog.create(this);
        DialogUtils.showSafely(progressDialog);

        // 设置监听器
        progressDialog.setListener(networkDialogListener);

        // 根据网络状态显示不同提示
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // 网络不可用
            String message = getResources().getString(com.camera.menu.R.string.no_network);
            String cancelText = getResources().getString(org.natural.R.string.cancel);
            String retryText = getResources().getString(com.camera.menu.R.string.store_download_retry);

            progressDialog.showRetryState(retryText, cancelText, message);
        } else {
            // 网络可用但下载失败
            String message = getResources().getString(com.camera.menu.R.string.store_download_fail) + "," +
                    getResources().getString(com.camera.menu.R.string.store_tap_retry);
            // When the network is up, the cancel button gets a different label. Both branches use
            // networkDialogListener, so cancel still finishes the screen.
            String cancelText = getResources().getString(R.string.make_another);
            String retryText = getResources().getString(com.camera.menu.R.string.store_download_retry);

            progressDialog.showRetryState(retryText, cancelText, message);
        }
    }

    /**
     * 显示素材下载失败对话框
     */
    private void showSaveDialog() {
        // 创建对话框
        progressDialog = UploadProgressDialog.create(this);
        // Unlike the other two dialogs, there is no check for one already showing; progressDialog
        // is simply replaced.
        DialogUtils.showSafely(progressDialog);

        // 设置监听器
        progressDialog.setListener(saveDialogListener);

        // 显示下载失败状态
        progressDialog.showDownloadFailed();
    }

    /**
     * 构建模板数据对象
     * <p>根据素材信息创建对应的模板数据
     *
     * @param item 素材对象
     * @return 构建好的模板数据对象
     */
    private ResourceItem buildTemplateData(StoreMaterial item) {
        // Fields are copied by position into the ResourceItem constructor, and the material ID
        // fills both the first and the third argument.
        String catId = item.getMaterialId();
        int priceType = item.getTopicId();
        String srcPath = item.getMaterialId();
        int fileSize = item.getType();
        String fileName = item.getAuthor();
        String fileType = item.getTitle();
        String thumbPath = item.getDes();
        String featureInfo = item.getOrigin();
        String remark = item.getPreview();
        // A null remark is passed on as an empty string. remark holds the downloaded path once
        // downloadMaterial completes.
        String price = item.getRemark();
        // Type 9007 switches the source type to STATUS, and all other types stay NORMAL.
        MaterialType srcType = MaterialType.NORMAL;

        // 根据素材类型设置源类型
        if (item.getType() == 9007) {
            srcType = MaterialType.STATUS;
        }

        // 计算其他字段
        int free = item.getPrice();
        // Flag, effect name and aspect ratio are fixed for materials, and the boolean argument is
        // always true.
        int flag = 0;
        String effectName = null;
        Integer aspectRatio = 0;

        // 构建 ResourceItem 对象
        return new ResourceItem(catId, priceType, srcPath, fileSize, fileName, fileType, thumbPath,
                featureInfo, remark, true, price == null ? "" : price, srcType, free, flag, effectName, aspectRatio);
    }

    /**
     * 应用素材到编辑视图
     * <p>根据素材类型加载相应的图层，不支持的类型关闭页面
     *
     * @param item 素材对象
     */
    private void applyMaterial(StoreMaterial item) {
        // 构建模板数据
        ResourceItem resource = buildTemplateData(item);

        // 设置模板数据
        editPage.setResource(resource);

        // 设置统计信息中的素材 ID
        statistic.materialId = item.getMaterialId();
        editPage.setStatistic(statistic);

        // 根据素材类型加载
        switch (material.getType()) {
            // Type 8020 enables the reward option and queues the material with the default
            // template. The switch reads the field material, which every shown caller also passes
            // as item.
            case 8020:
                editPage.setRewardEnabled(true);
                editPage.setPendingAction(item, null);
                editPage.applyDefaultTemplate();
                editPage.refreshEditor();
                break;

            // Types 9007 and 900000 use the launch image path as a type "3" layer, so that path
            // may be null when the editor was started for a material.
            case 9007:
            case 900000:
                // 使用当前图片作为图层
                editPage.setRewardEnabled(false);
                EditLayer layer = new EditLayer("3", imagePath);
                editPage.setTemplateData(layer);
                editPage.setPendingAction(item, null);
                editPage.applyDefaultTemplate();
                editPage.refreshEditor();
                break;

            // These types need a user photo. The picker opens under request 1004 while the layer
            // built from resource is set. onActivityResult then applies the pick with layer type
            // 0, or falls back to the default template.
            case 800000:
            case 1000000:
            case 2000000:
                // 先打开相册选择图片
                openGallery(this, 1004);
                editPage.setRewardEnabled(false);
                EditLayer editLayer = new EditLayer("1", resource);
                editPage.setTemplateData(editLayer);
                editPage.refreshEditor();
                break;

            // Any unlisted type closes the screen.
            default:
                // 其他类型关闭页面
                finish();
                break;
        }
    }

    /**
     * 根据启动方式初始化编辑页面
     * <p>依次处理集体照、模板、素材、社区内容和图片路径几种进入方式
     */
    private void initByMode() {
        // 集体照模式已在 onCreate 中处理
        if (groupPhotoMode) {
            // Group-photo setup happens in onActivityResult for request 1015 instead.
            return;
        }

        // 模板模式
        if (fromTemplate) {
            // Template entry wins over any material or community content that also came in the
            // Intent.
            handleTemplateDownload();
            return;
        }

        // 素材模式
        if (material != null) {
            // 检查素材是否已下载
            if (TextUtils.isEmpty(material.getRemark())) {
                // 还没下载，先下载素材
                downloadMaterial(material);
                return;
            }
            // 已下载，直接应用
            applyMaterial(material);
            return;
        }

        // 社区模式
        if (communityContent != null) {
            // 隐藏编辑容器
            editPage.hideContainer();

            // 加载社区内容
            editPage.loadCommunityContent(communityContent);

            // 开始下载
            downloadCommunityContent(communityContent);

            // 获取图片尺寸用于裁剪
            int imgWidth = 0;
            // The crop size comes from the first community image and stays 0 by 0 when there are
            // no images. The picker opens while the package download is already running, so the
            // subject cutout and the download overlap.
            int imgHeight = 0;
            if (communityContent.getImages() != null && communityContent.getImages().size() > 0) {
                imgWidth = ((CommunityImage) communityContent.getImages().get(0)).getWidth();
                imgHeight = ((CommunityImage) communityContent.getImages().get(0)).getHeight();
            }

            // 打开相册选择图片
            openGalleryWithCrop(this, 1016, null, "2".equals(communityContent.getFormat()) ? 2 : 0, imgWidth, imgHeight);
            return;
        }

        // 图片路径模式
        editPage.setStatistic(statistic);
        // The image-path branch always disables the reward option.
        editPage.setRewardEnabled(false);

        // 根据编辑模式处理
        switch (editMode) {
            case 2:
                editPage.onStateChanged(imagePath, false, 10);
                break;
            // Mode 3 does nothing here beyond the refreshEditor call after the switch.
            case 3:
                break;
            case 4:
                editPage.onStateChanged(imagePath, false, 13);
                break;
            default:
                // With extra_tag, the file is queued as a pending action and the default template
                // is applied 350 ms later on the edit page's handler. Without it, the file is
                // loaded as a template.
                if (extraTag) {
                    editPage.setPendingAction(null, imagePath);
                    editPage.getHandler().postDelayed(this::resumeEdit, 350);
                } else {
                    // 加载模板
                    editPage.loadTemplate(imagePath);
                }
        }

        // 刷新编辑器视图
        editPage.refreshEditor();
    }

    /**
     * 延迟应用默认模板
     */
    private void resumeEdit() {
        // 应用默认模板
        editPage.applyDefaultTemplate();
    }

    /**
     * 处理模板下载
     * <p>根据下载状态直接显示、报错退出或监听下载进度
     */
    private void handleTemplateDownload() {
        // Set first, so a back press during the download cancels it. Each listener outcome clears
        // it. The DONE path below leaves it true, but onBackPressed also checks the loader state,
        // so nothing is cancelled then.
        isLoadingTemplate = true;

        // 获取当前下载状态
        TemplateDownloadHelper.DownloadState state = loader.getState();

        // A download that already failed before this point ends the screen with a toast.
        if (state == TemplateDownloadHelper.DownloadState.FAILED) {
            // 下载失败，显示错误并关闭
            ToastUtils.showToastOnUi(this, getString(com.camera.menu.R.string.store_download_fail));
            finish();
            return;
        }

        // Already downloaded, so it is applied at once without showing the loading panel.
        if (state == TemplateDownloadHelper.DownloadState.DONE) {
            // 已下载，直接显示
            showResult(loader.getPack());
            editPage.refreshEditor();
            return;
        }

        // 正在下载，监听进度
        CutoutLoadingView loadingView = editPage.getLayerPanel();
        if (loadingView != null) {
            // The flag passed to showLoading is false for user-center entries.
            loadingView.showLoading(!fromUserCenter);
        }
        editPage.hideContainer();

        // 设置下载监听器
        loader.setListener(new TemplateDownloadHelper.DownloadListener2() {
            @Override
            public void onSuccess() {
                isLoadingTemplate = false;
                TemplateProject project = loader.getPack();

                // A project marked invalid is not applied. Both choices in the upgrade dialog
                // finish the screen; confirm first calls MarketUtils.gotoMarket.
                if (project != null && project.invalid) {
                    // 当前版本不支持该模板，显示升级提示
                    if (loadingView != null) {
                        loadingView.hideLoading();
                    }
                    OperationTemplateView.showUpgradeDialog(CutoutEditActivity.this, new ResourceNotSupportDialog.ResourceDialogListener() {
                        @Override
                        public void onConfirm() {
                            MarketUtils.gotoMarket(CutoutEditActivity.this, "com.example.photo.editor");
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                    return;
                }
                // 模板有效，显示结果
                showResult(project);
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                editPage.refreshEditor();
            }

            @Override
            public void onFailure() {
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                isLoadingTemplate = false;
                ToastUtils.showToastOnUi(CutoutEditActivity.this,
                        getString(com.camera.menu.R.string.store_download_fail));
                finish();
            }

            @Override
            public void onProgress(int progress, int max) {
                // 更新进度显示
                if (max != 1) {
                    // Shows progress over max minus one, and nothing when max is 1. Example:
                    // progress 2 with max 5 reads "2/4".
                    if (loadingView != null) {
                        loadingView.setProgressText(progress + "/" + (max - 1));
                    }
                }
            }
        });
    }

    /**
     * 显示模板处理结果
     * <p>从用户中心进入时先异步解码背景图再应用
     *
     * @param project 模板项目对象
     */
    private void showResult(TemplateProject project) {
        // A null project applies nothing.
        if (project != null) {
            // User-center entries decode the background file asynchronously first. A project
            // without a background passes a null path to the decoder.
            if (fromUserCenter) {
                // 用户中心模式，需要异步解码背景图
                String filePath = project.background != null ? project.background.getLocalPath() : null;
                BitmapDecoder.decodeAsyncWithContext(this, filePath, bitmap -> applyBitmapToResult(project, bitmap));
            } else {
                // 标准模式，直接应用
                editPage.applyTemplate(project, 2);
            }
        }
        launchActivityForCode(this, 77);
    }

    /**
     * 将解码后的背景图设置到模板并应用
     *
     * @param project 模板项目对象
     * @param bitmap  解码后的位图
     */
    private void applyBitmapToResult(TemplateProject project, Bitmap bitmap) {
        // The decoded bitmap is stored on the background before the template is applied with mode
        // 3. Without a background, the bitmap is dropped and the template is applied as it is.
        if (project.background != null) {
            project.background.bitmap = bitmap;
        }
        editPage.applyTemplate(project, 3);
    }

    /**
     * 关闭编辑页的回调
     * <p>可能先显示退出对话框，否则直接结束页面
     *
     * @param mode 退出模式
     */
    @Override
    public void setMode(int mode) {
        // Stored before anything else, so the later checks in this method see the requested mode.
        this.exitMode = mode;

        // 上报视频解锁引导关闭事件
        if (editPage != null && editPage.isBlurryVisible()) {
            // Logged only when the blurry unlock guide is visible at close time.
            StatEvents.logElevenFieldEvent("template_unlock_guide", null, "close",
                    "video", null, null, "native", null, null, null, "cutout_sub_page");
        }

        // 检查是否需要显示退出对话框
        if (showExitDialog()) {
            return;
        }

        // Reached only when showExitDialog shows nothing. Mode 2 with interaction enabled gets the
        // bottom dialog, and any other mode finishes at once. Example: setMode(1) with the exit
        // feature off finishes immediately.
        if (exitMode == 2 && editPage.isInteractionEnabled()) {
            // 显示底部退出对话框
            showExportDialog();
        } else {
            finish();
        }
    }

    /**
     * 处理返回按键
     * <p>模板加载中时取消下载；否则按需显示退出对话框
     */
    @Override
    public void onBackPressed() {
        // 让编辑视图先处理返回按键
        if (editPage != null && editPage.handleBackPress()) {
            // When the edit page reports that it handled back, nothing else runs.
            return;
        }

        // 如果正在加载模板，取消下载
        if (isLoadingTemplate && loader != null) {
            // Only an in-progress download is cancelled: the loader is reset and the screen closes
            // without any exit dialog. DONE or FAILED states fall through to the normal flow.
            if (loader.getState() != TemplateDownloadHelper.DownloadState.DONE
                    && loader.getState() != TemplateDownloadHelper.DownloadState.FAILED) {
                loader.reset();
                super.onBackPressed();
                return;
            }
        }

        if (editPage != null) {
            // 上报视频解锁引导返回事件
            if (editPage.isBlurryVisible()) {
                StatEvents.logElevenFieldEvent("template_unlock_guide", null, "back",
                        "video", null, null, "native", null, null, null, "cutout_sub_page");
            }

            // 检查编辑是否就绪
            if (!editPage.isReady()) {
                // Back is ignored entirely while the edit page is not ready.
                return;
            }

            // 显示退出对话框
            if (showExitDialog()) {
                return;
            }

            // 显示底部退出对话框
            if (editPage.isInteractionEnabled()) {
                // With the exit feature off, an interactive editor asks through the bottom dialog
                // instead of leaving.
                showExportDialog();
                return;
            }
        }

        // 默认处理：允许正常返回
        releaseCutout();
        // The downloader is released before the default back handling finishes the activity.
        super.onBackPressed();

        // 重置相册状态
        GalleryStateHolder.instance.setEnabled(false);
    }

    /**
     * 显示退出对话框
     * <p>可推荐时显示推荐对话框，否则显示退出确认对话框
     *
     * @return true 显示了对话框，false 不需要显示对话框
     */
    private boolean showExitDialog() {
        // With the feature off, no dialog is shown and the caller continues its own flow. From
        // here on, the method always returns true.
        if (!GamelyPlayManager.INSTANCE.isFeatureEnabled(GamelyPlayType.TYPE_EXIT_CUTOUT)) {
            return false;
        }

        // 获取推荐列表
        List<RecommendModel> recommendList = GamelyPlayManager.INSTANCE.getRecommendList(this);

        editPage.isReady();

        // 如果应该显示推荐
        if (GamelyPlayManager.INSTANCE.shouldShow(this, GamelyPlayType.TYPE_EXIT_CUTOUT)
                && recommendList != null && recommendList.size() > 0) {
            // 显示推荐对话框
            ExitRecommendDialog2 dialog = ExitRecommendDialog2.factory.newInstance(0);
            // Both dialog callbacks call super.onBackPressed directly. This bypasses this class's
            // onBackPressed, so the dialogs are not shown a second time.
            dialog.setCancelListener(this::exitAfterRecommend);
            dialog.show(getSupportFragmentManager(), "ExitCutEditRecommend");
        } else {
            // 显示确认对话框
            CutEditExitDialog dialog;
            // The text arguments depend on the promo flag; the confirm behaviour is the same
            // either way.
            if (!PickupFeatureFlags.isPromoEnabled()) {
                // 使用空文本对话框
                dialog = CutEditExitDialog.Companion.newInstance("", "", "", "", 0);
            } else {
                // 使用完整对话框
                dialog = CutEditExitDialog.Companion.newInstance(
                        getString(R.string.no_save_exit_sure),
                        getString(R.string.save_can_edit),
                        getString(R.string.back_to_update),
                        getString(R.string.no_save_exit),
                        0);
            }

            dialog.setOkListener(this::onExitDialogConfirm);
            dialog.show(getSupportFragmentManager(), "ExitCutEditDialogFragment");
        }
        return true;
    }

    /**
     * 推荐对话框取消后退出
     */
    private void exitAfterRecommend() {
        // 重置相册状态
        GalleryStateHolder.instance.setEnabled(false);

        // 释放素材下载器
        releaseCutout();

        // 返回上级页面
        super.onBackPressed();
    }

    /**
     * 处理退出对话框确认
     *
     * @param view 确认按钮视图
     */
    private void onExitDialogConfirm(View view) {
        // 重置相册状态
        GalleryStateHolder.instance.setEnabled(false);

        // 释放素材下载器
        releaseCutout();

        // 返回上级页面
        super.onBackPressed();
    }

    /**
     * 释放素材下载器
     */
    private void releaseCutout() {
        // onDestroy does the same inline. Both leave stickerDownloader null, so a later
        // downloadMaterial creates a new one.
        if (stickerDownloader != null) {
            stickerDownloader.clearListener();
            stickerDownloader = null;
        }
    }

    /**
     * 显示底部退出对话框
     */
    private void showExportDialog() {
        // The dialog's cancel callback, not an OK callback, leads to onExitBottomConfirm.
        ExitBottomDialog dialog = ExitBottomDialog.Companion.newInstance();
        dialog.setCancelListener(this::onExitBottomConfirm);
        dialog.show(getSupportFragmentManager(), "ExitCutBottomDialog");
    }

    /**
     * 处理底部退出对话框的点击
     *
     * @param view 按钮视图
     */
    private void onExitBottomConfirm(View view) {
        // The screen finishes only when exitEditMode2 returns false. When it returns true, the
        // user stays in the editor.
        if (!editPage.exitEditMode2()) {
            finish();
        }
    }

    /**
     * 编辑完成后的发布/结果页流程
     * <p>启用社区发布时进入作品发布，否则进入结果页，随后关闭编辑页
     *
     * @param imagePath   图片路径
     * @param content     内容文本
     * @param tag         内容标签
     * @param saveSuccess 是否附带项目文件路径
     * @param project     相关项目对象
     * @return 始终为 null
     */
    @Override
    public Intent createIntent(String imagePath, String content, String tag, boolean saveSuccess, TemplateProject project) {
        // 获取全局上下文和任务信息
        SingletonBase global = SingletonBase.getInstance(CameraApp.getGlobalContext());
        // The mission is read before it is cleared, so the result page can still receive it.
        final Mission currentMission = MissionHelper.currentMission();

        // 清除当前任务状态
        MissionHelper.setMission(null);

        // 上报统计数据
        ReportHelper2.reportCount("cutout_done_page", "cutout_edit_page",
                null, String.valueOf(tag), 0, global.getChannel());

        // 构建统计信息对象
        StatisticInfo statisticInfo = new StatisticInfo();
        // A fresh statistic with source cutout_edit_page. The listed fields are copied from the
        // launch statistic when there is one.
        statisticInfo.source = "cutout_edit_page";

        // 复制之前的统计信息
        if (statistic != null) {
            statisticInfo.materialId = statistic.materialId;
            statisticInfo.type = statistic.type;
            statisticInfo.subType = statistic.subType;
            statisticInfo.entrance = statistic.entrance;
            statisticInfo.position = statistic.position;
            statisticInfo.pageFrom = statistic.pageFrom;
        }

        // Chooses between the community publish flow and the result page. Both end with this
        // screen finishing.
        if (PlaceholderKt.isEnabled()) {
            // 作品发布流程
            PublishBean publishBean = new PublishBean();
            publishBean.setImagePath(imagePath);
            publishBean.setDescription(content);
            publishBean.setType("cutout");

            // 设置发布类型
            if (project != null && project.flag == 1) {
                // Project flag 1 maps to publish type 2. Any other flag, or a null project, gives
                // type 1.
                publishBean.setPublishType(2);
            } else {
                publishBean.setPublishType(1);
            }

            // 设置项目信息
            if (project != null) {
                // topicId stays null when the project has no info, and that null is then passed to
                // setCoverFallback.
                String topicId = null;
                if (project.info != null) {
                    topicId = project.info.getId();
                    publishBean.setTopic(project.info.getTag());
                }

                // 设置封面
                if (project.content != null) {
                    publishBean.setCover(project.content.getCoverUrl());
                } else {
                    publishBean.setCoverFallback(topicId);
                }

                // 设置文件路径
                if (saveSuccess) {
                    // The project path is attached only when saveSuccess is true.
                    publishBean.setFilePath(project.path);
                }
            }

            // 素材带有话题时覆盖话题
            if (material != null && !TextUtils.isEmpty(material.getExtraSecond())) {
                // A material topic takes precedence over the project's tag, because it is set
                // last.
                publishBean.setTopic(material.getExtraSecond());
            }

            PublishBeanActionsKt.publishFromContext(this, publishBean, statisticInfo);

        } else {
            // 结果页流程
            PuzzleResultLauncher.launch(this, imagePath, content, statisticInfo, currentMission);
        }

        animateFinish = false;

        // 关闭编辑页
        finish();
        // Always returns null: the next screen is started here instead of being returned.
        return null;
    }

    // ==================== Activity 生命周期 ====================

    /**
     * Activity 恢复时调用
     * <p>不在加载状态时重新关联编辑视图
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (editPage != null) {
            // Reattaches only when the loading panel is absent or GONE, so a material download
            // that detached the page is not undone early. The download's success callback
            // reattaches when it completes.
            CutoutLoadingView layerPanelView = editPage.getLayerPanel();
            // 如果不在加载状态
            if (layerPanelView == null || layerPanelView.getVisibility() == View.GONE) {
                // 关联编辑视图
                editPage.onAttached();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 处理 Activity 返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码（-1 表示成功）
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code maps to one picker or sub-screen. Most image cases ignore resultCode
        // and judge success by whether the returned Intent yields a usable file path.
        switch (requestCode) {
            // ==================== 权限处理 ====================
            case 9000:
                // 系统权限设置返回
                if (!permissionRequester.isStorageDenied(this)) {
                    // Back from system settings: setup runs only once storage is no longer denied.
                    // Otherwise the screen stays without setup.
                    onDismissed();
                }
                break;

            case 10001:
                // Forwards the raw result code to the edit page.
                editPage.onPageChanged(resultCode);
                break;

            // ==================== 文字编辑处理 ====================
            case 1001:
                if (resultCode == RESULT_OK) {
                    // is_new defaults to true when missing. The text and its bitmap are read from
                    // the TextStickerManager singleton rather than from the Intent.
                    boolean newReq = data.getBooleanExtra("is_new", true);
                    CustomTextInfo textInfo = TextStickerManager.instance.getTextInfo();
                    Bitmap bitmap = TextStickerManager.instance.getBitmap();
                    editPage.updateTextLayer(bitmap, textInfo, newReq);
                }
                break;

            // ==================== 图片选择处理 ====================
            case 1002:
                if (!handleIntentResult(data, 1)) {
                    // A cancelled or unusable pick for 1002 or 1004 falls back to the default
                    // template.
                    editPage.applyDefaultTemplate();
                }
                break;

            case 1003:
                handleIntentResult(data, 2);
                break;

            case 1004:
                if (!handleIntentResult(data, 0)) {
                    editPage.applyDefaultTemplate();
                }
                break;

            case 1005:
                if (resultCode == RESULT_OK) {
                    if (editPage != null) {
                        // Requests 1005 and 1006 differ only in the flag passed to
                        // handleSaveOrSelect.
                        editPage.handleSaveOrSelect(true);
                    }
                }
                break;

            case 1006:
                if (resultCode == RESULT_OK) {
                    if (editPage != null) {
                        editPage.handleSaveOrSelect(false);
                    }
                }
                break;

            case 1007:
                if (!handleIntentResult(data, 3)) {
                    // Requests 1007 and 1017 finish the screen when no usable image comes back.
                    finish();
                    return;
                }
                launchActivityForCode(this, 73);
                break;

            case 1009:
                handleIntentResult(data, 5);
                break;

            case 1010:
                if (!handleIntentResult(data, 6)) {
                    // For 1010 and 1011, a failed pick removes the current layer.
                    editPage.clearCurrentLayer();
                }
                break;

            case 1011:
                if (!handleIntentResult(data, 7)) {
                    editPage.clearCurrentLayer();
                }
                break;

            case 1012:
                // The parked watermark is applied only for an OK result with a live edit page and
                // ads allowed; any other outcome discards it.
                if (resultCode == Activity.RESULT_OK && editPage != null && AdEligibility.INSTANCE.canShowAds()) {
                    Analytics.INSTANCE.reapplyPending();
                } else {
                    Analytics.INSTANCE.clearPending();
                }
                break;

            case 1013:
                handleIntentResult(data, 8);
                break;

            case 1014:
                if (resultCode == RESULT_OK) {
                    // After the text editor returns OK, the text info is read from the singleton
                    // and pushed through Analytics in this order: save, reapply, refresh menu,
                    // redraw.
                    CustomTextInfo info = TextStickerManager.instance.getTextInfo();

                    Analytics.INSTANCE.saveTextInfo(info);
                    Analytics.INSTANCE.reapplyPending();
                    Analytics.INSTANCE.refreshMenu();
                    Analytics.INSTANCE.redrawLayers();
                }
                break;

            // ==================== 集体照处理 ====================
            case 1015: {
                Uri mediaResultUri = data != null ? data.getData() : null;
                String mediaResultPath = mediaResultUri != null ? MediaUtils.getFilePath(this, mediaResultUri) : null;
                if (!TextUtils.isEmpty(mediaResultPath)) {
                    // Images already under the Sticker folder skip the cutout and go straight to
                    // the default template. Other images are cut out with mode 10.
                    boolean isTemp = mediaResultPath.startsWith(StorageUtils.getDirectoryAbsolutePath("/Sticker/"));
                    // Group-photo mode deferred setup in onCreate, so onDismissed runs here before
                    // the edit page is used.
                    onDismissed();
                    editPage.enterPreviewMode();
                    if (isTemp) {
                        editPage.setPendingAction(null, mediaResultPath);
                        editPage.applyDefaultTemplate();
                    } else {
                        editPage.startCutout(mediaResultPath, 10);
                    }
                    editPage.refreshEditor();
                } else {
                    // No picked image ends the group-photo flow.
                    finish();
                }
                break;
            }

            // ==================== 社区内容主体图选择 ====================
            case 1016: {
                Uri imgUri = data != null ? data.getData() : null;
                if (imgUri == null) {
                    // Cancelling the subject pick for community content closes the screen.
                    finish();
                    return;
                }

                launchActivityForCode(this, 73);

                if (progressDialog == null || !progressDialog.isShowing()) {
                    // The animation is not restarted while a dialog is up, so it does not play
                    // beneath the dialog.
                    editPage.playRenderAnimation();
                }

                String selectedPath = MediaUtils.getFilePath(this, imgUri);
                if (TextUtils.isEmpty(selectedPath)) {
                    finish();
                    return;
                }
                // Starts the cutout half; the template half may still be downloading.
                handleImagePath(selectedPath);
                break;
            }

            case 1017:
                if (!handleIntentResult(data, 13)) {
                    finish();
                    return;
                }
                launchActivityForCode(this, 73);
                break;

            default:
                break;
        }
    }

    /**
     * 处理选中的图片
     * <p>贴纸目录下的图片或类型为 4 的模板直接使用，否则执行抠图
     *
     * @param imagePath 图片文件路径
     */
    private void handleImagePath(String imagePath) {
        // Reset so that a result from an earlier pick cannot satisfy the applyAutoCutout gate
        // while this cutout runs.
        cutoutState = 0; // 标记为未就绪

        // 初始化抠图处理器
        if (cutoutProcessor == null) {
            // Created once and reused across repeated picks.
            cutoutProcessor = new CutoutProcessor(this, 0);
        }
        String stickerPrefix = StorageUtils.getDirectoryAbsolutePath("/Sticker/");
        // The blur mask stays on until waitAndShowResult turns it off.
        editPage.toggleBlurMask(true);
        // 检查是否来自贴纸目录
        boolean isStored = imagePath.startsWith(stickerPrefix);

        // Template type 4 uses the picked image as it is, and is checked before the Sticker-folder
        // test.
        if (templateData != null && templateData.getType() == 4) {
            // 直接使用原图
            cutoutState = 1;
            editPage.addImageLayer(imagePath);
            applyAutoCutout();
            return;
        }

        // Images under the Sticker folder also skip processing. Other paths are cut out
        // asynchronously and reported to onCutoutGenerated with noMosaic false.
        if (isStored) {
            // 来自贴纸目录，跳过抠图
            cutoutState = 1;
            editPage.addImageLayer(imagePath);
            applyAutoCutout();
        } else {
            // 需要执行抠图
            cutoutProcessor.cutoutAsync(false, imagePath,
                    (background, mask, invert) -> onCutoutGenerated(imagePath, false, background, mask, invert));
        }
    }

    /**
     * 抠图完成回调
     *
     * @param originalPath 原始图片路径
     * @param noMosaic     与 faceDetected 一起决定传给抠图处理器的标记
     * @param background   原图
     * @param mask         掩码图，为空表示抠图失败
     * @param faceDetected 抠图处理器返回的标记
     */
    private void onCutoutGenerated(String originalPath, boolean noMosaic, Bitmap background, Bitmap mask,
                                   boolean faceDetected) {
        // 检查 Activity 是否仍然有效
        if (isFinishing() || isDestroyed()) {
            // The callback can arrive after the screen was closed, and it is ignored then.
            return;
        }

        // No mask means failure: cutoutState becomes 2. The original is decoded from disk and
        // cached under one new ID that serves as both sourcePath and resultPath.
        if (mask == null) {
            // 掩码为空，直接使用原图
            cutoutState = 2; // 标记为抠图失败

            // 创建默认的待处理项
            CutoutInfo newCutoutInfo = new CutoutInfo();
            Bitmap decodedBitmap = BaseLayer.loadBitmap(originalPath);
            // IDs from IdGenerator2 are turned into strings and used as FileBitmapCache keys, not
            // as file paths.
            newCutoutInfo.sourcePath = String.valueOf(IdGenerator2.nextId());
            newCutoutInfo.resultPath = newCutoutInfo.sourcePath;
            FileBitmapCache.getInstance().putBitmap(newCutoutInfo.sourcePath, decodedBitmap);

            // 设置待处理项
            editPage.setPendingItem(newCutoutInfo);

            // 应用自动抠图
            applyAutoCutout();
        } else {
            // 掩码已生成，执行抠图
            Rect maskBounds = new Rect();
            // Every shown caller passes noMosaic false, so the second-to-last argument is true
            // only when faceDetected is false. maskBounds is passed in empty and then stored as
            // the item's bounds.
            Bitmap result = cutoutProcessor.cutoutWithMask(background, mask, true, maskBounds,
                    !noMosaic && !faceDetected, 10.0f);

            // A null result counts as a failure. A pending item with source and mask is still set,
            // so applyAutoCutout can decide by the project flag.
            if (result == null) {
                cutoutState = 2; // 失败
            } else {
                cutoutState = 1; // 成功
            }

            // 创建待处理项
            FileBitmapCache cache = FileBitmapCache.getInstance();
            CutoutInfo newCutoutInfo = new CutoutInfo();

            // 设置边界
            newCutoutInfo.bounds = maskBounds;

            // 缓存各个阶段的图片
            newCutoutInfo.sourcePath = String.valueOf(IdGenerator2.nextId());
            cache.putBitmap(newCutoutInfo.sourcePath, background);

            // resultPath and bitmap are left unset when the cut failed.
            if (result != null) {
                newCutoutInfo.resultPath = String.valueOf(IdGenerator2.nextId());
                cache.putBitmap(newCutoutInfo.resultPath, result);
                newCutoutInfo.bitmap = result;
            }

            // The mask is cached in every case of this branch.
            newCutoutInfo.maskPath = String.valueOf(IdGenerator2.nextId());
            cache.putBitmap(newCutoutInfo.maskPath, mask);

            // 设置待处理项
            editPage.setPendingItem(newCutoutInfo);

            // 应用自动抠图
            applyAutoCutout();
        }
    }

    /**
     * 处理 Activity 结果中的数据
     * <p>从 Intent 中提取图片并应用到编辑视图
     *
     * @param data      返回的 Intent 数据
     * @param layerType 图层类型
     * @return true 表示处理成功，false 表示处理失败
     */
    private boolean handleIntentResult(Intent data, int layerType) {
        // A null Intent counts as failure, and the caller picks its own fallback.
        if (data == null) {
            return false;
        }

        // 检查是否为引导页面
        if ("guide".equals(data.getAction())) {
            // The guide action carries no image. onStateChanged gets a null path and the extraTag
            // flag in place of the stored flag.
            editPage.onStateChanged(null, extraTag, layerType);
            return true;
        }

        // 从 Intent 中提取数据
        Uri dataUri = data.getData();
        if (dataUri == null) {
            return false;
        }

        String filePath = MediaUtils.getFilePath(this, dataUri);
        // Also fails when the URI cannot be mapped to a file path.
        if (editPage == null || TextUtils.isEmpty(filePath)) {
            return false;
        }

        // 判断文件是否来自贴纸目录
        boolean isStored = filePath.startsWith(StorageUtils.getDirectoryAbsolutePath("/Sticker/"));

        // 图层类型 2 和 8 总按贴纸目录处理
        if (layerType == 2 || layerType == 8) {
            // Layer types 2 and 8, used by requests 1003 and 1013, are always flagged as stored,
            // whatever their path.
            isStored = true;
        }

        // 应用到编辑视图
        editPage.onStateChanged(filePath, isStored, layerType);
        return true;
    }

    /**
     * Activity 销毁时调用
     * <p>释放视图、下载器和监听器，注销事件总线
     */
    @Override
    protected void onDestroy() {
        // Cleanup runs after super.onDestroy. editPage, loader, stickerDownloader and menuManager
        // are nulled, so code behind null checks stops using them.
        super.onDestroy();

        // 清理输入法
        InputMethodUtil.clearInputViewLeak(this);

        // 注销菜单管理器
        ProviderRegistry.unregister(menuManager);

        // 释放编辑视图
        if (editPage != null) {
            editPage.release();
            editPage = null;
        }

        Analytics.INSTANCE.unbind(this);

        // 注销模板下载监听
        if (loader != null) {
            // Clearing the listener stops the template callbacks from reaching this destroyed
            // screen.
            loader.setListener(null);
            loader = null;
        }

        // 注销素材下载监听
        if (stickerDownloader != null) {
            stickerDownloader.clearListener();
            stickerDownloader = null;
        }

        // 释放菜单管理器
        if (menuManager != null) {
            menuManager.resetTools();
            menuManager.getDataStore().release();
            menuManager = null;
        }

        // 清理监听器引用
        networkDialogListener = null;
        dialogListener = null;

        // 注销事件总线
        EventBus.unregister(this);

        // 其他清理
        HwImageSegmenter.INSTANCE.prepare();
        GalleryStateHolder.instance.setEnabled(false);
        InterstitialAdManager.getInstance().dismissLoading();
        CutoutGuideHelper.dismissGuide();
    }

    // ==================== 事件处理 ====================

    /**
     * 主线程事件处理
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBus.Event event) {
        // Only event code 15 is handled; it clears the edit page's selection.
        switch (event.getCode()) {
            case 15:
                if (editPage != null) {
                    editPage.clearSelection();
                }
                break;
        }
    }

    /**
     * 分发触摸事件
     * <p>按下和抬起时通知编辑视图
     *
     * @param ev 触摸事件
     * @return 事件是否已处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Shows the edit panel on finger down and hides it on finger up, then always lets normal
        // dispatch continue.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (editPage != null) {
                editPage.showEditPanel();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (editPage != null) {
                editPage.hideEditPanel();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 当前为空操作
     */
    private static void launchActivityForCode(Context context, int code) {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
