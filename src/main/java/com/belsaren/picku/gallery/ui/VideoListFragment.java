/*
 * Lists videos in a RecyclerView and reports selection changes to a GalleryCallback. onCreate
 * creates a ComposeVideoPresenter, registers it as a lifecycle listener and keeps it as the
 * VideoCallback; onResume calls onVideoLoadDone on it each time. Through the VideoView2 methods,
 * showLoading shows the loading state, showVideos hides it, fills the adapter and reports the
 * first video, and onEnter shows the empty state. Adapter callbacks reach the listener through the
 * two Lambda actions, Glide loads pause while the list settles, and the adapter's player is
 * released when the view is destroyed.
 */
package com.belsaren.picku.gallery.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Video;
import com.fennomex.camera.base.LayoutFragment;

import java.util.List;

import renmera.ComposeVideoPresenter;
import renmera.ExceptionLayout;
import renmera.VideoAlbumAdapter;
import renmera.VideoContract;
import renmera.ViewLifecycleListener;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoListFragment extends LayoutFragment implements VideoContract.VideoView2 {

    // Passes the tapped video to the listener as the new selection.
    final class VideoClickAction extends Lambda implements Function1 {
        VideoClickAction() {
            // Arity one matches invoke, which takes the single video argument.
            super(1);
        }

        /**
         * Returns null when no listener is set, and Unit.INSTANCE once the listener has been told.
         */
        public final Unit onVideoClick(Video video) {
            // A null video throws before the listener is looked up.
            Intrinsics.checkNotNullParameter(video, "video");
            Unit area = null;
            GalleryCallback listener = VideoListFragment.this.getListener();
            if (listener != null) {
                // The tapped video goes in the second list, with an empty first list and no third
                // argument.
                listener.onSelectionUpdated(CollectionsKt.emptyList(), CollectionsKt.listOf(video), null);
                area = Unit.INSTANCE;
            }
            return area;
        }

        @Override
        public final Object invoke(Object p1) {
            // The adapter's argument is cast to Video here.
            return this.onVideoClick((Video) p1);
        }
    }

    // Passes the video to the listener as the third argument with empty lists.
    final class VideoLongClickAction extends Lambda implements Function1 {
        VideoLongClickAction() {
            super(1);
        }

        /**
         * Returns null when no listener is set, and Unit.INSTANCE once the listener has been told.
         */
        public final Unit onVideoLongClick(Video video) {
            GalleryCallback listener = VideoListFragment.this.getListener();
            Unit area = null;
            if (listener != null) {
                listener.onSelectionUpdated(CollectionsKt.emptyList(), CollectionsKt.emptyList(), video);
                area = Unit.INSTANCE;
            }
            return area;
        }

        @Override
        public final Object invoke(Object p1) {
            return this.onVideoLongClick((Video) p1);
        }
    }

    /**
     * Set in onCreate and used on every resume.
     */
    private VideoContract.VideoCallback presenter;
    private GalleryCallback listener;
    private VideoAlbumAdapter adapter;

    public final GalleryCallback getListener() {
        return this.listener;
    }

    /**
     * The listener is read fresh at each event, so it can be swapped at any time.
     */
    public final void setListener(GalleryCallback other) {
        this.listener = other;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComposeVideoPresenter presenter = new ComposeVideoPresenter();
        // Registering ties the presenter to this fragment's lifecycle callbacks.
        this.addListener2((ViewLifecycleListener) presenter);
        this.presenter = (VideoContract.VideoCallback) presenter;
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        // The layout must contain rv_list and page_load_state_view, which later lookups expect.
        this.setRootLayout(R.layout.fragment_recycle_view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Called after super, once the view exists, so getView is non-null inside
        // setupRecyclerView.
        this.setupRecyclerView();

    }

    private final void setupRecyclerView() {
        RecyclerView rvList = getView() == null ? null : getView().findViewById(R.id.rv_list);
        if (rvList != null) {
            RecyclerView rvAlbumList = rvList;
            VideoAlbumAdapter adapter = new VideoAlbumAdapter();
            // The select callback runs VideoClickAction and the deselect callback runs
            // VideoLongClickAction.
            adapter.setOnSelectCallback((Function1) new VideoClickAction());
            adapter.setOnDeselectCallback((Function1) new VideoLongClickAction());
            this.adapter = adapter;
            rvList.setAdapter((RecyclerView.Adapter) adapter);
            rvAlbumList.addOnScrollListener((RecyclerView.OnScrollListener) (new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    super.onScrollStateChanged(recyclerView, newState);
                    FragmentActivity activity = VideoListFragment.this.getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Glide.with does not accept a destroyed activity, so these checks run before
                    // any Glide call.
                    if (activity.isFinishing() || activity.isDestroyed() || !VideoListFragment.this.isAdded()) {
                        return;
                    }
                    // 0 is idle and resumes loads, 2 is settling (a fling) and pauses them, and 1
                    // (dragging) leaves them as they are.
                    switch(newState) {
                        case 0:
                            Glide.with(activity).resumeRequests();
                            break;
                        case 1:
                        default:
                            break;
                        case 2:
                            Glide.with(activity).pauseRequests();
                    }
                }
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoContract.VideoCallback presenter = this.presenter;
        // Each time the fragment resumes, onVideoLoadDone is called on the presenter again.
        if(presenter != null)
            presenter.onVideoLoadDone();
    }

    @Override
    public void showVideos(List<? extends Video> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The state view is hidden once data arrives, even if the list is empty.
        ExceptionLayout pageLoadStateView = getView() == null ? null : (ExceptionLayout) getView().findViewById(R.id.page_load_state_view);
        if(pageLoadStateView != null)
            pageLoadStateView.setVisibility(View.GONE);
        VideoAlbumAdapter adapter = this.adapter;
        if(adapter != null)
            adapter.setData(data);

        GalleryCallback listener = this.listener;
        if(listener != null)
            listener.onSelectionUpdated(CollectionsKt.emptyList(), CollectionsKt.emptyList(), CollectionsKt.firstOrNull(data));
    }

    @Override
    public void showLoading() {
        ExceptionLayout pageLoadStateView = getView() == null ? null : (ExceptionLayout) getView().findViewById(R.id.page_load_state_view);
        if(pageLoadStateView != null) {
            pageLoadStateView.setVisibility(View.VISIBLE);
            // The loading state needs the view to be visible, so visibility is set first.
            pageLoadStateView.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void onEnter() {
        ExceptionLayout pageLoadStateView = getView() == null ? null : (ExceptionLayout) getView().findViewById(R.id.page_load_state_view);
        if(pageLoadStateView!=null) {
            pageLoadStateView.setVisibility(View.VISIBLE);
            // Shows the empty state without a retry option.
            pageLoadStateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideoAlbumAdapter adapter = this.adapter;
        // The player is released with the view; a recreated view builds a new adapter in
        // setupRecyclerView.
        if(adapter!=null)
            adapter.releasePlayer();
    }
}
