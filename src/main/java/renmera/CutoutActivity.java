/*
 * Cuts a subject out of an image and returns the saved cut-out path as extra_data. When no image
 * path arrives, it opens the media picker with request 13002 and reruns setup with the picked
 * file. Setup (onRetry) builds a CutoutCropPage, starts the cutout, and wires the listener: start
 * means back, onTargetSelected with type 0 writes the cached bitmap to a file in the cache dir,
 * and stop means next and returns that file. Setup runs in onCreate only when requestStorage
 * returns false; otherwise it waits for request 9000. HwImageSegmenter is initialized in onCreate
 * and prepare() is called in onDestroy.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.camera.menu.R;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.AlbumInterstitialHelper;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.MediaUtils;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.util.Objects;

public final class CutoutActivity extends StatusBarActivity {
    private String imagePath;
    private StatisticInfo statistic;
    /**
     * From extra_return_mask; it is passed to the page as setSkipMatting, and it stops picked
     * sticker files from being returned as they are.
     */
    private boolean returnMask;
    /**
     * Width and height are set only when extra_canvas_size holds exactly two ints, for example
     * {1080, 1920}; otherwise both stay 0.
     */
    private int canvasWidth;
    private int canvasHeight;
    private CutoutCropPage presenter;
    private PermissionRequester permissionHelper;
    /**
     * Null until onTargetSelected saves a type-0 result, so stop before any selection clears the
     * page but leaves the activity open.
     */
    private String resultPath;
    private final int maxCount = 20;
    private final IndexCallback listener = new IndexCallback() {
        @Override
        public void start() {
            // Every statistic field is read through a null check because extra_statistic may be
            // missing from the intent.
            ReportUtils.reportFull("cutout_cut_page", statistic == null ? null : statistic.fromSource, statistic == null ? null : statistic.style,
                    "back", null, null, statistic == null ? null : statistic.category, statistic == null ? null : statistic.detail);
            if (presenter != null) {
                presenter.clearState();
            }
            finish();
        }

        @Override
        public void stop() {
            ReportUtils.reportFull("cutout_cut_page", statistic == null ? null : statistic.fromSource, statistic == null ? null : statistic.style,
                    "next", null, null, statistic == null ? null : statistic.category, statistic == null ? null : statistic.detail);
            if (presenter != null) {
                presenter.clearState();
            }
            if (resultPath != null) {
                final Intent intent = new Intent();
                intent.putExtra("extra_data", resultPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onTargetSelected(int type, CutoutInfo result, int resId) {
            FileBitmapCache cache = FileBitmapCache.getInstance();
            // Only type 0 is handled; any other type, or a path missing from FileBitmapCache,
            // leaves resultPath unchanged.
            if (type == 0) {
                Bitmap bitmap = cache.getBitmap(result == null ? null : result.resultPath);
                if (bitmap == null) {
                    return;
                }
                // The file name is fixed, so each selection overwrites the previous cut-out and
                // resultPath always names the latest one.
                final String cutPaste = getCacheDir().getPath() + "/cut_paste.png";
                BitmapUtil.save(bitmap, cutPaste);
                resultPath = cutPaste;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("image_path");
            statistic = (StatisticInfo) intent.getSerializableExtra("extra_statistic");
            returnMask = intent.getBooleanExtra("extra_return_mask", false);
            final int[] intArrayExtra = intent.getIntArrayExtra("extra_canvas_size");
            // An array of any other length, or no array, keeps the canvas size at 0 by 0.
            if (intArrayExtra != null && intArrayExtra.length == 2) {
                canvasWidth = intArrayExtra[0];
                canvasHeight = intArrayExtra[1];
            }
        }
        PermissionRequester requester = this.permissionHelper;
        if (requester == null) {
            requester = new PermissionRequester();
            this.permissionHelper = requester;
        }
        // Setup runs here only when requestStorage returns false; otherwise it waits for request
        // 9000 in onActivityResult.
        if (!requester.requestStorage(this, statistic != null ? statistic.fromSource : null, true)) {
            onRetry();
        }
        HwImageSegmenter.INSTANCE.initialize(this);
    }

    private void onRetry() {
        String imagePath = this.imagePath;
        // A null or blank path means there is no image yet, so the picker opens instead of the
        // cutout page.
        if (imagePath == null || kotlin.text.StringsKt.isBlank(imagePath)) {
            onDismissed();
            return;
        }

        CutoutCropPage page = this.presenter;
        // The page is created once and reused, so a second setup after a gallery pick reconfigures
        // the same instance.
        if (page == null) {
            page = new CutoutCropPage();
            this.presenter = page;
        }
        page.setModel(statistic);
        page.setSkipMatting(returnMask);
        View inflater = page.createView(getLayoutInflater());
        setContentView(inflater);
        if (NotchDetector.hasNotch(this)) {
            StatusBarHelper.setTranslucentStatus(this);
            StatusBarHelper.setContentFitsSystemWindows(this, true);
            StatusBarHelper.setLightStatusBar(this, true);
        }
        EditSnapshot.updateSizes(this);
        // The callback is attached before startCutout so that results from the cutout reach the
        // listener.
        page.setCallback(listener);
        page.startCutout(this.imagePath, 0);
        AlbumInterstitialHelper.INSTANCE.preloadAd(this, 4);
    }

    private void onDismissed() {
        // Request code 13002 is what onActivityResult routes to handleGalleryResult.
        MediaSelectActivity.Companion.start(this, new GalleryConfig.Builder().setShowCamera(true).setShowSelectedCount(true).setAlbumTitle("cutout_cut_page").setRequestCode(13002).setAdProxy(new AlbumAdProxyImpl()).setSecondAdProxy(new SceneAdHelper()).setResourceId(4).build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Routing by request code: 1005 with resultCode -1 (RESULT_OK) shows unlimited times on
        // the page, 9000 retries setup after the permission flow, and 13002 handles the picked
        // image.
        if (requestCode != 1005) {
            if (requestCode != 9000) {
                if (requestCode == 13002) {
                    handleGalleryResult(intent);
                }
            } else if (Objects.equals(this.permissionHelper == null ? null : Boolean.valueOf(this.permissionHelper.isStorageDenied(this)), false)) {
                onRetry();
            }
        } else if (resultCode == -1 && this.presenter != null) {
            this.presenter.showUnlimitedTimes();
        }
    }

    private void handleGalleryResult(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // A cancelled pick returns no data and closes the activity, because there is no image to
        // cut.
        if (data == null) {
            finish();
        } else {
            String imagePath = MediaUtils.getFilePath(this, intent.getData());
            if (imagePath == null || kotlin.text.StringsKt.isBlank(imagePath)) {
                finish();
                return;
            }
            final String stickerDirectory = StorageUtils.getSubDirectory("/Sticker/");
            // The prefix match is case-sensitive; a file already under the Sticker directory is
            // returned unchanged unless a mask was requested.
            if (kotlin.text.StringsKt.startsWith(imagePath, stickerDirectory, false) && !this.returnMask) {
                Intent intent1 = new Intent();
                intent1.putExtra("extra_data", imagePath);
                setResult(Activity.RESULT_OK, intent1);
                finish();
            } else {
                this.imagePath = imagePath;
                // The picked file replaces imagePath and setup runs again, now past the blank-path
                // check.
                onRetry();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onAttached();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the page reports ready; with no page the comparison is null
        // against true, so back proceeds.
        if (Objects.equals(presenter == null ? null : presenter.isReady(), true)) {
            return;
        }
        if (presenter != null) {
            presenter.clearState();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HwImageSegmenter.INSTANCE.prepare();
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is skipped only when this activity is the task root.
        if (!isTaskRoot()) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
