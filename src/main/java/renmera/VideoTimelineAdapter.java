/*
 * Backs a timeline of videos grouped under text headers, with an optional camera tile. setDataList
 * replaces the item list and refreshes. getItemViewType classifies each item by class,
 * onCreateViewHolder picks a holder and layout per type, and onBindViewHolder casts the item to
 * what that holder takes. Click callbacks are handed to holders when they are created, so holders
 * built before setOnCameraClick or setOnItemClick keep the earlier callback. clear drops both
 * callbacks and the items.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.CameraInfo;
import com.belsaren.picku.gallery.model.Video;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VideoTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type 1 marks String header items, 2 Video items and 3 the CameraInfo tile.
     */
    private static final int ITEM_TYPE_DEFAULT_VALUE = 1;
    private static final int HEADER_TIMELINE_TYPE = 2;
    private static final int NORMAL_CAMERA_TYPE = 3;
    private static boolean debug;
    public static final Companion Companion = new Companion(null);
    private final List<Object> items = new ArrayList<>();
    private Function0<Unit> onCameraClick;
    private Function1<? super Integer, Unit> onItemClick;

    public final void setOnCameraClick(Function0<Unit> callback) {
        onCameraClick = callback;
    }

    public final void setOnItemClick(Function1<? super Integer, Unit> callback) {
        onItemClick = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder viewHolder;
        // Type 1 gets the header layout and a TitleViewHolder, type 3 the camera tile, and every
        // other type, including 2 for videos, a VideoGridViewHolder.
        if(viewType == ITEM_TYPE_DEFAULT_VALUE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_timeline_header_view, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                    R.layout.item_video_timeline_header_view, parent, false\n                )");
            viewHolder = new TitleViewHolder(view);
        } else if(viewType == NORMAL_CAMERA_TYPE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_timeline_normal_view, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                    R.layout.item_video_timeline_normal_view, parent, false\n                )");
            Function0<Unit> onCameraClick = this.onCameraClick;
            viewHolder = new CameraInfoHolder(view, onCameraClick);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_timeline_normal_view, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                    R.layout.item_video_timeline_normal_view, parent, false\n                )");
            Function1<? super Integer, Unit> callable = this.onItemClick;
            viewHolder = new VideoGridViewHolder(view, callable);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() { return this.items.size(); }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Items of any other class keep the type from RecyclerView.Adapter, which then goes to a
        // VideoGridViewHolder.
        int type = super.getItemViewType(position);
        if(item instanceof Video) {
            type = HEADER_TIMELINE_TYPE;
        } else if(item instanceof String) {
            type = ITEM_TYPE_DEFAULT_VALUE;
        } else if(item instanceof CameraInfo) {
            type = NORMAL_CAMERA_TYPE;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // getOrNull yields null both for an out-of-range position and for a null item, and either
        // case leaves the holder as it was.
        Object item = CollectionsKt.getOrNull(items, position);
        if(item == null) {
            return;
        }
        if(holder instanceof TitleViewHolder) {
            String title = (String)item;
            ((TitleViewHolder)holder).setTitle(title);
        } else if(holder instanceof VideoGridViewHolder) {
            ((VideoGridViewHolder)holder).bind((Video)item);
        } else if(holder instanceof CameraInfoHolder) {
            ((CameraInfoHolder)holder).bind((CameraInfo)item);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // Only VideoGridViewHolder gets a recycle call; other holders need none here.
        if(holder instanceof VideoGridViewHolder) {
            ((VideoGridViewHolder)holder).recycle();
        }

    }

    public final void setDataList(List<? extends Object> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        if(debug) {
            Log.d("VideoTimelineAdapter", "setDataList() called  with: dataList = [" + dataList + "]");
        }

        // Copies the list so later changes to dataList do not alter the adapter, then redraws
        // every row.
        items.clear();
        items.addAll(dataList);
        this.notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing when position is out of range.
     */
    public final Object getItem(int position) { return CollectionsKt.getOrNull(items, position); }

    /**
     * True for String header rows, whose type is 1.
     */
    public final boolean isTimelineHeader(int position) { return this.getItemViewType(position) == ITEM_TYPE_DEFAULT_VALUE; }

    /**
     * Does not notify the RecyclerView, so getItemCount reports zero at once while the old rows
     * stay on screen until a refresh.
     */
    public final void clear() {
        onItemClick = null;
        onCameraClick = null;
        items.clear();
    }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
