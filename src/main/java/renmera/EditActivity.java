/*
 * Hosts the main photo editor. The static starters encode each launch mode in intent extras:
 * plain, with a preset filter group and category, auto-finish, for-result tag mode, puzzle with a
 * mission, or screenshot with a menu tab. start with toWhere 0 in cut develop mode opens
 * CutoutEditActivity instead. onCreate reads the extras into fields, builds an EditMenuProvider
 * that is registered with ProviderRegistry until onDestroy, and builds a PhotoEditBoard2 on it.
 * The board reports a finished image through onMissionSelected, which returns it to the caller,
 * publishes it or launches the result screen. Back presses and onRetry go through an
 * ExitEditDialog, and onActivityResult routes four request codes back into the board.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.abc.camera.text.TextStickerManager;
import com.camera.menu.R;
import com.belsaren.picku.free.community.activity.PublishBeanActionsKt;
import com.belsaren.picku.free.community.bean.PublishBean;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.text.model.CustomTextInfo;
import com.belsaren.picku.gallery.model.MediaType2;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.lite.utils.PictureEditReporter;

public class EditActivity extends StatusBarActivity implements MissionMenuListener {
    private String imagePath;
    private String formSource;
    /**
     * Set only by startForResult; it makes onMissionSelected return the saved path to the caller.
     */
    private boolean tagMode;
    /**
     * The menu index given to the board; 0 when the extra is missing, which is also the value
     * start checks for the cutout redirect.
     */
    private int toWhere;
    /**
     * operation and categoryId are set only by startWithOperation and forwarded to the model as
     * filter id and mode.
     */
    private String operation;
    private int categoryId;
    /**
     * Parcelled under extra_b_b_m by startPuzzle when non-null, and given to the board only in
     * puzzle mode.
     */
    private Mission mission = null;
    private boolean puzzleFrom;
    private int pictureCount;
    private String puzzleType;
    private int menuId;
    /**
     * menuId and screenShotFrom come only from startScreenShot and select the board's tab.
     */
    private boolean screenShotFrom;
    /**
     * Set only by startAutoFinish; it makes the normal save path close the editor.
     */
    private boolean autoFinish;
    private PhotoEditBoard2 editPresenter;
    private EditMenuProvider editModel;
    private PermissionRequester permissionHelper;
    /**
     * Set when a result is produced, so that finish skips the custom exit transition.
     */
    private boolean resultReturned = false;
    /**
     * Static and false in this class, so the Log.d calls it guards stay silent.
     */
    private static boolean debugEnabled = false;
    private static String logTag = "EditV2Activity";

    public static void start(Context activity, String path, String source, String extraStyle, int toWhere) {
        if (activity == null) {
            return;
        }
        // Only toWhere 0 combined with cut develop mode redirects; the style and source travel in
        // a StatisticInfo instead of intent extras.
        if (toWhere == 0 && EditorMenuManager.isCutDevelopMode()) {
            StatisticInfo options = new StatisticInfo();
            options.fromSource = source;
            options.style = extraStyle;
            CutoutEditActivity.startForEdit(activity, options, path, 2);
        } else {
            Intent intent = new Intent(activity, EditActivity.class);
            intent.putExtra("image_path", path);
            intent.putExtra("form_source", source);
            intent.putExtra("extra_style", extraStyle);
            intent.putExtra("extra_to_where", toWhere);
            activity.startActivity(intent);
        }
    }

    public static void startWithOperation(Context activity, String path, String source, String extraStyle, int toWhere, int categoryId, String operation) {
        if (activity == null) {
            return;
        }
        if (debugEnabled) {
            Log.d(logTag, "startEditActivity:filterGroup = " + operation + " , categoryId = " + categoryId);
        }
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("form_source", source);
        intent.putExtra("extra_style", extraStyle);
        intent.putExtra("extra_to_where", toWhere);
        intent.putExtra("extra_id", categoryId);
        intent.putExtra("extra_operation", operation);
        activity.startActivity(intent);
    }

    public static void startAutoFinish(Context activity, String path, String source, String extraStyle, int toWhere, boolean isAutoFinish) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("form_source", source);
        intent.putExtra("extra_style", extraStyle);
        intent.putExtra("extra_to_where", toWhere);
        intent.putExtra("isAutoFinish", isAutoFinish);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode, String path, String source, String extraStyle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("form_source", source);
        intent.putExtra("extra_style", extraStyle);
        intent.putExtra("extra_tag", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPuzzle(Context activity, String type, int pictureCount, String path, Mission mission, String source) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("form_source", source);
        intent.putExtra("picture_count", pictureCount);
        intent.putExtra("puzzle_type", type);
        intent.putExtra("puzzle_from", true);
        // Without a mission the extra is absent and onCreate reads null for it.
        if (mission != null) {
            intent.putExtra("extra_b_b_m", mission);
        }
        activity.startActivity(intent);
    }

    public static void startScreenShot(Context activity, String path, String source, String extraStyle, int menuId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("form_source", source);
        intent.putExtra("extra_style", extraStyle);
        intent.putExtra("extra_menu_id", menuId);
        intent.putExtra("extra_screen_shot_from", true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        animateFinish = false;
        if (savedInstanceState != null) {
            // Drops the saved fragment state so super.onCreate does not restore fragments from a
            // previous instance.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        if (this.permissionHelper == null) {
            this.permissionHelper = new PermissionRequester();
        }
        // The return value is ignored, so the editor is built regardless of the storage outcome.
        this.permissionHelper.requestStorage(this, "gallery", true);
        if (getIntent() != null) {
            this.imagePath = getIntent().getStringExtra("image_path");
            this.formSource = getIntent().getStringExtra("form_source");
            this.tagMode = getIntent().getBooleanExtra("extra_tag", false);
            this.puzzleFrom = getIntent().getBooleanExtra("puzzle_from", false);
            this.pictureCount = getIntent().getIntExtra("picture_count", 0);
            this.puzzleType = getIntent().getStringExtra("puzzle_type");
            this.mission = (Mission) getIntent().getParcelableExtra("extra_b_b_m");
            this.menuId = getIntent().getIntExtra("extra_menu_id", 0);
            this.screenShotFrom = getIntent().getBooleanExtra("extra_screen_shot_from", false);
            this.toWhere = getIntent().getIntExtra("extra_to_where", 0);
            this.operation = getIntent().getStringExtra("extra_operation");
            this.categoryId = getIntent().getIntExtra("extra_id", 0);
            this.autoFinish = getIntent().getBooleanExtra("isAutoFinish", false);
        }
        // A null or empty image path starts the provider in paint state, with no photo to load.
        boolean paintState = TextUtils.isEmpty(this.imagePath);
        this.editModel = new EditMenuProvider(paintState, this.puzzleFrom);
        if (debugEnabled) {
            Log.d(logTag, "onCreate:filterGroup = " + operation + " , mCategoryId = " + categoryId);
        }
        // Filter id and mode are set on the model before the board is built on it.
        editModel.setFilterId(this.operation);
        editModel.setMode(this.categoryId);
        ProviderRegistry.register(this.editModel);
        this.editPresenter = new PhotoEditBoard2(this, this.editModel);
        this.editPresenter.setListener(this);
        this.editPresenter.setMenuIndex(this.toWhere);
        // The mission is applied only for puzzle launches, even if another starter carried one.
        if (this.puzzleFrom) {
            this.editPresenter.setMission(this.mission, this.puzzleFrom);
        }
        if (this.screenShotFrom) {
            this.editPresenter.setTabState(this.menuId, this.screenShotFrom);
        }
        setContentView(this.editPresenter.createView(getLayoutInflater()));
        if (this.puzzleFrom) {
            // The canvas view exists only after setContentView, so the puzzle background must be
            // set after it.
            findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view).setBackgroundResource(R.drawable.common_light_repeat);
        }
        if (NotchDetector.hasNotch(this)) {
            StatusBarHelper.setTranslucentStatus(this);
            StatusBarHelper.setContentFitsSystemWindows(this, true);
            StatusBarHelper.setLightStatusBar(this, true);
        }
        // Runs after setContentView because it gives the source and image path to the board's
        // view.
        applyImageArgs();
        EditSnapshot.updateSizes(this);
        DataManager.getInstance().requestLoad(MediaType2.ALBUMSET, 0L);
        // Paired with HwImageSegmenter.prepare() in onDestroy.
        HwImageSegmenter.INSTANCE.initialize(this);
        InterstitialAdManager.getInstance().loadAndShow(this, 54);
        NativeAdController.preloadNativeAd(AdPlacements.getPlacementKey(99));
        PictureEditReporter.INSTANCE.reportEditPageShow(this.formSource);
    }

    private void applyImageArgs() {
        this.editPresenter.setFromSource(this.formSource);
        this.editPresenter.loadImage(this.imagePath);
    }

    @Override
    public void onRetry() {
        // The board's retry shows the exit dialog instead of closing, then reports the back event.
        onDismissed();
        PictureEditReporter.INSTANCE.reportEditPageBack(this.formSource);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the board is not ready.
        if (!this.editPresenter.isReady()) {
            return;
        }
        // onDismissed shows the exit dialog and returns true, so this press is consumed and
        // leaving is left to the dialog.
        if (onDismissed()) {
            return;
        }
        ReportUtils.reportAction("back_btn", "photo_edit_page", this.formSource);
        EditAnalytics.log("edit_click_cancel");
        super.onBackPressed();
    }

    /**
     * Builds the exit dialog from string resources, shows it under the tag ExitEditDialog and
     * reports that the back press was handled.
     */
    public boolean onDismissed() {
        ExitEditDialog exitEditDialog = ExitEditDialog.Companion.create(getString(com.fennomex.camera.lite.R.string.exit_edit_dialog_title), getString(com.fennomex.camera.lite.R.string.exit_edit_dialog_content), getString(com.fennomex.camera.lite.R.string.exit_edit_dialog_confirm), getString(com.fennomex.camera.lite.R.string.exit_edit_dialog_cancel));

        // The listener set as the dialog's cancel listener is the one that actually leaves the
        // editor, through onExitConfirm.
        exitEditDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitConfirm(v);
            }
        });
        exitEditDialog.show(getSupportFragmentManager(), "ExitEditDialog");
        return true;
    }

    private void onExitConfirm(View view) {
        // Calls the superclass back handling directly, bypassing this class's override so the
        // dialog is not shown again.
        super.onBackPressed();
    }

    @Override
    public void onMissionSelected(String path, String thumbnail, Mission mission) {
        this.resultReturned = true;
        if (this.tagMode) {
            Intent intent = new Intent();
            // In tag mode the saved path goes back as the result intent's data URI, and the editor
            // closes at once.
            intent.setData(Uri.parse(path));
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (this.puzzleFrom) {
            StatisticInfo statistic = new StatisticInfo();
            statistic.fromSource = "collage_photoedit_page";
            if (PlaceholderKt.isEnabled()) {
                PublishBean publishBean = new PublishBean();
                publishBean.setImagePath(path);
                publishBean.setNoMarkerImagePath(thumbnail);
                publishBean.setSource("puzzle");
                PublishBeanActionsKt.publishFromContext(this, publishBean, statistic);
            } else {
                // The puzzle result screen also receives the mission, the puzzle type and the
                // picture count.
                ImageResultLauncher.launch(this, path, thumbnail, statistic, mission, this.puzzleType, pictureCount);
            }
            // Puzzle edits close the editor once the output is handed on, whichever branch ran.
            finish();
        } else {
            StatisticInfo statistic = new StatisticInfo();
            statistic.fromSource = "photo_edit_page";
            if (PlaceholderKt.isEnabled()) {
                PublishBean publishBean = new PublishBean();
                publishBean.setImagePath(path);
                publishBean.setNoMarkerImagePath(thumbnail);
                publishBean.setSource("edit");
                PublishBeanActionsKt.publishFromContext(this, publishBean, statistic);
            } else {
                ImageResultLauncher.launch(this, path, thumbnail, statistic, mission);
            }
            EditAnalytics.log("edit_done");
            // A normal edit keeps the editor open unless autoFinish is set or the cloud value is
            // 0; when that key is absent the default of 1 keeps it open.
            if (this.autoFinish || CloudConfig.getInt("SaNr0fW", 1) == 0) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editPresenter != null) {
            editPresenter.onAttached();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is skipped when this is the task root or after a result was
        // produced.
        if (!isTaskRoot() && !resultReturned) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routing by request code: 101 applies a text sticker, 1100 posts event 4, 10001 passes
        // any result code to the board, 20002 resumes editing on RESULT_OK, and any other code
        // goes to the superclass.
        if (requestCode != 101) {
            if (requestCode != 1100) {
                if (requestCode != 10001) {
                    if (requestCode != 20002) {
                        super.onActivityResult(requestCode, resultCode, intent);
                    } else if (resultCode == Activity.RESULT_OK && editPresenter != null) {
                        editPresenter.onEditResumed();
                    }
                } else if (editPresenter != null) {
                    editPresenter.handleResultCode(resultCode);
                }
            } else {
                EventBus.post(new EventBus.Event(4));
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK for request 101 must come with an intent, since is_new is read from it
            // without a null check; a missing flag counts as a new sticker.
            boolean isNew = intent.getBooleanExtra("is_new", true);
            // The sticker's text and bitmap come from the shared TextStickerManager instance, not
            // from the result intent.
            CustomTextInfo info = TextStickerManager.instance.getTextInfo();
            Bitmap bitmap = TextStickerManager.instance.getBitmap();
            editPresenter.applyTextSticker(bitmap, info, isNew);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editPresenter != null) {
            editPresenter.clearState();
        }
        ProviderRegistry.unregister(this.editModel);
        if (this.editModel != null) {
            // Presenters and the layer stack are released only after the model has been
            // unregistered.
            this.editModel.clearPresenters();
            this.editModel.getLayerStack().release();
        }
        HwImageSegmenter.INSTANCE.prepare();
        // The save log is reset with the editor, so a later editor session starts with an empty
        // log.
        EditSaveLog.INSTANCE.reset();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
