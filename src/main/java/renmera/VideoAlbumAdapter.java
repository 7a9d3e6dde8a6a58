/*
 * Lists videos in a grid where at most one can be selected at a time. Tapping a cell either
 * deselects the current video or replaces the selection with the tapped one, redraws the
 * previously selected row and calls the optional select or deselect callback. Binding also
 * replaces durations stored as "00:00" by reading the file's metadata through one shared
 * MediaMetadataRetriever, which releasePlayer frees.
 */
package renmera;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Video;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.lite.GlideImageLoader;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class VideoAlbumAdapter extends BaseRecyclerAdapter<Video> {

    private Function1<? super Video, Unit> onSelectCallback;
    public final Function1<Video, Unit> getOnSelectCallback() {
        return (Function1)this.onSelectCallback;
    }

    public final void setOnSelectCallback(@Nullable Function1<? super Video, Unit> callback) {
        this.onSelectCallback = callback;
    }

    private Function1<? super Video, Unit> onDeselectCallback;
    public final Function1<Video, Unit> getOnDeselectCallback() {
        return (Function1)this.onDeselectCallback;
    }

    public final void setOnDeselectCallback(@Nullable Function1<? super Video, Unit> callback) {
        this.onDeselectCallback = callback;
    }

    /**
     * Holds at most one video because every selection clears the list first. selectedPosition is
     * that video's row, or -1 when none is known.
     */
    private final ArrayList<Video> selectedVideos = new ArrayList<>();
    private int selectedPosition = -1;
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    @Override
    public void bindItem(@NonNull BaseViewHolder viewHolder, int position) {
        Video data = (Video)this.getItem(position);
        if (data != null) {
            VideoViewHolder videoViewHolder = viewHolder instanceof VideoViewHolder ? (VideoViewHolder)viewHolder : null;
            if (videoViewHolder != null) {

                ImageView coverView = videoViewHolder.getCoverView();
                if (coverView != null) {
                    GlideImageLoader.loadImageOrPlaceholder$default(coverView, data.path, 0, 0, null, false, false, 62, null);
                }

                // The listener captures data and position from this bind, so the stored
                // selectedPosition is the row as of the last bind.
                videoViewHolder.itemView.setOnClickListener( view ->  {
                    if (VideoAlbumAdapter.this.selectedVideos.contains(data)) {
                        VideoAlbumAdapter.this.selectedPosition = -1;
                        VideoAlbumAdapter.this.selectedVideos.remove(data);
                        videoViewHolder.updateSelection(false);
                        Function1 callback = VideoAlbumAdapter.this.getOnDeselectCallback();
                        if (callback != null) {
                            callback.invoke(data);
                        }
                    } else {
                        VideoAlbumAdapter.this.selectedVideos.clear();
                        VideoAlbumAdapter.this.selectedVideos.add(data);
                        // The old row is redrawn through notifyItemChanged, and its bind finds the
                        // video no longer in selectedVideos and shows it as unselected. This cell
                        // is updated directly, without a rebind.
                        int preSelection = VideoAlbumAdapter.this.selectedPosition;
                        if (preSelection >= 0) {
                            VideoAlbumAdapter.this.notifyItemChanged(preSelection);
                        }

                        videoViewHolder.updateSelection(true);
                        VideoAlbumAdapter.this.selectedPosition = position;

                        Function1<Video, Unit> callback = VideoAlbumAdapter.this.getOnSelectCallback();
                        if (callback != null) {
                            callback.invoke(data);
                        }
                    }
                } );
                // The check container is hidden for every row, so selection is shown only through
                // the cover overlay and icon.
                View checkContainer = videoViewHolder.getCheckContainer();
                if (checkContainer != null) {
                    checkContainer.setVisibility(View.GONE);
                }

                // Rebinding the selected row refreshes selectedPosition and calls the select
                // callback again, so that callback may run several times for one selection.
                boolean isSelected = this.selectedVideos.contains(data);
                if (isSelected) {
                    this.selectedPosition = position;
                    Function1<Video, Unit> callback = this.getOnSelectCallback();
                    if (callback != null) {
                        callback.invoke(data);
                    }
                }

                videoViewHolder.updateSelection(isSelected);

                String duration = data.getDuration();

                // Only a stored duration of "00:00" triggers a metadata read. The result is in
                // milliseconds and replaces the text only when it is positive. Any failure,
                // including a value too large for int in parseInt, is swallowed and the stored
                // text is kept.
                if (Intrinsics.areEqual(data.getDuration(), "00:00")) {
                    try {
                        MediaMetadataRetriever metadataRetriever = this.retriever;
                        metadataRetriever.setDataSource(data.path);
                        // 9 is the duration metadata key
                        String dur = metadataRetriever.extractMetadata(9);
                        CharSequence durText = dur;
                        boolean isEmpty = durText == null || durText.length() == 0;
                        if (!isEmpty) {
                            int durl = Integer.parseInt(dur);
                            if (durl > 0) {
                                duration = Video.formatDuration(Long.valueOf(Long.parseLong(dur)));
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                TextView timeView = videoViewHolder.getTimeView();
                if (timeView != null) {
                    timeView.setVisibility( View.VISIBLE);
                    timeView.setText (duration);
                }
            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout and VideoViewHolder, whatever the view type.
        Context context = parent.getContext();
        View view = this.getInflater(context).inflate(R.layout.item_album_resource, parent, false);

        VideoViewHolder holder = new VideoViewHolder(view);
        return (BaseViewHolder)holder;
    }

    /**
     * Frees the shared retriever that bindItem uses for duration lookups, so call it only once no
     * more binding will happen. Any throwable from release is rethrown unchanged.
     */
    public final void releasePlayer() {
        try {
            this.retriever.release();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
