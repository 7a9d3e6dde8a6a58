/*
 * Tracks one gallery session's selected pictures and turns them into a result for the host.
 * Selected ids and pictures are kept in two lists that add, remove and swap update together. A
 * third list holds thumbnails, loaded asynchronously through BitmapLoadTarget when a puzzle result
 * operation is configured. Flags and limits come from the GalleryConfig, with a fallback when it
 * is null, which it becomes after clearSelection. sendPictures hands paths to a puzzle operation
 * if there is one, else to a result operation, else sets an activity result and finishes.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;
import com.belsaren.picku.gallery.listener.GalleryDataProvider;
import com.belsaren.picku.gallery.listener.PictureSelectionListener;
import com.belsaren.picku.gallery.listener.PictureSource;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.PuzzleResultOperation;
import com.belsaren.picku.gallery.model.ResultOperation;
import com.belsaren.picku.gallery.ui.AlbumCropActivity;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.utils.StorageUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * @Description: Manages Picture list
 */
public final class PictureSelectionManager {

    private GalleryConfig config;
    /**
     * Ids in selection order. removePicture uses an id's index in this list to drop the bitmap at
     * the same index.
     */
    private final ArrayList<Long> selectedIds;
    private final ArrayList<Picture> selectedPictures;
    /**
     * Filled only by Glide callbacks from addPicture, in the order the loads complete. It is
     * handed unchanged to onPuzzleResult.
     */
    private final ArrayList<Bitmap> selectedBitmaps;
    private PictureSelectionListener listener;
    /**
     * Fetched lazily from the listener and cached. clearSelection resets it.
     */
    private GalleryDataProvider cachedListener;
    private PictureSource previewSource;

    public final void setListener(PictureSelectionListener listener) {
        this.listener = listener;
    }

    public final PictureSelectionListener getListener() {
        return this.listener;
    }

    public final GalleryDataProvider getCachedListener() {
        if (this.cachedListener == null) {
            PictureSelectionListener listener = this.listener;
            GalleryDataProvider callback;
            // A null answer is not cached, so the listener is asked again on the next call. The
            // same holds for the preview source below.
            if (listener != null) {
                callback = listener.onRetry();
            } else {
                callback = null;
            }

            this.cachedListener = callback;
        }

        return this.cachedListener;
    }

    /**
     * The host's preview picture source, made once and kept, so the presenter that loads it and
     * the pages that read it share one source.
     */
    public final PictureSource getOperationListener() {
        if (this.previewSource == null) {
            PictureSelectionListener listener = this.listener;
            this.previewSource = listener != null ? listener.createPreviewListener() : null;
        }
        return this.previewSource;
    }

    /**
     * Used by the load callback in addPicture to append each decoded thumbnail.
     */
    public static final ArrayList getBitmaps(PictureSelectionManager manager) {
        return manager.selectedBitmaps;
    }

    public PictureSelectionManager(@NotNull GalleryConfig config) {
        this.config = config;
        this.selectedIds = new ArrayList<>();
        this.selectedPictures = new ArrayList<>();
        this.selectedBitmaps = new ArrayList<>();
    }

    public final GalleryConfig getConfig() {
        return this.config;
    }

    /**
     * Each flag getter reads one config value. With a null config, canSelect, isOriginalAllowed
     * and isUnlimited return true, and the others return false.
     */
    public final boolean canSelect() {
        return this.config == null || this.config.isEnabled();
    }

    public final boolean isSingleChoice() {
        return this.config != null && this.config.isDownloadAction();
    }

    public final boolean isSaveEnabled() {
        return this.config != null && this.config.isShowCamera();
    }

    public final boolean isShowCamera() {
        return this.config != null && this.config.isShowSelectedCount();
    }

    private final int getMaxSelectCount() {
        // getRemainingCount subtracts getMaxCount from this value, which is 1 when there is no
        // config.
        return config == null ? 1 : config.getSpanCount();
    }

    public final boolean isOriginalAllowed() {
        return this.config == null || this.config.isSingleSelect();
    }

    @NotNull
    public final boolean isFilterEnabled() {
        return this.config != null && this.config.isMultiMode();
    }

    @NotNull
    public final boolean isCropSupported() {
        return this.config != null && this.config.isCropEnabled();
    }

    public final boolean isUnlimited() {
        return this.config == null || this.config.hasNoResultOperation();
    }

