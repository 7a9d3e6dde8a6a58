/*
 * Runs a media-picking screen. It swaps a picture grid or a video list into one container,
 * previews the last pick as a still image or as inline video, and passes user actions to a
 * presenter. The presenter is created in onCreate and calls back through the GalleryView methods
 * (showAlbums, showAlbumPictures, showFile, showResult, showPaths and others). Child fragments and
 * the bucket dropdown report to this fragment, which forwards their events to the presenter.
 * Picked paths, camera requests and video trimming go out through the PickListener and
 * TrimOperation that the host sets. The playback handlers, lifecycle methods and result callbacks
 * all share the visibility state of the player, the still image and the play icon.
 */
package com.belsaren.picku.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.belsaren.picku.free.community.activity.TrimOperation;
import com.belsaren.picku.free.community.activity.VideoTrimLauncherKt;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.Video;
import com.belsaren.picku.gallery.widget.AlbumController;
import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.ClickUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;

import renmera.AlbumComposePresenter;
import renmera.ExceptionLayout;
import renmera.GalleryContract;
import renmera.StatEvents;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Plays three roles. Child fragments report selections through GalleryCallback, the bucket
 * dropdown reports through AlbumListener, and the presenter drives the screen through GalleryView.
 */
public final class AlbumComposeFragment extends LayoutFragment implements GalleryCallback, AlbumController.AlbumListener, GalleryContract.GalleryView {

  /**
   * Assigned in onCreate. Every use null-checks it, so a callback that arrives before onCreate is
   * dropped.
   */
  @Nullable
  private GalleryContract.GalleryPresenter presenter;

  /**
   * Created lazily by showAlbumPictures and reused afterwards.
   */
  private RecycleViewFragment pictureFragment;
  /**
   * Used in onResume, which asks again for storage access on every resume.
   */
  private final PermissionRequester permissionHelper = new PermissionRequester();

  /**
   * Created lazily by showVideoFragment and reused, so the same list instance comes back when the
   * user switches back to videos.
   */
  @Nullable
  private VideoListFragment videoFragment;

  /**
   * Passed unchanged to startVideoTrim in showVideo. It stays null if the host never sets it.
   */
  @Nullable
  private TrimOperation trimOperation;

  /**
   * Receives picked paths and camera requests. While it is null, those results are dropped.
   */
  @Nullable
  private PickListener listener;

  public final void setTrimOperation(@Nullable TrimOperation trimOperation) {
    this.trimOperation = trimOperation;
  }

  public final void setListener(@Nullable PickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter is registered through addListener2 before it is stored as this view's
    // presenter.
    final AlbumComposePresenter composePresenter = new AlbumComposePresenter();
    addListener2(composePresenter);
    this.presenter = composePresenter;
    // Starts a timed analytics event under the page name. The trailing nulls fill optional
    // arguments.
    StatEvents.logTimedEvent("publish_selection_page", null, null, null, null, null, null, null, null, null, null);
  }

  @Override
  protected void initViews(@Nullable Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    // onViewCreated and the later lookups depend on this layout, because every findViewById below
    // searches inside it.
    setRootLayout(R.layout.fragment_album_compose);
  }

  @Override
  public void onViewCreated(@NotNull final View view, @Nullable final Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // Views are wired first. extraData is read afterwards and is only used later, by
    // showAlbumPictures and onResume.
    bindViews();
    readExtras();
  }

