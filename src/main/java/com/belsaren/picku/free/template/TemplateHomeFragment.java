/*
 * Builds the template home screen: a collapsing app-bar header with a promotion banner carousel,
 * recommendation cards, a horizontal play strip, two wide promo images and a double-line tag
 * pager, above category tabs that drive a ViewPager of feed fragments. onCreate creates and
 * registers the presenter, then onViewCreated binds every view before loadData asks the presenter
 * for data. The results arrive through the HomeDataView callbacks, each filling one section. The
 * tag-list callback builds the feed fragments, then either places a floating activity entrance or
 * starts a gift countdown. categories, fragments and tabStates are shared by the tab code, while
 * entranceHidden and hideHandler let app-bar and feed scroll callbacks slide the entrance away and
 * back.
 */
package com.belsaren.picku.free.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.belsaren.picku.free.utils.PromotionBannerListHolder;
import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.utils.AppFlags;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import renmera.SettingsActivity;
import renmera.TopBannerView;
import renmera.IndicatorView;
import renmera.PromotionBanner;
import renmera.ScrollStateListener;
import renmera.PlayingStimulateStore;
import renmera.PlayingStimulateDialog;
import renmera.ActivityRouter;
import renmera.TypedWrapper;
import renmera.TagInfo;
import renmera.DeepLinkNavigator;
import renmera.TemplateFeedFragment2;
import renmera.TabPagerAdapter;
import renmera.TemplateRepository;
import renmera.HomeTemplatePresenter;
import renmera.HomeDataView;
import renmera.ReportHelper;
import renmera.StatEvents;
import renmera.ReportUtils;
import renmera.PickupFeatureFlags;
import renmera.IndicatorOptions;
import kotlin.Unit;
import renmera.SdkFacade;