    /**
     * Returns true when the selected pictures together with the configured count reach the limit.
     */
    public final boolean isFull() {
        // Needs an exact match. With spanCount 9, maxCount 2 and 7 selected ids, 7 + 2 == 9 gives
        // true, while 8 ids gives false. With no config it is true only when exactly one id is
        // selected.
        int maxCount = (config == null ? 0 : config.getMaxCount());
        int config = (this.config == null ? 1 : this.config.getSpanCount());
        return selectedIds.size() + maxCount == config;
    }

    public final boolean isVideoEnabled() {
        return this.config != null && this.config.isShowTitle();
    }

    /**
     * Adds an image to the list of selected images.
     * @param picture The image to add.
     */
    public final void addPicture(@NotNull Picture picture, @NotNull Activity act) {
        Intrinsics.checkNotNullParameter(picture, "picture");
        Intrinsics.checkNotNullParameter(act, "act");
        // A thumbnail loads only when a puzzle result operation is set and the id is not yet
        // selected, so adding the same picture again does not load a second bitmap.
        if ((config == null ? null : config.getPuzzleResultOperation()) != null
                && !this.selectedIds.contains(picture.getId())) {
            // The load is asynchronous, so the bitmap arrives later, after the id and picture
            // below have been added.
            loadBitmap(act, picture, new Function1() {
                @Override
                public Object invoke(Object bitmap) {
                    addBitmap((Bitmap) bitmap);
                    return Unit.INSTANCE;
                }

                public final void addBitmap(@NotNull Bitmap it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    PictureSelectionManager.getBitmaps(PictureSelectionManager.this).add(it);
                }
            });
        }

        // Duplicates are skipped in both lists. Pictures are compared with equals and ids by
        // value.
        if (!this.selectedPictures.contains(picture)) {
            this.selectedPictures.add(picture);
        }

        if (!this.selectedIds.contains(picture.getId())) {
            this.selectedIds.add(picture.getId());
        }
    }

    /**
     * Removes the given {@code picture} if it has been selected earlier,
     * together with the {@link Bitmap} stored at the same position.
     * @param picture The image to remove from the selection.
     */
    public final void removePicture(@NotNull Picture picture) {
        Intrinsics.checkNotNullParameter(picture, "picture");
        // An id that is not selected returns early and changes nothing.
        int selectedIdIndex = this.selectedIds.indexOf(picture.getId());
        if (selectedIdIndex == -1) {
            return;
        }
        // The size check skips bitmap removal when fewer thumbnails have arrived than this index
        // needs, for example when loads are still pending or no puzzle operation was set.
        if (this.selectedBitmaps.size() > selectedIdIndex) {
            this.selectedBitmaps.remove(selectedIdIndex);
        }
        if (this.selectedPictures.contains(picture)) {
            this.selectedPictures.remove(picture);
        }

        if (this.selectedIds.contains(picture.getId())) {
            // Long.valueOf picks the remove(Object) overload, so the entry is removed by value
            // rather than by index.
            this.selectedIds.remove(Long.valueOf(picture.getId()));
        }
    }

    @NotNull
    public final ArrayList<Picture> getSelectedPictures() {
        // Returns the live list, not a copy, so edits made by callers change the selection.
        return this.selectedPictures;
    }

    /**
     * Returns a list of the ids that have been selected.
     */
    @NotNull
    public final List<Long> getSelectedIds() {
        return this.selectedIds;
    }

    public final int indexOfId(long id) {
        return this.selectedIds.indexOf(id);
    }

    /**
     * Swap the order of two pictures in the selected list.
     * @param fromIndex The index of the first picture to swap.
     * @param toIndex The index of the second picture to swap.
     */
    public final void swapPictures(int fromIndex, int toIndex) {
        // Both indexes must be valid, or get and set throw IndexOutOfBoundsException. Swapping 0
        // and 2 in [A, B, C] gives [C, B, A], and the ids are rewritten at the same two indexes to
        // match.
        Picture start = this.selectedPictures.get(fromIndex);
        Intrinsics.checkNotNullExpressionValue(start, "mSelect[fromIndex]");
        Picture end = this.selectedPictures.get(toIndex);
        Intrinsics.checkNotNullExpressionValue(end, "mSelect[toIndex]");
        Picture temp = end;
        this.selectedPictures.set(fromIndex, temp);
        this.selectedPictures.set(toIndex, start);
        this.selectedIds.set(fromIndex, temp.getId());
        this.selectedIds.set(toIndex, start.getId());
    }

