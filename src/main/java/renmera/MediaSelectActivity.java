/*
 * Hosts the gallery picker fragment and binds it to a PictureSelectionManager session kept on
 * GalleryStateHolder's shared list, used as a stack. Launcher pushes a session before the activity
 * starts, and onCreate attaches to the last entry, or pushes its own for ACTION_PICK, for an empty
 * stack or when rebuilding from saved state. finish pops the last entry, so each push must be
 * matched by one finish. saveSelectorState writes the session config into the instance bundle for
 * that rebuild. Alongside this, the activity shows a native ad, copies a trace file to the SD card
 * and runs the SD-card folder permission flow.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.BundleKt;

import com.belsaren.picku.free.community.activity.TrimOperation;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.AlbumInterstitialHelper;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.listener.GalleryDataProvider;
import com.belsaren.picku.gallery.listener.PictureSource;
import com.belsaren.picku.gallery.listener.PictureSelectionListener;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.PuzzleResultOperation;
import com.belsaren.picku.gallery.model.ResultOperation;
import com.belsaren.picku.gallery.ui.MediaSelectFragment;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.FeatureFlags;
import com.fennomex.camera.lite.utils.PortraitHelper;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.utils.StoragePaths;

import java.io.File;

import kotlin.Pair;

public final class MediaSelectActivity extends StatusBarActivity implements PictureSelectionListener, TipsDialog.ResultListener {
    private static final String TAG = "MediaSelectActivity";
    /**
     * A compile-time false constant, so every log call guarded by it is skipped.
     */
    private static final boolean DEBUG = false;

    public static final Launcher Companion = new Launcher();

    /**
     * Points at an entry of the shared list; onDestroy detaches this activity as its listener.
     */
    private PictureSelectionManager selectorSession;
    private MediaSelectFragment galleryFragment;
    /**
     * True while the native ad panel is showing; onBackPressed ignores back while it is set, and
     * only the close button clears it.
     */
    private boolean adVisible;
    private NativeAdController adManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_selector;
    }

    /**
     * Top of the stack, or null when the list is empty.
     */
    private static PictureSelectionManager getLastSession() {
        int size = GalleryStateHolder.INSTANCE.getItems().size();
        return size > 0 ? GalleryStateHolder.INSTANCE.getItems().get(size - 1) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            Log.e(TAG, "onCreate");
        }
        // Recover selector session from saved state, or pick up / create one
        if (savedInstanceState != null) {
            // These are the keys saveSelectorState writes. If it wrote nothing because there was
            // no session or config, the Bundle getters yield 0, false and null, for example a max
            // of 0.
            int requestCode = savedInstanceState.getInt(Launcher.EXTRA_REQUEST_CODE);
            boolean showCamera = savedInstanceState.getBoolean(Launcher.EXTRA_SHOW_CAMERA);
            boolean hasNext = savedInstanceState.getBoolean(Launcher.EXTRA_HAS_NEXT);
            boolean sticker = savedInstanceState.getBoolean(Launcher.EXTRA_STICKER);
            boolean portrait = savedInstanceState.getBoolean(Launcher.EXTRA_PORTRAIT);
            int max = savedInstanceState.getInt(Launcher.EXTRA_MAX);
            int type = savedInstanceState.getInt(Launcher.EXTRA_TO_WHERE);
            String form = savedInstanceState.getString(Launcher.EXTRA_FROM);

            PuzzleResultOperation puzzleResultOperation = null;
            Parcelable puParcelable = savedInstanceState.getParcelable(Launcher.EXTRA_PUZZLE_RESULT);
            // The instanceof check also turns a missing key into null.
            if (puParcelable instanceof PuzzleResultOperation) {
                puzzleResultOperation = (PuzzleResultOperation) puParcelable;
            }

            TrimOperation trimParcelable = null;
            Parcelable trParcelable = savedInstanceState.getParcelable(Launcher.EXTRA_TRIM_RESULT);
            if (trParcelable instanceof TrimOperation) {
                trimParcelable = (TrimOperation) trParcelable;
            }
            ResultOperation resultTemp = null;
            Parcelable resultParcelable = savedInstanceState.getParcelable(Launcher.EXTRA_RESULT);
            if (resultParcelable instanceof ResultOperation){
                resultTemp = (ResultOperation) resultParcelable;
            }
            // Ad proxies are never saved, so fresh instances are built here.
            GalleryConfig config = new GalleryConfig.Builder()
                    .setMaxCount(max)
                    .setRequestCode(requestCode)
                    .setShowCamera(showCamera)
                    .setFromSource(form)
                    .setHasNext(hasNext)
                    .setToWhere(type)
                    .setPortrait(portrait)
                    .setSticker(sticker)
                    .setPuzzleResultOperation(puzzleResultOperation)
                    .setResultOperation(resultTemp)
                    .setTrimOperation(trimParcelable)
                    .setFromSource(form)
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .build();
            // This path appends its own entry only when none survived, which the eventual
            // finish() removes.
            if (GalleryStateHolder.INSTANCE.getItems().isEmpty()) {
                GalleryStateHolder.INSTANCE.getItems().add(new PictureSelectionManager(config));
            }
            // Whether or not an entry was just added, the session is the last entry, which after a
            // recreation in the same process is still the one Launcher pushed.
            selectorSession = getLastSession();
            if (selectorSession != null) {
                selectorSession.setListener(this);
            }
        } else {
            Intent intent = getIntent();
            // A pick request from another app always gets its own single-photo session (max 1,
            // request code -2, source "outside") pushed on top, instead of reusing a session left
            // by an in-app caller.
            if (intent != null && Intent.ACTION_PICK.equals(intent.getAction())) {
                GalleryConfig configSingle = new GalleryConfig.Builder()
                        .setMaxCount(1)
                        .setRequestCode(-2)
                        .setFromSource("outside")
                        .setAdProxy(new AlbumAdProxyImpl())
                        .setSecondAdProxy(new SceneAdHelper())
                        .build();
                GalleryStateHolder.INSTANCE.getItems().add(new PictureSelectionManager(configSingle));
                selectorSession = getLastSession();
                if (selectorSession != null) {
                    selectorSession.setListener(this);
                }
            } else {
                // Normal in-app start: Launcher has already pushed the session, so the last entry
                // is it.
                selectorSession = getLastSession();
                if (selectorSession != null) {
                    selectorSession.setListener(this);
                }
            }
            // Reached only from the branch above with an empty list, since the pick branch has
            // just pushed a non-null entry. After this push the list holds one item, so the first
            // item is the one just added.
            if (selectorSession == null) {
                GalleryConfig configSingle = new GalleryConfig.Builder()
                        .setMaxCount(1)
                        .setRequestCode(-2)
                        .setFromSource("outside")
                        .setAdProxy(new AlbumAdProxyImpl())
                        .setSecondAdProxy(new SceneAdHelper())
                        .build();
                GalleryStateHolder.INSTANCE.getItems().add(new PictureSelectionManager(configSingle));
                selectorSession = GalleryStateHolder.INSTANCE.getFirstItem();
                if (selectorSession != null) {
                    selectorSession.setListener(this);
                }
            }
        }
        // Show image selector fragment
        if (galleryFragment == null) {
            galleryFragment = MediaSelectFragment.Companion.newInstance();
        }
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mFlContainer, galleryFragment, MediaSelectFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        // Copy internal trace file to external storage.
        exportTraceFiles();
        // The interstitial is keyed by the config's resource id and is skipped when there is no
        // session or config.
        GalleryConfig galleryConfig = null;
        if (selectorSession != null) {
            galleryConfig = selectorSession.getConfig();
        }
        if (galleryConfig != null){
            int fromType = galleryConfig.getResourceId();
            AlbumInterstitialHelper.INSTANCE.showAd(this, fromType);

        }


        setupAd();
    }

    private void setupAd() {
        // A layout without fl_ad_layout skips the ad entirely, leaving adManager null and
        // adVisible false.
        FrameLayout adContainer = findViewById(R.id.fl_ad_layout);
        if (adContainer == null) {
            return;
        }

        adManager = new NativeAdController(this, 100, AdPlacements.getPlacementKey(100),
                NativeAdController.AdStyle.LARGE2, adContainer, true);

        ConstraintLayout clAdContainer = findViewById(R.id.cl_ad_container);
        if (clAdContainer != null) {
            // Swallow clicks on the ad container
            clAdContainer.setOnClickListener(v -> {
            });
        }

        ImageView ivClose = findViewById(R.id.iv_close);
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> {
                // The handler proceeds only when ClickUtils.isFastClick() returns true; otherwise
                // the tap is ignored.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                if (clAdContainer != null) {
                    clAdContainer.setVisibility(View.GONE);
                }
                // Clearing the flag re-enables back handling, and destroying and nulling the
                // controller leaves onDestroy nothing to release.
                adVisible = false;
                if (adManager != null) {
                    adManager.destroy();
                }
                adManager = null;
            });
        }

        // 显示广告
        if (adManager != null && adManager.isAdReady()) {
            // Readiness is checked only once, here; an ad that is not ready leaves the panel
            // hidden, and nothing in this class shows it later.
            if (clAdContainer != null) {
                clAdContainer.setVisibility(View.VISIBLE);
            }
            adVisible = true;
            adManager.showAd();
        } else {
            if (clAdContainer != null) {
                clAdContainer.setVisibility(View.GONE);
            }
            adVisible = false;
        }

        // A preload is requested for the same placement key whether or not an ad was shown.
        NativeAdController.preloadNativeAd(AdPlacements.getPlacementKey(100));
    }

    private void exportTraceFiles() {
        // Runs only when an SD path is known, the user preference is on and the feature flag is
        // set.
        if (!TextUtils.isEmpty(StoragePaths.sdCardPath)
                && CameraPreferences.getInstance().isSaveInSdCard()
                && FeatureFlags.sdCardEnabled) {
            try {
                File internalTraceFile = new File(StoragePaths.internalPath, "trace.txt");
                // An empty internal file is created when missing, so the copy always has a source.
                if (!internalTraceFile.exists()) {
                    internalTraceFile.createNewFile();
                }
                File exterTraceFile = new File(StoragePaths.sdCardPath, "trace.txt");
                StorageUtils.copyFile(this,
                        internalTraceFile.getAbsolutePath(),
                        exterTraceFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // Only a StorageAccessException leads to the permission dialog; any other failure
                // is just printed.
                if (e instanceof StorageAccessException) {
                    showSdCardPermissionDialog();
                }
            }
        }
    }

    private void showSdCardPermissionDialog() {
        String sdCardPermissionTitle = getString(com.camera.menu.R.string.sd_card_permission_title);
        String sdCardPermissionDescription = getString(com.camera.menu.R.string.sd_card_permission_description);
        String cancel = getString(com.camera.menu.R.string.camera_internal_cancel);
        String turnOn = getString(com.camera.menu.R.string.turn_on);
        // Request code 2 is how onCancelled and onEnabled recognise this dialog; cancel and turnOn
        // are passed as button labels in that order.
        TipsDialog confirmDialog = TipsDialog.newInstance(this,
                sdCardPermissionTitle,
                sdCardPermissionDescription,
                2, cancel,
                turnOn, true, true);
        confirmDialog.setListener(this);
        confirmDialog.show(getSupportFragmentManager(), "sdCardPermissionDialog");
    }

    @Override
    public void onCancelled(int requestCode) {
        // For this dialog, the cancelled callback opens the system folder picker with advanced
        // storage shown; its answer arrives in onActivityResult under 10000. A failure to launch
        // is only printed.
        if (requestCode == 2 && FeatureFlags.sdCardEnabled) {
            try {
                Intent intent = new Intent(
                        "android.intent.action.OPEN_DOCUMENT_TREE");
                intent.putExtra("android.content.extra.SHOW_ADVANCED",
                        true);
                startActivityForResult(intent, 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEnabled(int requestCode) {
        // The enabled callback turns the SD-card save preference off, so exportTraceFiles stops
        // attempting the copy.
        if (requestCode == 2) {
            CameraPreferences prefs = CameraPreferences.getInstance();
            prefs.setSaveInSdCard(false);
        }
    }

    @Override
    public int getSelectMode() {
        return PortraitHelper.getCacheFlag();
    }

    @Override
    public void onOpenCamera(boolean isTakePictureFromV5) {
        Bundle extras = new Bundle();
        extras.putBoolean("gallery_to_camera", true);
        extras.putInt("EDIT_MODE", 0);
        extras.putString("form_source", "album_media");
        Intent intent = new Intent(this, CameraHostActivity.class);
        intent.putExtras(extras);
        // Plain startActivity, so no result comes back here, unlike the camera launches in
        // onDismissed.
        startActivity(intent);
    }

    @Override
    public GalleryDataProvider onRetry() {
        return new GalleryDataSource();
    }

    @Override
    public PictureSource createPreviewListener() {
        return new PortraitPictureSource();
    }

    @Override
    public void onDismissed() {
        // Both branches use request code 2000; the result falls into the else branch of
        // onActivityResult and reaches the gallery fragment.
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
            Bundle b = BundleKt.bundleOf(new Pair[]{new Pair("camera_to_gallery", true), new Pair("gallery_to_camera", true), new Pair("EDIT_MODE", 20), new Pair("form_source", "album_media")});
            Intent intent = new Intent(this, CameraHostActivity.class);
            intent.putExtras(b);
            startActivityForResult(intent, 2000);
        } else {
            CameraActivity.LAUNCHER.startCleanTask(this, "album_media", 2000);
        }
    }

    @Override
    public void ensureLoggedIn() {
        // Starts the random sticker download only when SourceHolder holds no square bundle.
        if (SourceHolder.getSquareBundle() == null) {
            RandomStickerDownloader.startRandomDownload(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the folder picker, a non-OK result counts as failure even when the feature flag is
        // off, while an OK result with the flag off does nothing. The tree URI must also pass
        // StorageUtils.isExternalTreeUri.
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                Uri treeUri = data == null ? null : data.getData();
                if (FeatureFlags.sdCardEnabled) {
                    if (StorageUtils.isExternalTreeUri(treeUri) && treeUri != null) {
                        persistUriPermission(treeUri);
                    } else {
                        showAuthFailure();
                    }
                }
            } else {
                showAuthFailure();
            }
        } else {
            // All other codes, such as 2000 from onDismissed, are forwarded to the fragment, which
            // would otherwise not see results of requests started by the activity.
            if (galleryFragment != null) {
                galleryFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void persistUriPermission(Uri treeUri) {
        // Stores the tree URI as the storage root, then takes persistable read and write grants,
        // so access to the folder outlasts this process and a reboot.
        StorageUtils.setStorageRoot(String.valueOf(treeUri));
        Context context = getApplicationContext();
        context.getContentResolver().takePersistableUriPermission(Uri.parse(String.valueOf(treeUri)),
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ToastUtils.showToastWithDuration(getApplicationContext(), SdkFacade.getContext().getString(com.camera.menu.R.string.authorization_success), Toast.LENGTH_LONG);
    }

    private void showAuthFailure() {
        // A failure also turns the SD preference off, so the trace export is not retried on the
        // next onCreate.
        CameraPreferences prefs = CameraPreferences.getInstance();
        prefs.setSaveInSdCard(false);
        ToastUtils.showToastWithDuration(getApplicationContext(), SdkFacade.getContext().getString(com.camera.menu.R.string.authorization_failed), Toast.LENGTH_LONG);
    }

    @Override
    public void onBackPressed() {
        // While the ad panel is up, back does nothing.
        if (adVisible) {
            return;
        }
        // Otherwise the fragment handles back first; the default behaviour runs only when the
        // fragment is not attached.
        if (galleryFragment != null && galleryFragment.isAdded() == true) {
            galleryFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if (DEBUG) {
            Log.e(TAG, "finish start -- " + GalleryStateHolder.INSTANCE.getItems().size());
        }
        // Pops the session pushed for this screen, and leaves an empty list untouched. Doing it
        // here rather than in onDestroy keeps the entry across a recreation, where onCreate finds
        // it again as the last item.
        if (GalleryStateHolder.INSTANCE.getItems().size() > 0) {
            GalleryStateHolder.INSTANCE.getItems().remove(GalleryStateHolder.INSTANCE.getItems().size() - 1);
        }
        if (DEBUG) {
            Log.e(TAG, "finish end -- " + GalleryStateHolder.INSTANCE.getItems().size());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (DEBUG) {
            Log.e(TAG, "onDestroy");
        }

        // The entry may outlive this instance, so the listener is detached to stop callbacks into
        // a destroyed activity; then the session's selection is cleared.
        if (selectorSession != null) {
            selectorSession.setListener(null);
        }
        if (selectorSession != null) {
            selectorSession.clearSelection();
        }
        if (adManager != null) {
            adManager.destroy();
        }
        adManager = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both overloads route through saveSelectorState, so the keys are written whichever one
        // the framework calls.
        outState = saveSelectorState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (DEBUG) {
            Log.e(TAG, "onSaveInstanceState");
        }
        outState = saveSelectorState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Mirrors the restore path in onCreate with the same keys, leaving out the ad proxies.
     * Parcelable operations are written only when non-null, and with no session or config,
     * outState comes back unchanged.
     */
    private Bundle saveSelectorState(Bundle outState) {
        // Save image selector session
        if (selectorSession != null) {
            GalleryConfig config = selectorSession.getConfig();
            if (config != null) {
                outState.putInt(Launcher.EXTRA_REQUEST_CODE, config.getRequestCode());
                outState.putBoolean(Launcher.EXTRA_SHOW_CAMERA, config.isShowCamera());
                outState.putBoolean(Launcher.EXTRA_HAS_NEXT, config.isHasNext());
                outState.putBoolean(Launcher.EXTRA_STICKER, config.isSticker());
                outState.putBoolean(Launcher.EXTRA_PORTRAIT, config.isPortrait());
                outState.putInt(Launcher.EXTRA_MAX, config.getMaxCount());
                outState.putInt(Launcher.EXTRA_TO_WHERE, config.getToWhere());
                outState.putString(Launcher.EXTRA_FROM, config.getFromSource());

                PuzzleResultOperation puzzleResultOperation = config.getPuzzleResultOperation();
                if (puzzleResultOperation != null) {
                    if (DEBUG) {
                        Log.e(TAG, "onSaveInstanceState -- PuzzleResult");
                    }
                    outState.putParcelable(Launcher.EXTRA_PUZZLE_RESULT, puzzleResultOperation);
                }
                TrimOperation trimOperation = config.getTrimOperation();
                if (trimOperation != null) {
                    outState.putParcelable(Launcher.EXTRA_TRIM_RESULT, trimOperation);
                }
                ResultOperation resultOperation = config.getResultOperation();
                if (resultOperation != null) {
                    if (DEBUG) {
                        Log.e(TAG, "onSaveInstanceState -- ResultOperation");
                    }
                    outState.putParcelable(Launcher.EXTRA_RESULT, resultOperation);
                }
                PuzzleResultOperation puzzleResultOperation1 = config.getPuzzleResultOperation();
                if (puzzleResultOperation1 != null){
                    outState.putParcelable(Launcher.EXTRA_PUZZLE_RESULT, puzzleResultOperation1);
                }

            }
        }
        return outState;
    }

    /**
     * Both methods push the session before the activity can read it, so onCreate finds it as the
     * last entry.
     */
    public static final class Launcher {

        /**
         * Keys shared by saveSelectorState and the restore in onCreate; although private, they are
         * reachable from the outer class.
         */
        private static final String EXTRA_PUZZLE_RESULT = "PuzzleResult";
        private static final String EXTRA_MAX = "max";
        private static final String EXTRA_FROM = "fromSource";
        private static final String EXTRA_STICKER = "sticker";
        private static final String EXTRA_PORTRAIT = "portrait";
        private static final String EXTRA_REQUEST_CODE = "requestCode";
        private static final String EXTRA_SHOW_CAMERA = "showCamera";
        private static final String EXTRA_HAS_NEXT = "hasNext";
        private static final String EXTRA_TO_WHERE = "toWhere";
        private static final String EXTRA_TRIM_RESULT = "TrimOperation";
        private static final String EXTRA_RESULT = "ResultOperation";

        private Launcher() {
        }

        public void start(Activity activity, GalleryConfig config) {
            Intent intent = new Intent(activity, MediaSelectActivity.class);
            // A request code of -1 becomes 3000, while 5 stays 5; the caller receives the picker's
            // result under that code.
            int requestCode = config.getRequestCode() == -1 ? 3000 : config.getRequestCode();
            GalleryStateHolder.INSTANCE.getItems().add(new PictureSelectionManager(config));
            activity.startActivityForResult(intent, requestCode);
        }

        public Intent createIntent(Context activity, GalleryConfig config) {
            // Pushes at once and leaves starting the activity to the caller; the entry is removed
            // only by this activity's finish().
            GalleryStateHolder.INSTANCE.getItems().add(new PictureSelectionManager(config));
            return new Intent(activity, MediaSelectActivity.class);
        }
    }
}
