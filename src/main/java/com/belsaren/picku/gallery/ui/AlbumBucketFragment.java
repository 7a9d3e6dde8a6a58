/*
 * Shows a list of album buckets, taken from the fragment arguments, in a RecyclerView and marks
 * one bucket as selected. initViews reads the parcelable list and an optional selected id, falling
 * back to the first item's bucket id or -1, then builds the adapter and hands it the selection,
 * the data, the select listener and the filter. The listener and filter are copied into the
 * adapter only at that point, so they must be set before initViews runs. Later, updateItems
 * replaces the data, and onHiddenChanged redraws the rows when the fragment is shown again.
 */
package com.belsaren.picku.gallery.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.fennomex.camera.base.LayoutFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumBucketFragment extends LayoutFragment {

    private RecyclerView recyclerView;
    /**
     * -1 means no bucket is selected; it stays -1 when the list is empty and no id was passed.
     */
    private long selectedBucketId = -1L;

    private Function2<? super Boolean, ? super Integer, Unit> selectListener;
    private Function1<? super Long, Boolean> filter;
    private AlbumListAdapter adapter;

    public static final Companion Companion = new Companion(null);

    public final Function2<Boolean, Integer, Unit> getSelectListener() {
        return (Function2<Boolean, Integer, Unit>) this.selectListener;
    }

    /**
     * Takes effect only if called before initViews, because the value is copied into the adapter
     * once there.
     */
    public final void setSelectListener(Function2<? super Boolean, ? super Integer, Unit> value) {
        this.selectListener = value;
    }

    public final void setFilter(Function1<? super Long, Boolean> filter) {
        this.filter = filter;
    }

    public final Function1<Long, Boolean> getFilter() {
        return (Function1<Long, Boolean>) this.filter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.setRootLayout(R.layout.album_bucket_list);
        Bundle args = this.getArguments();
        // Missing arguments or a missing key give an empty list, so the adapter always receives
        // non-null data.
        ArrayList<AlbumItem> mAlbumList = args == null ? null : args.getParcelableArrayList("key_album_bucket_bundle");
        if (mAlbumList == null) {
            mAlbumList = new ArrayList<AlbumItem>();
        }
        ArrayList<AlbumItem> list = mAlbumList;

        args = this.getArguments();
        // containsKey is checked first because Bundle.getLong returns 0 for an absent key, and 0
        // would be taken as a real bucket id.
        Long selectedId = args == null || !args.containsKey("key_album_bucket_id_SELECT") ? null : args.getLong("key_album_bucket_id_SELECT");
        if (selectedId == null) {
            // With an empty list, getOrNull returns null and the selection becomes -1; with items
            // [A, B], A's bucket id is chosen.
            AlbumItem image = (AlbumItem) CollectionsKt.getOrNull((List)mAlbumList, 0);
            selectedId = image == null ? -1L : image.getBucketId();
        }

        this.selectedBucketId = (long)selectedId;
        RecyclerView view = (RecyclerView)this.findViewInRoot(R.id.rv_album_bucket);
        // The adapter is created only when the list view exists; otherwise it stays null and the
        // setup block below is skipped.
        if (view != null) {
            RecyclerView el = view;
            AlbumListAdapter adapter = new AlbumListAdapter();
            this.adapter = adapter;
            el.setAdapter((RecyclerView.Adapter)adapter);
        }
        this.recyclerView = view;
        AlbumListAdapter bucketAdapter = this.adapter;
        if(bucketAdapter !=null) {
            AlbumListAdapter adapter = bucketAdapter;
            adapter.setSelectedAlbumId(this.selectedBucketId);
            adapter.setData((List) list);
            // The current listener and predicate are passed in now; replacing them on the fragment
            // later does not update the adapter.
            adapter.setOnSelectionChanged(this.getSelectListener());
            adapter.setSelectionPredicate(this.getFilter());
        }
    }

    public final void updateItems(List<? extends AlbumItem> items) {
        // A null list throws here before any state changes.
        Intrinsics.checkNotNullParameter(items, "d");
        // Items passed while the fragment is not added are dropped, not queued for later.
        if (this.isAdded()) {
            AlbumListAdapter bucketAdapter = this.adapter;
            if (bucketAdapter != null) {
                bucketAdapter.setData( items);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every row is rebound each time the fragment becomes visible again after being hidden.
        if (!hidden) {
            AlbumListAdapter bucketAdapter = this.adapter;
            if (bucketAdapter != null) {
                bucketAdapter.notifyDataSetChanged();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
