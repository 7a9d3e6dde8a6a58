/*
 * Shows the portrait album as a three-column picture grid with a loading panel above it, and moves
 * that panel through a chain of animations as data arrives. A presenter created in onCreate is
 * told of lifecycle steps (onPrepare, onConfirm, onCancel, onReset) and pushes results back
 * through onDataChanged, showPictures, setTitle and refreshView. Adapter selection callbacks are
 * relayed to the PictureListener the host sets. The loadingState field orders the panel's stages:
 * the first resume shows it big, the first data update shrinks it, an editable presenter plays a
 * completion stage, and the hide stage slides the grid up before a delayed post removes the panel.
 * Animation callbacks and posted work recheck that the host activity is still alive before
 * touching views.
 */
package com.belsaren.picku.gallery.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.listener.PictureSource;
import com.belsaren.picku.gallery.listener.PictureListener;
import com.belsaren.picku.gallery.model.LoadingState;
import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.List;

import renmera.AlbumPhotoAdapter;
import renmera.AlbumPortraitPresenter;
import renmera.BaseFragment2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import renmera.GalleryStateHolder;
import renmera.JsonAnimationView;
import renmera.PictureSelectionManager;
import renmera.PreviewFragmentContract;
import renmera.SelectionListener;
import kotlin.Unit;
import renmera.ViewLifecycleListener;
import kotlin.collections.CollectionsKt;

/**
 * The grid adapter is built with this fragment as its SelectionListener, so item taps come back
 * through the selection callbacks below. Instances come from factory.create().
 */
