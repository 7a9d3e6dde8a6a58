/*
 * Shows the media grid of one album and links it to a presenter, the shared selection state and
 * the host's PictureListener. The presenter is created in onCreate and gets album and lifecycle
 * calls (loadDataList, onResumeFragment, onPauseFragment). It answers through the PreviewView
 * methods such as showEmpty, onDataChanged and showPictures, which drive the adapter, the empty
 * layout, a delayed loading animation, a guide overlay and ads. Selected ids are read from the
 * first PictureSelectionManager in GalleryStateHolder and pushed into the adapter before new data
 * is set. SelectionListener events go to pickerListener, which onDestroy clears together with
 * pending handler work.
 */
package com.belsaren.picku.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.listener.PictureSource;
import com.belsaren.picku.gallery.listener.PictureListener;
import com.belsaren.picku.gallery.model.AdProxy;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.GalleryResultListener;
import com.belsaren.picku.gallery.model.GuideOperation;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.PictureChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import renmera.AlbumMediaPresenter;
import renmera.AlbumPhotoAdapter;
import renmera.BaseFragment2;
import kotlin.jvm.functions.Function1;
import renmera.GalleryStateHolder;
import kotlin.jvm.internal.Intrinsics;
import com.airbnb.lottie.LottieAnimationView;
import renmera.PickupFeatureFlags;
import renmera.PictureSelectionManager;
import renmera.PreviewViewContract;
import renmera.SelectionListener;
import kotlin.Unit;

/**
 * Displays photos/videos for the selected album.
 */
public final class AlbumMediaFragment extends BaseFragment2 implements SelectionListener, PreviewViewContract.PreviewView {
    
    private static final String TAG = "AlbumMediaFragment";
    
    /**
     * Request code for the crop screen opened by showTitle; the result is delivered to the
     * activity, because startActivityForResult is called on the activity.
     */
    private static final int REQUEST_CODE_CROP = 5000;
    
    /**
     * Gates every Log call in this class.
     */
    private static boolean DEBUG = false;
    
    /**
     * Holds the newInstance factory.
     */
    public static final Companion Companion = new Companion();
    
    private PictureListener pickerListener;
    
    private AlbumItem selectedAlbum;
    
    /**
     * Stays true until loadShotAd runs its body once; after that the second ad is never loaded
     * again for this instance.
     */
    private boolean adPending = true;
    
    /**
     * Built in the constructor, so it exists before onViewCreated attaches it and before the
     * presenter sends data.
     */
    private final AlbumPhotoAdapter adapter;

    /**
     * Null until onCreate; each use checks for null because clicks or update can come earlier.
     */
    private AlbumMediaPresenter presenter;
    
    /**
     * Optional; told when scrolling goes idle and when a fling starts.
     */
    private AlbumScrollCallback loadController;

