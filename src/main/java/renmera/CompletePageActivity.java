/*
 * Runs the screen shown after an image is saved: it reads the saved image paths and tracking data
 * from the launching Intent, hands them to a CompletePagePresenter, and shows a RecyclerView fed
 * by CompletePageAdapter2. The presenter calls back through the FeedView methods here to load or
 * append feed items, show or hide the loading circle, and report how watermark removal went. When
 * the presenter's share mode is FEED, scrolling drives two things: a back-to-top button that
 * scales in and out, and one-time reporting of the artifacts and materials on screen. onCreate
 * must create the presenter before onRetry and setupViews, because both push data into it or read
 * it. Back and menu presses may open an app-rating dialog instead of leaving.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.utils.PreviewMenuOperationImpl;
import com.belsaren.picku.gallery.model.PreviewMenuOperation;
import com.belsaren.picku.gallery.ui.AlbumPreviewActivity;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class CompletePageActivity extends StatusBarActivity
  implements FeedView {
  /**
   * Defaults to "" and never becomes null: onRetry turns a missing extra into "", so later blank
   * checks need no null test.
   */
  private String imagePath = "";
  private String bitmapCachePath = "";
  /**
   * Read from the "picture_count" extra and 0 when that extra is absent.
   */
  private int pictureCount;
  private StatisticInfo statistic;
  private Mission mission;
  private String puzzleType;
  private CompletePagePresenter presenter;

  private CompletePageAdapter2 adapter;

  /**
   * successIcon and warnIcon are loaded on first use by updateSaveTip and then kept for later
   * calls.
   */
  private Drawable successIcon;
  private Drawable warnIcon;

  /**
   * The last show and hide scale animations of the back-to-top button; each is checked with
   * isStarted so a new animation never runs on top of one already playing.
   */
  private AnimatorSet showAnimator;
  private AnimatorSet hideAnimator;
  /**
   * Kept as one instance so updateSaveTip can remove a pending hide with removeCallbacks before
   * posting a new one.
   */
  private final Runnable hideToastRunnable = () -> CompletePageActivity.hideToast(CompletePageActivity.this);

  /**
   * Output buffer for StaggeredGridLayoutManager's first/last visible position queries; it is
   * overwritten on every query and holds two entries, one per span.
   */
  private int[] scrollPositions = {0, 0};
  private AppMarketScoreManager dialogHelper;
  /**
   * Ids of artifacts and materials already reported by reportVisibleArtifacts; it lives as long as
   * the activity, so each id is reported at most once per screen.
   */
  private HashSet<Long> reportedIds = new HashSet<>();

  /**
   * Delegates to the FeedView interface's default behaviour.
   */
  @Override
  public void refreshFeed() {
    FeedView.FeedViewDefaults.refreshFeed(this);
  }

  @Override
  public String getPageTag() {
    return FeedView.FeedViewDefaults.getPageTag(this);
  }

  /**
   * Order matters: the presenter is created first, onRetry then passes the Intent data to it,
   * setupViews builds the adapter around it, and only then are page stats reported.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the fade animation is used for entering this screen.
    overridePendingTransition(com.camera.menu.R.anim.fade_in, com.camera.menu.R.anim.fade_out);
    super.onCreate(savedInstanceState);

    CompletePagePresenter presenter = new CompletePagePresenter();
    addListener(presenter);
    this.presenter = presenter;

    onRetry();
    setupViews();

    CompletePagePresenter localPresenter = this.presenter;
    if (localPresenter != null) {
      localPresenter.reportPageStats();
    }

    // The content_saved event is logged only when the launching Intent carried an
    // "extra_statistic" StatisticInfo.
    StatisticInfo info = this.statistic;
    if (info != null) {
      StatEvents.logContentEvent("content_saved", info.contentId, info.contentType, info.fromSource,
        null, "saved_page",
        info.resourceId, info.resourceType, "saved",
        null, null);
    }
  }

  /**
   * onResume and onPause only forward to the presenter; neither does anything if the presenter is
   * null.
   */
  @Override
  protected void onResume() {
    super.onResume();
    CompletePagePresenter local = this.presenter;
    if (local != null) {
      local.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    CompletePagePresenter local = this.presenter;
    if (local != null) {
      local.onPause();
    }
  }

  /**
   * While the loading circle is showing, Back cancels the loading and releases both reward-ad
   * managers instead of leaving the page.
   */
  @Override
  public void onBackPressed() {
    if (((LoadingCircleView) findViewById(R.id.circle_progress_bar)).isLoading()) {
      ((LoadingCircleView) findViewById(R.id.circle_progress_bar)).hideLoading();
      RewardInterstitialManager.getInstance().release();
      RewardAdManager.getInstance((Context) this).onBackPressed("PickU2_ResSave_Rewarded");
    } else {
      // A custom exit animation is set only when another activity lies below this one in the task.
      if (!isTaskRoot()) {
        overridePendingTransition(com.camera.menu.R.anim.activity_in, com.camera.menu.R.anim.activity_out);
      }

      // Removes the cached watermark.png from the app's cache image directory each time the page
      // is left through this path.
      MediaUtils.deleteImageFile((Context) this,
        StorageUtils.getCacheImageDirectory(this)
          + File.separator + "watermark.png");
      AppMarketScoreManager helper = this.dialogHelper;
      // A null dialogHelper gives null, and null is not equal to true, so after onDestroy the
      // rating branch is skipped.
      if (Intrinsics.areEqual(helper == null ? null : Boolean.valueOf(helper.canShowScore()), Boolean.valueOf(true))) {
        AppMarketScoreManager local = this.dialogHelper;
        if (local != null) {
          local.showScoreDialog((FragmentActivity) this, "");
        }

        // Returning here keeps the activity open, so the user stays on this page while the rating
        // dialog is shown.
        return;
      }

      super.onBackPressed();
    }
  }

  /**
   * Each time the page stops, the presenter reports how long it was shown.
   */
  @Override
  protected void onStop() {
    super.onStop();
    CompletePagePresenter presenter = this.presenter;
    if (presenter != null) {
      presenter.reportDoneDuration();
    }
  }

  /**
   * Deletes the bitmap cache file only if a path was passed in, then drops adapter and
   * dialogHelper so later callbacks that null-check them do nothing.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (!StringsKt.isBlank(bitmapCachePath)) {
      MediaUtils.deleteImageFile((Context) this, bitmapCachePath);
    }

    adapter = null;
    dialogHelper = null;
  }

  /**
   * With isLoadMore the new items are added after the current ones; otherwise they replace the
   * adapter's whole list.
   */
  @Override
  public void onFeedLoaded(List<FeedBean> list, boolean isLoadMore) {
    if (isLoadMore) {
      CompletePageAdapter2 local1 = adapter;
      if (local1 != null) {
        local1.appendData(list);
      }

      RecyclerView recyclerView = findViewById(R.id.rv_content);
      if (recyclerView != null) {
        // Posted so that reporting runs after the RecyclerView has laid out the appended items and
        // their visible positions are up to date.
        recyclerView.post(() -> CompletePageActivity.reportVisibleArtifactsDelayed(CompletePageActivity.this));
      }
    } else {
      CompletePageAdapter2 adapter = this.adapter;
      if (adapter != null) {
        adapter.setData(list);
      }
    }

  }

  /**
   * On success item 0 is rebound with the "remove" payload so only that row updates; on failure an
   * error tip with the warning icon is shown.
   */
  @Override
  public void onRemoveWatermarkResult(boolean showNoMarkView) {
    String clickTip;
    if (showNoMarkView) {
      clickTip = getString(R.string.no_watermark_hd_photos_saved);
      updateSaveTip(clickTip, false);
      CompletePageAdapter2 adapter = this.adapter;
      if (adapter != null) {
        adapter.notifyItemChanged(0, "remove");
      }
    } else {
      clickTip = getString(com.camera.menu.R.string.delete_fail);
      updateSaveTip(clickTip, true);
    }
  }


  /**
   * Builds the remove-watermark dialog; both of its actions look up the presenter when the user
   * taps, so the actions do nothing if it is null by then.
   */
  @Override
  public void onDismissed() {
    RemoveWatermarkTipDialog dialog = new RemoveWatermarkTipDialog();
    dialog.setWatchVideoAction(
      (Function0) (new Function0() {
        @Override
        public Object invoke() {
          watchAd();
          return Unit.INSTANCE;
        }

        public final void watchAd() {
          CompletePagePresenter presenter = CompletePageActivity.getPresenter(CompletePageActivity.this);
          if (presenter != null) {
            presenter.showRewardAd("PickU2_ResSave_Rewarded");
          }
        }
      })
    );
    dialog.setSubscribeAction(
      (Function0) (new Function0() {
        @Override
        public Object invoke() {
          payForRemoval();
          return Unit.INSTANCE;
        }

        public final void payForRemoval() {
          CompletePagePresenter presenter = CompletePageActivity.getPresenter(CompletePageActivity.this);
          if (presenter != null) {
            presenter.onPayClick();
          }
        }
      })
    );
    // Shown under the tag "removeWaterMark", and the click is logged each time the dialog opens.
    dialog.show(this.getSupportFragmentManager(),
      "removeWaterMark");
    EditAnalytics.logClick("remove_watermark");
  }


  @Override
  public void showLoading() {
    ((LoadingCircleView) findViewById(R.id.circle_progress_bar)).showLoading();
  }

  @Override
  public void hideLoading() {
    ((LoadingCircleView) findViewById(R.id.circle_progress_bar)).hideLoading();
  }

  /**
   * Shows a transient tip in tv_toast with a success or warning icon, fades it in over 800 ms and
   * hides it 3 s after the latest call.
   */
  @Override
  public void updateSaveTip(String message, boolean isError) {
    Object iconRes;
    if (isError) {
      // The drawable gets 17 dp bounds on first load because setCompoundDrawables draws with the
      // drawable's own bounds and would show nothing if they were empty.
      if (warnIcon == null) {
        warnIcon = ContextCompat.getDrawable((Context) this,  R.drawable.icon_toast_warn);
        int size = ScreenUtils.dp2px((Context) this, 17.0F);
        iconRes = this.warnIcon;
        if (iconRes != null) {
          ((Drawable) iconRes).setBounds(0, 0, size, size);
        }
      }

      // checkNotNull throws if the resource could not be loaded, instead of passing a null icon
      // on.
      iconRes = this.warnIcon;
      Intrinsics.checkNotNull(iconRes);
    } else {
      if (successIcon == null) {
        successIcon = ContextCompat.getDrawable((Context) this,  R.drawable.icon_toast_success);
        int size = ScreenUtils.dp2px((Context) this, 17.0F);
        iconRes = this.successIcon;
        if (iconRes != null) {
          ((Drawable) iconRes).setBounds(0, 0, size, size);
        }
      }

      iconRes = this.successIcon;
      Intrinsics.checkNotNull(iconRes);
    }

    ((TextView) findViewById(R.id.tv_toast))
      .setCompoundDrawables((Drawable) iconRes, null, null, null);
    ((TextView) findViewById(R.id.tv_toast)).setText(message);
    ((TextView) findViewById(R.id.tv_toast)).setVisibility(View.VISIBLE);
    // The fade always starts from alpha 0, so a tip shown while another is visible flashes in
    // again.
    ObjectAnimator animator = ObjectAnimator.ofFloat((TextView) findViewById(R.id.tv_toast),
      "alpha", new float[]{0.0F, 1.0F});
    animator.setDuration(800L);
    animator.start();
    ((TextView) findViewById(R.id.tv_toast)).removeCallbacks(hideToastRunnable);
    ((TextView) findViewById(R.id.tv_toast)).postDelayed(hideToastRunnable, 3000L);
  }

  /**
   * The subscribe row (item 0) is rebound with the "subscribe" payload only when requestCode is
   * 1021 and resultCode is RESULT_OK; every other result is ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode != 10001 || 1001 != resultCode) && requestCode == 1021 && resultCode == Activity.RESULT_OK) {
      CompletePageAdapter2 adapter = this.adapter;
      if (adapter != null) {
        adapter.notifyItemChanged(0, "subscribe");
      }
    }
  }

  /**
   * success is three-state: null means an error, true means more data was loaded, false means
   * nothing more to load.
   */
  @Override
  public void onFeedLoadMoreComplete(Boolean success, String errorMsg) {
    // A null result with a blank or null errorMsg changes nothing; only a non-blank message sets
    // NET_ERROR and shows it as a toast.
    if (success == null) {
      CharSequence message = errorMsg;
      boolean isBlank;
      if (message != null && !StringsKt.isBlank(message)) {
        isBlank = false;
      } else {
        isBlank = true;
      }

      if (!isBlank) {
        CompletePageAdapter2 local2 = adapter;
        if (local2 != null) {
          local2.setLoadState(LoadState.NET_ERROR);
        }

        ToastUtils.showToastOnUi((Context) this, errorMsg);
      }
    } else if (Intrinsics.areEqual(success, Boolean.valueOf(true))) {
      CompletePageAdapter2 local = adapter;
      if (local != null) {
        local.setLoadState(LoadState.COMPLETE);
      }
    } else if (Intrinsics.areEqual(success, Boolean.valueOf(false))) {
      CompletePageAdapter2 local1 = adapter;
      if (local1 != null) {
        local1.setLoadState(LoadState.NO_DATA);
      }
    }

  }

  @Override
  public RecyclerView getRecyclerView() {
    return findViewById(R.id.rv_content);
  }


  /**
   * Changes are applied only for positions 0 through getItemCount()-1; with 10 items, position 10
   * is ignored even for an insert.
   */
  @Override
  public void onItemChanged(FeedBean feedBean, int position, int changeType) {
    CompletePageAdapter2 localAdapter = adapter;
    if (localAdapter != null) {
      int lastIndex = localAdapter.getItemCount() - 1;
      if (position >= 0 && position <= lastIndex) {
        // changeType 1 inserts the bean at the position; any other value replaces the item there.
        if (changeType == 1) {
          localAdapter.insertItem(feedBean, position);
        } else  {
          localAdapter.updateItem(feedBean, position);
        }
      }
    }
  }



  /**
   * The enter animation 0 with activity_out is set after super.finish so it applies to every
   * finish, including finishWithTransition.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, com.camera.menu.R.anim.activity_out);
  }

  /**
   * Copies the Intent extras into fields and then into the presenter, so it must run after the
   * presenter is created in onCreate.
   */
  private final void onRetry() {
    String path = getIntent().getStringExtra("image_path");
    // A missing string extra becomes "" so imagePath and bitmapCachePath are never null.
    if (path == null) {
      path = "";
    }

    this.imagePath = path;
    String cachePath = getIntent().getStringExtra("no_market_original_bitmap_cache_file_path");
    if (cachePath == null) {
      cachePath = "";
    }

    this.bitmapCachePath = cachePath;
    // statistic and mission stay null when the extras are absent; the presenter receives them as
    // they are.
    this.statistic = (StatisticInfo) getIntent().getSerializableExtra("extra_statistic");
    this.mission = (Mission) getIntent().getParcelableExtra("extra_b_b_m");
    this.puzzleType = getIntent().getStringExtra("puzzle_type");
    this.pictureCount = getIntent().getIntExtra("picture_count", 0);
    CompletePagePresenter localPresenter = this.presenter;
    if (localPresenter != null) {
      localPresenter.setPageData(this.statistic, this.mission);
    }

    localPresenter = this.presenter;
    if (localPresenter != null) {
      localPresenter.setImagePaths(this.imagePath, this.bitmapCachePath);
    }

    // The presenter flag is only ever set to true here; without the "extra_tag" extra setFlag is
    // not called.
    if (this.getIntent().getBooleanExtra("extra_tag", false)) {
      localPresenter = this.presenter;
      if (localPresenter != null) {
        localPresenter.setFlag(true);
      }
    }

  }

  /**
   * Does nothing without a presenter, so adapter and dialogHelper then stay null and the many
   * null-checked calls elsewhere become no-ops.
   */
  private final void setupViews() {
    final CompletePagePresenter presenter = this.presenter;
    if (presenter != null) {
      this.dialogHelper = new AppMarketScoreManager((Context) this);
      // The adapter reports a position back, and it is forwarded to the presenter as the ad
      // position.
      final CompletePageAdapter2 localAdapter = new CompletePageAdapter2(presenter, (Function1) (new Function1() {
        @Override
        public Object invoke(Object value) {
          this.updatePosition(((Number) value).intValue());
          return Unit.INSTANCE;
        }

        public final void updatePosition(int position) {
          CompletePagePresenter presenter = CompletePageActivity.getPresenter(CompletePageActivity.this);
          if (presenter != null) {
            presenter.setAdPosition(position);
          }
        }
      }));
      CompletePagePresenter presenterNow = this.presenter;
      // Load-more and retry both call reloadFeed, and both are wired only when the share mode is
      // FEED.
      if ((presenterNow == null ? null : presenterNow.getShareMode()) == AdSourceType.FEED) {
        localAdapter.setLoadMoreListener((Function0) (new Function0() {
          @Override
          public Object invoke() {
            this.reload();
            return Unit.INSTANCE;
          }

          public final void reload() {
            CompletePagePresenter presenter = CompletePageActivity.getPresenter(CompletePageActivity.this);
            if (presenter != null) {
              presenter.reloadFeed();
            }
          }
        }));
        localAdapter.setRetryListener((Function0) (new Function0() {
          @Override
          public Object invoke() {
            this.reload();
            return Unit.INSTANCE;
          }

          public final void reload() {
            CompletePagePresenter presenter = CompletePageActivity.getPresenter(CompletePageActivity.this);
            if (presenter != null) {
              presenter.reloadFeed();
            }
          }
        }));
      }

      RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
      recyclerView.setAdapter((RecyclerView.Adapter) localAdapter);
      this.adapter = localAdapter;
      CompletePagePresenter currentPresenter = this.presenter;
      // The scroll listener that drives back-to-top and visibility reporting is also only added in
      // FEED mode.
      if ((currentPresenter == null ? null : currentPresenter.getShareMode()) == AdSourceType.FEED) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) (new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            StaggeredGridLayoutManager manager;
            if (layoutManager instanceof StaggeredGridLayoutManager) {
              manager = (StaggeredGridLayoutManager) layoutManager;
            } else {
              manager = null;
            }

            if (manager != null) {
              // Uses the first span's first visible position: index 6 or more shows the
              // back-to-top button, 5 or less hides it.
              if (manager.findFirstVisibleItemPositions(CompletePageActivity.getScrollPositions(CompletePageActivity.this))[0] > 5) {
                CompletePageActivity.showBackToTop(CompletePageActivity.this);
              } else {
                CompletePageActivity.hideBackToTop(CompletePageActivity.this);
              }

            }
          }

          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reporting waits for SCROLL_STATE_IDLE, so a fling reports only the items it finally
            // stops on.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
              CompletePageActivity.onScrollIdle(CompletePageActivity.this);
            }

          }
        }));
      }

      ((CommonTitleBar) findViewById(R.id.title_bar)).setBackClickListener(view -> CompletePageActivity.onBackClick(CompletePageActivity.this, view));
      ((CommonTitleBar) findViewById(R.id.title_bar)).setMenuClickListener(view -> CompletePageActivity.onMenuClick(CompletePageActivity.this, view));

      ((ImageView) findViewById(R.id.iv_back_to_above))
        .setOnClickListener(view -> CompletePageActivity.onBackToTopClick(CompletePageActivity.this, view));
      ((TextView) findViewById(R.id.tv_open_image))
        .setOnClickListener(view -> CompletePageActivity.onOpenImageClick(CompletePageActivity.this, view));
      // The feature flag chooses between the older save-state text and the newer layout of
      // background, state text and open-image button.
      if (PickupFeatureFlags.isAnimationEnabled()) {
        ((TextView) findViewById(R.id.tv_save_state_old)).setVisibility(View.GONE);
        this.findViewById(R.id.view_save_bg).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_save_state)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_open_image)).setVisibility(View.VISIBLE);
      } else {
        ((TextView) findViewById(R.id.tv_save_state_old)).setVisibility(View.VISIBLE);
        this.findViewById(R.id.view_save_bg).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_save_state)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_open_image)).setVisibility(View.GONE);
      }
    }
  }

  /**
   * Scale is reset to 0 and the button made GONE at once, so hideBackToAbove sees it as hidden and
   * starts no animation while the list scrolls up.
   */
  private final void scrollToTop() {
    ImageView backToAbove = findViewById(R.id.iv_back_to_above);
    backToAbove.setScaleX(0.0F);
    backToAbove.setScaleY(0.0F);
    backToAbove.setVisibility(View.GONE);
    RecyclerView recyclerView = findViewById(R.id.rv_content);
    recyclerView.smoothScrollToPosition(0);
  }

  /**
   * Goes home through SavedPageHelper and then finishes; the slide transition applies only when
   * this is not the task root.
   */
  private final void finishWithTransition() {
    if (!isTaskRoot()) {
      overridePendingTransition(com.camera.menu.R.anim.activity_in, com.camera.menu.R.anim.activity_out);
    }

    SavedPageHelper.backToHome((Activity) this, true);
    finish();
  }

  /**
   * The button is made visible first, then grown from its current scale to 1 unless it is already
   * at 1 or already growing.
   */
  private final void showBackToAbove() {
    ((ImageView) findViewById(R.id.iv_back_to_above)).setVisibility(View.VISIBLE);
    float scaleX = ((ImageView) findViewById(R.id.iv_back_to_above)).getScaleX();
    boolean isShown;
    if (scaleX == 1.0F) {
      isShown = true;
    } else {
      isShown = false;
    }

    if (!isShown) {
      AnimatorSet animatorSet = this.showAnimator;
      Boolean showStarted;
      if (animatorSet == null) {
        showStarted = null;
      } else {
        showStarted = animatorSet.isStarted();
      }

      // If a show animation is already running, nothing more is done.
      if (!Intrinsics.areEqual(showStarted, Boolean.valueOf(true))) {
        animatorSet = this.hideAnimator;
        Boolean hideStarted;
        if (animatorSet == null) {
          hideStarted = null;
        } else {
          hideStarted = animatorSet.isStarted();
        }

        if (Intrinsics.areEqual(hideStarted, Boolean.valueOf(true))) {
          animatorSet = this.hideAnimator;
          if (animatorSet != null) {
            // Cancelling an Animator also fires onAnimationEnd, so the hide listener sets the
            // button GONE; it is set VISIBLE again right after.
            animatorSet.cancel();
          }
          ((ImageView) findViewById(R.id.iv_back_to_above)).setVisibility(View.VISIBLE);
        }

        // Animating from the current scale lets a half-hidden button, at scale 0.4 say, grow from
        // 0.4 to 1 instead of jumping.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat((ImageView) findViewById(R.id.iv_back_to_above),
          "scaleX", new float[]{((ImageView) findViewById(R.id.iv_back_to_above)).getScaleX(), 1.0F});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat((ImageView) findViewById(R.id.iv_back_to_above),
          "scaleY", new float[]{((ImageView) findViewById(R.id.iv_back_to_above)).getScaleY(), 1.0F});
        AnimatorSet set = new AnimatorSet();
        // The overshoot makes the button pass scale 1 briefly before settling over the 480 ms.
        set.setInterpolator((TimeInterpolator) (new OvershootInterpolator()));
        set.playTogether((Animator) scaleXAnimator, (Animator) scaleYAnimator);
        set.setDuration(480L);
        set.start();
        this.showAnimator = set;
      }
    }
  }

  /**
   * Shrinks the button from its current scale to 0 unless it is already exactly 0 or already
   * shrinking, then makes it GONE when the animation ends.
   */
  private final void hideBackToAbove() {
    float scaleX = ((ImageView) findViewById(R.id.iv_back_to_above)).getScaleX();
    boolean isHidden;
    if (scaleX == 0.0F) {
      isHidden = true;
    } else {
      isHidden = false;
    }

    if (!isHidden) {
      AnimatorSet animatorSet = this.hideAnimator;
      Boolean hideStarted;
      if (animatorSet == null) {
        hideStarted = null;
      } else {
        hideStarted = animatorSet.isStarted();
      }

      // A running show animation is cancelled so the two scale animations do not fight over the
      // same properties.
      if (!Intrinsics.areEqual(hideStarted, Boolean.valueOf(true))) {
        animatorSet = this.showAnimator;
        Boolean showStarted;
        if (animatorSet == null) {
          showStarted = null;
        } else {
          showStarted = animatorSet.isStarted();
        }

        if (Intrinsics.areEqual(showStarted, Boolean.valueOf(true))) {
          animatorSet = this.showAnimator;
          if (animatorSet != null) {
            animatorSet.cancel();
          }
        }

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat((ImageView) findViewById(R.id.iv_back_to_above),
          "scaleX", new float[]{((ImageView) findViewById(R.id.iv_back_to_above)).getScaleX(), 0.0F});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat((ImageView) findViewById(R.id.iv_back_to_above),
          "scaleY", new float[]{((ImageView) findViewById(R.id.iv_back_to_above)).getScaleY(), 0.0F});
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator((TimeInterpolator) (new DecelerateInterpolator()));
        set.playTogether((Animator) scaleXAnimator, (Animator) scaleYAnimator);
        set.setDuration(480L);
        // GONE is set only when the animation ends; a cancel also counts as an end, which is why
        // showBackToAbove sets the button visible again after cancelling.
        set.addListener((Animator.AnimatorListener) (new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            ((ImageView) CompletePageActivity.this.findViewById(R.id.iv_back_to_above)).setVisibility(View.GONE);
          }
        }));
        set.start();
        this.hideAnimator = set;
      }
    }
  }

  // Reports each visible artifact or material once, using its feed position minus one.
  private final void reportVisibleArtifacts() {
    RecyclerView.LayoutManager layoutManager = ((RecyclerView) findViewById(R.id.rv_content)).getLayoutManager();
    StaggeredGridLayoutManager manager;
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      manager = (StaggeredGridLayoutManager) layoutManager;
    } else {
      manager = null;
    }

    if (manager != null) {
      // Both queries write into scrollPositions; the first keeps span 0's first visible index, the
      // second keeps span 1's last visible index.
      int[] positions = manager.findFirstVisibleItemPositions(this.scrollPositions);
      int firstPosition = positions[0];
      positions = manager.findLastVisibleItemPositions(this.scrollPositions);
      int lastPosition = positions[1];
      CompletePageAdapter2 localAdapter = this.adapter;
      if (localAdapter != null) {
        int lastIndex = localAdapter.getItemCount() - 1;
        // The range is reported only when it is ordered, starts at 0 or more and ends before the
        // adapter's last index, so the final item is never reported.
        if (firstPosition >= 0 && lastPosition < lastIndex && firstPosition <= lastPosition) {
          // IntRange is inclusive at both ends: positions 3 to 6 visit 3, 4, 5 and 6, and an
          // artifact at 4 is reported with position "3".
          Iterable range = (Iterable) (new IntRange(firstPosition, lastPosition));
          Iterator iterator = range.iterator();

          while (iterator.hasNext()) {
            int position = ((IntIterator) iterator).nextInt();
            FeedBean feedBean = (FeedBean) localAdapter.getItem(position);
            Object data;
            if (feedBean == null) {
              data = null;
            } else {
              data = feedBean.getData();
            }

            if (data == null) {
              continue;
            }

            if (data instanceof Artifact) {
              Artifact artifact = (Artifact) data;
              // The id is added only after a report, so ids already in the set are skipped on
              // later scrolls and feed loads.
              if (this.reportedIds.contains(artifact.id)) {
                continue;
              }

              String categoryId = String.valueOf(artifact.getSourceId());
              String contentId = String.valueOf(artifact.id);
              // getPostType() of 1 is reported as "post_template"; any other value as "post".
              String type = artifact.getPostType() == 1 ? "post_template" : "post";
              SquareReport.reportFlowCardClick(categoryId, contentId, type, "", String.valueOf(position - 1), String.valueOf(artifact.getSessionId()), "saved_page", artifact.getLogExtra());
              this.reportedIds.add(artifact.id);
              continue;
            }

            if (data instanceof MaterialBean) {
              MaterialBean bean = (MaterialBean) data;
              if (this.reportedIds.contains(bean.id)) {
                continue;
              }

              String categoryId = String.valueOf(bean.getCategoryId());
              String contentId = String.valueOf(bean.id);
              // Materials get a source name from MaterialNavigator, while artifacts are reported
              // with an empty one.
              String sourceName = MaterialNavigator.INSTANCE.getSourceName(bean);

              SquareReport.reportFlowCardClick(categoryId, contentId, "material", sourceName, String.valueOf(position - 1), String.valueOf(bean.getSessionId()), "saved_page", bean.getExtra());
              this.reportedIds.add(bean.id);
            }
          }
        }
      }
    }

  }

  /**
   * Static accessors let the listeners and callbacks reach private members; getPresenter reads the
   * field each time it is called, so callbacks see the current presenter or null.
   */
  public static final  CompletePagePresenter getPresenter(CompletePageActivity activity) {
    return activity.presenter;
  }

  public static final  int[] getScrollPositions(CompletePageActivity activity) {
    return activity.scrollPositions;
  }

  public static final  void showBackToTop(CompletePageActivity activity) {
    activity.showBackToAbove();
  }

  public static final  void hideBackToTop(CompletePageActivity activity) {
    activity.hideBackToAbove();
  }

  /**
   * Called when scrolling stops in FEED mode and runs the same reporting as after a load-more.
   */
  public static final  void onScrollIdle(CompletePageActivity activity) {
    activity.reportVisibleArtifacts();
  }

  /**
   * Reports "return(hp)" and then takes exactly the system Back path, including the loading cancel
   * and the rating check.
   */
  private static final  void onBackClick(CompletePageActivity this$0, View it) {
    CompletePagePresenter presenter = this$0.presenter;
    if (presenter != null) {
      ShareActions.ShareActionsDefaults.reportClick((ShareActions) presenter, "return(hp)", null, 2, null);
    }

    this$0.onBackPressed();
  }

  /**
   * Reports "back", then shows the rating dialog if it can be shown; otherwise it leaves for the
   * home screen through finishWithTransition.
   */
  private static final  void onMenuClick(CompletePageActivity this$0, View it) {
    CompletePagePresenter presenter = this$0.presenter;
    if (presenter != null) {
      ShareActions.ShareActionsDefaults.reportClick((ShareActions) presenter, "back", null, 2, null);
    }

    AppMarketScoreManager helper = this$0.dialogHelper;
    Boolean canShow;
    if (helper == null) {
      canShow = null;
    } else {
      canShow = helper.canShowScore();
    }

    if (Intrinsics.areEqual(canShow, Boolean.valueOf(true))) {
      helper = this$0.dialogHelper;
      if (helper != null) {
        helper.showScoreDialog((FragmentActivity) this$0, "");
      }
    } else {
      this$0.finishWithTransition();
    }

  }

  /**
   * The scroll runs only when ClickUtils.isClickable() returns true for this tap.
   */
  private static final  void onBackToTopClick(CompletePageActivity this$0, View it) {
    if (ClickUtils.isClickable()) {
      this$0.scrollToTop();
    }
  }

  /**
   * Reports "open" and then previews the presenter's image path as a one-item list with 3 columns
   * and editing turned off.
   */
  private static final void onOpenImageClick(CompletePageActivity this$0, View it) {
    CompletePagePresenter presenter = this$0.presenter;
    if (presenter != null) {
      ShareActions.ShareActionsDefaults.reportClick((ShareActions) presenter, "open", null, 2, null);
    }

    presenter = this$0.presenter;
    String path;
    if (presenter == null) {
      path = null;
    } else {
      path = ShareActions.ShareActionsDefaults.getImagePath((ShareActions) presenter, false, 1, null);
    }

    // With no presenter or no path nothing is opened, though the click was still reported when a
    // presenter exists.
    if (path != null) {
      GalleryPreviewConfig config = (new GalleryPreviewConfig.Builder()).setColumnCount(3).setTitle("saved_page").setActivity((Activity) this$0).setPathList(CollectionsKt.listOf(path)).setEditable(false).setMenuOperation((PreviewMenuOperation) (new PreviewMenuOperationImpl())).build();
      AlbumPreviewActivity.startPreview(config);
    }

  }

  /**
   * Run by hideToastRunnable 3 s after the latest tip.
   */
  private static final  void hideToast(CompletePageActivity this$0) {
    ((TextView) this$0.findViewById(R.id.tv_toast)).setVisibility(View.GONE);
  }

  /**
   * Posted from onFeedLoaded so reporting runs after layout.
   */
  private static final  void reportVisibleArtifactsDelayed(CompletePageActivity this$0) {
    this$0.reportVisibleArtifacts();
  }

  /**
   * Gives the layout this activity shows.
   */
  @Override
  public  int getLayoutId() {
    return R.layout.activity_complete_page;
  }

}