public final class AlbumPortraitFragment extends BaseFragment2 implements
        SelectionListener, PreviewFragmentContract.PreviewFragmentView {
    /**
     * Gates the Log calls; when false, none of the debug messages are written.
     */
    private static boolean DEBUG;
    public static final Factory factory = new Factory(null);
    /**
     * Host-supplied receiver for picture events; every use is null-checked, so calls made before
     * setListener are dropped.
     */
    private PictureListener listener;
    private PreviewFragmentContract.PreviewFragmentPresenter presenter;
    /**
     * Wall-clock start of the small-loading stage, set in startSmallLoadingMode and compared
     * against a 10000 ms limit in updateLoadingState.
     */
    private long loadingStartTime;
    /**
     * Records whether the shrink animator was still running when completion was requested; its end
     * listener reads this to run the completion stage afterwards.
     */
    private boolean isLoadingAnimating;
    /**
     * Each of the three animators is created on first use and kept; because creation is
     * null-guarded, a later call to the same stage does not start it again.
     */
    private ValueAnimator smallLoadingAnimator;
    private ValueAnimator hideAnimator;
    private ValueAnimator completeAnimator;
    private AlbumScrollCallback callback;
    private final AlbumPhotoAdapter adapter = new AlbumPhotoAdapter((SelectionListener) this);
    /**
     * Stage of the loading panel; starts NORMAL, which is the only state in which onResume decides
     * whether to show the panel at all.
     */
    private LoadingState loadingState = LoadingState.NORMAL;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * carries the delayed hide, and onDestroyView clears it.
     */
    private Handler handler = new Handler();

    /**
     * Static bridges to private members, used from the anonymous listeners and lambdas of the
     * animators.
     */
    public static final boolean isActivityGone(AlbumPortraitFragment fragment) {
        return fragment.isActivityUnavailable();
    }

    public static final boolean isLoadingRunning(AlbumPortraitFragment fragment) {
        return fragment.isLoadingAnimating;
    }

    public static final void runLoadingComplete(AlbumPortraitFragment fragment) {
        fragment.startLoadingCompleteMode();
    }

    public static final void runStartHideLoadingMode(AlbumPortraitFragment fragment) {
        fragment.startHideLoadingMode();
    }

    public static final void runJoinHideLoadingMode(AlbumPortraitFragment fragment) {
        fragment.joinHideLoadingViewMode();
    }

    public static final void runHideLoadingView(AlbumPortraitFragment fragment) {
        fragment.hideLoadingView();
    }

    /**
     * Must be set by the host before picture events are wanted; nothing here clears it.
     */
    public final void setListener(PictureListener listener) {
        this.listener = listener;
    }

    public final void setCallback(AlbumScrollCallback listener) {
        this.callback = listener;
    }

    public final AlbumScrollCallback getCallback() {
        return this.callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is registered as a lifecycle listener and also kept as the contract
        // presenter, so the same object receives both kinds of calls.
        AlbumPortraitPresenter portraitPresenter = new AlbumPortraitPresenter();
        this.addListener2((ViewLifecycleListener) portraitPresenter);
        this.presenter = (PreviewFragmentContract.PreviewFragmentPresenter) portraitPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "onCreateView() called ");
        }
        return inflater.inflate(R.layout.fragment_album_portrait, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "onViewCreated() called ");
        }

        // Reads views through getView(), which is already set once onCreateView has returned.
        View root = this.getView();
        RecyclerView listView = (RecyclerView) (root == null ? null : root.findViewById(R.id.list_view));
        int animationRes = 0;
        if (listView != null) {
            listView.setAdapter((RecyclerView.Adapter) adapter);
            // Three columns per row.
            listView.setLayoutManager((RecyclerView.LayoutManager) (new GridLayoutManager(listView.getContext(), 3)));
            RecyclerView.ItemAnimator itemAnimator = listView.getItemAnimator();
            SimpleItemAnimator simpleItemAnimator;
            if (itemAnimator instanceof SimpleItemAnimator) {
                simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
            } else {
                simpleItemAnimator = null;
            }

            if (simpleItemAnimator != null) {
                // Turning off change animations makes selection updates rebind items in place
                // instead of cross-fading them.
                simpleItemAnimator.setSupportsChangeAnimations(false);
            }

            // Scroll state 0 is idle and 2 is settling after a fling; the dragging state 1 is
            // ignored. Image loading is paused during a fling and resumed when the list stops, and
            // the callback is told of each.
            listView.addOnScrollListener((RecyclerView.OnScrollListener) (new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    FragmentActivity activity = AlbumPortraitFragment.this.getActivity();
                    if (activity == null) {
                        return;
                    }

                    // Glide.with on a destroyed activity would fail, so the activity and fragment
                    // are checked first.
                    if (AlbumPortraitFragment.this.isAdded() && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (newState == 0) {
                            Glide.with(activity).resumeRequests();
                            AlbumScrollCallback scrollCallback = AlbumPortraitFragment.this.getCallback();
                            if (scrollCallback != null) {
                                scrollCallback.onScrollIdle();
                            }
                        } else if (newState == 2) {
                            Glide.with(activity).pauseRequests();
                            AlbumScrollCallback scrollCallback = AlbumPortraitFragment.this.getCallback();
                            if (scrollCallback != null) {
                                scrollCallback.onFlingStarted();
                            }
                        }
                    }
                }
            }));
        }

        PictureSource operationListener;
        // The loading animation comes from the first selection manager held in GalleryStateHolder;
        // when there is none, or it has no operation listener, animationRes stays 0.
        PictureSelectionManager selectionManager = GalleryStateHolder.instance.getFirstItem();
        if (selectionManager == null) {
            operationListener = null;
        } else {
            operationListener = selectionManager.getOperationListener();
        }
        if (operationListener != null) {
            animationRes = operationListener.getAnimationRes();
        }

        // Only a positive resource id is applied; otherwise the animation view keeps whatever the
        // layout gave it.
        if (animationRes > 0) {
            View loadingRoot = this.getView();
            JsonAnimationView loadingView = (JsonAnimationView) (loadingRoot == null ? null : loadingRoot.findViewById(R.id.la_loading_view));
            if (loadingView != null) {
                // Images used by the animation are looked up in the "anim" assets folder.
                loadingView.setImageAssetsFolder("anim");
                loadingView.setAnimation(animationRes);
            }
        }

        // onPrepare runs after the grid has its adapter, so data the presenter delivers can be
        // shown at once.
        PreviewFragmentContract.PreviewFragmentPresenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.onPrepare();
        }

    }

    /**
     * Forwards the pictures and start position to the listener together with the portrait title
     * string.
     */
    @Override
    public void showPictures(ArrayList<Picture> data, int position) {
        PictureListener childRef = this.listener;
        if (childRef != null) {
            String title = this.getString(R.string.portrait_title);
            childRef.onPicturesSelected(data, position, title);
        }

    }

    /**
     * Despite its name, opens the crop screen for the given image path rather than setting any
     * title.
     */
    @Override
    public void setTitle(String path) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent((Context) activity, AlbumCropActivity.class);
        intent.putExtra("image_path", path);
        // The activity, not this fragment, starts it, so the result comes back to the activity's
        // onActivityResult under request code 5000.
        activity.startActivityForResult(intent, 5000);
    }

    /**
     * Called by the presenter with new grid data; nothing happens unless the activity exists, is
     * alive and the fragment is added.
     */
    @Override
    public void onDataChanged(List<? extends Object> data) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            if (!isAdded()) {
                return;
            }

            if (DEBUG) {
                Log.d("AlbumPortraitFragment", "showDataListToView() called ");
            }

            if (isActivityUnavailable()) {
                return;
            }

            // Advances the loading panel one stage before the grid gets the new data.
            this.updateLoadingState();
            List<Long> selectedIds;
            PictureSelectionManager selectionManager = GalleryStateHolder.instance.getFirstItem();
            if (selectionManager == null) {
                selectedIds = null;
            } else {
                selectedIds = selectionManager.getSelectedIds();
            }

            // A missing selection manager counts as nothing selected.
            if (selectedIds == null) {
                selectedIds = CollectionsKt.emptyList();
            }

            // Selected ids are replaced before setData so the rows bound by setData already see
            // the current selection.
            adapter.replaceSelectedIds(selectedIds);
            adapter.setData(data);
        }
    }

    /**
     * Chooses the next loading stage on each data update. NORMAL goes straight to hiding.
     * BIG_LOADING starts the shrink, which at once sets SMALL_LOADING, so the checks below see the
     * new state in the same call. With an editable presenter, SMALL_LOADING moves to completion
     * and any other state hides; without one, SMALL_LOADING hides only after more than 10000 ms,
     * e.g. a start at t and an update at t + 12000 ms hides, one at t + 4000 ms waits.
     */
    private final void updateLoadingState() {
        if (this.loadingState == LoadingState.NORMAL && this.loadingState != LoadingState.HIDE_LOADING) {
            this.hideLoadingView();
        } else {
            if (this.loadingState == LoadingState.BIG_LOADING) {
                this.startSmallLoadingMode();
            }

            PreviewFragmentContract.PreviewFragmentPresenter temp = this.presenter;
            // When completion follows a shrink started in this same call, startLoadingCompleteMode
            // sees the shrink still running and defers to the shrink's end listener.
            if (temp != null && temp.isEditable()) {
                if (this.loadingState == LoadingState.SMALL_LOADING) {
                    this.startLoadingCompleteMode();
                } else {
                    this.hideLoadingView();
                }
            } else if (this.loadingState == LoadingState.SMALL_LOADING && java.lang.Math.abs(System.currentTimeMillis() - this.loadingStartTime) > 10000L) {
                this.startHideLoadingMode();
            }
        }
    }

    /**
     * The presenter's onCancel pairs with onConfirm in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        PreviewFragmentContract.PreviewFragmentPresenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.onCancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PreviewFragmentContract.PreviewFragmentPresenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.onConfirm();
        }

        // Only while still NORMAL; once the panel has been shown or hidden the state has moved on,
        // so later resumes leave it alone.
        if (this.loadingState == LoadingState.NORMAL) {
            this.initLoadingViewState();
        }

    }

    /**
     * onReset is the last presenter call of the fragment's life.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PreviewFragmentContract.PreviewFragmentPresenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.onReset();
        }

    }

    /**
     * Shows the big loading panel unless the listener reports 6 or more selected pictures, in
     * which case it hides instead; with no listener the count is taken as 0, so the panel shows.
     */
    private final void initLoadingViewState() {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "initLoadingViewState() called ");
        }

        PictureListener pictureListener = this.listener;
        if ((pictureListener == null ? 0 : pictureListener.getSelectedCount()) >= 6) {
            this.hideLoadingView();
        } else {
            this.showLoadingView();
        }
    }

    /**
     * Only the index is passed on; the list argument is not used.
     */
    @Override
    public void onPreviewRequested(ArrayList<Picture> list, int idx) {
        PreviewFragmentContract.PreviewFragmentPresenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.setPosition(idx);
        }
    }

    /**
     * The hide itself runs 500 ms later on the handler; onDestroyView removes it if the view goes
     * first.
     */
    private final void hideLoadingView() {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "hideLoadingView() called ");
        }

        this.handler.postDelayed(() -> doHideLoadingView(this), 500L);
    }

    /**
     * Marks the panel HIDE_LOADING and, if the loading layout is still visible, stops and clears
     * the animation, hides the layout and pins the grid to the parent's top. The state is only set
     * when the activity is still alive.
     */
    private static final void doHideLoadingView(AlbumPortraitFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        fragment.loadingState = LoadingState.HIDE_LOADING;
        View view = fragment.getView();
        LinearLayout loadingLayout = (LinearLayout) (view == null ? null : view.findViewById(R.id.ll_loading_view));
        Integer visibility = loadingLayout == null ? null : loadingLayout.getVisibility();
        // Visibility 0 is View.VISIBLE; a panel already gone is left untouched.
        if (visibility != null && visibility.intValue() == 0) {
            view = fragment.getView();
            JsonAnimationView loadingView = (JsonAnimationView) (view == null ? null : view.findViewById(R.id.la_loading_view));
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
                loadingView.cancelAnimation();
                // Dropping the bitmap releases the image the animation view was holding.
                loadingView.setImageBitmap(null);
            }

            view = fragment.getView();
            LinearLayout layout = (LinearLayout) (view == null ? null : view.findViewById(R.id.ll_loading_view));
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }

            view = fragment.getView();
            RecyclerView listView = (RecyclerView) (view == null ? null : view.findViewById(R.id.list_view));
            ViewGroup.LayoutParams params = listView == null ? null : listView.getLayoutParams();
            // The re-anchoring needs ConstraintLayout params; any other parent ends the hide here.
            if (!(params instanceof ConstraintLayout.LayoutParams)) {
                return;
            }

            ConstraintLayout.LayoutParams listParams = (ConstraintLayout.LayoutParams) params;
            view = fragment.getView();
            listView = (RecyclerView) (view == null ? null : view.findViewById(R.id.list_view));
            if (listView != null) {
                // -1 unsets the link to the loading layout and 0 is the parent id, so the grid is
                // tied to the top of its parent instead.
                listParams.topToBottom = -1;
                listParams.topToTop = 0;
                listView.setLayoutParams((ViewGroup.LayoutParams) listParams);
            }
        }
    }

    /**
     * Detaches the grid from the loading panel without moving it: the grid is pinned to the
     * parent's top with a top margin equal to the panel's bottom edge, e.g. top 40 and height 200
     * give a margin of 240. The offset is stored as the grid's tag, which the hide animation
     * reads.
     */
    private final void joinHideLoadingViewMode() {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "joinHideLoadingViewMode() called ");
        }

        View root = this.getView();
        RecyclerView listView = (RecyclerView) (root == null ? null : root.findViewById(R.id.list_view));
        // A non-null tag means the grid is already detached, so the offset is not measured twice;
        // showLoadingView clears the tag.
        if ((listView == null ? null : listView.getTag()) != null) {
            return;
        }

        root = this.getView();
        LinearLayout loadingLayout = (LinearLayout) (root == null ? null : root.findViewById(R.id.ll_loading_view));
        int offset = loadingLayout == null ? 0 : loadingLayout.getTop();
        root = this.getView();
        loadingLayout = (LinearLayout) (root == null ? null : root.findViewById(R.id.ll_loading_view));
        offset += loadingLayout == null ? 0 : loadingLayout.getHeight();

        root = this.getView();
        listView = (RecyclerView) (root == null ? null : root.findViewById(R.id.list_view));
        ViewGroup.LayoutParams params = listView == null ? null : listView.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams listParams = (ConstraintLayout.LayoutParams) params;
        listParams.topToBottom = -1;
        listParams.topToTop = 0;
        // The margin stands in for the panel's height so the grid does not jump when its
        // constraint changes.
        listParams.topMargin = offset;
        root = this.getView();
        listView = (RecyclerView) (root == null ? null : root.findViewById(R.id.list_view));
        if (listView != null) {
            listView.setLayoutParams((ViewGroup.LayoutParams) listParams);
            listView.setTag(Integer.valueOf(offset));
        }

    }

    /**
     * Shows the empty-gallery layout and starts the delayed hide of the loading panel.
     */
    @Override
    public void refreshView() {
        View v = this.getView();
        LinearLayout emptyLayout = (LinearLayout) (v == null ? null : v.findViewById(R.id.no_photo_gallery_layout));
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        this.hideLoadingView();
    }

    /**
     * Enters BIG_LOADING: shows the panel, anchors the grid below it and starts the loading
     * animation.
     */
    private final void showLoadingView() {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "showLoadingView() called ");
        }

        this.loadingState = LoadingState.BIG_LOADING;
        View root = this.getView();
        LinearLayout loadingLayout = (LinearLayout) (root == null ? null : root.findViewById(R.id.ll_loading_view));
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        root = this.getView();
        RecyclerView listView = (RecyclerView) (root == null ? null : root.findViewById(R.id.list_view));
        ViewGroup.LayoutParams params = listView == null ? null : listView.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams listParams = (ConstraintLayout.LayoutParams) params;
        root = this.getView();
        listView = (RecyclerView) (root == null ? null : root.findViewById(R.id.list_view));
        if (listView != null) {
            // The grid follows the panel's bottom edge while the panel is shown.
            listParams.topToBottom = R.id.ll_loading_view;
            listParams.topToTop = -1;
            listView.setLayoutParams((ViewGroup.LayoutParams) listParams);
            // Clearing the tag lets a later hide measure a fresh offset.
            listView.setTag(null);
        }

        // Any exception from starting the animation is swallowed, leaving the panel shown without
        // it.
        try {
            View v = this.getView();
            JsonAnimationView loadingView = (JsonAnimationView) (v == null ? null : v.findViewById(R.id.la_loading_view));
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.playAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Enters SMALL_LOADING and runs a 500 ms shrink of the panel. The state and start time are set
     * before the layout-param check, so they change even if the shrink cannot run.
     */
    private final void startSmallLoadingMode() {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "startSmallLoadingViewMode() called ");
        }

        this.loadingStartTime = System.currentTimeMillis();
        this.loadingState = LoadingState.SMALL_LOADING;
        // The four dimensions are the start and end sizes of the animation view and of the title
        // row that the frame update interpolates between.
        float size = getResources().getDimension(R.dimen.portrait_loading_view_size);
        float miniSize = getResources().getDimension(R.dimen.portrait_loading_view_min_size);
        float bottomMinHeight = getResources().getDimension(R.dimen.dimen_30dp);
        float getMaxHeight = getResources().getDimension(R.dimen.dp_18);
        View root = this.getView();
        LinearLayout loadingLayout = (LinearLayout) (root == null ? null : root.findViewById(R.id.ll_loading_view));
        ViewGroup.LayoutParams params = loadingLayout == null ? null : loadingLayout.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
        if (this.smallLoadingAnimator == null) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(500L);
            // The panel's params object is captured once and reused for every frame.
            animator.addUpdateListener(animation -> updateSmallLoadingFrame(layoutParams, size, miniSize, this,
                    bottomMinHeight, getMaxHeight, animation));
            // When completion was requested during the shrink, it is retried 250 ms after the
            // shrink ends, on the UI thread.
            animator.addListener((Animator.AnimatorListener) (new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isActivityGone(AlbumPortraitFragment.this)) {
                        return;
                    }

                    // A completion requested while shrinking runs once the shrink is over.
                    if (isLoadingRunning(AlbumPortraitFragment.this)) {
                        Task<Void> task = Task.delay(250L);
                        AlbumPortraitFragment fragment = AlbumPortraitFragment.this;
                        task.onSuccess(delayed -> onDelayedCheck(fragment, delayed), Task.UI_THREAD_EXECUTOR);
                    }
                }
            }));
            this.smallLoadingAnimator = animator;
            animator.start();
        }

    }

    /**
     * Runs the completion stage from the delayed task if the activity is still alive; the Unit
     * return only satisfies the continuation's signature.
     */
    private static final Unit onDelayedCheck(AlbumPortraitFragment fragment, Task<Void> task) {
        if (!isActivityGone(fragment)) {
            runLoadingComplete(fragment);
        }
        return Unit.INSTANCE;
    }

    /**
     * Interpolates one shrink frame from progress p in 0..1. The panel's vertical bias goes from
     * 0.26 to 0.06 (p = 0.5 gives 0.16), the animation view's square side from size to miniSize,
     * and the title height from bottomMinHeight to getMaxHeight.
     */
    private static final void updateSmallLoadingFrame(ConstraintLayout.LayoutParams layoutParams, float size, float miniSize,
            AlbumPortraitFragment fragment, float bottomMinHeight, float getMaxHeight, ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        Float value;
        if (animatedValue instanceof Float) {
            value = (Float) animatedValue;
        } else {
            value = null;
        }

        // A non-Float animated value skips the frame.
        if (value == null) {
            return;
        }

        float progress = value;
        layoutParams.verticalBias = 0.26F - 0.2F * progress;
        // The int cast truncates, so sides are whole pixels rounded toward zero.
        int width = (int) (size - (size - miniSize) * progress);
        View root = fragment.getView();
        JsonAnimationView loadingView = (JsonAnimationView) (root == null ? null : root.findViewById(R.id.la_loading_view));
        if (loadingView != null) {
            ViewGroup.LayoutParams loadingParams = loadingView.getLayoutParams();
            if (loadingParams != null) {
                loadingParams.width = width;
                loadingParams.height = width;
            }
        }

        root = fragment.getView();
        TextView titleView = (TextView) (root == null ? null : root.findViewById(R.id.tv_loading_title));
        ViewGroup.LayoutParams titleParams = titleView == null ? null : titleView.getLayoutParams();
        if (titleParams != null) {
            titleParams.height = (int) (bottomMinHeight - (bottomMinHeight - getMaxHeight) * progress);
        }

        root = fragment.getView();
        LinearLayout loadingLayout = (LinearLayout) (root == null ? null : root.findViewById(R.id.ll_loading_view));
        if (loadingLayout != null) {
            // Setting the panel's params again triggers a layout pass, which also picks up the
            // child size changes made in place above.
            loadingLayout.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
        }

    }

    /**
     * Enters LOADING_COMPLETE with a 500 ms fade-in of a check mark and the done text, then goes
     * on to the hide stage. If the shrink is still running it only records that in
     * isLoadingAnimating and returns, leaving the shrink's end listener to call again.
     */
    private final void startLoadingCompleteMode() {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "startLoadingViewCompleteMode() called ");
        }

        ValueAnimator shrinkAnimator = this.smallLoadingAnimator;
        boolean running = shrinkAnimator == null ? false : shrinkAnimator.isRunning();
        this.isLoadingAnimating = running;
        if (running) {
            return;
        }

        this.loadingState = LoadingState.LOADING_COMPLETE;
        // Created and started at most once; later calls only set the state.
        if (this.completeAnimator == null) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(500L);
            animator.addUpdateListener(animation -> updateLoadingAlpha(this, animation));
            animator.addListener((Animator.AnimatorListener) (new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    View v = AlbumPortraitFragment.this.getView();
                    JsonAnimationView loadingView = (JsonAnimationView) (v == null ? null : v.findViewById(R.id.la_loading_view));
                    if (loadingView != null) {
                        loadingView.setImageResource(R.drawable.ic_album_select_state_checked);
                        loadingView.setAlpha(0.0F);
                    }

                    v = AlbumPortraitFragment.this.getView();
                    TextView titleView = (TextView) (v == null ? null : v.findViewById(R.id.tv_loading_title));
                    if (titleView != null) {
                        titleView.setText(R.string.done);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isActivityGone(AlbumPortraitFragment.this)) {
                        return;
                    }

                    runStartHideLoadingMode(AlbumPortraitFragment.this);
                }
            }));
            this.completeAnimator = animator;
            animator.start();
        }

    }

    /**
     * Sets the animation view's alpha to the animator's progress, falling back to fully opaque if
     * the value is not a Float.
     */
    private static final void updateLoadingAlpha(AlbumPortraitFragment fragment, ValueAnimator animator) {
        View view = fragment.getView();
        Float value = null;
        JsonAnimationView loadingView = (JsonAnimationView) (view == null ? null : view.findViewById(R.id.la_loading_view));
        if (loadingView != null) {
            Object animatedValue = animator.getAnimatedValue();
            if (animatedValue instanceof Float) {
                value = (Float) animatedValue;
            }
            loadingView.setAlpha(value == null ? 1.0F : value.floatValue());
        }
    }

    /**
     * Enters HIDE_LOADING with a 500 ms animation that slides the grid up over the panel while
     * fading the panel out; at the end the delayed hide removes the panel.
     */
    private final void startHideLoadingMode() {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "startHideLoadingViewMode() called ");
        }

        this.loadingState = LoadingState.HIDE_LOADING;
        if (this.hideAnimator == null) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(500L);
            animator.addUpdateListener(animation -> updateHideLoadingFrame(this, animation));
            animator.addListener((Animator.AnimatorListener) (new AnimatorListenerAdapter() {
                // The grid is detached from the panel before the first frame so each frame has an
                // offset to shrink.
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    runJoinHideLoadingMode(AlbumPortraitFragment.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isActivityGone(AlbumPortraitFragment.this)) {
                        return;
                    }

                    runHideLoadingView(AlbumPortraitFragment.this);
                }
            }));
            this.hideAnimator = animator;
            animator.start();
        }

    }

    /**
     * One frame of the hide: the grid's top margin goes from the stored offset to 0 while the
     * panel's alpha goes from 1 to 0. With an offset of 240, p = 0.25 gives a margin of 180 and an
     * alpha of 0.75.
     */
    private static final void updateHideLoadingFrame(AlbumPortraitFragment fragment, ValueAnimator animator) {
        View v = fragment.getView();
        RecyclerView listView = (RecyclerView) (v == null ? null : v.findViewById(R.id.list_view));
        // Detaches the grid here too if it has not been done yet.
        if ((listView == null ? null : listView.getTag()) == null) {
            fragment.joinHideLoadingViewMode();
        }

        Object animatedValue = animator.getAnimatedValue();
        Float value;
        if (animatedValue instanceof Float) {
            value = (Float) animatedValue;
        } else {
            value = null;
        }

        if (value == null) {
            return;
        }

        float progress = value;
        v = fragment.getView();
        listView = (RecyclerView) (v == null ? null : v.findViewById(R.id.list_view));
        Object tag = listView == null ? null : listView.getTag();
        Integer offsetTag;
        if (tag instanceof Integer) {
            offsetTag = (Integer) tag;
        } else {
            offsetTag = null;
        }

        // Without a stored Integer offset there is nothing to animate.
        if (offsetTag == null) {
            return;
        }

        int offset = offsetTag;
        float offsetFloat = offset;
        int margin = (int) (offsetFloat - offsetFloat * progress);
        v = fragment.getView();
        listView = (RecyclerView) (v == null ? null : v.findViewById(R.id.list_view));
        ViewGroup.LayoutParams params = listView == null ? null : listView.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams listParams = (ConstraintLayout.LayoutParams) params;
        v = fragment.getView();
        listView = (RecyclerView) (v == null ? null : v.findViewById(R.id.list_view));
        if (listView != null) {
            // Caps the margin at the stored offset.
            listParams.topMargin = margin <= offset ? margin : offset;
            listView.setLayoutParams((ViewGroup.LayoutParams) listParams);
        }

        v = fragment.getView();
        LinearLayout loadingLayout = (LinearLayout) (v == null ? null : v.findViewById(R.id.ll_loading_view));
        if (loadingLayout != null) {
            loadingLayout.setAlpha(1.0F - progress);
        }

    }

    /**
     * True when there is no activity or it is finishing or destroyed.
     */
    private final boolean isActivityUnavailable() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return true;
        } else {
            return !activity.isFinishing() && !activity.isDestroyed() ? false : true;
        }
    }

    /**
     * The adapter gets the new selection ids before clearSelection is run for the picture.
     */
    public final void addPicture(List<Long> selectedIds, Picture picture) {
        AlbumPhotoAdapter photoAdapter = adapter;
        photoAdapter.replaceSelectedIds(selectedIds);
        photoAdapter.clearSelection(picture);
    }

    /**
     * Replaces the selection ids and rebinds every row so check states match them.
     */
    public final void refreshPictures(List<Long> selectedIds) {
        AlbumPhotoAdapter photoAdapter = adapter;
        photoAdapter.replaceSelectedIds(selectedIds);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter callback; only the picture is passed on and the position is not used.
     */
    @Override
    public void onPictureSelected(Picture picture, int position) {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "onItemSelected -> picture: " + picture.path);
        }

        PictureListener childRef = this.listener;
        if (childRef != null) {
            childRef.onPictureRemoved(picture);
        }

    }

    /**
     * Adapter callback; the picture is forwarded and the position is not used.
     */
    @Override
    public void onPictureDeselected(Picture picture, int position) {
        if (DEBUG) {
            Log.i("AlbumPortraitFragment", "onItemDeleted -> picture: " + picture.path);
        }

        PictureListener childRef = this.listener;
        if (childRef != null) {
            childRef.onPictureClick(picture);
        }

    }

    @Override
    public void onSelectionCleared() {
        PictureListener childRef = this.listener;
        if (childRef != null) {
            childRef.onDismiss();
        }

    }

    /**
     * Adapter callback forwarded to the listener's onConfirm.
     */
    @Override
    public void onSelectionLimitReached() {
        if (DEBUG) {
            Log.d("AlbumPortraitFragment", "openCamera() called ");
        }

        PictureListener childRef = listener;
        if (childRef != null) {
            childRef.onConfirm();
        }

    }

    /**
     * Reports the listener's isMaxSelected, or false when no listener is set.
     */
    @Override
    public boolean isMultiSelect() {
        PictureListener listener = this.listener;
        return listener == null ? false : listener.isMaxSelected();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending delayed hide so it does not run against a view that is going away;
        // done before super.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Creates fragments through create(); the private constructor is reached from the static field
     * through the public one below.
     */
    public static final class Factory {
        private Factory() {
        }

        public final AlbumPortraitFragment create() {
            return new AlbumPortraitFragment();
        }

        /**
         * The argument is ignored; this only delegates to the private constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
