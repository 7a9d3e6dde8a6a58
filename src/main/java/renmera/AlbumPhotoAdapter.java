/*
 * Drives a mixed album grid whose items are plain Object values. getItemViewType maps each item's
 * class to a view type, onCreateItemHolder builds a matching holder, and bindItem checks the
 * item's class again before handing it to that holder. CameraInfo tiles, String headers,
 * PreviewItem entries and Picture entries share one list, and Pictures with type 1 become ad cells
 * built by the AdProxy of the first gallery manager. Selection state lives outside the items as a
 * list of ids that each PictureViewHolder reads when bound, plus a listener that holders receive
 * at creation.
 */
package renmera;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.AdProxy;
import com.belsaren.picku.gallery.model.CameraInfo;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.PreviewItem;
import com.fennomex.camera.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class AlbumPhotoAdapter extends BaseRecyclerAdapter<Object> {
    /**
     * Ids of the selected media. replaceSelectedIds replaces the whole list, and it is passed to
     * each PictureViewHolder on bind.
     */
    private final ArrayList<Long> selectedIds;
    /**
     * View of the most recently created or bound PicturePreviewViewHolder.
     */
    private View lastBoundView;
    /**
     * Read only when an ad cell reports a click, so it may be set or changed after the ad holders
     * exist.
     */
    private Function1<? super Integer, Unit> clickListener;
    private SelectionListener listener;
    /**
     * View types returned by getItemViewType; 1 is the fallback for plain pictures and for
     * anything unrecognised.
     */
    private static final int HEADER_TIMELINE_TYPE = 2;
    private static final int NORMAL_PHOTO_TYPE = 4;
    private static final int NORMAL_CAMERA_TYPE = 3;
    private static final int AD_TYPE = 5;
    private static final int ITEM_TYPE_DEFAULT_VALUE = 1;
    public static final Companion Companion = new Companion(null);
    public final View getLastBoundView() { return this.lastBoundView; }
    public final void setLastBoundView(View view) { this.lastBoundView = view; }
    public final void setClickListener(Function1<? super Integer, Unit> callback) { this.clickListener = callback; }
    public final Function1<Integer, Unit> getClickListener() { return (Function1<Integer, Unit>) this.clickListener; }
    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Branches are tested in order, so a holder matching an earlier class never reaches a
        // later one. In each branch, an item of the wrong class leaves the holder unbound.
        if(viewHolder instanceof PictureViewHolder) {
            Object item = this.getItem(position);
            Picture picture = null;
            if(item instanceof Picture) {
                picture = (Picture)item;
            }

            if(picture == null) {
                return;
            } else {
                ((PictureViewHolder)viewHolder).bind(picture, (List)this.selectedIds, position, this);
                return;
            }
        } else if(viewHolder instanceof AlbumCameraHolder) {
            ((AlbumCameraHolder)viewHolder).bindClick();
        } else if(viewHolder instanceof HeaderViewHolder) {
            Object item = this.getItem(position);
            String title = null;
            if(item instanceof String) {
                title = (String)item;
            }

            if(title == null) {
                return;
            } else {
                ((HeaderViewHolder)viewHolder).setTitle(title);
            }
        } else if(viewHolder instanceof PicturePreviewViewHolder) {
            Object item = this.getItem(position);
            PreviewItem previewItem = null;
            if(item instanceof PreviewItem) {
                previewItem = (PreviewItem)item;
            }

            if(previewItem == null) {
                return;
            } else {
                ((PicturePreviewViewHolder)viewHolder).bind(previewItem, position);
                // Recorded only after a successful bind, so a preview holder whose item is not a
                // PreviewItem keeps the previous value.
                this.lastBoundView = viewHolder.itemView;
            }
        } else if(viewHolder instanceof BaseItemViewHolder) {
            ((BaseItemViewHolder)viewHolder).onPositionChanged(position);
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        BaseRecyclerAdapter.BaseViewHolder viewHolder;
        // Type 2 builds a header, 3 the camera tile, 4 a preview cell that reuses the camera
        // layout and 5 an ad cell; any other type gets a PictureViewHolder.
        if(viewType != HEADER_TIMELINE_TYPE) {
            if (viewType == NORMAL_CAMERA_TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_media_camera, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                    R.layout.item_album_media_camera,\n                    parent,\n                    false\n                )");
                SelectionListener selListener = this.listener;
                viewHolder = new AlbumCameraHolder(view, selListener);
            } else if(viewType == NORMAL_PHOTO_TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_media_camera, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                    R.layout.item_album_media_camera,\n                    parent,\n                    false\n                )");
                SelectionListener selectionListener = this.listener;
                PicturePreviewViewHolder previewHolder = new PicturePreviewViewHolder(view, selectionListener);
                // Set at creation as well as on bind, so lastBoundView points at a preview view
                // even before its first bind.
                this.setLastBoundView(previewHolder.itemView);
                viewHolder = previewHolder;
            } else if(viewType == AD_TYPE) {
                // Ad cells come from the AdProxy in the config of GalleryStateHolder's first item.
                // A missing manager, config or proxy leaves viewHolder null.
                PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
                GalleryConfig config = null;
                if(manager != null) {
                    config = manager.getConfig();
                }

                if(config != null) {
                    AdProxy adProxy;
                    if((adProxy = config.getAdProxy()) != null) {
                        // The callback unboxes the clicked position and forwards it to
                        // clickListener, returning null when none is set.
                        viewHolder = adProxy.createAdView(parent, new Function1() {
                            @Override
                            public Object invoke(Object value) { return this.invokeCallback(((Number)value).intValue()); }
                            public final Unit invokeCallback(int position) {
                                Function1<? super Integer, Unit> callable = AlbumPhotoAdapter.this.getClickListener();
                                return callable == null ? null : callable.invoke(position);
                            }
                        });
                    } else {
                        viewHolder = null;
                    }
                } else {
                    viewHolder = null;
                }

                // The fallback also covers a proxy that returns null, so type 5 always yields a
                // holder, an ordinary PictureViewHolder.
                if(viewHolder == null) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_album_photo, parent, false);
                    Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                        R.layout.adapter_item_album_photo,\n                        parent, false\n                    )");
                    SelectionListener selectionListener1 = this.listener;
                    viewHolder = new PictureViewHolder(view, selectionListener1);
                }
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_album_photo, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                    R.layout.adapter_item_album_photo,\n                    parent, false\n                )");
                SelectionListener selectionListener = listener;
                viewHolder = new PictureViewHolder(view, selectionListener);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_timeline_header_view, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                    R.layout.item_video_timeline_header_view,\n                    parent,\n                    false\n                )");
            SelectionListener selectionListener1 = this.listener;
            viewHolder = new HeaderViewHolder(view, selectionListener1);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a Picture with getType() 2 gets type 1, and one with getType() 1 gets type 5. A
        // null item matches no instanceof test and also gets type 1.
        Object item = getItem(position);
        int viewType;
        if(item instanceof CameraInfo) {
            viewType = NORMAL_CAMERA_TYPE;
        } else if(item instanceof String) {
            viewType = HEADER_TIMELINE_TYPE;
        } else if(item instanceof PreviewItem) {
            viewType = NORMAL_PHOTO_TYPE;
        } else {
            boolean isPicture = item instanceof Picture;
            if(isPicture && ((Picture)item).getType() == 1) {
                viewType = AD_TYPE;
            } else {
                viewType = ITEM_TYPE_DEFAULT_VALUE;
            }
        }
        return viewType;
    }

    /**
     * Clears before copying so repeated calls do not pile up ids, and copies so later changes to
     * data do not reach the adapter. It does not refresh, so callers must notify for holders to
     * rebind.
     */
    public final void replaceSelectedIds(List<Long> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.selectedIds.clear();
        this.selectedIds.addAll((Collection)data);
    }

    /**
     * Matches by path with TextUtils.equals, so every Picture with that path is deselected, and
     * two null paths also count as equal. The whole list is then redrawn.
     */
    public final void clearSelection(Picture picture) {
        Intrinsics.checkNotNullParameter(picture, "picture");

        int index = 0;
        Iterator iterator = this.getItems().iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            if(index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            if(item instanceof Picture) {
                if(TextUtils.equals((CharSequence)((Picture)item).path, (CharSequence)picture.path)) {
                    ((Picture)item).setSelected(false);
                }
            }

            index += 1;
        }

        this.notifyDataSetChanged();
    }

    /**
     * True for header cells (type 2) and ad cells (type 5).
     */
    public final boolean isHeaderOrVideo(int position) {
        int viewType = this.getItemViewType(position);
        return viewType == HEADER_TIMELINE_TYPE || viewType == AD_TYPE;
    }

    /**
     * onCreateItemHolder reads this field when it builds each holder, so only holders created
     * afterwards get null.
     */
    public final void releaseListener() {
        this.listener = (SelectionListener)null;
    }

    public AlbumPhotoAdapter(SelectionListener listener) {
        super();
        this.listener = listener;
        // Constructing an adapter switches GalleryStateHolder's shared instance to disabled.
        GalleryStateHolder.instance.setEnabled(false);
        this.selectedIds = new ArrayList<>();
    }

    // Bit 0 of the mask selects the default (null) listener.
    public AlbumPhotoAdapter(SelectionListener listener, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : listener);
    }

    public AlbumPhotoAdapter() {
        // Mask 1 sets bit 0, so the no-argument form creates an adapter with a null listener.
        this((SelectionListener)null, 1, (DefaultConstructorMarker)null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
