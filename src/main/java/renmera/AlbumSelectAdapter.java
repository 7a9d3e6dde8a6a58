/*
 * Grid adapter for picking pictures up to a limit, on top of an existing selection. updateData
 * seeds selected with the fixed already list plus the res list. bindItem draws each cell's order
 * number and overlay from that list, and a tap on a cell's check area adds or removes the picture,
 * redraws the whole grid and reports the change. The count checked against the limit of 3 is the
 * number of pictures selected beyond already, plus the size of pics, or of already while pics is
 * still null.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumSelectAdapter extends BaseRecyclerAdapter<Picture> {
    /**
     * Current selection in order; a picture's index here is the number shown on its cell.
     */
    private final ArrayList<Picture> selected;
    /**
     * Pictures fixed by updateData. Taps on them are ignored, and they are subtracted when
     * counting toward the limit.
     */
    private final ArrayList<Picture> alreadySelected;
    /**
     * Null until updateData runs.
     */
    private List<String> pics;
    private Function0<Unit> onLimitReached;
    private Function2<? super Boolean, ? super Picture, Unit> onSelectChanged;
    public static final Companion Companion = new Companion(null);
    public final List<String> getPics() { return this.pics; }

    public final void setOnLimitReached(Function0<Unit> callback) { this.onLimitReached = callback; }
    public final Function0<Unit> getOnLimitReached() { return this.onLimitReached; }
    public final void setOnSelectChanged(Function2<? super Boolean, ? super Picture, Unit> onSelectChanged) {
        this.onSelectChanged = onSelectChanged;
    }
    public final Function2<Boolean, Picture, Unit> getOnSelectChanged() { return (Function2<Boolean, Picture, Unit>) this.onSelectChanged; }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        final Picture picture;
        if((picture = (Picture)this.getItem(position)) == null) {
            return;
        } else {
            AlbumResourceHolder holder = viewHolder instanceof AlbumResourceHolder ? (AlbumResourceHolder)viewHolder : null;
            if(holder == null) {
                return;
            } else {
                ImageView coverView;
                if((coverView = holder.getCoverView()) != null) {
                    GlideImageLoader.loadImage$default(coverView, picture.path, 0, 0, null, false, false, 62, null);
                }

                View checkContainer;
                if((checkContainer = holder.getCheckContainer()) != null) {
                    final AlbumSelectAdapter adapter = this;
                    checkContainer.setOnClickListener(view -> handleItemClick(adapter, picture, holder, view));
                }

                // Runs on every bind, so a recycled holder never keeps a previous picture's
                // number.
                holder.setCheckNumber(this.selected.indexOf(picture));
                // Selected cells show the overlay in its selected state. Unselected cells show it,
                // unselected, only when the count is exactly 3.
                if(this.selected.contains(picture)) {
                    View coverLayer;
                    if((coverLayer = holder.getCoverLayer()) != null) {
                        coverLayer.setVisibility(View.VISIBLE);
                        coverLayer.setSelected(true);
                    }
                } else {
                    List<String> currentPics = this.getPics();
                    boolean limitReached = false;
                    int picCount = currentPics != null ? currentPics.size() : this.alreadySelected.size();
                    // Example: already 1, res 0 and 1 pic give 1 - 1 + 1 = 1. After two taps,
                    // selected has 3, the count is 3 and every other cell shows the overlay.
                    if(this.selected.size() - this.alreadySelected.size() + picCount == 3 && !this.selected.contains(picture)) {
                        limitReached = true;
                    }

                    View coverLayer;
                    if((coverLayer = holder.getCoverLayer()) != null) {
                        if(limitReached) {
                            coverLayer.setVisibility(View.VISIBLE);
                        } else {
                            coverLayer.setVisibility(View.GONE);
                        }

                        coverLayer.setSelected(false);
                    }
                }

            }
        }
    }

    /**
     * Replaces all state without notifying, so a caller must refresh the grid. The already
     * pictures go into selected first, so they take the lowest order numbers.
     */
    public final void updateData(List<? extends Picture> already, List<? extends Picture> res, List<String> pics) {
        Intrinsics.checkNotNullParameter(already, "already");
        Intrinsics.checkNotNullParameter(res, "res");
        Intrinsics.checkNotNullParameter(pics, "pics");
        this.selected.clear();
        this.alreadySelected.clear();
        this.pics = pics;
        this.alreadySelected.addAll((Collection)already);
        this.selected.addAll((Collection)already);
        this.selected.addAll((Collection)res);
    }

    private final static void handleItemClick(AlbumSelectAdapter adapter, Picture data, AlbumResourceHolder holder, View it) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(data, "$data");
        Intrinsics.checkNotNullParameter(holder, "$this_run");
        // Pictures in alreadySelected cannot be toggled here.
        if(!adapter.alreadySelected.contains(data)) {
            boolean contains = adapter.selected.contains(data);
            List<String> currentPics = adapter.getPics();
            int picCount = currentPics != null ? currentPics.size() : adapter.alreadySelected.size();
            // Removing is always allowed. Adding at a count of 3 or more only calls onLimitReached
            // and leaves the selection unchanged.
            if(adapter.selected.size() - adapter.alreadySelected.size() + picCount >= 3 && !contains) {
                Function0<Unit> limitCallback = adapter.getOnLimitReached();
                if(limitCallback != null) {
                    limitCallback.invoke();
                }

            } else {
                if(!contains) {
                    adapter.selected.add(data);
                } else {
                    adapter.selected.remove(data);
                }

                // The tapped holder's number is set at once. The full refresh then renumbers the
                // other cells, whose indexes shift when a picture is removed.
                holder.setCheckNumber(adapter.selected.indexOf(data));
                adapter.notifyDataSetChanged();
                // The callback gets the new state: true after an add, false after a removal.
                boolean nowSelected = !contains;
                Function2<Boolean, Picture, Unit> selectCallback = adapter.getOnSelectChanged();
                if(selectCallback != null) {
                    selectCallback.invoke(nowSelected, data);
                }

            }
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        // Every item uses the same layout and holder, whatever viewType is.
        View view = this.getInflater(context).inflate(R.layout.item_album_resource, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "getLayoutInflater(parent.context).inflate(\n                R.layout.item_album_resource,\n                parent,\n                false\n            )");
        return new AlbumResourceHolder(view);
    }

    public AlbumSelectAdapter() {
        super();
        this.selected = new ArrayList<>();
        this.alreadySelected = new ArrayList<>();
    }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
