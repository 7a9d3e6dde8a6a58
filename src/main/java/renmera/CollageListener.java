/*
 * Implements the collage module's saver callbacks by routing each one to an app screen or helper.
 * These cover gallery picking, saving a bitmap to the photo folder, to a file or to the cache, and
 * opening the puzzle editor, publish, upload and result flows. Each method checks its required
 * arguments and then hands off to one app component. Only the save methods return a value, a file
 * path, and only they use the stored context.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.belsaren.picku.free.community.activity.PublishBeanActionsKt;
import com.belsaren.picku.free.community.bean.PublishBean;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.AdProxy;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.GalleryResultListener;
import com.fennomex.camera.lite.puzzle.PuzzleSaver;
import com.fennomex.camera.lite.utils.ImageSaver;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class CollageListener implements PuzzleSaver {
    /**
     * Set once at construction; CollageInitializer passes the application context, which outlives
     * any activity.
     */
    private final Context context;

    CollageListener(Context context) {
        this.context = context;
    }

    @Override
    public void openGallery(Activity activity, int requestCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        // The gallery opens for the collage page with two ad proxies; requestCode is put into the
        // gallery config unchanged.
        MediaSelectActivity.Companion.start(activity, (new GalleryConfig.Builder())
                .setRequestCode(requestCode).setAlbumTitle("collage_edit_page").
                setAdProxy((AdProxy) (new AlbumAdProxyImpl())).
                setSecondAdProxy((GalleryResultListener) (new SceneAdHelper())).build());
    }

    @Override
    public String saveBitmap(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        // Saved to the photo folder and scanned, and listed in the gallery as the photo editor's
        // save is. A null path throws here, so this method never returns null.
        String path = new ImageCacheUtil(this.context, "", bitmap, false).execute();
        Intrinsics.checkNotNullExpressionValue(path, "ImageCacheUtil(context, \"\", bitmap, false).execute()");
        ImageSaver.saveJpeg(new File(path), this.context, bitmap.getWidth(), bitmap.getHeight(), 0, false);
        return path;
    }

    @Override
    public String saveBitmapToFile(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        // The path is returned as the helper gives it, with no null check here.
        return ImageCacheUtil.saveBitmap(this.context, bitmap, false);
    }

    @Override
    public String saveBitmapToCache(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        String path = ImageCacheUtil.saveBitmapToCache(this.context, bitmap);
        // Throws if the cache helper returns null, so callers always get a path.
        Intrinsics.checkNotNullExpressionValue(path, "saveBitmapToCache(\n                    context,\n                    bitmap\n                )");
        return path;
    }

    @Override
    public void startPuzzle(Context context, String type, int editType, String filePath, Mission mission, String fromSource) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        EditActivity.startPuzzle(context, type, editType, filePath, mission, fromSource);
    }

    @Override
    public void startPublish(Context context, String type, int editType, String filePath, String tag, Mission mission, String fromSource) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        // With the square feature on, the image is published to the community with the tag and the
        // "puzzle" source; otherwise the result screen opens with the same file, the tag text and
        // the mission, type and edit type.
        if (SquareConfig.isFeatureEnabled()) {
            // Only filePath, tag and "puzzle" carry data from this call; the other arguments are
            // fixed.
            PublishBean publishBean = new PublishBean(null, null, null, null, filePath, tag, null, null, null, null, false, null, 0, null, false, null, 0, "puzzle", 131023, null);
            StatisticInfo statisticInfo = new StatisticInfo();
            statisticInfo.fromSource = fromSource;
            PublishBeanActionsKt.publishFromContext(context, publishBean, statisticInfo);
        } else {
            // A null tag is passed on as an empty string.
            String tagText = tag != null ? tag : "";
            StatisticInfo statisticInfo = new StatisticInfo();
            statisticInfo.fromSource = fromSource;
            ImageResultLauncher.launch(context, filePath, tagText, statisticInfo, mission, type, editType);
        }

    }

    @Override
    public void startUpload(Activity activity, int requestCode, String filePath, long duration, String fromSource) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        // Upload starts with no extra data: the fifth and sixth arguments are null and 0, and the
        // last is an empty string.
        UploadMomentActivity.start(activity, requestCode, filePath, duration, null, 0, fromSource, "");
    }

    @Override
    public void handleResult(Activity activity, int requestCode, String catePosId, String image) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Result handling is delegated to UploadMomentActivity with all arguments unchanged.
        UploadMomentActivity.handleResult(activity, requestCode, catePosId, image);
    }
}