  private void bindViews() {
    View view;
    view = getView();
    final ImageView backView = view == null ? null : view.findViewById(R.id.iv_back);
    if (backView != null) {
      backView.setOnClickListener(v -> {
        {
          Intrinsics.checkNotNullParameter(this, "fragment");
          // Each handler returns early when ClickUtils.canClick() refuses, so a rejected tap does
          // nothing at all.
          if (!ClickUtils.canClick()) return;

          final FragmentActivity activity = getActivity();
          if (activity != null) {
            // Back is routed through the activity rather than handled here.
            activity.onBackPressed();
          }
        }
      });
    }
    view = getView();
    final TextView nextView = view == null ? null : view.findViewById(R.id.tv_next);
    if (nextView != null) {
      nextView.setOnClickListener(v -> {
        {
          Intrinsics.checkNotNullParameter(this, "fragment");
          if (!ClickUtils.canClick()) return;

          View root = getView();
          final TextView nextButton = root == null ? null : root.findViewById(R.id.tv_next);
          // The next button acts only while it is selected. setRefreshing sets that flag, so it
          // works as an enabled state driven by the presenter; a missing view compares as null and
          // also blocks the tap.
          if (!Intrinsics.areEqual(nextButton != null ? nextButton.isSelected() : null,
              Boolean.valueOf(true))) {
            return;
          }
          final GalleryContract.GalleryPresenter presenter = this.presenter;
          if (presenter != null) {
            presenter.loadAlbums();
          }
        }
      });
    }
    view = getView();
    final ImageView cameraView = view == null ? null : view.findViewById(R.id.iv_take_photo);
    if (cameraView != null) {
      cameraView.setOnClickListener(v -> {
        {
          Intrinsics.checkNotNullParameter(this, "fragment");
          if (!ClickUtils.canClick()) return;

          final GalleryContract.GalleryPresenter presenter = this.presenter;
          if (presenter != null) {
            // The camera button only asks the presenter to refresh. It then logs the click.
            presenter.refresh();
          }
          StatEvents.logClickEvent("publish_selection_page", null, "camera", null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        }
      });
    }
    view = getView();
    final FrameLayout playControl = view == null ? null : view.findViewById(R.id.fl_play_control);
    if (playControl != null) {
      playControl.setOnClickListener(v -> {
        {
          Intrinsics.checkNotNullParameter(this, "fragment");
          if (!ClickUtils.canClick()) return;

          View root = getView();
          VideoView videoView = root == null ? null : root.findViewById(R.id.vv_player_view);
          // There are three cases. If the player is visible and playing, it pauses and shows the
          // play icon. If it is visible but stopped, the icon is hidden and playback starts. If
          // the player is hidden, the presenter is asked to showSelectedFile.
          if ((videoView == null ? null : videoView.getVisibility() == View.VISIBLE) == Boolean.valueOf(true)) {
            root = getView();
            videoView = root == null ? null : root.findViewById(R.id.vv_player_view);
            if ((videoView == null ? null : videoView.isPlaying()) == Boolean.valueOf(true)) {
              root = getView();
              videoView = root == null ? null : root.findViewById(R.id.vv_player_view);
              if (videoView != null) {
                videoView.pause();
              }
              root = getView();
              ImageView playBtn = root == null ? null : root.findViewById(R.id.iv_play_btn);
              if (playBtn != null) {
                playBtn.setVisibility(View.VISIBLE);
              }
            } else {
              root = getView();
              ImageView playBtn = root == null ? null : root.findViewById(R.id.iv_play_btn);
              if (playBtn != null) {
                playBtn.setVisibility(View.GONE);
              }
              root = getView();
              videoView = root == null ? null : root.findViewById(R.id.vv_player_view);
              if (videoView != null) {
                videoView.start();
              }
            }
          } else {
            final GalleryContract.GalleryPresenter presenter = this.presenter;
            if (presenter != null) {
              presenter.showSelectedFile();
            }
          }
          StatEvents.logClickEvent("publish_selection_page", null, "play_video", null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        }
      });
    }
    // Built last. If there is no activity yet, bucketWidget stays null, and showAlbums and
    // handleBackPress then skip it.
    initBucketWidget();

  }

  /**
   * Paths from the "extra_data" argument. They are handed to the picture grid as arguments and to
   * presenter.deletePaths on each resume.
   */
  private List<String> extraData;

  private void readExtras() {
    final Bundle arguments = getArguments();
    // Null when there are no arguments or no "extra_data" key. It is later handed to the picture
    // fragment and to presenter.deletePaths.
    extraData = arguments == null ? null : arguments.getStringArrayList("extra_data");
  }

  /**
   * Switches the screen into video mode: the camera button is hidden, the play control and icon
   * are shown, and the video list goes into fl_resource_container.
   */
  private void showVideoFragment() {
    View view = getView();
    final ImageView cameraView = view == null ? null : view.findViewById(R.id.iv_take_photo);
    if (cameraView != null) {
      cameraView.setVisibility(View.GONE);
    }
    view = getView();
    final FrameLayout playControl = view == null ? null : view.findViewById(R.id.fl_play_control);
    if (playControl != null) {
      playControl.setVisibility(View.VISIBLE);
    }
    view = getView();
    final ImageView playBtn = view == null ? null : view.findViewById(R.id.iv_play_btn);
    if (playBtn != null) {
      playBtn.setVisibility(View.VISIBLE);
    }
    FragmentTransaction transaction;
    VideoListFragment videoFragment = this.videoFragment;
    if (videoFragment == null) {
      videoFragment = new VideoListFragment();
      this.videoFragment = videoFragment;
    }
    // A video list that is already attached is left as it is, so repeated showVideoList calls only
    // reset the button visibility.
    if (videoFragment.isAdded()) return;
    videoFragment.setListener(this);
    final FragmentManager fragmentManager = getFragmentManager();
    transaction = fragmentManager == null ? null : fragmentManager.beginTransaction();
    if (transaction != null) {
      final FragmentTransaction fragmentTransaction = transaction.replace(
          R.id.fl_resource_container, (Fragment) videoFragment);
      if (fragmentTransaction != null) {
        // commitAllowingStateLoss lets the swap run even after instance state has been saved. The
        // cost is that the swap may be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
      }
    }
  }

  @Override
  public void onSelectionUpdated(@NotNull List<?> already, @NotNull List<?> res, @Nullable Object extra) {
    Intrinsics.checkNotNullParameter(already, "already");
    Intrinsics.checkNotNullParameter(res, "res");
    final GalleryContract.GalleryPresenter presenter = this.presenter;
    if (presenter != null) {
      presenter.mergeResults(already, res, extra);
    }
  }

  @Override
  public void onResultReady(@NotNull Object res) {
    Intrinsics.checkNotNullParameter(res, "res");
    final GalleryContract.GalleryPresenter presenter = this.presenter;
    if (presenter != null) {
      presenter.onItemClick(res);
    }
  }

  @Override
  public void onResultReadyWithExtra(@NotNull Object res, @Nullable Object extra) {
    Intrinsics.checkNotNullParameter(res, "res");
    final GalleryContract.GalleryPresenter presenter = this.presenter;
    if (presenter != null) {
      presenter.handleEvent(res, extra);
    }
  }

  @Override
  public void showAlbumPictures(@NotNull AlbumItem item, @NotNull List<? extends Picture> already) {
    Intrinsics.checkNotNullParameter(item, "item");
    Intrinsics.checkNotNullParameter(already, "already");
    View view = getView();
    View iv = view == null ? null : view.findViewById(R.id.iv_take_photo);
    if (iv != null) {
      iv.setVisibility(View.VISIBLE);
    }
    view = getView();
    iv = view == null ? null : view.findViewById(R.id.iv_play_btn);
    if (iv != null) {
      iv.setVisibility(View.GONE);
    }
    view = getView();
    iv = view == null ? null : view.findViewById(R.id.fl_play_control);
    if (iv != null) {
      iv.setVisibility(View.GONE);
    }
    RecycleViewFragment pictureFragment = this.pictureFragment;
    if (pictureFragment == null) {
      pictureFragment = new RecycleViewFragment();
      this.pictureFragment = pictureFragment;
    }
    if (!pictureFragment.isAdded()) {
      pictureFragment.setListener(this);
      // Arguments are set only while the grid is not yet added. The grid therefore sees the
      // extraData that was current when it was first attached.
      pictureFragment.setArguments(BundleKt.bundleOf(
          TuplesKt.to("extra_data", extraData )
      ));
      FragmentTransaction transaction = null;
      FragmentManager fm = getFragmentManager();
      if (fm != null) transaction = fm.beginTransaction();
      if (transaction != null) {
        FragmentTransaction fragmentTransaction = transaction.replace(
            R.id.fl_resource_container, (Fragment) pictureFragment);
        if (fragmentTransaction != null) fragmentTransaction.commitAllowingStateLoss();
      }
    }
    long id = item.getBucketId();
    // An empty list replaces a null extraData, so restoreSelection always receives a list.
    List<String> data = extraData != null ? extraData : CollectionsKt.emptyList();

    view = getView();
    TextView tv = view == null ? null : view.findViewById(R.id.tv_bucket);
    // The bucket name is the current text of tv_bucket. It stays null when the view or its text is
    // missing.
    String bucket = null;
    if (tv != null) {
      CharSequence text = tv.getText();
      if (text != null) bucket = text.toString();
    }

    // Runs on every call, including the one that has just committed the grid.
    pictureFragment.restoreSelection( id, already, data, bucket);
  }

  @Override
  public void showResult(boolean show, @NotNull String path) {
    Intrinsics.checkNotNullParameter(path, "path");
    View view = getView();
    final View playControl = view == null ? null : view.findViewById(R.id.fl_play_control);
    playControl.setVisibility(show ? View.VISIBLE : View.GONE);
    view = getView();
    final View playBtn = view == null ? null : view.findViewById(R.id.iv_play_btn);
    playBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    view = getView();
    View videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
    // A visible player is stopped and made INVISIBLE, which keeps its layout space. The still
    // image below then takes its place.
    if ((videoView == null ? null : videoView.getVisibility() == View.VISIBLE) == Boolean.valueOf(
        true)) {
      if (videoView != null) ((VideoView) videoView).stopPlayback();
      if (videoView != null)videoView.setVisibility(View.INVISIBLE);
    }
    view = getView();
    ImageView imageView = view == null ? null : view.findViewById(R.id.iv_last_selected);
    if (imageView != null) imageView.setVisibility(View.VISIBLE);
    // Because webp is true, the path goes through GlideImageLoader.toWebpUrl before loading. The
    // gray placeholder icon is shown if the load fails.
    if (imageView != null) loadImage(imageView, path, R.drawable.a_logo_app_placeholder_icon_gray, DiskCacheStrategy.AUTOMATIC,  true);
  }

  /**
   * Loads img into view through Glide using a ScaleRestoringTarget. Nothing happens when no live
   * Activity can be found behind the view's context.
   */
  private void loadImage(ImageView view, String img, int defaultRes, DiskCacheStrategy strategy, boolean webp) {
    Context context = view.getContext();
    if (context == null) return;

    // Glide needs a live Activity; unwrap a ContextWrapper to find it
    Activity activity = null;
    if (context instanceof Activity) {
      activity = (Activity) context;
    } else if (context instanceof ContextWrapper) {
      context = ((ContextWrapper) context).getBaseContext();
      // Only one ContextWrapper level is unwrapped. A context wrapped more deeply leaves activity
      // null, and the load is skipped.
      if (context instanceof Activity) activity = (Activity) context;
    }
    // Glide.with on a destroyed activity would fail, so a finishing or destroyed host skips the
    // load.
    if (activity == null || activity.isFinishing() || activity.isDestroyed())  return;
    CustomTarget<Drawable> target = new ScaleRestoringTarget(view);
    RequestBuilder<Drawable> request = Glide.with(activity)
        .load(webp ? GlideImageLoader.toWebpUrl(img) : img)
        .placeholder(view.getDrawable())
        .error(defaultRes)
        .diskCacheStrategy(strategy)
        .centerCrop()
        .skipMemoryCache(false)
        .dontAnimate();
    request.into(target);
  }

  @Override
  public void showVideoList() {
    showVideoFragment();
  }

  @Override
  public void showAlbums(@NotNull List<? extends AlbumItem> data) {
    Intrinsics.checkNotNullParameter(data, "data");
    Activity activity = getActivity();
    if (activity == null) return;
    if (!isAdded() || activity.isFinishing() || activity.isDestroyed()) return;
    final AlbumController controller = this.bucketWidget;
    if (controller != null) {
      controller.setAlbumItems(data);
    }
    View view = getView();
    ExceptionLayout layout = view == null ? null : view.findViewById(R.id.page_load_state_view);
    if (layout != null)  layout.setVisibility(View.GONE);
  }


  @Override
  public void setRefreshing(boolean refreshing) {
    View view = getView();
    TextView textView = view == null ? null : view.findViewById(R.id.tv_next);
    if (textView != null) textView.setSelected(refreshing);
  }

  @Override
  public void showLoading() {
    View view = getView();
    ExceptionLayout layout = view == null ? null : view.findViewById(R.id.page_load_state_view);
    if (layout != null) {
      layout.setVisibility(View.VISIBLE);
      layout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
    }
  }

  @Override
  public void onEnter() {
    View view = getView();
    ExceptionLayout layout = view == null ? null : view.findViewById(R.id.page_load_state_view);
    if (layout != null) {
      layout.setVisibility(View.VISIBLE);
      layout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
    }
  }

  /**
   * Builds the bucket dropdown in fl_bucket_container using the child fragment manager. tv_bucket
   * is bound as its title, and this fragment listens for selection, expand and collapse.
   */
  private void initBucketWidget() {
    Activity activity;
    activity = getActivity();
    if (activity == null) return;
    final AlbumController controller = new AlbumController(R.id.fl_bucket_container, activity,
        getChildFragmentManager());
    View view = getView();
    TextView titleView = view == null ? null : view.findViewById(R.id.tv_bucket);
    controller.bindTitleView(titleView);
    controller.setListener(this);
    this.bucketWidget = controller;
  }

  private AlbumController bucketWidget;

  @Override
  public void onItemSelected(int position) {
    GalleryContract.GalleryPresenter presenter = this.presenter;
    if (presenter != null) {
      presenter.selectItem(position);
    }
  }

  @Override
  public void onExpanded() {
    View view = getView();
    ImageView iv = view == null ? null : view.findViewById(R.id.iv_back);
    if (iv != null) {
      iv.setVisibility(View.GONE);
    }
    view = getView();
    TextView tv = view == null ? null : view.findViewById(R.id.tv_next);
    if (tv != null) {
      tv.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCollapsed() {
    View view = getView();
    ImageView iv = view == null ? null : view.findViewById(R.id.iv_back);
    if (iv != null) {
      iv.setVisibility(View.VISIBLE);
    }
    view = getView();
    TextView tv = view == null ? null : view.findViewById(R.id.tv_next);
    if (tv != null) {
      tv.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean isItemAvailable(long id) {
    GalleryContract.GalleryPresenter presenter = this.presenter;
    // Only an explicit false from the presenter makes the item unavailable
    return !Intrinsics.areEqual((presenter == null ? null : presenter.removeItem(id)) , false);
  }

  @Override
  public void onResume() {
    super.onResume();
    final PermissionRequester permissionHelper = this.permissionHelper;
    Activity activity;
    activity = (Activity) getActivity();
    permissionHelper.requestStorageWithCode(activity, "gallery", true);
    View view = getView();
    VideoView videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
    // onPause sets a visible player to GONE. After a plain pause and resume, this branch finds the
    // player hidden and leaves the still image in place.
    if ((videoView == null ? null : videoView.getVisibility() == View.VISIBLE) == Boolean.valueOf(
        true)) {
      view = getView();
      videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
      if ((videoView == null ? null : videoView.getVisibility() == View.VISIBLE) == Boolean.valueOf(
          true)) {
        view = getView();
        videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
        if (videoView != null) {
          videoView.resume();
          videoView.setVisibility(View.VISIBLE);
        }
        view = getView();
        final ImageView lastSelView = view == null ? null : view.findViewById(R.id.iv_last_selected);
        if (lastSelView != null)  lastSelView.setVisibility(View.INVISIBLE);
        view = getView();
        final View playView = view == null ? null : view.findViewById(R.id.iv_play_btn);
        if (playView != null) {
          playView.setVisibility(View.GONE);
        }
      }
    }
    GalleryContract.GalleryPresenter presenter = this.presenter;
    if (presenter != null) {
      presenter.deletePaths(extraData);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    View view = getView();
    VideoView videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
    if ((videoView == null ? null : videoView.getVisibility() == View.VISIBLE) == Boolean.valueOf(
        true)) {
      view = getView();
      videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
      if (videoView != null) {
        videoView.pause();
        videoView.setVisibility(View.GONE);
      }
      view = getView();
      final ImageView lastSelView = view == null ? null : view.findViewById(R.id.iv_last_selected);
      if (lastSelView != null) {
        lastSelView.setVisibility(View.VISIBLE);
      }
      view = getView();
      final View playView = view == null ? null : view.findViewById(R.id.iv_play_btn);
      if (playView != null) {
        playView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    View view = getView();
    VideoView videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
    if ((videoView == null ? null : videoView.getVisibility() == View.VISIBLE) == Boolean.valueOf(
        true)) {
      view = getView();
      videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
      if (videoView != null) {
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
      }
      view = getView();
      final ImageView lastSelView = view == null ? null : view.findViewById(R.id.iv_last_selected);
      if (lastSelView != null) {
        lastSelView.setVisibility(View.VISIBLE);
      }
      view = getView();
      final View playView = view == null ? null : view.findViewById(R.id.iv_play_btn);
      if (playView != null) {
        playView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Logs the back tap. Returns true only when it used the press to collapse an expanded dropdown;
   * false leaves the press to the caller.
   */
  public final boolean handleBackPress() {
    StatEvents.logClickEvent("publish_selection_page", null, "back", null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    if (Intrinsics.areEqual(
        (bucketWidget == null ? null : bucketWidget.isExpanded()) , true)) {
      if (bucketWidget != null) bucketWidget.collapse();
      return true;
    }
    return false;
  }

  @Override
  public void onSelectionCleared(int count) {

  }

  public static final Companion companion = new Companion();

  public static final class Companion {
    private Companion() {
    }
  }

  @Override
  public void showFile(@NotNull final File file) {
    Intrinsics.checkNotNullParameter(file, "file");
    Activity activity;
    activity = getActivity();
    if (activity == null) return;
    View view;
    // The fragment is captured for the player callbacks below, which run later and look up views
    // through it.
    final AlbumComposeFragment fragment = this;

    view = getView();
    final VideoView videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
    if (videoView != null) {
      videoView.setVisibility(View.VISIBLE);
      videoView.setVideoPath(file.getPath());
      // The size listener is registered only once the player is prepared. Resizing therefore waits
      // for the real video dimensions.
      videoView.setOnPreparedListener(player -> {
        {
          Intrinsics.checkNotNullParameter(activity, "activity");
          Intrinsics.checkNotNullParameter(fragment, "fragment");

          player.setOnVideoSizeChangedListener((mediaPlayer, width, height) -> {
            {
              Intrinsics.checkNotNullParameter(activity, "activity");
              Intrinsics.checkNotNullParameter(fragment, "fragment");

              // Both branches of the outer test compute the same sizes, fitting the longer side to
              // the screen width. With a 1080 px screen, a 1920x1080 video has rate 1.78 and
              // becomes 1080x607. A 720x1280 video has rate 0.56 and becomes 607x1080.
              float screen = ScreenUtils.getScreenWidth(activity);
              float rate = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
              if (screen > mediaPlayer.getVideoWidth() && screen > mediaPlayer.getVideoHeight()) {
                // 取外边大的，等比例拉伸
                if (rate > 1) {
                  fragment.resizeVideoView((int) screen,
                      (int) (screen / mediaPlayer.getVideoWidth() * mediaPlayer.getVideoHeight()));
                } else {
                  fragment.resizeVideoView((int)
                      (screen / mediaPlayer.getVideoHeight() * mediaPlayer.getVideoWidth()), (int) screen);
                }
              } else {
                if (rate > 1) {
                  fragment.resizeVideoView((int) screen,
                      (int) (screen / mediaPlayer.getVideoWidth() * mediaPlayer.getVideoHeight()));
                } else {
                  fragment.resizeVideoView((int)(screen / mediaPlayer.getVideoHeight() * mediaPlayer.getVideoWidth()), (int) screen);
                }
              }

              View root = fragment.getView();
              final ImageView lastSelView = root == null ? null : root.findViewById(R.id.iv_last_selected);
              if (lastSelView != null) {
                // Once the player is sized, the still image and play icon are hidden so the video
                // shows through.
                lastSelView.setVisibility(View.INVISIBLE);
              }
              root = fragment.getView();
              final View playView = root == null ? null : root.findViewById(R.id.iv_play_btn);
              if (playView != null) {
                playView.setVisibility(View.GONE);
              }
            }
          });
        }
      });
      // On error the preview falls back to the still image with the play control and icon.
      // Returning true marks the error as handled, so VideoView shows no error dialog of its own.
      videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
        {
          Intrinsics.checkNotNullParameter(fragment, "fragment");

          View root = fragment.getView();
          final ImageView lastSelView = root == null ? null : root.findViewById(R.id.iv_last_selected);
          if (lastSelView != null) {
            lastSelView.setVisibility(View.VISIBLE);
          }
          root = fragment.getView();
          final FrameLayout controlView = root == null ? null : root.findViewById(R.id.fl_play_control);
          if (controlView != null) {
            controlView.setVisibility(View.VISIBLE);
          }
          root = fragment.getView();
          final View playView = root == null ? null : root.findViewById(R.id.iv_play_btn);
          if (playView != null) {
            playView.setVisibility(View.VISIBLE);
          }
          root = fragment.getView();
          final VideoView playerView = root == null ? null : root.findViewById(R.id.vv_player_view);
          if (playerView != null) {
            playerView.setVisibility(View.GONE);
          }
          return true;
        }
      });
      // When playback completes, the preview gets the same reset as on error, so a tap on the play
      // control can start it again.
      videoView.setOnCompletionListener(mediaPlayer -> {
        {
          Intrinsics.checkNotNullParameter(fragment, "fragment");

          View root = fragment.getView();
          final ImageView lastSelView = root == null ? null : root.findViewById(R.id.iv_last_selected);
          if (lastSelView != null) {
            lastSelView.setVisibility(View.VISIBLE);
          }
          root = fragment.getView();
          final FrameLayout controlView = root == null ? null : root.findViewById(R.id.fl_play_control);
          if (controlView != null) {
            controlView.setVisibility(View.VISIBLE);
          }
          root = fragment.getView();
          final View playView = root == null ? null : root.findViewById(R.id.iv_play_btn);
          if (playView != null) {
            playView.setVisibility(View.VISIBLE);
          }
          root = fragment.getView();
          final VideoView playerView = root == null ? null : root.findViewById(R.id.vv_player_view);
          if (playerView != null) {
            playerView.setVisibility(View.GONE);
          }
        }
      });
      // VideoView holds this start until preparation completes, and then plays.
      videoView.start();
    }
  }

  /**
   * Changes the player's existing layout params in place. requestLayout then applies the new size;
   * without it the change would not take effect until some later layout pass.
   */
  private void resizeVideoView(int width, int height) {
    View view = getView();
    VideoView videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
    if (videoView != null) {
      ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
      if (layoutParams != null) {
        layoutParams.width = width;
        layoutParams.height = height;
      }
    }
    view = getView();
    videoView = view == null ? null : view.findViewById(R.id.vv_player_view);
    if (videoView != null) {
      videoView.requestLayout();
    }
  }

  @Override
  public void showVideo(@NotNull final Video video) {
    Intrinsics.checkNotNullParameter(video, "video");
    Activity activity;
    activity = getActivity();
    if (activity == null) return;
    TrimOperation trimOperation;
    trimOperation = this.trimOperation;
    // Hands the video path and the host's trimOperation to the trim launcher. Nothing happens when
    // the fragment has no activity.
    VideoTrimLauncherKt.startVideoTrim(activity, video.path, 1000, trimOperation);
  }

  @Override
  public void showPaths(@NotNull List<String> pics) {
    Intrinsics.checkNotNullParameter(pics, "pics");
    PickListener l;
    l = this.listener;
    // Picked paths go to the host listener and are dropped when it is null.
    if (l != null) l.onPicked(pics);
  }

  @Override
  public void openCamera() {
    Activity activity;
    activity = getActivity();
    if (activity == null) return;
    PickListener l;
    l = this.listener;
    // The host opens the camera with this activity. The call is skipped when the fragment has no
    // activity or no listener.
    if (l != null) l.onCameraRequested(activity);
  }

  public final void selectPath(@NotNull final String path) {
    Intrinsics.checkNotNullParameter(path, "path");
    // Reaches the grid only after showAlbumPictures has created it. Earlier calls are dropped.
    if (this.pictureFragment != null) pictureFragment.notifyPathSelected(path);
  }
}
