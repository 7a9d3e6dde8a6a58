/*
 * Runs the picture picker for the activity that hosts it. Each new view gets a fresh presenter, an
 * album controller bound to the title and the child grid fragment. The presenter's callbacks turn
 * into changes to the views and the grid. The grid's callbacks go to the selection manager in
 * GalleryStateHolder, and updateConfirm then recomputes the confirm button from that manager. The
 * host activity is finished with a cancel on dismiss. A returned result with code 5000 and a data
 * URI is passed on to the caller.
 */
package com.belsaren.picku.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.listener.PictureListener;
import com.belsaren.picku.gallery.listener.PictureSelectionListener;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.widget.AlbumController;

import java.util.ArrayList;
import java.util.List;

import renmera.AlbumContract2;
import renmera.BaseFragment2;
import renmera.GalleryPreviewConfig;
import renmera.GalleryStateHolder;
import renmera.MediaSelectPresenter;
import renmera.PictureSelectionManager;
import renmera.ViewLifecycleListener;

/**
 * The picture picker screen that MediaSelectActivity hosts: a title that opens the album list
 * (AlbumController), the pictures of the chosen album (AlbumMediaFragment) and a confirm button
 * with the selected count. The album set comes through MediaSelectPresenter; the pictures of one
 * album through AlbumMediaFragment's own presenter. Picking goes through the first
 * PictureSelectionManager of GalleryStateHolder.
 */
