/*
 * Keeps a video timeline in step with the gallery data provider reached through the first
 * selection manager. onConfirm registers this presenter with the provider under a fixed key and
 * then asks for a video load. The provider reports back through onDataLoaded, which ignores other
 * media types. It filters the provider's videos down to .mp4 paths on a background thread and
 * hands the result to the view on the UI thread. onCancel removes the registration under the same
 * key, and each step does nothing when no manager or provider is present.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import bolts.Task;

import com.belsaren.picku.gallery.model.MediaType2;
import com.belsaren.picku.gallery.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VideoTimelinePresenter extends BasePresenter implements com.belsaren.picku.gallery.listener.GalleryDataListener, PagePresenterContract {
    /**
     * Gates the Log.d calls; it starts false.
     */
    private static boolean debugEnabled;
    public static final VideoTimelineCompanion Companion = new VideoTimelineCompanion(null);

    @Override
    public void onReset() {}

    @Override
    public void onPrepare() {
        // Only requests a load. The videos are read later in onDataLoaded, which onConfirm makes
        // reachable by registering first.
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        com.belsaren.picku.gallery.listener.GalleryDataProvider cl = manager != null ? manager.getCachedListener() : null;
        if (cl != null) {
            cl.requestLoad(MediaType2.VIDEO, 0L);
        }
    }

    @Override
    public void onDataLoaded(MediaType2 mediaType) {
        if (debugEnabled) {
            Log.d("VideoTimelinePresenter", "dataChange() called  with: type = [" + mediaType + "]");
        }
        // Notifications for other media types arrive here too and are ignored, so only VIDEO
        // changes cause refiltering.
        if (mediaType != MediaType2.VIDEO) return;
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        com.belsaren.picku.gallery.listener.GalleryDataProvider cl = manager != null ? manager.getCachedListener() : null;
        List<Video> vds = cl != null ? cl.getVideos() : null;
        if (vds == null) return;
        // The list is taken from the provider on the calling thread, and the filtering happens on
        // a background thread.
        Task.callInBackground(() -> {
            // Keep only videos with a non-empty .mp4 path
            List<Video> mp4Videos = new ArrayList<>();
            int i = 0;
            for (Object item : vds) {
                int next = i + 1;
                // The counter is only checked here; this guard fires only if the element count
                // wraps past Integer.MAX_VALUE.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Video video = (Video) item;
                String videoPath = video.path;
                // A null path throws here and fails the background task, so onSuccess skips the
                // view update for the whole batch.
                Intrinsics.checkNotNullExpressionValue(videoPath, "video.path");
                if (videoPath.length() > 0) {
                    String videoPath2 = video.path;
                    Intrinsics.checkNotNullExpressionValue(videoPath2, "video.path");
                    Locale locale = Locale.ROOT;
                    Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                    // Lowercasing with Locale.ROOT makes the match case-insensitive whatever the
                    // device locale. "clip.MP4" is kept, while "clip.mov" and "clip.mp4.tmp" are
                    // dropped.
                    if (StringsKt.endsWith(videoPath2.toLowerCase(locale), ".mp4", false)) {
                        Intrinsics.checkNotNullExpressionValue(video, "video");
                        mp4Videos.add(video);
                    }
                }
                i = next;
            }
            return mp4Videos;
        }).onSuccess(task -> {
            // Drops the filtered list if the host activity finished while filtering ran.
            if (isViewGone()) {
                return Unit.INSTANCE;
            }
            List<Video> videos = task == null ? null : (List<Video>) task.getResult();
            if (videos == null) {
                return Unit.INSTANCE;
            }
            MvpView view = getView();
            // Only a view implementing ImageContract.ImageView2 receives the videos, through
            // onDataChanged; any other view gets nothing.
            ImageContract.ImageView2 timelineView = view instanceof ImageContract.ImageView2 ? (ImageContract.ImageView2) view : null;
            if (timelineView != null) {
                timelineView.onDataChanged(videos);
            }
            return Unit.INSTANCE;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onConfirm() {
        if (debugEnabled) {
            Log.d("VideoTimelinePresenter", "onConfirm() called ");
        }
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        com.belsaren.picku.gallery.listener.GalleryDataProvider cl = manager != null ? manager.getCachedListener() : null;
        if (cl != null) {
            // The key must match the one in onCancel, or the old registration stays behind.
            cl.registerListener("VideoTimelinePresenter", this);
        }
        // Reuses onPrepare to request the videos now that this presenter is registered.
        onPrepare();
    }

    @Override
    public void onCancel() {
        if (debugEnabled) {
            Log.d("VideoTimelinePresenter", "onCancel() called ");
        }
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        com.belsaren.picku.gallery.listener.GalleryDataProvider cl = manager != null ? manager.getCachedListener() : null;
        if (cl != null) {
            // Same key as in onConfirm.
            cl.unregisterListener("VideoTimelinePresenter");
        }
    }

    /**
     * Returns true when no Activity host is reachable or it is finishing or destroyed;
     * onDataLoaded then discards its result.
     */
    private boolean isViewGone() {
        MvpView view = getView();
        Context ctx = view == null ? null : view.getHostContext();
        Activity act = ctx instanceof Activity ? (Activity) ctx : null;
        if (act == null) return true;
        return act.isFinishing() || act.isDestroyed();
    }

    /**
     * Holds no state or methods. Its public constructor ignores the marker argument and defers to
     * the private one, and that is how the Companion field is built.
     */
    public static final class VideoTimelineCompanion {
        private VideoTimelineCompanion() {}

        public VideoTimelineCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