    /**
     * Returns the number of pictures that can still be selected before the limit is reached.
     */
    public final int getRemainingCount() {
        // For example, spanCount 9 and maxCount 2 leave 7. With no config the result is 1 - 0 = 1.
        int maxCount = (this.config == null ? 0 : this.config.getMaxCount());
        int maxSelectCount = getMaxSelectCount();
        return maxSelectCount - maxCount;
    }

    /**
     * Clears all selected pictures and ids.
     */
    public final void clearSelection() {
        // Also drops the config, after which sendPictures and sendResultPath deliver nothing. The
        // listener is kept, so the provider and preview source are fetched again on next use.
        this.cachedListener = null;
        this.previewSource = null;
        this.config = null;
        this.selectedPictures.clear();
        this.selectedIds.clear();
        this.selectedBitmaps.clear();
    }

    public final void sendSinglePath(@NotNull Activity act, @NotNull String path) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(path, "path");
        // Nothing is sent to an activity that is finishing or destroyed.
        if (!act.isDestroyed() && !act.isFinishing()) {
            ResultOperation operation = this.config == null ? null : this.config.getResultOperation();
            if (operation != null) {
                List paths = (List) (new ArrayList());
                paths.add(path);
                // A single path always goes out with selected index 0 and shouldAdd false.
                operation.onResult(act, paths, 0, false);
            }

        }
    }

    public static void sendPictures(PictureSelectionManager manager, Activity act, ArrayList data, boolean shouldAdd,
                                    int mask, Object marker) {
        // Kotlin default-argument bridge. Bit 4 of the mask means shouldAdd was omitted, so it
        // becomes false.
        if ((mask & 4) != 0) {
            shouldAdd = false;
        }

        manager.sendPictures(act, data, shouldAdd);
    }

    /**
     * Delivers the chosen pictures to the configured operation or back to the calling activity.
     */
    public final void sendPictures(@NotNull Activity act, @NotNull ArrayList<Picture> data,
                                   boolean shouldAdd) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(data, "data");
        // An empty list returns at once, so no result is set and the activity stays open.
        if (data.size() == 0) {
            return;
        }
        if (!act.isDestroyed() && !act.isFinishing()) {
            PuzzleResultOperation puzzleOperation = this.config == null ? null : this.config.getPuzzleResultOperation();
            ResultOperation resultOperation = this.config == null ? null : this.config.getResultOperation();
            int requestCode = this.config == null ? -1 : this.config.getRequestCode();

            if (puzzleOperation != null) {
                ArrayList<String> paths = new ArrayList<>();
                for (Picture picture : data) {
                    paths.add(picture.path);
                }

                // Passes the live bitmap list, so thumbnails still loading are not in it.
                puzzleOperation.onPuzzleResult(act, paths, this.selectedBitmaps);
            } else if (resultOperation != null) {
                List<String> paths = new ArrayList<>();
                for (Picture picture : data) {
                    String path = picture.path;
                    Intrinsics.checkNotNullExpressionValue(path, "p.path");
                    paths.add(path);
                }

                int selectedIndex = this.config != null ? this.config.getSelectedIndex() : 0;
                resultOperation.onResult(act, paths, selectedIndex, shouldAdd);
            } else {
                // With a request code above -1 and the list flag not true, only the first picture
                // goes back, as a content uri.
                if (requestCode > -1) {
                    Boolean returnList = this.config == null ? null : Boolean.valueOf(this.config.isOperationEnabled());
                    if (!Intrinsics.areEqual(returnList, Boolean.valueOf(true))) {
                        Picture picture = CollectionsKt.getOrNull(data, 0);
                        if (picture == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setData(StorageUtils.getImageUri(act, new File(picture.path)));
                        // The request code is reused as the result code.
                        act.setResult(requestCode, intent);
                        // On a StatusBarActivity host, animateFinish is cleared before finishing.
                        // Other activities finish as usual.
                        StatusBarActivity statusBarActivity = act instanceof StatusBarActivity ? (StatusBarActivity) act : null;
                        if (statusBarActivity != null) {
                            statusBarActivity.animateFinish = false;
                        }

                        act.finish();
                        return;
                    }
                }

                // With the list flag true, all paths go back under the chooser_result_picture_list
                // extra instead of a single uri.
                if (requestCode > -1) {
                    Boolean returnList = this.config == null ? null : Boolean.valueOf(this.config.isOperationEnabled());
                    if (Intrinsics.areEqual(returnList, Boolean.valueOf(true))) {
                        ArrayList<String> paths = new ArrayList<>();
                        for (Picture picture : data) {
                            paths.add(picture.path);
                        }

                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("chooser_result_picture_list", paths);
                        act.setResult(requestCode, intent);
                        StatusBarActivity statusBarActivity = act instanceof StatusBarActivity ? (StatusBarActivity) act : null;
                        if (statusBarActivity != null) {
                            statusBarActivity.animateFinish = false;
                        }

                        act.finish();
                        return;
                    }
                }

                // -2 returns the first picture with RESULT_OK. Any other negative code, such as
                // the -1 used without a config, does nothing.
                if (requestCode == -2) {
                    Picture picture = CollectionsKt.getOrNull(data, 0);
                    if (picture == null) {
                        return;
                    }
                    File file = new File(picture.path);
                    act.setResult(Activity.RESULT_OK, new Intent(null,
                        StorageUtils.getImageUri(act, file)));
                    act.finish();
                }
            }
        }
    }

    /**
     * Sends the given {@code data} path to the result operation if one is configured.
     * Otherwise starts the cropping activity when cropping is enabled,
     * or sets the path as the activity result and finishes the activity.
     */
    public final void sendResultPath(@NotNull Activity act, @NotNull String data) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(data, "data");
        int requestCode = this.config == null ? -1 : this.config.getRequestCode();
        ResultOperation operation = this.config == null ? null : this.config.getResultOperation();

        // A result operation takes priority. Cropping and activity results are considered only
        // when there is none.
        if (operation != null) {
            List paths = CollectionsKt.listOf(data);
            Context context = act;
            int selectedIndex = this.config == null ? 0 : this.config.getSelectedIndex();
            operation.onResult(context, paths, selectedIndex, false);
        } else {
            Boolean cropEnabled = this.config == null ? null : Boolean.valueOf(this.config.isCropEnabled());
            if (Intrinsics.areEqual(cropEnabled, Boolean.valueOf(true))) {
                Intent intent = new Intent(act, AlbumCropActivity.class);
                intent.putExtra("image_path", data);
                // The crop screen's outcome comes back to this activity under request code 5000.
                act.startActivityForResult(intent, 5000);
            } else if (requestCode == 3000) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(data));
                act.setResult(3003, intent);
                StatusBarActivity statusBarActivity = act instanceof StatusBarActivity ? (StatusBarActivity) act : null;
                if (statusBarActivity != null) {
                    statusBarActivity.animateFinish = false;
                }

                act.finish();
            } else if (requestCode > -1) {
                Intent intent = new Intent();
                intent.setData(StorageUtils.getImageUri(act, new File(data)));
                act.setResult(requestCode, intent);
                StatusBarActivity statusBarActivity = act instanceof StatusBarActivity ? (StatusBarActivity) act : null;
                if (statusBarActivity != null) {
                    statusBarActivity.animateFinish = false;
                }

                act.finish();
            } else if (requestCode == -2) {
                File file = new File(data);
                act.setResult(Activity.RESULT_OK, new Intent(null, StorageUtils.getImageUri(act, file)));
                act.finish();
            }
        }

    }


    public final void notifyChanged() {
        // The listener is told only when isShowMenu is true. A null config or listener means no
        // call.
        Boolean showMenu = this.config == null ? null : Boolean.valueOf(this.config.isShowMenu());
        if (Intrinsics.areEqual(showMenu, Boolean.valueOf(true))) {
            PictureSelectionListener listener = this.listener;
            if (listener != null) {
                listener.onChanged();
            }

        }
    }

    private final void loadBitmap(Activity activity, Picture picture, final Function1<? super Bitmap, Unit> callback) {
        // Skipped for activities that are finishing or destroyed, so the callback never runs and
        // no bitmap is added. Otherwise Glide decodes to a 300x300 target and prefers RGB_565,
        // which uses two bytes per pixel instead of four.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Glide.with(activity)
                .asBitmap()
                .load(picture.path)
                .override(300, 300)
                .format(DecodeFormat.PREFER_RGB_565)
                .into((Target) (new BitmapLoadTarget(callback)));
        }
    }


    /**
     * This and getSecondaryLimit return the config's crop width and crop height, or -1 each when
     * config is null.
     */
    public final int getMaxTotal() {
        return config == null ? -1 : config.getCropWidth();
    }

    public final int getSecondaryLimit() {
        return config == null ? -1 : config.getCropHeight();
    }
}
