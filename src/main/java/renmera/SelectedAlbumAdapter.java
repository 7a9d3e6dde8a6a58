/*
 * Shows the pictures chosen so far as a reorderable strip, each with a cover thumbnail, a 1-based
 * order number and a delete button. The adapter owns the list: replaceAll, addPicture and
 * removePicture change it and redraw every row, while moveItem shifts one entry for drag
 * reordering and reports the pair of pictures at the two ends to onItemMoved. Taps are passed out
 * through optional Kotlin function callbacks; the delete button gives the picture, and the cover
 * gives the whole live list together with the position.
 */
package renmera;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SelectedAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Function1<? super Picture, Unit> onPictureClick;

    private Function2<? super ArrayList<Picture>, ? super Integer, Unit> onListClick;

    private Function2<? super Picture, ? super Picture, Unit> onItemMoved;

    public final Function1<Picture, Unit> getOnPictureClick() {
        return (Function1)this.onPictureClick;
    }

    public final void setOnPictureClick(@Nullable Function1<? super Picture, Unit> callback) {
        this.onPictureClick = callback;
    }

    public final void setOnListClick(@Nullable Function2<? super ArrayList<Picture>, ? super Integer, Unit> callback) {
        this.onListClick = callback;
    }

    public final Function2<ArrayList<Picture>, Integer, Unit> getOnListClick() {
        return (Function2)this.onListClick;
    }

    public final void setOnItemMoved(@Nullable Function2<? super Picture, ? super Picture, Unit> callback) {
        this.onItemMoved = callback;
    }

    /**
     * Moves one entry by repeated adjacent swaps and keeps the others in order. In [A,B,C,D],
     * moving 1 to 3 swaps 1-2 then 2-3 and gives [A,C,D,B], and moving 3 to 1 swaps 3-2 then 2-1
     * and gives [A,D,B,C]. When both positions are equal, nothing is swapped.
     */
    public final void moveItem(int fromPosition, int toPosition) {

        if (fromPosition < toPosition) {
            int i = fromPosition;
            do {
                Collections.swap(this.pictures, i, i + 1);
                i++;
            } while (i < toPosition);
        } else {
            int lowest = toPosition + 1;
            int i = fromPosition;
            if (lowest <= fromPosition) {

                do {
                    Collections.swap(this.pictures, i, i - 1);
                    i--;
                } while (i >= lowest);
            }
        }

        // The callback reads the list after the move, so it gets the picture now at fromPosition
        // and the moved picture now at toPosition. For the move from 1 to 3 above, that pair is
        // (C, B).
        Function2 callback = this.onItemMoved;
        if (callback != null) {
            Object fromItem = this.pictures.get(fromPosition);
            Object toItem = this.pictures.get(toPosition);
            callback.invoke(fromItem, toItem);
        }

        this.notifyItemMoved(fromPosition, toPosition);
        // Every row is rebound because each row's order number and captured click position depend
        // on its index.
        this.notifyItemRangeChanged(0, this.pictures.size());
    }

    private final ArrayList<Picture> pictures = new ArrayList<>();

    /**
     * Returns the adapter's own list, so changes made through it bypass the notify calls.
     */
    @NonNull
    public final ArrayList<Picture> getPictures() {
        return this.pictures;
    }

    public final void replaceAll(@NonNull List<? extends Picture> list) {
        this.pictures.clear();
        this.pictures.addAll( (Collection)list);
        this.notifyDataSetChanged();
    }

    public final void addPicture(@NonNull Picture picture) {
        this.pictures.add(picture);
        this.notifyDataSetChanged();
    }

    /**
     * Matches by path with TextUtils.equals rather than by identity. If several pictures share the
     * path, only the last one is removed.
     */
    public final void removePicture(@NonNull Picture picture) {
        int position = -1;

        int index = 0;
        for (Picture it : this.pictures) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            if (TextUtils.equals( it.path, picture.path)) {
                position = index;
            }
            index = nextIndex;
        }

        // Skips removal when no picture matches the path, including on an empty list.
        boolean isEmpty = position < 0;
        if (!isEmpty) {
            this.pictures.remove(position);
            this.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selected_album_media, parent, false);
        return (RecyclerView.ViewHolder)(new SelectedMediaViewHolder(view));
    }

    @Override
    public int getItemCount() {
        return this.pictures.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // getOrNull yields null for an index outside the list, and in that case nothing is bound.
        final Picture item = (Picture)CollectionsKt.getOrNull(this.pictures, position);
        if (item != null) {
            SelectedMediaViewHolder it = holder instanceof SelectedMediaViewHolder ? (SelectedMediaViewHolder)holder : null;

            if (it != null) {
                ImageView albumCover = it.getAlbumCover();
                // Crops the image to the view, then rounds its corners with RoundCornerTransform.
                // The same placeholder drawable covers both loading and failure.
                if (albumCover != null) {
                    ((RequestBuilder)((RequestBuilder)((RequestBuilder)Glide.with(it.itemView.getContext()).load(item.path)
                            .placeholder(R.drawable.shape_album_cover_placeholder))
                            .error(R.drawable.shape_album_cover_placeholder))
                            .transform((Transformation) new CenterCrop(), (Transformation) new RoundCornerTransform(it.itemView.getContext(), 4)))
                            .into(albumCover);
                }

                TextView indicatorView = it.getIndicatorView();
                if (indicatorView != null) {
                    indicatorView.setText(String.valueOf(position + 1));
                }

                ImageView deleteIcon = it.getDeleteIcon();
                if (deleteIcon != null) {
                    // Both listeners capture item and position from this bind, so they stay
                    // current only because rows are rebound after each change.
                    deleteIcon.setOnClickListener( view -> {
                        Function1<Picture, Unit> callback = SelectedAlbumAdapter.this.getOnPictureClick();
                        if (callback != null) {
                            callback.invoke(item);
                        }

                    } );
                }

                ImageView coverView = it.getAlbumCover();
                if (coverView != null) {
                    coverView.setOnClickListener( view -> {
                        Function2<ArrayList<Picture>, Integer, Unit> callback = SelectedAlbumAdapter.this.getOnListClick();
                        if (callback != null) {
                            callback.invoke(SelectedAlbumAdapter.this.pictures, position);
                        }

                    } );
                }
            }
        }

    }
}
