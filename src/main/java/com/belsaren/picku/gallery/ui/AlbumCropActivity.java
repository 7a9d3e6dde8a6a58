/*
 * Crop screen for a single picked image: it loads the image named by the "image_path" extra off
 * the main thread, decides whether cropping is needed and delivers the resulting file path. The
 * aspect ratio comes from the first PictureSelectionManager in GalleryStateHolder; without one the
 * user crops freely. A load either ends at once with a saved path or hands a bitmap to
 * AlbumCropView; the view's onCropped callback then starts a background save that ends in
 * PathCallback. Both delivery paths set result 5000 with the file URI when the manager is
 * unlimited, and otherwise send one Picture through the manager, then finish.
 */
package com.belsaren.picku.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import bolts.Task;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.widget.crop.AlbumCropView;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import renmera.GalleryHelper;
import renmera.GalleryStateHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import renmera.PictureSelectionManager;
import kotlin.Unit;

public final class AlbumCropActivity extends StatusBarActivity implements AlbumCropView.Listener {
    public static final Companion companion = new Companion(null);
    /**
     * Aspect width and height for the crop, where -1 means no ratio; both are set in onCreate
     * before any load starts.
     */
    private float cropAspectX = -1.0f;
    private float cropAspectY = -1.0f;

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_crop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String imagePath;
        super.onCreate(savedInstanceState);
        ImageView imageView = (ImageView) findViewById(R.id.iv_close);
        if (imageView != null) {
            imageView.setOnClickListener(v -> onCloseClick(this, v));
        }
        ImageView finishView = (ImageView) findViewById(R.id.iv_finish);
        if (finishView != null) {
            finishView.setOnClickListener(v -> onFinishClick(this, v));
        }
        AlbumCropView albumCropView = (AlbumCropView) findViewById(R.id.fl_crop_view);
        if (albumCropView != null) {
            albumCropView.setMListener(this);
        }
        // The manager's max total and secondary limit serve as aspect width and height, and a
        // missing manager or value leaves -1.
        PictureSelectionManager firstItem = GalleryStateHolder.INSTANCE.getFirstItem();
        Integer maxTotal = firstItem != null ? firstItem.getMaxTotal() : null;
        this.cropAspectX = maxTotal != null ? maxTotal : -1.0f;
        PictureSelectionManager firstItem2 = GalleryStateHolder.INSTANCE.getFirstItem();
        Integer secondaryLimit = firstItem2 != null ? firstItem2.getSecondaryLimit() : null;
        this.cropAspectY = secondaryLimit != null ? secondaryLimit : -1.0f;
        Intent intent = getIntent();
        // Without an image path nothing loads, and the screen stays empty until closed.
        if (intent == null || (imagePath = intent.getStringExtra("image_path")) == null) {
            return;
        }
        // Decoding and any direct save run on a background thread, and onSuccess then runs the UI
        // step on the main thread; it is skipped if the load task faulted or was cancelled.
        Task.callInBackground(() -> {
            return loadCropImage(imagePath, this);
        }).onSuccess(task -> {
            return onCropImageLoaded(this, task);
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static final void onCloseClick(AlbumCropActivity albumCropActivity, View view) {
        Intrinsics.checkNotNullParameter(albumCropActivity, "this$0");
        albumCropActivity.onBackPressed();
    }

    private static final void onFinishClick(AlbumCropActivity albumCropActivity, View view) {
        Intrinsics.checkNotNullParameter(albumCropActivity, "this$0");
        AlbumCropView albumCropView = (AlbumCropView) albumCropActivity.findViewById(R.id.fl_crop_view);
        if (albumCropView != null) {
            albumCropView.cropImage();
        }
    }

    /**
     * Returns type 0 with a path when no crop view is needed (an empty path on failure), type 1
     * with a bitmap for free cropping, or type 2 with a bitmap for fixed-ratio cropping.
     */
    private static final CropCompressResult loadCropImage(String path, AlbumCropActivity albumCropActivity) {
        Bitmap bitmap;
        Bitmap shrunkBitmap;
        Intrinsics.checkNotNullParameter(path, "$path");
        Intrinsics.checkNotNullParameter(albumCropActivity, "this$0");
        try {
            Context appContext = EditorAppHelper.getAppContext();
            Intrinsics.checkNotNullExpressionValue(appContext, "getAppContext()");
            GalleryHelper instance = GalleryHelper.INSTANCE;
            // Any exception while decoding is treated the same as a null bitmap.
            bitmap = instance.loadBitmapFromPath(appContext, path, ScreenUtils.getScreenWidth(EditorAppHelper.getAppContext()), 0);
        } catch (Exception unused) {
            bitmap = null;
        }
        if (bitmap == null) {
            // A failed decode yields type 0 with an empty path, which onCropImageLoaded ignores,
            // so the screen stays open with no image.
            return new CropCompressResult(0, null, "", 2, null);
        }
        try {
            GalleryHelper instance2 = GalleryHelper.INSTANCE;
            shrunkBitmap = instance2.shrinkBitmap(bitmap);
        } catch (Exception unused2) {
            // If shrinking fails, the full decoded bitmap is used instead.
            shrunkBitmap = bitmap;
        }
        // Unknown or degenerate aspect ratio: let the user crop freely
        if (bitmap.getHeight() == 0 || albumCropActivity.cropAspectX == -1.0f || albumCropActivity.cropAspectY == -1.0f || albumCropActivity.cropAspectY == 0.0f) {
            return new CropCompressResult(1, shrunkBitmap, null, 4, null);
        }
        // The ratio is taken from the decoded bitmap before shrinking, and the zero checks above
        // keep both divisions defined.
        float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        // Example: aspect 3 and 4 give 0.75, so a 1080x1440 image (0.75) falls inside 0.74 to 0.76
        // and is saved directly, while 1080x1920 (0.5625) goes to the crop view as type 2.
        final float targetRatio = albumCropActivity.cropAspectX / albumCropActivity.cropAspectY;
        // Image already has the requested aspect ratio: save it without cropping
        if (((double) imageRatio) >= ((double) targetRatio) - 0.01d && ((double) imageRatio) <= ((double) targetRatio) + 0.01d) {
            // The save happens here on the background thread, and a failed save gives an empty
            // path.
            return new CropCompressResult(0, null, albumCropActivity.saveBitmapToCache(albumCropActivity, shrunkBitmap), 2, null);
        }
        return new CropCompressResult(2, shrunkBitmap, null, 4, null);
    }

    private static final Unit onCropImageLoaded(AlbumCropActivity albumCropActivity, Task task) {
        AlbumCropView albumCropView;
        Intrinsics.checkNotNullParameter(albumCropActivity, "this$0");
        // The background load can finish after the user has left, so results for a finishing or
        // destroyed activity are dropped.
        if (albumCropActivity.isFinishing() || albumCropActivity.isDestroyed()) {
            return Unit.INSTANCE;
        }
        int type = ((CropCompressResult) task.getResult()).getType();
        if (type != 0) {
            if (type == 1 || type == 2) {
                Bitmap bitmap = ((CropCompressResult) task.getResult()).getBitmap();
                if (bitmap != null && (albumCropView = (AlbumCropView) albumCropActivity.findViewById(R.id.fl_crop_view)) != null) {
                    // The float aspect values are cast to int, so type 1 can pass -1 or a zero
                    // height here.
                    albumCropView.setCropBitmap(bitmap, (int) albumCropActivity.cropAspectX, (int) albumCropActivity.cropAspectY);
                }
            }
        } else if (((CropCompressResult) task.getResult()).getPath().length() > 0) {
            PictureSelectionManager firstItem = GalleryStateHolder.INSTANCE.getFirstItem();
            // Only an explicit true counts, so a missing manager falls to the else branch, where
            // sendPictures is skipped too, yet the activity still finishes.
            if (Intrinsics.areEqual(firstItem != null ? Boolean.valueOf(firstItem.isUnlimited()) : null, true)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(((CropCompressResult) task.getResult()).getPath()));
                // Result code 5000 carries the saved file path as the intent's data URI.
                albumCropActivity.setResult(5000, intent);
            } else {
                ArrayList arrayList = new ArrayList();
                Picture picture = new Picture(albumCropActivity);
                picture.path = ((CropCompressResult) task.getResult()).getPath();
                arrayList.add(picture);
                PictureSelectionManager firstItem2 = GalleryStateHolder.INSTANCE.getFirstItem();
                if (firstItem2 != null) {
                    PictureSelectionManager.sendPictures(firstItem2, albumCropActivity, arrayList, false, 4, null);
                }
            }
            albumCropActivity.finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * Receives the saved path of a user crop and delivers it the same way as the direct type 0
     * case in onCropImageLoaded.
     */
    final class PathCallback extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            onPathSaved((String) obj);
            return Unit.INSTANCE;
        }

        public final void onPathSaved(String savedPath) {
            Intrinsics.checkNotNullParameter(savedPath, "p");
            // An empty path means the save failed, and a finishing or destroyed activity cannot
            // take a result, so in both cases nothing happens.
            if (!AlbumCropActivity.this.isFinishing() && !AlbumCropActivity.this.isDestroyed() && savedPath.length() > 0) {
                PictureSelectionManager firstItem = GalleryStateHolder.INSTANCE.getFirstItem();
                if (Intrinsics.areEqual(firstItem != null ? Boolean.valueOf(firstItem.isUnlimited()) : null, true)) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(savedPath));
                    AlbumCropActivity.this.setResult(5000, intent);
                } else {
                    ArrayList arrayList = new ArrayList();
                    Picture picture = new Picture(AlbumCropActivity.this);
                    picture.path = savedPath;
                    arrayList.add(picture);
                    PictureSelectionManager firstItem2 = GalleryStateHolder.INSTANCE.getFirstItem();
                    if (firstItem2 != null) {
                        PictureSelectionManager.sendPictures(firstItem2, AlbumCropActivity.this, arrayList, false, 4, null);
                    }
                }
                AlbumCropActivity.this.finish();
            }
        }