public final class MediaSelectFragment extends BaseFragment2 implements AlbumContract2.AlbumView,
        PictureListener, AlbumController.AlbumListener {

    /**
     * A stateless holder, so callers create the fragment through Companion.newInstance().
     */
    public static final Companion Companion = new Companion();

    /**
     * onViewCreated looks up this tag, so a grid that the child fragment manager restored is
     * reused rather than stacked under a second one.
     */
    private static final String TAG_MEDIA = "album_media";

    private MediaSelectPresenter presenter;
    private AlbumController albumController;
    private AlbumMediaFragment mediaFragment;
    /**
     * The fragment's own copy of the album set. showAlbumItems and removeAlbumItem edit this same
     * list and hand it to the controller again.
     */
    private final List<AlbumItem> albumItems = new ArrayList<>();
    /**
     * The album the grid shows. selectAlbumItem compares its bucket id to skip a reload.
     */
    private AlbumItem currentAlbum;

    private TextView titleView;
    private TextView confirmView;
    private View hintView;
    private View emptyView;
    private View progressView;
    /**
     * Covers the grid while disableSelection is in effect.
     */
    private View blockerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One presenter per view: BaseFragment2 releases it with the view (see onDestroyView).
        presenter = new MediaSelectPresenter();
        addListener2((ViewLifecycleListener) presenter);
        titleView = view.findViewById(R.id.media_select_title);
        confirmView = view.findViewById(R.id.media_select_confirm);
        hintView = view.findViewById(R.id.media_select_hint);
        emptyView = view.findViewById(R.id.media_select_empty);
        progressView = view.findViewById(R.id.media_select_progress);
        blockerView = view.findViewById(R.id.media_select_blocker);

        view.findViewById(R.id.media_select_back).setOnClickListener(v -> onBackPressed());
        confirmView.setOnClickListener(v -> sendSelection());

        albumController = new AlbumController(R.id.media_select_bucket_container, requireContext(), getChildFragmentManager());
        albumController.bindTitleView(titleView);
        albumController.setListener(this);

        Fragment existing = getChildFragmentManager().findFragmentByTag(TAG_MEDIA);
        if (existing instanceof AlbumMediaFragment) {
            mediaFragment = (AlbumMediaFragment) existing;
        } else {
            mediaFragment = new AlbumMediaFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.media_select_content, mediaFragment, TAG_MEDIA)
                    .commitAllowingStateLoss();
        }
        // Set on both paths, so a reused grid also reports to this instance.
        mediaFragment.setListener(this);

        presenter.onAlbumRefresh();
        presenter.onAlbumCreate();
        // Shows any selection the manager already holds before the grid reports anything.
        updateConfirm();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listen for the album set, then ask for it; the answer arrives through showAlbumItems.
        presenter.onAlbumScroll();
        presenter.onAlbumDelete();
        updateConfirm();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onAlbumExit();
    }

    /** Back closes the album list first, then leaves the picker without a result. */
    public void onBackPressed() {
        // An open album list takes the back press for itself; only a collapsed list lets back
        // dismiss the picker.
        if (albumController != null && albumController.isExpanded()) {
            albumController.collapse();
            return;
        }
        onDismiss();
    }

    // ------------------------------------------------------------------ AlbumContract2.AlbumView

    @Override
    public void showAlbumItem(AlbumItem album) {
        currentAlbum = album;
        if (mediaFragment != null) {
            mediaFragment.update(album);
        }
    }

    @Override
    public void removeAlbumItem(AlbumItem album) {
        // remove returns false for an album that is not in the list, matched by equals. The
        // controller is then left alone.
        if (albumItems.remove(album) && albumController != null) {
            albumController.setAlbumItems(albumItems);
        }
    }

    @Override
    public void showAlbumItems(List<? extends AlbumItem> items) {
        // Replaces the whole set. An empty set shows the empty view, and the progress is hidden in
        // every case.
        albumItems.clear();
        albumItems.addAll(items);
        if (albumController != null) {
            albumController.setAlbumItems(albumItems);
        }
        setVisible(emptyView, albumItems.isEmpty());
        hideProgress();
    }

    @Override
    public void selectAlbumItem(AlbumItem album) {
        // The same album again keeps the list as it is; another one loads its pictures.
        if (currentAlbum != null && album != null && currentAlbum.getBucketId() == album.getBucketId()) {
            currentAlbum = album;
            return;
        }
        showAlbumItem(album);
    }

    @Override
    public void showEmptyState() {
        // Shown until the album set arrives; showAlbumItems and onPicturesLoaded take it away.
        setVisible(emptyView, true);
    }

    @Override
    public void onPicturesLoaded() {
        setVisible(emptyView, false);
    }

    @Override
    public void hideProgress() {
        setVisible(progressView, false);
    }

    @Override
    public void showProgress() {
        setVisible(progressView, true);
    }

    @Override
    public void showError() {
        // The progress goes away even when no activity is left to resolve the message.
        hideProgress();
        Activity activity = getActivity();
        if (activity != null) {
            showMessage(activity.getString(R.string.media_select_load_failed));
        }
    }

    @Override
    public void showPermissionHint() {
        setVisible(hintView, true);
    }

    @Override
    public void refreshAlbums() {
        // The same presenter call that onResume makes after onAlbumScroll.
        presenter.onAlbumDelete();
    }

    @Override
    public void enableSelection() {
        setVisible(blockerView, false);
    }

    @Override
    public void disableSelection() {
        // The blocker takes the taps while preselected paths are being applied.
        setVisible(blockerView, true);
    }

    @Override
    public void clearSelection() {
        // The grid is added by an asynchronous commit, so it may exist before it is attached;
        // refreshList runs only once it is added.
        if (mediaFragment != null && mediaFragment.isAdded()) {
            mediaFragment.refreshList();
        }
        // Runs even without a grid, so the count stays in step with the manager.
        updateConfirm();
    }

    // ------------------------------------------------------------------ AlbumController.AlbumListener

    @Override
    public void onExpanded() {
        // Hidden while the album list is open. onCollapsed brings it back through updateConfirm,
        // which also checks isExpanded.
        setVisible(confirmView, false);
    }

    @Override
    public void onCollapsed() {
        updateConfirm();
    }

    @Override
    public void onItemSelected(int index) {
        presenter.onAlbumSelected(index);
    }

    @Override
    public void onSelectionCleared(int currentIndex) {
        // Clearing selects the current album again through the same presenter path as a tap.
        presenter.onAlbumSelected(currentIndex);
    }

    @Override
    public boolean isItemAvailable(long bucketId) {
        // Every bucket counts as available.
        return true;
    }

    // ------------------------------------------------------------------ PictureListener

    @Override
    public void onDismiss() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The caller sees RESULT_CANCELED with no data.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /** The grid's "picked" callback (AlbumMediaFragment.onPictureSelected): the pick joins the selection. */
    @Override
    public void onPictureRemoved(Picture picture) {
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        Activity activity = getActivity();
        if (manager != null && activity != null && mediaFragment != null) {
            // The activity is passed to addPicture along with the pick. Without a manager, an
            // activity or a grid, nothing is added, but the confirm count is still recomputed.
            manager.addPicture(picture, activity);
            // The grid gets the manager's full id list after the add, not just the new pick.
            mediaFragment.refreshSelection(manager.getSelectedIds());
        }
        updateConfirm();
    }

    /** The grid's camera cell: the screen that hosts the pick opens the camera. */
    @Override
    public void onConfirm() {
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        // Nothing happens when there is no manager or the manager has no listener.
        PictureSelectionListener host = manager == null ? null : manager.getListener();
        if (host != null) {
            host.onOpenCamera(false);
        }
    }

    /** The confirm button ends the pick with the selected pictures. */
    private void sendSelection() {
        Activity activity = getActivity();
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        if (activity == null || manager == null) {
            return;
        }
        ArrayList<Picture> selected = manager.getSelectedPictures();
        // An empty selection sends nothing. The button is hidden at count 0 anyway.
        if (selected.isEmpty()) {
            return;
        }
        // A copy is passed, so the manager's own list is not the one handed over.
        manager.sendPictures(activity, new ArrayList<>(selected), false);
    }

    /** The grid's "unpicked" callback (AlbumMediaFragment.onPictureDeselected): the pick leaves the selection. */
    @Override
    public void onPictureClick(Picture picture) {
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        if (manager != null && mediaFragment != null) {
            manager.removePicture(picture);
            // The grid gets the ids left after the removal along with the removed picture.
            mediaFragment.updateSelection(manager.getSelectedIds(), picture);
        }
        updateConfirm();
    }

    @Override
    public void onLoadMore() {
        // A further page of pictures arriving hides the empty view, like onPicturesLoaded.
        setVisible(emptyView, false);
    }

    @Override
    public void onPicturesSelected(ArrayList<Picture> pictures, int index, String title) {
        Activity activity = getActivity();
        // A null or empty list opens no preview.
        if (activity == null || pictures == null || pictures.isEmpty()) {
            return;
        }
        GalleryPreviewConfig config = new GalleryPreviewConfig.Builder()
                .setActivity(activity)
                .setPictureList(pictures)
                .setPosition(index)
                .setTitle(title)
                // 2 shows the selection check on each page instead of the apply button.
                .setColumnCount(2)
                .setEditable(false)
                .build();
        AlbumPreviewActivity.startPreview(config);
    }

    @Override
    public boolean isMaxSelected() {
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        // With no manager there is no limit, so this is false and getSelectedCount gives 0.
        return manager != null && manager.isFull();
    }

    @Override
    public int getSelectedCount() {
        PictureSelectionManager manager = GalleryStateHolder.INSTANCE.getFirstItem();
        return manager == null ? 0 : manager.getSelectedPictures().size();
    }

    // ------------------------------------------------------------------ results

    /**
     * Results of screens started from the picker (the crop screen, the preview) arrive through the
     * activity. A crop that hands back a picture ends the pick with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only code 5000 with a data URI ends the pick; the same intent goes to the caller. Any
        // other result, cancel included, falls through to clearSelection.
        if (resultCode == 5000 && data != null && data.getData() != null) {
            activity.setResult(5000, data);
            activity.finish();
            return;
        }
        // Rebuilds the grid and the confirm count from the manager's current selection.
        clearSelection();
    }

    private void updateConfirm() {
        // Null before onViewCreated has found the views.
        if (confirmView == null) {
            return;
        }
        int count = getSelectedCount();
        boolean expanded = albumController != null && albumController.isExpanded();
        // Shown only with a selection and the album list closed. For example, 3 picked with the
        // list closed shows the button, and 0 picked hides it.
        setVisible(confirmView, count > 0 && !expanded);
        // The text is updated even while the button is hidden, so it is right the moment the
        // button shows.
        confirmView.setText(getString(R.string.media_select_next, count));
    }

    /**
     * Tolerates views missing from the layout. GONE means a hidden view takes no space.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public MediaSelectFragment newInstance() {
            return new MediaSelectFragment();
        }
    }
}
