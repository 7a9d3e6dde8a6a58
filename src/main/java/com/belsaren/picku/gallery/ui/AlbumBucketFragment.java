package com.belsaren.picku.gallery.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.fennomex.camera.base.LayoutFragment;

import java.util.ArrayList;
import java.util.List;

import renmera.cwr;
import renmera.cxe;
import renmera.dad;
import renmera.dao;
import renmera.dbf;
import renmera.dbm;

/**
 * Lists album buckets from the fragment arguments and marks the selected one.
 */
public final class AlbumBucketFragment extends LayoutFragment {

    private RecyclerView recyclerView;
    /**
     * -1 stands for no selection, and is also used when there are no albums.
     */
    private long selectedBucketId = -1L;

    private dao<? super Boolean, ? super Integer, cwr> selectListener;
    private dad<? super Long, Boolean> filter;
    private AlbumListAdapter adapter;

    public static final Companion Companion = new Companion(null);

    public final dao<Boolean, Integer, cwr> getSelectListener() {
        return (dao<Boolean, Integer, cwr>) this.selectListener;
    }

    public final void setSelectListener(dao<? super Boolean, ? super Integer, cwr> value) {
        this.selectListener = value;
    }

    public final void setFilter(dad<? super Long, Boolean> filter) {
        this.filter = filter;
    }

    public final dad<Long, Boolean> getFilter() {
        return (dad<Long, Boolean>) this.filter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.setRootLayout(R.layout.album_bucket_list);
        Bundle args = this.getArguments();
        // When there are no arguments or no list, an empty list is used, so the adapter always
        // receives data.
        ArrayList<AlbumItem> mAlbumList = args == null ? null : args.getParcelableArrayList("key_album_bucket_bundle");
        if (mAlbumList == null) {
            mAlbumList = new ArrayList<AlbumItem>();
        }
        ArrayList<AlbumItem> list = mAlbumList;

        args = this.getArguments();
        Long selectedId = args == null ? null : args.getLong("key_album_bucket_id_SELECT");
        if (selectedId == null) {
            // Falls back to the first album's bucket, or -1 when the list is empty.
            AlbumItem image = (AlbumItem) cxe.a((List)mAlbumList, 0);
            selectedId = image == null ? -1L : image.getBucketId();
        }

        this.selectedBucketId = (long)selectedId;
        RecyclerView view = (RecyclerView)this.findViewInRoot(R.id.rv_album_bucket);
        if (view != null) {
            RecyclerView el = view;
            AlbumListAdapter adapter = new AlbumListAdapter();
            this.adapter = adapter;
            el.setAdapter((RecyclerView.Adapter)adapter);
        }
        this.recyclerView = view;
        // The listener and filter are read only here, so their setters must be called before the
        // view is built; later changes do not reach the adapter.
        AlbumListAdapter bucketAdapter = this.adapter;
        if(bucketAdapter !=null) {
            AlbumListAdapter adapter = bucketAdapter;
            adapter.setSelectedAlbumId(this.selectedBucketId);
            adapter.setData((List) list);
            adapter.setOnSelectionChanged(this.getSelectListener());
            adapter.setSelectionPredicate(this.getFilter());
        }
    }

    public final void updateItems(List<? extends AlbumItem> items) {
        dbm.d(items, "d");
        // Calls made before the fragment is added are dropped; the list from the arguments is used
        // instead.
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
        // Redraws when a hide/show transaction shows the fragment again, since the view is kept
        // while hidden.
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

        public Companion(dbf marker) {
            this();
        }
    }
}