    public AlbumMediaFragment() {
        // The adapter gets this fragment as its listener. Item clicks go to the presenter by
        // adapter position and are dropped while the presenter is still null.
        AlbumPhotoAdapter photoAdapter = new AlbumPhotoAdapter(this);
        photoAdapter.setClickListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                AlbumMediaPresenter presenter1 = presenter;
                if (presenter1 == null) {
                    return null;
                }
                presenter1.onItemClick(position);
                return Unit.INSTANCE;
            }
        });
        this.adapter = photoAdapter;
    }

    public final void setListener(PictureListener listener) {
        this.pickerListener = listener;
    }
    
    public final void setSelectedAlbum(AlbumItem album) {
        this.selectedAlbum = album;
    }

    public final void setLoadController(AlbumScrollCallback controller) {
        this.loadController = controller;
    }

    public final AlbumScrollCallback getLoadController() {
        return this.loadController;
    }
    
    /**
     * Main-thread handler for the delayed loading animation; showEmpty, hideLoadingAnimation and
     * onDestroy each remove every pending message on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumMediaPresenter albumPresenter = new AlbumMediaPresenter();
        this.addListener2(albumPresenter);
        this.presenter = albumPresenter;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_media, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three-column grid: headers and video items take the full 3 spans of a row, every other
        // item takes 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeaderOrVideo(position) ? 3 : 1;
            }
        });
        View rootView = this.getView();
        RecyclerView recyclerView = rootView == null ? null : rootView.findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
            recyclerView.setLayoutManager(layoutManager);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            SimpleItemAnimator animator = itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
            if (animator != null) {
                // With change animations off, items that are rebound in place are not cross-faded.
                animator.setSupportsChangeAnimations(false);
            }
            
            recyclerView.addOnScrollListener((new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    FragmentActivity activity = AlbumMediaFragment.this.getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Skips scroll events while the fragment is detached or the activity is
                    // finishing or destroyed, where Glide.with on the activity would fail.
                    if (AlbumMediaFragment.this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
                        switch (newState) {
                            // State 0 is SCROLL_STATE_IDLE: image requests resume and the load
                            // controller is told. State 1, dragging, is ignored.
                            case 0:
                                Glide.with(activity).resumeRequests();
                                if (loadController != null) {
                                    loadController.onScrollIdle();
                                }
                                break;
                            // State 2 is SCROLL_STATE_SETTLING, a fling: image requests pause
                            // until the list is idle again.
                            case 2:
                                Glide.with(activity).pauseRequests();
                                if (loadController != null) {
                                    loadController.onFlingStarted();
                                }
                                break;
                        }
                    }
                }
            }));
            
            // A banner ad is bound only when the flag is on and the current config has an AdProxy.
            // The ad code changes grid items through the presenter via the PictureChangeListener.
            if (PickupFeatureFlags.isVipBannerEnabled()) {
                PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
                GalleryConfig config = manager == null ? null : manager.getConfig();
                if (config != null) {
                    AdProxy adProxy = config.getAdProxy();
                    if (adProxy != null) {
                        PictureChangeListener changeListener = new PictureChangeListener() {

                            @Override
                            public void replacePicture(int position, Picture picture) {
                                AlbumMediaPresenter presenter1 = presenter;
                                if (presenter1 != null) {
                                    presenter1.replacePicture(position, picture);
                                }
                            }

                            @Override
                            public void insertPicture(int position, Picture picture, boolean canSelect) {
                                AlbumMediaPresenter presenter1 = presenter;
                                if (presenter1 != null) {
                                    presenter1.insertPicture(position, picture, canSelect);
                                }
                            }
                        };
                        adProxy.bindAd(recyclerView, "gallery_page", changeListener);
                    }
                }
            }
        }
    }
    
    /**
     * Switches the grid to another album and passes its bucket id, or -1 for a null album. While
     * the guide is shown the call is ignored, so selectedAlbum is not changed either.
     */
    public final void update(AlbumItem album) {
        if (DEBUG) Log.d(TAG, "update -- " + album);

        if (guideShown) {
            if (DEBUG) Log.v(TAG, "update -- guide is shown");
            return;
        }

        selectedAlbum = album;
        long albumId = album == null ? -1 : album.getBucketId();
        AlbumMediaPresenter presenter1 = presenter;
        if (presenter1 != null) {
            presenter1.loadDataList(albumId);
        }
    }
    
    /**
     * Re-reads the selected ids from the shared state, using an empty list when there is no
     * manager or no ids, and then rebinds every row.
     */
    public final void refreshList() {
        PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
        List<Long> selectedIds = manager == null ? null : manager.getSelectedIds();
        if (selectedIds == null) {
            selectedIds = Collections.emptyList();
        }

        adapter.replaceSelectedIds(selectedIds);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs before the lifecycle guard, so it also runs when the activity is finishing.
        GalleryStateHolder.instance.setEnabled(false);
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        if (this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
            if (DEBUG) Log.v(TAG, "onResume");
            // Passes the current album's bucket id, or -1 when there is no album.
            long albumId = selectedAlbum == null ? -1 : selectedAlbum.getBucketId();
            AlbumMediaPresenter presenter1 = presenter;
            if (presenter1 != null) {
                presenter1.onResumeFragment(albumId);
            }
        }
    }
    
    /**
     * Set once the cutout guide is displayed. While it is true, update returns at once, and
     * onDataChanged stops early if the guide callback still says the guide should show.
     */
    private boolean guideShown = false;
    
    public final void setGuideShown(boolean shown) {
        this.guideShown = shown;
    }
    
    public final boolean isGuideShown() {
        return this.guideShown;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (DEBUG) Log.v(TAG, "onPause");
        AlbumMediaPresenter presenter1 = this.presenter;
        if (presenter1 != null) {
            presenter1.onPauseFragment();
        }
    }
    
    @Override
    public void showPictures(ArrayList<Picture> data, int index) {
        PictureListener listener = this.pickerListener;
        if (listener == null) {
            return;
        } else {
            AlbumItem album = this.selectedAlbum;
            String bucketName = album == null ? null : album.getBucketName();
            String title = bucketName == null ? getString(R.string.album_recent) : bucketName;
            listener.onPicturesSelected(data, index, title);
        }
    }
    
    @Override
    public void showTitle(String path) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        } else {
            // Opens the crop screen with the path in the image_path extra.
            Intent intent = new Intent((Context) activity, AlbumCropActivity.class);
            intent.putExtra("image_path", path);
            activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        }
    }
    
    @Override
    public void updatePicture(Picture picture, int position) {
        if (DEBUG) {
            Log.e(TAG, "onTakePhotoSelected -- " + picture + " , " + position);
        }

        // Sends a presenter update down the same path as a selection coming from the adapter.
        this.onPictureSelected(picture, position);
    }
    
    @Override
    public void showItems(List<Object> data) {
        // Replaces only the adapter data; unlike onDataChanged, it leaves the selected ids and the
        // empty layout as they are.
        this.adapter.setData(data);
    }
    
    @Override
    public void onDataChanged(List<? extends Object> data) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        if (this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
            if (DEBUG) Log.d(TAG, "showDataListToView() called  with: dataSize = [" + data.size() + "]");
            // While the guide is shown and the callback still reports shouldShowGuide, the method
            // returns before applying the data and before hiding the loading animation.
            if (this.guideShown) {
                PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
                GalleryConfig config = manager == null ? null : manager.getConfig();
                GuideOperation controller = config == null ? null : config.getCallback();
                if (controller == null ? false : controller.shouldShowGuide()) {
                    return;
                }
            }
            
            // An empty list only shows the no-photo layout; the adapter keeps the data it already
            // had.
            if (data.isEmpty()) {
                View rootView = this.getView();
                RelativeLayout emptyLayout = rootView == null ? null : rootView.findViewById(R.id.no_photo_gallery_layout);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                View rootView = this.getView();
                RelativeLayout emptyLayout = rootView == null ? null : rootView.findViewById(R.id.no_photo_gallery_layout);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }

                PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
                List<Long> selectedIds = manager == null ? null : manager.getSelectedIds();
                if (selectedIds == null) {
                    selectedIds = Collections.emptyList();
                }

                // Selected ids go in before setData, so the first bind of the new rows already
                // shows the right checked state.
                this.adapter.replaceSelectedIds(selectedIds);
                this.adapter.setData(data);

                View listRoot = this.getView();
                RecyclerView recyclerView = listRoot == null ? null : listRoot.findViewById(R.id.recyclerView);
                if (recyclerView != null) {
                    // Posted so the guide check runs after the list has laid out and bound its
                    // rows, when the adapter's last bound view is available.
                    recyclerView.post(() -> showCutOutGuideView());
                }
            }
            
            // The second ad is tried only for more than 100 items. With 100 or fewer it is skipped
            // and adPending stays true, so a later, larger list can still load it.
            if (data.size() > 100) {
                this.loadShotAd();
            } else if (DEBUG) {
                Log.d(TAG, "photo size is " + data.size() + ",less than " + 100 + ",load ad ignore");
            }
            
            // Runs for empty and non-empty data alike, ending any loading animation that showEmpty
            // started.
            this.hideLoadingAnimation();
        }
    }
    
    /**
     * Shows the guide only when the configured album title is exactly "cutout", a bound row view
     * exists and the callback agrees. It then sets guideShown and clears the stored view, so that
     * view does not trigger the guide again.
     */
    private final void showCutOutGuideView() {
        if (DEBUG) Log.d(TAG, "showCutOutGuideView");
        
        PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
        GalleryConfig galleryConfig = manager == null ? null : manager.getConfig();
        String albumTitle = galleryConfig == null ? null : galleryConfig.getAlbumTitle();
        String requiredTitle = albumTitle == null ? "" : albumTitle;
        // A missing title becomes "" and is rejected; the equality test alone would reject it too.
        if (((CharSequence) requiredTitle).length() == 0 || !Intrinsics.areEqual(requiredTitle, "cutout")) {
            return;
        } else {
            if (DEBUG) Log.d(TAG, "showCutOutGuideView -- " + this.adapter.getLastBoundView());

            View guideView = this.adapter.getLastBoundView();
            if (guideView == null) {
                return;
            } else {
                PictureSelectionManager currentManager = GalleryStateHolder.instance.getFirstItem();
                GalleryConfig config = currentManager == null ? null : currentManager.getConfig();
                if (config != null) {
                    GuideOperation controller = config.getCallback();
                    if (controller != null && controller.shouldShowGuide()) {
                        setGuideShown(true);
                        controller.showGuide(guideView);
                        this.adapter.setLastBoundView((View) null);
                    }
                }
            }
        }
    }
    
    /**
     * Loads the second ad into shot_ad_view at most once per instance. adPending is cleared even
     * when there is no config or no second proxy.
     */
    private final void loadShotAd() {
        if (this.getView() != null && this.getView().getContext() != null && this.adPending) {
            View rootView = this.getView();
            FrameLayout adContainer = rootView == null ? null : rootView.findViewById(R.id.shot_ad_view);
            adContainer.setVisibility(View.VISIBLE);
            PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
            GalleryConfig config = manager == null ? null : manager.getConfig();
            if (config != null) {
                GalleryResultListener resultListener = config.getSecondAdProxy();
                if (resultListener != null) {
                    // requireView cannot throw here, because getView() was checked for null on
                    // entry.
                    Context context = this.requireView().getContext();
                    View adRoot = this.getView();
                    FrameLayout adView = adRoot == null ? null : adRoot.findViewById(R.id.shot_ad_view);
                    resultListener.loadAd(context, adView);
                }
            }
            
            this.adPending = false;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.pickerListener = null;
        this.adapter.releaseListener();
        if (DEBUG) Log.d(TAG, "onDestroy");
        // Removes the delayed animation runnable so it cannot touch views after destruction.
        this.mainHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Each SelectionListener callback below forwards to one pickerListener method when a listener
     * is set: selected to onPictureRemoved, deselected to onPictureClick, cleared to onDismiss,
     * limit reached to onConfirm.
     */
    @Override
    public void onPictureSelected(Picture picture, int position) {
        if (DEBUG) Log.d(TAG, "onItemSelected -> picture: " + picture.path);
        PictureListener listener = this.pickerListener;
        if (listener != null) {
            listener.onPictureRemoved(picture);
        }
    }
    
    @Override
    public void onPictureDeselected(Picture picture, int position) {
        if (DEBUG) Log.i(TAG, "onItemDeleted -> picture: " + picture.path);
        PictureListener listener = this.pickerListener;
        if (listener != null) {
            listener.onPictureClick(picture);
        }
    }
    
    @Override
    public void onSelectionCleared() {
        PictureListener listener = this.pickerListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }
    
    @Override
    public void onSelectionLimitReached() {
        if (DEBUG) Log.d(TAG, "openCamera() called ");
        PictureListener listener = this.pickerListener;
        if (listener != null) {
            listener.onConfirm();
        }
    }
    
    /**
     * Only the index is used; the list argument is not read.
     */
    @Override
    public void onPreviewRequested(ArrayList<Picture> list, int index) {
        AlbumMediaPresenter presenter1 = this.presenter;
        if (presenter1 != null) {
            presenter1.onItemClick(index);
        }
    }
    
    /**
     * The new ids are pushed before clearSelection, so the adapter works from the updated set.
     */
    public final void updateSelection(List<Long> selectedIds, Picture picture) {
        AlbumPhotoAdapter photoAdapter = this.adapter;
        photoAdapter.replaceSelectedIds(selectedIds);
        photoAdapter.clearSelection(picture);
    }
    
    public final void refreshSelection(List<Long> selectedIds) {
        AlbumPhotoAdapter photoAdapter = this.adapter;
        photoAdapter.replaceSelectedIds(selectedIds);
        photoAdapter.notifyDataSetChanged();
    }
    
    /**
     * Returns the listener's isMaxSelected answer, or false when there is no listener.
     */
    @Override
    public boolean isMultiSelect() {
        PictureListener listener = this.pickerListener;
        if (listener != null) {
            return listener.isMaxSelected();
        } else {
            return false;
        }
    }
    
    /**
     * Only hands the path to the presenter; nothing is reloaded here.
     */
    public final void onPathChanged(String path) {
        AlbumMediaPresenter presenter1 = this.presenter;
        if (presenter1 != null) {
            presenter1.setPendingPath(path);
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show in a fragment transaction do not call onPause or onResume, so they are
        // called here to reuse the pause and resume logic.
        if (hidden) {
            this.onPause();
        } else {
            this.onResume();
        }
    }
    
    // Companion object
    public static final class Companion {
        private Companion() {
        }

        /**
         * Sets the album directly on the new instance, before it is attached.
         */
        public final AlbumMediaFragment newInstance(AlbumItem album) {
            AlbumMediaFragment fragment = new AlbumMediaFragment();
            fragment.setSelectedAlbum(album);
            return fragment;
        }
    }

    /**
     * Notifies the listener and cancels pending animation work. If the first manager's operation
     * listener gives a positive animation resource, the Lottie loader appears after 1000 ms.
     * hideLoadingAnimation clears the handler, so data arriving within that second stops the
     * animation from ever showing.
     */
    @Override
    public void showEmpty() {
        if (pickerListener != null) pickerListener.onLoadMore();
        this.mainHandler.removeCallbacksAndMessages(null);

        PictureSource guideListener = null;
        PictureSelectionManager manager = GalleryStateHolder.instance.getFirstItem();
        if (manager != null) {
            guideListener = manager.getOperationListener();
        }

        int animationResId = guideListener == null ? 0 : guideListener.getAnimationRes();
        // A missing manager or listener also gives 0, so no animation is scheduled.
        if (animationResId > 0) {
            this.mainHandler.postDelayed(() -> {
                View rootView = this.getView();
                RelativeLayout animContainer = rootView == null ? null : rootView.findViewById(R.id.rl_anim_container);
                if (animContainer != null) {
                    animContainer.setVisibility(View.VISIBLE);
                    // Swallow taps while the animation is shown.
                    animContainer.setOnClickListener(v -> {
                    });
                }

                View animRoot = this.getView();
                LottieAnimationView laLoadingView = animRoot == null ? null : animRoot.findViewById(R.id.la_loading_view);
                if (laLoadingView != null) {
                    // Images used by the animation are loaded from the assets/anim folder.
                    laLoadingView.setImageAssetsFolder("anim");
                    laLoadingView.setAnimation(animationResId);
                    laLoadingView.playAnimation();
                }
            }, 1000L);
        }
    }

    /**
     * Undoes showEmpty: drops a pending delayed start, pauses the animation and hides its
     * container.
     */
    private void hideLoadingAnimation() {
        if (pickerListener != null) pickerListener.onLoadMore();
        this.mainHandler.removeCallbacksAndMessages(null);

        View rootView = this.getView();
        LottieAnimationView laLoadingView = rootView == null ? null : rootView.findViewById(R.id.la_loading_view);
        if (laLoadingView != null) {
            laLoadingView.pauseAnimation();
        }

        View containerRoot = this.getView();
        RelativeLayout loadingContainer = containerRoot == null ? null : containerRoot.findViewById(R.id.rl_anim_container);
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
    }
    
}