        PathCallback() {
            super(1);
        }
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        // A null bitmap from the crop view, or one that arrives after the screen has closed, is
        // ignored.
        if (bitmap == null || isFinishing() || isDestroyed()) {
            return;
        }
        saveCroppedBitmap(this, bitmap, new PathCallback());
    }

    @Override
    protected void onDestroy() {
        AlbumCropView albumCropView = (AlbumCropView) findViewById(R.id.fl_crop_view);
        if (albumCropView != null) {
            albumCropView.release();
        }
        super.onDestroy();
    }

    /**
     * The save runs on a background thread. Only the callback is posted to the UI thread.
     */
    public final void saveCroppedBitmap(Context context, Bitmap bitmap, Function1<? super String, Unit> function1) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Task.callInBackground(() -> {
            return saveBitmapInBackground(this, context, bitmap);
        }).continueWith(new AlbumCropActivity$SaveCallback(function1), Task.UI_THREAD_EXECUTOR);
    }

    private static final String saveBitmapInBackground(AlbumCropActivity albumCropActivity, Context context, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(albumCropActivity, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
        return albumCropActivity.saveBitmapToCache(context, bitmap);
    }

    /**
     * Saves the bitmap at quality 100 to a new ".jpg" cache file path and returns that path; any
     * exception or OutOfMemoryError returns an empty string, which both callers' length checks
     * treat as failure.
     */
    private final String saveBitmapToCache(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        try {
            String outputImageFilePath = StorageUtils.createCacheImageFilePath(context.getApplicationContext(), ".jpg");
            BitmapUtil.saveBitmap(this, bitmap, outputImageFilePath, 100);
            // A null path from the storage helper throws here and is caught below, giving an empty
            // string.
            Intrinsics.checkNotNullExpressionValue(outputImageFilePath, "{\n            val outputImageFilePath = FileUtils.getCacheImagePath(\n                context.applicationContext,\n                Constants.JPG_EXTENSION\n            )\n            BitmapUtils.saveBitmapToFile(this, bmp, outputImageFilePath, 100)\n            outputImageFilePath\n        }");
            return outputImageFilePath;
        } catch (OutOfMemoryError | Exception unused) {
            return "";
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