public class TemplateHomeFragment extends LayoutFragment implements EventBus.EventHandler,
  ScrollStateListener, HomeDataView {

  /**
   * Main-looper handler that drives the one-second gift countdown; onDestroy clears it so no tick
   * runs after the fragment is gone.
   */
  private final Handler countdownHandler = new Handler(Looper.getMainLooper());
  private HomeTemplatePresenter presenter;
  private ViewGroup tagIndicatorGroup;

  // header
  private View tagContainer;
  private View indicateContainer;
  private IndicatorView bannerIndicator;
  private IndicatorView categoryTagIndicator;
  private View bannerSpace;
  private View titleBarBg;
  private ImageView naviIcon;
  private ImageView settingIcon;
  private TopBannerView bannerView;
  private ViewPager templatePager;
  private RecyclerView classifyList;
  private TextView remainingTimeText;
  private RecyclerView playList;
  // new user gift
  private ViewGroup newUserGiftEntry;

  private ImageView newUserGiftIcon;
  /**
   * Absolute deadline in epoch millis, copied from PlayingStimulateStore.getRemainingTime() in
   * initGiftCountdown; the countdown shows and tests the gap between it and the current time.
   */
  private long giftEndTime;
  private RelativeLayout activeEntrance;
  private ImageView activeEntranceIcon;
  private ImageView activeEntranceClose;
  private ViewPager doubleLineTagPager;
  private TemplateTopCardLayout topCardLayout;
  private PlayAdapter playAdapter;
  private AppBarLayout appBarLayout;
  private SwipeRefreshLayout refreshLayout;
  private ScrollListener scrollListener;
  /**
   * Maps tag id to that tag's change count; it is loaded from TemplateRepository when tags arrive
   * and saved back in onDestroy.
   */
  private SparseIntArray tabStates;
  private TemplateClassifyAdapter classifyAdapter;
  /**
   * Passes itself into countdownTick so each tick can repost the same instance, which is the
   * instance countdownHandler's clear in onDestroy cancels.
   */
  private final Runnable countdownRunnable = new Runnable() {
    @Override
    public void run() {
      countdownTick(this);
    }
  };
  /**
   * Kept index-aligned with fragments: createFragments builds fragment i for category i, and
   * onRefresh and selectTab rely on the pager position matching both lists.
   */
  private List<TagInfo> categories;
  private List<Fragment> fragments;
  private ImageView trickTopImage;
  private ImageView trickBottomImage;

  /**
   * Absolute app-bar offset seen on the previous nonzero callback; any change restarts the
   * hide-then-show cycle of the activity entrance.
   */
  private int lastScrollOffset = 0;
  /**
   * Holds the delayed showActiveEntrance posts; every hide path clears it first so a pending show
   * cannot fire while scrolling continues.
   */
  private final Handler hideHandler = new Handler(Looper.getMainLooper());
  /**
   * Set in onViewCreated; onAppBarOffsetChanged folds the header past half of this, i.e. a quarter
   * screen width, e.g. 1080 px screen gives 540 here and a 270 px threshold.
   */
  private int halfScreenWidth = 0;


  /**
   * Set from PickupFeatureFlags.isTrialExpired() in onCreate; when true the presenter is told to
   * put recent items first and createFragments puts TemplateFeedFragment2 at tab index 1 instead
   * of 0.
   */
  public boolean isSpecialTab = false;
  /**
   * Records which of hide/show ran last so repeated scroll callbacks start each slide animation
   * only once per transition.
   */
  private boolean entranceHidden = false;

  /**
   * Both animations are built on first use and then reused, so showAnimation keeps the start
   * offset measured the first time it ran.
   */
  private Animation hideAnimation = null;
  private Animation showAnimation = null;

  /**
   * Presenter is created here, before any view exists, so loadData in onViewCreated can use it;
   * the EventBus registration made here is undone in onDestroy.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new HomeTemplatePresenter();
    isSpecialTab = PickupFeatureFlags.isTrialExpired();
    presenter.setRecentFirst(isSpecialTab);

    addListener2(presenter);
    EventBus.register(this);
  }

  /**
   * Only sets the layout resource; the overload taking a View does the binding once the view
   * exists.
   */
  @Override protected void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    setRootLayout(R.layout.fragment_template_home);
  }

  /**
   * halfScreenWidth and all view fields are set before loadData so data callbacks and app-bar
   * offset callbacks find them assigned.
   */
  @Override public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(root, savedInstanceState);
    halfScreenWidth = ScreenUtils.getScreenWidth(root.getContext()) / 2;
    initViews(root);
    loadData();
  }

  private void initViews(View root) {
    tagContainer = root.findViewById(R.id.ll_tag_nd_container);
    naviIcon = root.findViewById(R.id.iv_navi_icon);
    bannerSpace = root.findViewById(R.id.v_banner_space);
    settingIcon = root.findViewById(R.id.template_home_setting);
    bannerIndicator = root.findViewById(R.id.iv_banner_indicator);
    categoryTagIndicator = root.findViewById(R.id.iv_category_tag_indicator);
    indicateContainer = root.findViewById(R.id.fl_indicate_container);
    titleBarBg = root.findViewById(R.id.v_title_bar_bg);
    bannerView = root.findViewById(R.id.banner_view);
    // Banner callbacks are method references matching Kotlin function types, so the handlers
    // return Unit.
    bannerView.setClickBannerView(TemplateHomeFragment::onBannerClick);
    bannerView.setAdCloseClickListener(this::removeAdItem);
    bannerView.setOnPageSelectedWithIndex(this::onBannerPageSelected);
    // The banner-first flag sets the starting visibility of the carousel and its indicator;
    // refreshHeaderStyle at the end of this method matches the title-bar icons to the same flag.
    bannerView.setVisibility(TemplateFeatureFlags.shared.isBannerFirstEnabled() ? View.VISIBLE : View.GONE);
    if (!TemplateFeatureFlags.shared.isBannerFirstEnabled()) {
      indicateContainer.setVisibility(View.GONE);
    }
    templatePager = root.findViewById(R.id.vp_template);
    classifyList = root.findViewById(R.id.rv_tab_Classify);
    // Gives only the strip ends a 16 dp inset: first item on the left, last on the right, so a
    // one-item strip gets just the left inset. classifyAdapter is read at layout time, after
    // showBanners has attached it.
    classifyList.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == 0) {
          outRect.left = ScreenUtils.dpToPx(view.getContext(), 16F);
          outRect.right = 0;
        } else if (adapterPosition == classifyAdapter.getItemCount() - 1) {
          outRect.right = ScreenUtils.dpToPx(view.getContext(), 16F);
          outRect.left = 0;
        } else {
          outRect.left = 0;
          outRect.right = 0;
        }
      }
    });
    remainingTimeText = root.findViewById(R.id.tv_remaining_time);
    playList = root.findViewById(R.id.rv_play);
    newUserGiftEntry = root.findViewById(R.id.new_user_gift_entry);
    newUserGiftIcon = root.findViewById(R.id.iv_user_gift_entry_icon);

    newUserGiftEntry.setOnClickListener(this::onGiftClick);
    settingIcon.setOnClickListener(this::openMoreActivity);
    activeEntrance = root.findViewById(R.id.rl_active_entrance);
    activeEntranceIcon = root.findViewById(R.id.iv_active_entrance_icon);
    activeEntranceClose = root.findViewById(R.id.iv_active_entrance_close);
    activeEntrance.setOnClickListener(TemplateHomeFragment::onActiveEntranceClick);
    activeEntranceClose.setOnClickListener(this::onActiveEntranceClose);
    topCardLayout = root.findViewById(R.id.template_top_card_view);
    doubleLineTagPager = root.findViewById(R.id.double_line_tag_view_pager);
    // Pages of the double-line tag pager only move the category tag indicator.
    doubleLineTagPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        if (categoryTagIndicator != null) {
          categoryTagIndicator.onPageSelected(position);
        }
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
    // refresh
    refreshLayout = root.findViewById(com.camera.menu.R.id.refresh_layout);
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(SdkFacade.getContext(), com.camera.menu.R.color.colorPrimary));
    refreshLayout.setOnRefreshListener(this::onRefresh);
    appBarLayout = root.findViewById(com.camera.menu.R.id.app_bar_layout);
    // The cast selects the OnOffsetChangedListener overload for the method reference.
    appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);

    playList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
    // super clears outRect to zero, so middle items get no inset, the first gets 16 dp on the left
    // and the last 6 dp on the right.
    playList.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == 0) {
          outRect.left = ScreenUtils.dpToPx(view.getContext(), 16F);
        } else if (adapterPosition == playAdapter.getItemCount() - 1) {
          outRect.right = ScreenUtils.dpToPx(view.getContext(), 6F);
        }
      }
    });
    // The decoration above reads playAdapter only during layout, which happens after this adapter
    // is attached.
    playAdapter = new PlayAdapter();
    playList.setAdapter(playAdapter);

    //  hot list && newest list
    trickTopImage = (ImageView) findViewInRoot(R.id.iv_trick_top_image_view);
    trickBottomImage = (ImageView) findViewInRoot(R.id.iv_trick_bottom_image_view);

    // indicator
    IndicatorOptions bannerIndicatorOptions = new IndicatorOptions();
    bannerIndicatorOptions.setSpacing(DensityUtils.dpToPx(bannerIndicator.getContext(), 4));
    bannerIndicatorOptions.setColors(ContextCompat.getColor(bannerIndicator.getContext(), com.camera.menu.R.color.color_66FF53B5),
      ContextCompat.getColor(bannerIndicator.getContext(), com.camera.menu.R.color.colorPrimary));
    bannerIndicatorOptions.setSliderSize(DensityUtils.dpToPx(bannerIndicator.getContext(), 4),
      DensityUtils.dpToPx(bannerIndicator.getContext(), 12));
    bannerIndicatorOptions.setHeight(DensityUtils.dpToPx(bannerIndicator.getContext(), 6));
    bannerIndicatorOptions.setSlideMode(0);
    bannerIndicatorOptions.setStyle(4);
    bannerIndicator.setIndicatorOptions(bannerIndicatorOptions);
    IndicatorOptions categoryTagIndicatorOptions = new IndicatorOptions();
    categoryTagIndicatorOptions.setSpacing(DensityUtils.dpToPx(categoryTagIndicator.getContext(), 4));
    categoryTagIndicatorOptions.setColors(ContextCompat.getColor(categoryTagIndicator.getContext(), com.camera.menu.R.color.color_66FF53B5),
      ContextCompat.getColor(categoryTagIndicator.getContext(), com.camera.menu.R.color.colorPrimary));
    categoryTagIndicatorOptions.setSliderSize(DensityUtils.dpToPx(categoryTagIndicator.getContext(), 4),
      DensityUtils.dpToPx(categoryTagIndicator.getContext(), 12));
    categoryTagIndicatorOptions.setHeight(DensityUtils.dpToPx(categoryTagIndicator.getContext(), 6));
    categoryTagIndicatorOptions.setSlideMode(0);
    categoryTagIndicatorOptions.setStyle(4);
    categoryTagIndicator.setIndicatorOptions(categoryTagIndicatorOptions);
    refreshHeaderStyle();
  }

  /**
   * Navigates only when ClickUtils.isFastClick() returns true, using "template_tab" as the source.
   */
  private static Unit onBannerClick(PromotionBanner promotionBanner) {
    if (!ClickUtils.isFastClick()) {
      return null;
    }
    promotionBanner.navigate(SdkFacade.getContext(), "template_tab");
    return null;
  }

  /**
   * Forwards the banner's ad-close click to the presenter; ignored when no presenter exists.
   */
  private Unit removeAdItem(TypedWrapper typedWrapper, Integer adItem) {
    if (presenter != null) {
      presenter.removeItem(typedWrapper, adItem);
    }
    return null;
  }

  /**
   * Keeps the banner indicator on the page the carousel just selected.
   */
  private Unit onBannerPageSelected(Integer selected, PromotionBanner banner) {
    if (bannerIndicator != null) {
      bannerIndicator.onPageSelected(selected);
    }
    return null;
  }

  private void onGiftClick(View ignored) {
    showGiftDialog();
  }

  /**
   * After the click guard and an attached-context check it reports the tap, then opens the
   * recommend play list only when AppFlags.enabled and the feature flag are both on, else
   * SettingsActivity with "form_source" set to "home_page".
   */
  private void openMoreActivity(View ignored) {
    if (!ClickUtils.isFastClick()) {
      return;
    }

    Context context = getContext();
    if (context == null) {
      return;
    }
    ReportUtils.reportShort("home_page", null, "more", null, null);
    if (AppFlags.enabled && TemplateFeatureFlags.shared.isRecommendPlayListEnabled()) {
      RecommendPlayListActivity.Companion.startActivity(context);
    } else {
      Intent intent = new Intent(context, SettingsActivity.class);
      intent.putExtra("form_source", "home_page");
      startActivity(intent);
    }
  }

  /**
   * Static, so it takes its context from the clicked view; a 2000 ms guard applies. Link type 0
   * opens the link as an activity URL with the entrance title, 1 as a deep link; any other type
   * only reports.
   */
  private static  void onActiveEntranceClick(View ignored) {
    if (!ClickUtils.isFastClick(2000L)) {
      return;
    }
    ActivityEntrance entrance = ActivityEntranceLoader.Companion.getInstance().getEntrance();
    if (entrance == null) {
      return;
    }
    ReportUtils.reportCategory("always", "enter",  entrance.getLink());
    switch (entrance.getLinkType()) {
      case 0:
        ActivityRouter.Companion.openActivityUrl(ignored.getContext(), entrance.getTitle(), entrance.getLink());
        break;
      case 1:
        DeepLinkNavigator.openDeepLink(entrance.getLink(), ignored.getContext(), "activity_entrance");
        break;
    }
  }

  /**
   * Cancels any pending reshow and clears the fill-after animation before hiding; since hide and
   * show both act only on a VISIBLE entrance, later scrolling leaves it gone.
   */
  private void onActiveEntranceClose(View ignored) {
    if (activeEntrance == null) {
      return;
    }
    ActivityEntrance entrance = ActivityEntranceLoader.Companion.getInstance().getEntrance();
    if (entrance == null) {
      return;
    }
    ReportUtils.reportCategory("always", "close",  entrance.getLink());
    hideHandler.removeCallbacksAndMessages(null);

    activeEntrance.clearAnimation();
    activeEntrance.setVisibility(View.GONE);
  }

  /**
   * verticalOffset is 0 when fully expanded and negative while collapsing, so pull-to-refresh
   * works only at full expansion; an offset of 0 returns early and leaves lastScrollOffset
   * unchanged.
   */
  private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    refreshLayout.setEnabled(verticalOffset >= 0);
    int offset = Math.abs(verticalOffset);
    if (offset == 0) {
      return;
    }
    if (TemplateFeatureFlags.shared.isBannerFirstEnabled()) {
      // Example: halfScreenWidth 540 folds the header once the bar has scrolled more than 270 px,
      // and unfolds it at 270 or less.
      if (offset > halfScreenWidth / 2) {
        naviIcon.setImageResource(R.drawable.template_home_icon_fold);
        settingIcon.setImageResource(R.drawable.template_home_setting_fold);
        titleBarBg.setAlpha(1.0f);
      } else {
        naviIcon.setImageResource(R.drawable.template_home_icon);
        settingIcon.setImageResource(R.drawable.template_home_setting);
        titleBarBg.setAlpha(0.0f);
      }
    }
    // Reports true once the offset reaches the full scroll range, i.e. the bar is fully collapsed,
    // and false for every smaller nonzero offset.
    if (offset >= appBarLayout.getTotalScrollRange()) {
      if (scrollListener != null) {
        scrollListener.onScroll(true);
      }
    } else {
      if (scrollListener != null) {
        scrollListener.onScroll(false);
      }
    }
    // Each changed offset hides the entrance and restarts a 1000 ms timer, so during a continuous
    // scroll the show fires one second after the last change.
    if (lastScrollOffset != offset) {
      hideHandler.removeCallbacksAndMessages(null);
      hideActiveEntrance();
      hideHandler.postDelayed(this::showActiveEntrance, 1000);
    }
    lastScrollOffset = offset;
  }

  /**
   * Applies one of the two header styles showBanners also uses: without banner-first, the banner
   * space shows, the title bar is opaque and the folded icons are used; with it, the opposite.
   */
  private void refreshHeaderStyle() {
    if (!TemplateFeatureFlags.shared.isBannerFirstEnabled()) {
      if (bannerSpace != null) {
        bannerSpace.setVisibility(View.VISIBLE);
      }
      if (titleBarBg != null) {
        titleBarBg.setAlpha(1.0f);
      }
      if (naviIcon != null) {
        naviIcon.setImageResource(R.drawable.template_home_icon_fold);
      }
      if (settingIcon != null) {
        settingIcon.setImageResource(R.drawable.template_home_setting_fold);
      }
    } else {
      if (bannerSpace != null) {
        bannerSpace.setVisibility(View.GONE);
      }
      if (titleBarBg != null) {
        titleBarBg.setAlpha(0.0f);
      }
      if (naviIcon != null) {
        naviIcon.setImageResource(R.drawable.template_home_icon);
      }
      if (settingIcon != null) {
        settingIcon.setImageResource(R.drawable.template_home_setting);
      }
    }
  }

  /**
   * The flag is set before the visibility check, so a later showActiveEntrance still resets it
   * even if nothing was animated. A visible entrance fades to half alpha, loses its close button
   * and slides 50 dp right over 300 ms, staying there through fillAfter.
   */
  private void hideActiveEntrance() {
    if (entranceHidden) {
      return;
    }
    entranceHidden = true;
    if (activeEntrance == null || activeEntrance.getVisibility() != View.VISIBLE) {
      return;
    }
    activeEntrance.setAlpha(0.5f);
    activeEntranceClose.setVisibility(View.INVISIBLE);
    activeEntrance.clearAnimation();
    Rect localRect = new Rect();
    activeEntrance.getGlobalVisibleRect(localRect);
    if (hideAnimation == null) {
      hideAnimation = new TranslateAnimation(0,
        ScreenUtils.dpToPx(activeEntrance.getContext(), 50), 0, 0);
      hideAnimation.setDuration(300);
      hideAnimation.setFillEnabled(true);
      hideAnimation.setFillAfter(true);
    }
    activeEntrance.startAnimation(hideAnimation);
  }

  /**
   * Reloads presenter data including banners, then refreshes only the feed on the current page;
   * the spinner stops right away in both paths, and with no fragments the reload still runs.
   */
  private void onRefresh() {
    setPresenterActive(true);
    int currentItem = templatePager.getCurrentItem();
    if (fragments == null || fragments.size() == 0) {
      refreshLayout.setRefreshing(false);
      return;
    }
    if (currentItem < fragments.size()) {
      Fragment fragment = fragments.get(currentItem);
      if (fragment instanceof TemplateFeedFragment2) {
        ((TemplateFeedFragment2) fragment).refresh();
      } else if (fragment instanceof TemplateFeedFragment) {
        ((TemplateFeedFragment) fragment).refresh();
      }
    }
    refreshLayout.setRefreshing(false);
  }

  /**
   * Passes the banner-reload flag straight to the presenter's reloadData.
   */
  private void setPresenterActive(boolean reloadBanner) {
    presenter.reloadData(reloadBanner);
  }

  // banner
  public void showBanners(List<TypedWrapper> bannerList) {
    // With banners, the indicator gets one page per banner, its container shows only for more than
    // one (a single banner hides it), and the header switches to the expanded style; null or empty
    // hides the carousel and uses the folded style.
    if (bannerList != null && bannerList.size() > 0) {
      if (bannerIndicator != null) {
        bannerIndicator.getMIndicatorOptions().setPageCount(bannerList.size());
        bannerIndicator.resetIndicator();
      }
      if (indicateContainer != null) {
        if (bannerList.size() > 1) {
          indicateContainer.setVisibility(View.VISIBLE);
          bannerIndicator.onPageSelected(0);
        } else {
          indicateContainer.setVisibility(View.GONE);
        }
      }
      if (bannerSpace != null) {
        bannerSpace.setVisibility(View.GONE);
      }
      if (titleBarBg != null) {
        titleBarBg.setAlpha(0.0f);
      }
      if (naviIcon != null) {
        naviIcon.setImageResource(R.drawable.template_home_icon);
      }
      if (settingIcon != null) {
        settingIcon.setImageResource(R.drawable.template_home_setting);
      }
      if (bannerView != null) {
        bannerView.setData(bannerList);
        bannerView.setVisibility(View.VISIBLE);
      }
    } else {
      if (bannerView != null) {
        bannerView.setVisibility(View.GONE);
      }
      if (indicateContainer != null) {
        indicateContainer.setVisibility(View.GONE);
      }

      if (bannerSpace != null) {
        bannerSpace.setVisibility(View.VISIBLE);
      }
      if (titleBarBg != null) {
        titleBarBg.setAlpha(1.0f);
      }
      if (naviIcon != null) {
        naviIcon.setImageResource(R.drawable.template_home_icon_fold);
      }
      if (settingIcon != null) {
        settingIcon.setImageResource(R.drawable.template_home_setting_fold);
      }
    }
  }

  /**
   * Mirrors hideActiveEntrance. The start offset is the entrance's left edge minus 50 dp, e.g.
   * left 900 px and 50 dp = 150 px at density 3 gives a slide from 750 px right back to 0 over 300
   * ms.
   */
  private void showActiveEntrance() {
    if (!entranceHidden) {
      return;
    }
    entranceHidden = false;
    if (activeEntrance == null || activeEntrance.getVisibility() != View.VISIBLE) {
      return;
    }
    activeEntrance.setAlpha(1.0f);
    activeEntranceClose.setVisibility(View.VISIBLE);
    activeEntrance.clearAnimation();
    Rect localRect = new Rect();
    activeEntrance.getGlobalVisibleRect(localRect);
    if (showAnimation == null) {
      showAnimation = new TranslateAnimation(
        localRect.left - ScreenUtils.dpToPx(activeEntrance.getContext(), 50), 0, 0, 0);
      showAnimation.setDuration(300);
      showAnimation.setFillEnabled(true);
      showAnimation.setFillAfter(true);
    }
    activeEntrance.startAnimation(showAnimation);
  }

  // open gift pop
  private void showGiftDialog() {
    // Shows nothing when the fragment has no context.
    if (getContext() != null) {
      DialogRegistry.show(new PlayingStimulateDialog(getContext()));
      StatEvents.logNameSourceEvent("fun_batch_unlock", "always");
    }
  }

  // load data
  private void loadData() {
    // Loads data without a banner reload, then the tag list; onResume asks the presenter for
    // banners separately.
    setPresenterActive(false);
    presenter.loadTagList();
  }

  private void updateCountdown() {
    // Remaining millis to the gift deadline, formatted by PlayingStimulateStore into hours,
    // minutes and seconds joined with colons.
    long remainTime = giftEndTime - System.currentTimeMillis();
    StringBuilder timerBuilder = new StringBuilder()
      .append(PlayingStimulateStore.formatHours(remainTime))
      .append(":")
      .append(PlayingStimulateStore.formatMinutes(remainTime))
      .append(":")
      .append(PlayingStimulateStore.formatSeconds(remainTime));
    remainingTimeText.setText(timerBuilder);
    remainingTimeText.setVisibility(View.VISIBLE);
  }

  /**
   * While the deadline has not passed, redraws and reposts the same task after 1000 ms; once it
   * passes, switches to the timeout icon, hides the text and stops reposting.
   */
  private void countdownTick(Runnable task) {
    if (!isGiftExpired()) {
      updateCountdown();
      countdownHandler.postDelayed(task, 1000);
    } else {
      newUserGiftIcon.setImageResource(R.drawable.new_user_gift_entry_timeout);
      remainingTimeText.setVisibility(View.GONE);
    }
  }

  /**
   * Selects only tabIndex and deselects the rest, so -1 or an index past the end clears every
   * selection. The chosen tab's change count resets, but the zero is stored in tabStates only when
   * that map already has entries.
   */
  private void selectTab(int tabIndex) {
    if (categories  == null) {
      return;
    }
    for (int i = 0; i < categories.size(); i++) {
      categories.get(i).setSelected(i == tabIndex);
    }

    if (tabIndex > -1 && tabIndex < categories.size()) {
      TagInfo tag = categories.get(tabIndex);
      tag.setNumberOfChanges(0);
      if (tabStates != null && tabStates.size() > 0) {
        tabStates.put(tag.getTagId(), 0);
      }
    }
    if (classifyAdapter != null) {
      classifyAdapter.notifyDataSetChanged();
    }
  }

  /**
   * One fragment per category, first tag preselected. Example: four categories with isSpecialTab
   * true give [Feed(tag0), Feed2, Feed(tag2), Feed(tag3)]; with one category and isSpecialTab true
   * there is no Feed2. Null categories return an empty list and leave fragments unchanged.
   */
  private ArrayList<Fragment> createFragments() {
    ArrayList<Fragment> categoryFragments = new ArrayList<>();
    if (categories  == null) {
      return categoryFragments;
    }
    int specialTagIndex = 0;
    if (isSpecialTab) {
      specialTagIndex = 1;
    }
    for (int i = 0; i < categories.size(); i++) {
      TagInfo tag = categories.get(i);
      if (i == 0) {
        tag.setSelected(true);
      } else {
        tag.setSelected(false);
      }
      if (i == specialTagIndex) {
        final TemplateFeedFragment2 feedFragment = new TemplateFeedFragment2();
        feedFragment.setScrollListener(this);
        categoryFragments.add(feedFragment);
      } else {
        final TemplateFeedFragment feedFragment = new TemplateFeedFragment(tag.getTagId());
        feedFragment.setScrollListener(this);
        categoryFragments.add(feedFragment);
      }
    }
    this.fragments = categoryFragments;
    return categoryFragments;
  }

  /**
   * Expands the app bar and scrolls every feed to the top; when fragments is still null,
   * createFragments builds it from categories first.
   */
  public void refreshCurrentTabs() {
    if (appBarLayout != null) {
      appBarLayout.setExpanded(true);
    }
    List<Fragment> cachedFragments = fragments == null ? createFragments() : fragments;
    for (Fragment fragment : cachedFragments) {
      if (fragment instanceof TemplateFeedFragment2) {
        ((TemplateFeedFragment2) fragment).scrollToTop();
      } else if (fragment instanceof TemplateFeedFragment) {
        ((TemplateFeedFragment) fragment).scrollToTop();
      }
    }
  }

  /**
   * Banner autoplay runs from onResume to onStop, and each resume asks the presenter to reload
   * banners.
   */
  @Override public void onResume() {
    super.onResume();
    if (bannerView != null) {
      bannerView.startAutoPlay();
    }
    if (presenter != null) {
      presenter.reloadBanner();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (bannerView != null) {
      bannerView.stopAutoPlay();
    }
  }

  /**
   * Saves the tab change counts, then cancels both handlers and both animations so no countdown
   * tick or delayed show touches views after destroy.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (tabStates != null) {
      TemplateRepository.INSTANCE.saveTagChangeCounts(tabStates);
    }
    EventBus.unregister(this);
    countdownHandler.removeCallbacksAndMessages(null);
    hideHandler.removeCallbacksAndMessages(null);
    if (activeEntrance != null) {
      activeEntrance.clearAnimation();
    }
    if (showAnimation != null) {
      showAnimation.cancel();
      showAnimation = null;
    }
    if (hideAnimation != null) {
      hideAnimation.cancel();
      hideAnimation = null;
    }
  }

  @Override public void showItems(List<TypedWrapper> items) {
    // The banner update is run on the UI thread executor, so this callback may be called from any
    // thread.
    Task.call(() -> {
      showBanners(items);
      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  @Override public void showRecommends(List<PromotionBanner> banners) {
    // The empty case hides the card on the calling thread; otherwise the first two banners are
    // kept, e.g. five banners give items 0 and 1, each reported with its index and "shuang_tag"
    // before the card shows them.
    if (banners == null || banners.size() == 0) {
      if (topCardLayout != null) {
        topCardLayout.setVisibility(View.GONE);
      }
      return;
    }
    Task.call(() -> {
      List<PromotionBanner> top = new ArrayList<>();
      for (PromotionBanner item : banners) {
        if (top.size() < 2) {
          top.add(item);
        }
      }
      for (int i = 0; i < top.size(); i++) {
        PromotionBanner auditInfoData = top.get(i);
        ReportHelper.INSTANCE.reportClick(auditInfoData, i, "shuang_tag");
      }
      if (topCardLayout != null) {
        topCardLayout.setVisibility(View.VISIBLE);
        topCardLayout.setData(topCardLayout.getContext(), top);
      }
      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  @Override public void showBanners(ArrayList<TagInfo> positions) {
    // Loads saved counts, builds one fragment per tag and keeps every page alive by setting the
    // offscreen limit to the page count; the page listener keeps the tab strip selection and
    // scroll in step with the pager.
    tabStates = TemplateRepository.INSTANCE.loadTagChangeCounts();
    categories = positions;
    ArrayList<Fragment> fewFragmentList = createFragments();
    final TabPagerAdapter adapter = new TabPagerAdapter(fewFragmentList, getChildFragmentManager());
    templatePager.setAdapter(adapter);
    templatePager.setCurrentItem(0);
    templatePager.setOffscreenPageLimit(fewFragmentList.size());
    templatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        selectTab(position);
        classifyList.smoothScrollToPosition(position);
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
    if (categories != null) {
      // Saved counts are applied only when the stored map has entries; a tag id missing from it
      // gets 0.
      if (tabStates != null && tabStates.size() > 0) {
        for (TagInfo tag : categories) {
          tag.setNumberOfChanges(tabStates.get(tag.getTagId(), 0));
        }
      }
      classifyAdapter = new TemplateClassifyAdapter(categories);
      classifyAdapter.setOnItemClickListener(this::onTabSelected);
      classifyList.setAdapter(classifyAdapter);
    }

    // A valid entrance is placed instead of the gift entry; the gift countdown also starts later
    // if the entrance icon fails to load.
    ActivityEntrance activityEntrance = ActivityEntranceLoader.Companion.getInstance().getEntrance();
    if (activityEntrance != null && activityEntrance.isValid()) {
      bindActiveEntrance(activityEntrance);
    } else {
      initGiftCountdown();
    }
  }

  /**
   * Tab click path; the pager listener then calls selectTab again for the same position.
   */
  private void onTabSelected(int position) {
    selectTab(position);
    templatePager.setCurrentItem(position);
  }

  /**
   * Example: screen 1080 x 2000 px at density 3, bRatio 0.123, swRatio 0.2, configured 100 x 120:
   * bottom margin 0.123 × 2000 − 150 = 96 px, width 216 px, icon height 216 × 120 / 100 = 259 px.
   */
  private void bindActiveEntrance(ActivityEntrance activityEntrance) {
    if (activeEntrance == null || activeEntranceIcon == null) {
      return;
    }
    float screenWidth = ScreenUtils.getScreenWidth(activeEntrance.getContext());
    float screenHeight = ScreenUtils.getScreenHeight(activeEntrance.getContext());
    int height = ScreenUtils.dpToPx(activeEntrance.getContext(), 50);
    // bottom margin is a ratio of the screen height, 0.123 when not configured
    float bRatio = activityEntrance.getBRatio() == 0f ? 0.123f : activityEntrance.getBRatio();
    int bottomMargin = (int) (bRatio * screenHeight - height);
    // A ratio placing the entrance lower than its own 50 dp height is clamped to a zero margin.
    if (bottomMargin < 0) {
      bottomMargin = 0;
    }
    // width is a ratio of the screen width
    int width = (int) (screenWidth * activityEntrance.getSwRatio());
    int iconHeight = width;
    // Multiplies before dividing so integer truncation happens once; a zero configured width or
    // height keeps the icon square.
    if (activityEntrance.getWidth() != 0 && activityEntrance.getHeight() != 0) {
      iconHeight = width * activityEntrance.getHeight() / activityEntrance.getWidth();
    }
    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) activeEntrance.getLayoutParams();
    if (containerParams == null) {
      containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    containerParams.bottomMargin = bottomMargin;
    containerParams.width = width;
    activeEntrance.setLayoutParams(containerParams);
    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) activeEntranceIcon.getLayoutParams();
    if (imageParams == null) {
      imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    imageParams.width = width;
    imageParams.height = iconHeight;
    activeEntranceIcon.setLayoutParams(imageParams);

    // The entrance becomes visible only when the icon loads; a failure reports and falls back to
    // the gift countdown. Both listeners return false so Glide still sets the image itself.
    Glide.with(SdkFacade.getContext()).load(activityEntrance.getIcon())
      .diskCacheStrategy(DiskCacheStrategy.DATA)
      .addListener(new RequestListener<Drawable>() {
        @Override public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object o, @NonNull Target<Drawable> target, boolean b) {
          ReportUtils.reportName("always", "failed");
          initGiftCountdown();
          return false;
        }

        @Override public boolean onResourceReady(@NonNull Drawable drawable, @NonNull Object o, Target<Drawable> target, @NonNull DataSource dataSource, boolean b) {
          ReportUtils.reportName("always", "success");
          if (activeEntrance != null) {
            activeEntrance.setVisibility(View.VISIBLE);
          }
          if (activeEntranceIcon != null) {
            activeEntranceIcon.setImageDrawable(drawable);
          }
          return false;
        }
      }).into(activeEntranceIcon);
  }

  // init countdown
  private void initGiftCountdown() {
    // Two stored deadlines, remaining time and finish time, are set once to now plus the
    // configured interval. If the configured interval later differs from the stored one, the
    // deadline shifts by the difference, e.g. 24 h to 48 h moves it 24 h later, and the interval
    // is updated so the shift applies once.
    long localCurrentTime = System.currentTimeMillis();
    long currentRemainTime = PlayingStimulateStore.getRemainInterval();
    long storedRemainTime = PlayingStimulateStore.getLastRemainCloudInterval();
    if (PlayingStimulateStore.getRemainingTime() == 0) {
      PlayingStimulateStore.setRemainingTime(localCurrentTime + currentRemainTime);
      PlayingStimulateStore.setLastRemainCloudInterval(currentRemainTime);
    } else if (currentRemainTime != storedRemainTime) {
      PlayingStimulateStore.setRemainingTime(PlayingStimulateStore.getRemainingTime()
        + (currentRemainTime - storedRemainTime));
      PlayingStimulateStore.setLastRemainCloudInterval(currentRemainTime);
    }
    long currentFinishInterval = PlayingStimulateStore.getFinishIntervalMillis();
    long storedFinishInterval = PlayingStimulateStore.getLastFinishCloudInterval();
    if (PlayingStimulateStore.getFinishTime() == 0) {
      PlayingStimulateStore.setFinishTime(localCurrentTime
        + PlayingStimulateStore.getFinishIntervalMillis());
      PlayingStimulateStore.setLastFinishCloudInterval(currentFinishInterval);
    } else if (currentFinishInterval != storedFinishInterval) {
      PlayingStimulateStore.setFinishTime(PlayingStimulateStore.getFinishTime()
        + (currentFinishInterval - storedFinishInterval));
      PlayingStimulateStore.setLastFinishCloudInterval(currentFinishInterval);
    }
    // The first countdownTick runs synchronously, so the text is drawn before the entry's
    // visibility is decided below.
    giftEndTime = PlayingStimulateStore.getRemainingTime();
    countdownTick(countdownRunnable);
    // The gift entry shows only when playing is enabled and the finish deadline has not passed.
    if (PlayingStimulateStore.isPlayingEnabled() && !isGiftHidden()) {
      newUserGiftEntry.setVisibility(View.VISIBLE);
    } else {
      newUserGiftEntry.setVisibility(View.GONE);
    }
  }

  public void setScrollListener(ScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  /**
   * Only code 25 with Boolean data reveals the tab strip; every other event is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventBus.Event event) {
    if (event.getCode() == 25) {
      if (event.getData() instanceof Boolean) {
        classifyList.setVisibility(View.VISIBLE);
      }
    }
  }

  private boolean isGiftExpired() {
    // Expired only strictly after the deadline; equal to the current time still counts as running.
    long localCurrentTime = System.currentTimeMillis();
    return giftEndTime - localCurrentTime < 0;
  }

  /**
   * True once the stored finish deadline lies before the current time.
   */
  private boolean isGiftHidden() {
    long localCurrentTime = System.currentTimeMillis();
    return PlayingStimulateStore.getFinishTime() - localCurrentTime < 0;
  }

  /**
   * Feed fragments call this while scrolling: any pending show is dropped and the entrance slides
   * away.
   */
  @Override public void onScrolling() {
    hideHandler.removeCallbacksAndMessages(null);
    hideActiveEntrance();
  }

  /**
   * Shows the entrance 1000 ms after the feed settles, unless another scroll cancels it first.
   */
  @Override public void onScrollIdle() {
    hideHandler.removeCallbacksAndMessages(null);
    hideHandler.postDelayed(this::showActiveEntrance, 1000);
  }

  /**
   * With the second-banner flag off the top image stays hidden whatever the list holds.
   */
  @Override public void showHotList(List<PromotionBanner> hotList) {
    if (!TemplateFeatureFlags.shared.isBannerSecondEnabled()) {
      if (trickTopImage != null) {
        trickTopImage.setVisibility(View.GONE);
      }
      return;
    }
    bindTrickImage(trickTopImage, hotList, "tonglan1");
  }

  /**
   * Same gating as showHotList, with the third-banner flag and the bottom image.
   */
  @Override public void showNewList(List<PromotionBanner> newList) {
    if (!TemplateFeatureFlags.shared.isBannerThirdEnabled()) {
      if (trickBottomImage != null) {
        trickBottomImage.setVisibility(View.GONE);
      }
      return;
    }
    bindTrickImage(trickBottomImage, newList, "tonglan2");
  }

  /**
   * Returns early unless the activity is alive and the fragment is added. Null or empty lists, a
   * null first item or an empty URL hide the image; only the first banner is used. A positive
   * width/height ratio sizes it to full screen width, e.g. 1080 px and ratio 3.0 gives 360 px
   * height, and the width is appended to the URL.
   */
  private void bindTrickImage(ImageView trickImage, List<PromotionBanner> list, String fromSource) {
    Activity activity = getActivity();
    if (activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded()) {
      return;
    }
    if (list == null || list.size() == 0) {
      if (trickImage != null) {
        trickImage.setVisibility(View.GONE);
      }
      return;
    }
    PromotionBanner banner = list.get(0);
    if (banner == null) {
      if (trickImage != null) {
        trickImage.setVisibility(View.GONE);
      }
      return;
    }
    if (TextUtils.isEmpty(banner.getBannerUrl())) {
      if (trickImage != null) {
        trickImage.setVisibility(View.GONE);
      }
      return;
    }
    ReportHelper.INSTANCE.reportClick(banner, null, fromSource);
    Float ratio = banner.getRatio();
    float widthHeightRatio = ratio != null ? ratio : 0f;
    int imageWidth = ScreenUtils.getScreenWidth(activity);
    if (widthHeightRatio > 0) {
      trickImage.getLayoutParams().width = imageWidth;
      trickImage.getLayoutParams().height = (int) (imageWidth / widthHeightRatio);
    }
    GlideImageLoader.loadImageWithPlaceholders(trickImage, banner.getBannerUrl() + "?mode=0&w=" + imageWidth, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon);
    trickImage.setOnClickListener(v -> onTrickItemClick(banner, activity, fromSource, v));
    trickImage.setVisibility(View.VISIBLE);
  }

  /**
   * Static with a 1000 ms guard; navigates with the same source string used when binding, then
   * reports.
   */
  private static void onTrickItemClick(PromotionBanner banner, Activity activity, String fromSource, View ignored) {
    if (!ClickUtils.isFastClick(1000L)) {
      return;
    }
    banner.navigate(activity, fromSource);
    ReportHelper.INSTANCE.reportShow(banner, null, fromSource);
  }

  /**
   * The tag container shows for at least one holder and the indicator group only for more than
   * one; the adapter, report and indicator page count are set only when the list is non-empty.
   */
  @Override public void showFilters(List<PromotionBannerListHolder> doubleLinePositions) {
    if (tagContainer != null) {
      tagContainer.setVisibility(doubleLinePositions == null || doubleLinePositions.size() == 0 ? View.GONE : View.VISIBLE);
    }
    if (tagIndicatorGroup != null) {
      tagIndicatorGroup.setVisibility(doubleLinePositions != null && doubleLinePositions.size() > 1 ? View.VISIBLE : View.GONE);
    }
    if (doubleLinePositions != null && doubleLinePositions.size() > 0) {
      final TemplateDoubleLineTagAdapter tagAdapter = new TemplateDoubleLineTagAdapter(
        getContext(), doubleLinePositions);
      if (doubleLineTagPager != null) {
        doubleLineTagPager.setAdapter(tagAdapter);
      }
      ReportUtils.reportWithValue("home_page", "ba_tag", "deeplink");
      if (categoryTagIndicator != null) {
        categoryTagIndicator.getMIndicatorOptions().setPageCount(doubleLinePositions.size());
        categoryTagIndicator.onPageSelected(0);
      }
    }
  }

  /**
   * Null or empty hides the play strip; otherwise the adapter gets the list and the strip is
   * reported.
   */
  @Override public void showStickers(List<PromotionBanner> starringBanners) {
    if (starringBanners == null || starringBanners.size() == 0) {
      if (playList != null) {
        playList.setVisibility(View.GONE);
      }
      return;
    }
    if (playList != null) {
      playList.setVisibility(View.VISIBLE);
    }
    playAdapter.setData(starringBanners);
    ReportUtils.reportWithValue("home_page", "huadong_tag", "deeplink");
  }

  /**
   * Receives true when the app bar is fully collapsed and false otherwise, on every nonzero offset
   * change.
   */
  public interface ScrollListener {
    void onScroll(boolean scrolled);
  }

  /**
   * Loads each banner image with Glide, using one placeholder for both loading and error, and
   * keeps source data in the disk cache.
   */
  static class PlayViewHolder extends RecyclerView.ViewHolder {

    private final ImageView playImage;

    public PlayViewHolder(@NonNull View itemView) {
      super(itemView);
      playImage = itemView.findViewById(R.id.iv_play);
    }

    public void bindItem(PromotionBanner data) {
      Glide.with(itemView.getContext()).load(data.getBannerUrl())
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .placeholder(R.drawable.ic_default_placeholder_120_84)
        .error(R.drawable.ic_default_placeholder_120_84)
        .into(playImage);
    }
  }

  /**
   * Holds the caller's list by reference; setData replaces it and redraws every row.
   */
  static class PlayAdapter extends RecyclerView.Adapter<PlayViewHolder> {

    private List<PromotionBanner> banners;

    public void setData(List<PromotionBanner> banners) {
      this.banners = banners;
      notifyDataSetChanged();
    }

    @NonNull @Override public PlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new PlayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_template_play, parent, false));
    }

    /**
     * Null items return without binding. A click, after a 1000 ms guard, logs the title and opens
     * the link, with null treated as an empty string. The report uses "deeplink" and the
     * normalized path when DeepLinkNavigator can handle the link, else "url" and the raw link,
     * plus the 1-based position, e.g. position 2 reports "3".
     */
    @Override public void onBindViewHolder(@NonNull PlayViewHolder holder, int position) {
      PromotionBanner item = banners.get(position);
      if (item == null) {
        return;
      }
      holder.itemView.setOnClickListener(v -> {
        if (!ClickUtils.isFastClick(1000L)) {
          return;
        }
        StatEvents.logFiveFieldEventB("function_entrance",  null, null, null, item.getTitle());
        String link = item.getLink();
        if (link == null) {
          link = "";
        }
        if (holder.itemView.getContext() != null) {
          DeepLinkNavigator.openDeepLink(link, holder.itemView.getContext(), null);
        }
        String eventName = "url";
        if (DeepLinkNavigator.canHandle(link)) {
          eventName = "deeplink";
        }
        String value = item.getLink();
        if (DeepLinkNavigator.canHandle(link)) {
          value = DeepLinkNavigator.normalizePath(link);
        }
        ReportUtils.reportFull("home_page", null, eventName, null, position + 1  + "", value, "huadong_tag", null);
      });
      holder.bindItem(item);
    }

    @Override public int getItemCount() {
      // Zero until setData has supplied a list.
      if (banners == null) {
        return 0;
      }
      return banners.size();
    }
  }
}
