/*
 * Loads sticker pictures off the UI thread into a list this presenter owns, shows them in the
 * album view, and routes a tap on one by the first selection manager's flags. start fills the list
 * and setSelection reads from it by index, so a tap before loading finishes finds nothing and
 * returns. Crop mode opens the cropper with the picture's path. Original allowed without filter
 * sends that single picture back through the manager, and any other case has the view show the
 * picture within the list. On every route a file that no longer exists gets a toast and its media
 * entry is removed instead.
 */
package renmera;

import android.app.Activity;
import android.content.Context;

import bolts.Task;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Picture;

import java.io.File;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class PicturePresenter extends BasePresenter implements AlbumContract.AlbumPresenter {

    /**
     * Indexes passed to setSelection refer to this list's order, which is replaced on each
     * successful load in start.
     */
    private ArrayList<Picture> pictures = new ArrayList<>();

    @Override
    public void start() {
        MvpView view = getView();
        // Views that are not an AlbumView get nothing, and start returns without loading.
        AlbumContract.AlbumView albumView = view instanceof AlbumContract.AlbumView ? (AlbumContract.AlbumView) view : null;
        if (albumView == null) return;
        Context context = albumView.getHostContext();
        if (context == null) return;
        // onSuccess runs the continuation on the UI thread only when the background load
        // succeeded; a failed load leaves the current list and view untouched.
        Task.callInBackground(() -> MediaUtils.getStickerPictures(context)).onSuccess(task -> {
            if (task == null || task.getResult() == null) return Unit.INSTANCE;
            // The host activity may have finished while loading, so the result is dropped rather
            // than sent to a dead view.
            if (isViewGone()) return Unit.INSTANCE;
            // Clearing first means repeated start calls replace the entries instead of appending
            // duplicates.
            this.pictures.clear();
            this.pictures.addAll(task.getResult());
            albumView.showPictureList(pictures);
            return Unit.INSTANCE;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void setSelection(int i) {
        if (isViewGone()) return;
        MvpView view = this.getView();
        Context ctx = view == null ? null : view.getHostContext();
        Activity act = ctx instanceof Activity ? (Activity) ctx : null;
        if (act == null) return;
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        // areEqual against true treats both a missing manager and a null flag as false, so either
        // case takes the else branch.
        if (Intrinsics.areEqual(manager == null ? null : manager.isCropSupported(), true)) {
            // Crop mode: hand the picture path to the view
            MvpView presenterView = this.getView();
            AlbumContract.AlbumView albumView = presenterView instanceof AlbumContract.AlbumView ? (AlbumContract.AlbumView) presenterView : null;
            if (albumView == null) return;
            // getOrNull gives null for an out-of-range index, for example index 5 on a 3-item
            // list, so a stale tap is ignored.
            Picture picture = CollectionsKt.getOrNull(this.pictures, i);
            if (picture == null) return;
            // The file may have been deleted since the list was loaded; the user is told, the
            // media entry is removed, and the cropper is not opened.
            if (!(new File(picture.path).exists())) {
                Context ctx2 = act;
                ToastUtils.showToastOnUi(ctx2, act.getString(R.string.photo_has_already_deleted));
                MediaUtils.removeImageAndNotify(ctx2, picture.path);
                return;
            }
            String path = picture.path;
            Intrinsics.checkNotNullExpressionValue(path, "p.path");
            albumView.openCrop(path);
        } else {
            PictureSelectionManager manager2 = GalleryStateHolder.INSTANCE.getFirstItem();
            // The direct send needs original allowed and filter not enabled. For example, original
            // allowed with filter on falls through to the preview path below.
            if (Intrinsics.areEqual(manager2 == null ? null : manager2.isOriginalAllowed(), true)) {
                PictureSelectionManager manager3 = GalleryStateHolder.INSTANCE.getFirstItem();
                if (!Intrinsics.areEqual(manager3 == null ? null : manager3.isFilterEnabled(), true)) {
                    // Send the single picture straight back to the caller
                    Picture picture = CollectionsKt.getOrNull(this.pictures, i);
                    if (picture == null) return;
                    if (!(new File(picture.path).exists())) {
                        Context ctx2 = act;
                        ToastUtils.showToastOnUi(ctx2, act.getString(R.string.photo_has_already_deleted));
                        MediaUtils.removeImageAndNotify(ctx2, picture.path);
                        return;
                    }
                    // The manager receives a fresh list holding only the tapped picture, not the
                    // presenter's own list.
                    ArrayList<Picture> arrayList = new ArrayList<>();
                    arrayList.add(picture);
                    PictureSelectionManager manager4 = GalleryStateHolder.INSTANCE.getFirstItem();
                    if (manager4 == null) return;
                    manager4.sendPictures(act, arrayList, true);
                    return;
                }
            }
            MvpView presenterView = this.getView();
            AlbumContract.AlbumView albumView = presenterView instanceof AlbumContract.AlbumView ? (AlbumContract.AlbumView) presenterView : null;
            if (albumView == null) return;
            Picture picture = CollectionsKt.getOrNull(this.pictures, i);
            if (picture == null) return;
            if (!(new File(picture.path).exists())) {
                Context ctx2 = act;
                ToastUtils.showToastOnUi(ctx2, act.getString(R.string.photo_has_already_deleted));
                MediaUtils.removeImageAndNotify(ctx2, picture.path);
                return;
            }
            // The view gets the whole list plus the tapped index rather than the single picture.
            albumView.showPictureAt(pictures, i);
        }
    }

    /**
     * Returns true when no Activity host is reachable (no view, or a non-Activity context) or the
     * activity is finishing or destroyed; callers then skip their work.
     */
    private boolean isViewGone() {
        MvpView view = getView();
        Context ctx = view == null ? null : view.getHostContext();
        Activity act = ctx instanceof Activity ? (Activity) ctx : null;
        if (act == null) return true;
        return act.isFinishing() || act.isDestroyed();
    }
}
