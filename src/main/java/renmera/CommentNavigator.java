/*
 * Runs a mission detail screen with a header image, a time bar, an awards animation, a detail
 * view, a tabbed pager and a join button. The static starters put the mission id, source and
 * watermark path into the intent, and readIntentExtras turns them into fields. onCreate then
 * builds the views, registers on the event bus and calls requestMission. requestMission shows a
 * loading state and asks MissionActions to load the mission, which later calls onResult or onError
 * to show content or an error state. A missionId of -1 means no mission, and the stored loggedIn
 * flag is compared on resume and on activity result to refresh the tabs and reload when login
 * changes.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentNavigator
    extends StatusBarActivity
    implements EventBus.EventHandler, ApiClient.ResultCallback<Mission> {

  /**
   * A value of -1 means no mission is known; onCreate, onResume and reloadMission stop early on
   * it, and readIntentExtras finishes the activity if it is still -1.
   */
  private long missionId = -1L;
  /**
   * Read from the intent with a default of -1 and used only as a report argument.
   */
  private int missionType = -1;
  private String fromSource;
  private String fromPosition;
  /**
   * Login state at the last check; onResume and onActivityResult compare against it to detect a
   * change.
   */
  private boolean loggedIn;
  /**
   * Lets the tab listener skip reporting the first onTabSelected call and report only later ones.
   */
  private boolean tabSelectedOnce;
  /**
   * Set once views exist and the event bus is registered; readIntentExtras reloads on a changed id
   * only when this is true.
   */
  private boolean initialized;
  private MissionActions missionActions;
  /**
   * Consumed once by shareWaterMarkImage, which clears it afterwards.
   */
  private String waterMarkImagePath;
  /**
   * Filled by bindMissionHeader; until the first result arrives it is null and the share text
   * falls back to an empty title.
   */
  private String missionTitle;
  private String missionDesc;
  private Toolbar toolbar;
  private AppBarLayout appBar;
  private CollapsingToolbarLayout collapsingToolbar;
  private TextView titleView;
  private TextView missionTimeBar;
  private ImageView titleImage;
  private View titleImageBg;
  private ImageView backButton;
  private ImageView menuButton;
  private LottieAnimationView lottieView;
  private TabLayout tabLayout;
  private View tabLayoutContainer;
  private ViewPager viewPager;
  private ObservableNestedScrollView scrollView;
  private SquareTabAdapter squareTabAdapter;
  private ExceptionLayout exceptionLayout;
  private MissionDetailView missionDetailView;
  private View joinButton;

  /**
   * The extra keys written here must match those read in readIntentExtras; any change to them has
   * to be made in both places.
   */
  public static void start(
      Context context,
      long missionId,
      int missionType,
      String fromSource,
      String fromPosition) {
    Intent intent = new Intent(context, CommentNavigator.class);
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("extra_m_id", missionId);
    intent.putExtra("form_source", fromSource);
    intent.putExtra("from_position", fromPosition);
    intent.putExtra("mission_type", missionType);
    context.startActivity(intent);
  }

  /**
   * CLEAR_TOP with SINGLE_TOP lets an existing instance on top receive the path through
   * onNewIntent. A fresh instance gets no mission id and finishes in readIntentExtras.
   */
  public static void startWithWaterMark(Activity activity, String waterMarkImagePath) {
    Intent intent = new Intent(activity, CommentNavigator.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("water_maker_image_path", waterMarkImagePath);
    activity.startActivity(intent);
  }

  @Override public int getLayoutId() {
    return R.layout.square_mission_detail_activity;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Dropping the saved support fragment state stops the fragment manager from restoring old
    // pager fragments, so the adapter builds new ones.
    if (savedInstanceState != null) {
      savedInstanceState.putParcelable("android:support:fragments", null);
    }
    super.onCreate(savedInstanceState);

    // readIntentExtras may already have called finish; the early return skips all view setup when
    // there is no id.
    readIntentExtras();
    if (missionId == -1L) {
      return;
    }

    loggedIn = UserSession.instance.isLoggedIn();
    missionActions = new MissionActions(missionId);

    // Must run before requestMission, which toggles the loading layout and the content views that
    // are looked up here.
    initViews();

    EventBus.register(this);

    // From here on, a new intent carrying a different id triggers a reload instead of only storing
    // the id.
    initialized = true;

    requestMission();

    // Shares a watermark passed in the first intent; no mission has loaded yet, so the title and
    // description are still null.
    shareWaterMarkImage();

    SquareReport.reportEventSource("challenge_detail", fromSource, fromPosition,
        String.valueOf(missionId), String.valueOf(missionType));
  }

  @Override protected void onResume() {
    super.onResume();
    if (missionId == -1L) {
      return;
    }

    // On the first resume after onCreate the two flags match, so nothing happens. A change made
    // elsewhere sends event 9101 with the new state to the tabs and reloads the mission.
    boolean loggedIn = UserSession.instance.isLoggedIn();
    if (loggedIn != this.loggedIn) {
      if (squareTabAdapter != null) {
        squareTabAdapter.dispatchEvent(
            9101, loggedIn);
      }
      requestMission();
    }
    this.loggedIn = loggedIn;
  }

  private void initViews() {
    toolbar = findViewById(R.id.toolbar);
    appBar = findViewById(R.id.appbar);

    menuButton = findViewById(R.id.title_bar_menu);
    titleImage = findViewById(R.id.title_image);
    titleImageBg = findViewById(R.id.title_image_bg);
    backButton = findViewById(R.id.back_btn);
    collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
    titleView = findViewById(R.id.tv_title_view);
    missionTimeBar = findViewById(R.id.mission_time_bar);
    lottieView = findViewById(R.id.lottie_view);

    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationIcon(null);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    StatusBarHelper.applyTransparency(this, 0.0F);
    StatusBarHelper.applyToolbarPadding(this, toolbar);

    appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and negative while collapsing, so the sum is the
        // visible height of the collapsing area. For example, height 600, offset -420 and toolbar
        // 100 give 180, which is at most 200, so the title shows and the icons turn dark.
        verticalOffset += collapsingToolbar.getHeight();
        boolean pinned = verticalOffset <= toolbar.getHeight() * 2;
        titleView.setVisibility(pinned ? View.VISIBLE : View.GONE);
        menuButton.setColorFilter(pinned ? Color.parseColor("#1C190E") : Color.WHITE);
        backButton.setColorFilter(pinned ? Color.parseColor("#1C190E") : Color.WHITE);
      }
    });

    exceptionLayout = findViewById(R.id.page_load_state_view);
    exceptionLayout.setReloadOnclickListener(() -> reloadMission());

    missionDetailView = findViewById(R.id.mission_detail_view);
    missionDetailView.setPresent(missionActions);
    missionDetailView.setFromSource("challenge_detail");

    tabLayoutContainer = findViewById(R.id.tab_layout_container);
    tabLayout = findViewById(R.id.tab_layout);
    tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

    viewPager = findViewById(R.id.view_pager);
    // Waits for the first layout pass so measured heights exist, and removes itself so the sizing
    // runs only once. scrollView is assigned further down in this method, before this callback can
    // run.
    viewPager.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            viewPager.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
            int height = tabLayoutContainer.getMeasuredHeight();
            // A container that has not been measured reports 0, so its declared layout height is
            // used instead.
            if (height == 0) {
              height = tabLayoutContainer.getLayoutParams().height;
            }
            ViewGroup.LayoutParams lp =
                viewPager.getLayoutParams();
            // The pager fills the scroll view below the tab strip plus one pixel; for example, a
            // 1800 scroll view and a 120 strip give 1681.
            lp.height = scrollView.getMeasuredHeight() - height + 1;
            viewPager.setLayoutParams(lp);
          }
        });
    squareTabAdapter = new SquareTabAdapter(this, missionActions,
        getSupportFragmentManager());
    viewPager.setAdapter(squareTabAdapter);
    // Keeps pages within three positions of the current one alive instead of recreating them on
    // swipes.
    viewPager.setOffscreenPageLimit(3);

    tabLayout.setupWithViewPager(viewPager);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        if (tabSelectedOnce) {
          String button = null;
          // Positions 0 to 2 map to report names, and any other position reports a null button.
          switch (tab.getPosition()) {
            case 0:
              button = "hot_production";
              break;
            case 1:
              button = "new_production";
              break;
            case 2:
              button = "my_production";
              break;
            default:
              break;
          }
          SquareReport.reportChallengeDetail(missionActions.getMission(), button,
              fromSource);
        } else {
          tabSelectedOnce = true;
        }
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    scrollView = findViewById(R.id.scroll_view);
    scrollView.setScrollListener(new ObservableNestedScrollView.ScrollListener() {
      @Override public void onScrolled(int l, int t, int oldl, int oldt) {
      }

      // The scroll view asks canInterceptScroll whether it should take the gesture.
      @Override public boolean interceptScroll(boolean scrollUp) {
        return canInterceptScroll(scrollUp);
      }
    });

    joinButton = findViewById(R.id.join_btn);
    // Stays hidden until onResult decides through isJoinVisible.
    joinButton.setVisibility(View.GONE);
    joinButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!ClickUtils.isClickAllowed()) {
          return;
        }
        // The tag is the Mission set in onResult and is null before the first result, so no
        // mission activity starts then.
        Object object = v.getTag();
        if (object instanceof Mission) {
          Mission mission = (Mission) object;
          missionActions.startMissionActivity(CommentNavigator.this, mission);
        }
        SquareReport.reportChallengeDetail((Mission) object, "join_btn",
            fromSource);
      }
    });
  }

  /**
   * Retry handler for the error layout; it is throttled by ClickUtils and does nothing without a
   * mission id.
   */
  private void reloadMission() {
    if (!ClickUtils.isClickAllowed()) {
      return;
    }
    if (missionId == -1L) {
      return;
    }
    requestMission();
  }

  private void bindMissionHeader(Mission mission) {
    missionTitle = mission.getName();
    missionDesc = mission.getDesc();
    // Memory caching is skipped while the source data is kept in the disk cache. The listener
    // sizes the view before it sets the drawable.
    Glide.with(titleImage.getContext())
        .load(mission.getThumbnailUrl())
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
              boolean isFirstResource) {
            // Returning false leaves failure handling to Glide.
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
              DataSource dataSource, boolean isFirstResource) {
            menuButton.setColorFilter(Color.WHITE);
            backButton.setColorFilter(Color.WHITE);
            ViewGroup.LayoutParams lp = titleImage.getLayoutParams();
            // Scales the height to keep the image aspect ratio at full screen width; for example,
            // a 750x500 image on a 1080 wide screen gives 1080*500/750 = 720.
            lp.height = (int) ScreenUtils.getScreenWidth(
                titleImage.getContext()) * resource.getIntrinsicHeight() / resource
                .getIntrinsicWidth();
            titleImage.setLayoutParams(lp);
            titleImage.setImageDrawable(resource);
            titleImageBg.setVisibility(View.VISIBLE);
            // Returning true tells Glide the drawable was already set here, so it does not set it
            // again.
            return true;
          }
        })
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .into(titleImage);
    menuButton.setVisibility(View.VISIBLE);

    // State 0 shows the ended text. Otherwise the period shows only when both times are
    // non-negative and the formatted text is not empty.
    if (mission.getState() == 0) {
      missionTimeBar.setText(R.string.square_mission_end);
      missionTimeBar.setVisibility(View.VISIBLE);
    } else if (mission.getBeginTime() >= 0 && mission.getEndTime() >= 0) {
      missionTimeBar.setVisibility(View.VISIBLE);
      String text = SquareUtils.formatMissionPeriod(mission.getBeginTime(), mission.getEndTime());
      if (!TextUtils.isEmpty(text)) {
        missionTimeBar.setText(text);
        missionTimeBar.setVisibility(View.VISIBLE);
      } else {
        missionTimeBar.setVisibility(View.GONE);
      }
    } else {
      missionTimeBar.setVisibility(View.GONE);
    }

    // The gift animation appears only when awards exist. showJoin is taken at bind time and passed
    // to the reward dialog on click.
    if (!CollectionUtils3.isEmptyCollection(mission.getAwards())) {
      boolean showJoin = isJoinVisible(mission);
      lottieView.setVisibility(View.VISIBLE);
      lottieView.setImageAssetsFolder("anim");
      lottieView.setOnClickListener(view -> onPrizeClicked(mission, showJoin, view));
      SquareManager.getShareHandler().playAnimation(lottieView,
          "awards_gift.json");
    } else {
      lottieView.setVisibility(View.GONE);
    }
  }

  /**
   * Reports the prize click, then shows the award title, description and list; confirming the
   * dialog starts the mission activity.
   */
  private void onPrizeClicked(Mission mission, boolean showJoin, View view) {
    SquareReport.reportChallengeDetail(mission, "prize",
        fromSource);
    RewardDetailDialog.show(this, mission.getAwardTitle(), mission.getAwardDesc(),
        mission.getAwards(), showJoin,
        () -> onRewardConfirmed(mission));
  }

  private void onRewardConfirmed(Mission mission) {
    if (missionActions != null) {
      missionActions.startMissionActivity(this, mission);
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes readIntentExtras read this new intent rather than the one that created the
    // activity.
    setIntent(intent);
    readIntentExtras();
    shareWaterMarkImage();
  }

  /**
   * Source, position, type and watermark path are overwritten from each intent, even when they are
   * absent. The mission id keeps its old value when the new intent has none.
   */
  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent == null) {
      // With no intent, the activity closes only when it has never had a mission.
      if (missionId == -1L) {
        finish();
      }
      return;
    }
    fromSource = intent.getStringExtra("form_source");
    fromPosition = intent.getStringExtra("from_position");

    missionType = intent.getIntExtra("mission_type", -1);
    waterMarkImagePath = intent.getStringExtra("water_maker_image_path");

    long missionId = intent.getLongExtra("extra_m_id", -1L);
    if (-1L == missionId) {
      // The id may also arrive as a string extra.
      String mId = intent.getStringExtra("extra_m_id");
      try {
        missionId = Long.parseLong(mId);
      } catch (Exception ignored) {
      }
    }
    if (missionId == -1L) {
      if (this.missionId == -1L) {
        finish();
      }
      return;
    }
    if (initialized) {
      // Only a different id updates MissionActions and reloads; the same id leaves the current
      // screen as it is.
      if (this.missionId != missionId) {
        missionActions.setMissionId(missionId);
        requestMission();
      }
    }
    this.missionId = missionId;
  }

  private boolean isJoinVisible(Mission mission) {
    // The button shows for state 1 or an already joined mission. Type 4 also needs at least one
    // participant; for example, type 4 in state 1 with no participants returns false.
    boolean showJoin = mission.getState() == 1
        || mission.isJoined();

    if (mission.getType() == 4) {
      if (mission.participants == null || mission.participants.size() == 0) {
        return false;
      }
    }
    return showJoin;
  }

  private void requestMission() {
    // Shows the loading state, starts the load with this activity as the callback and hides every
    // content view until onResult shows them again.
    exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
    exceptionLayout.setVisibility(View.VISIBLE);
    missionActions.loadMission(this);
    joinButton.setVisibility(View.GONE);
    missionDetailView.setVisibility(View.GONE);
    tabLayoutContainer.setVisibility(View.GONE);
    viewPager.setVisibility(View.GONE);
  }

  private void shareWaterMarkImage() {
    if (TextUtils.isEmpty(waterMarkImagePath)) {
      return;
    }
    File file = new File(waterMarkImagePath);
    // Shares only an existing regular file, with the mission id as source and a share text built
    // from the title and link. The path is cleared either way, so the same image is not shared
    // twice.
    if (file.exists() && !file.isDirectory()) {
      String publicityLink = SquareConfig.getShareLink();
      String text = getString(R.string.share_out_publicity_desc,
          missionTitle != null ? missionTitle : "", publicityLink);
      String description = SquareShareHelper.buildShareText(this, missionTitle,
          missionDesc);
      ShareActivity.ShareBuilder.create("challenge_detail")
          .setFromSource(String.valueOf(missionId))
          .setExtraArg2("com.whatsapp")
          .setExtraTag(description)
          .setText(text)
          .setImagePath(waterMarkImagePath)
          .setAddWatermark(false)
          .setShareStyle(1)
          .setShareAppNum(4)
          .setImageGuideRes(R.string.share_guide_desc)
          .startActivity(this);
    }
    waterMarkImagePath = null;
  }

  @Override public void onResult(final Mission mission) {
    // A result that arrives after the activity is finishing or destroyed is ignored, since views
    // may be gone.
    if (isFinishing() || isDestroyed()) {
      return;
    }
    missionActions.setMission(mission);
    bindMissionHeader(mission);
    // A new menu click listener captures this mission, so it always acts on the latest result.
    menuButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        missionActions.openMission(CommentNavigator.this, mission);
        SquareReport.reportChallengeDetail(mission, "share_btn",
            fromSource);
      }
    });
    missionDetailView.setVisibility(View.VISIBLE);

    // Replaces the loading state with content. The join button's tag carries the mission for its
    // click handler.
    boolean showJoin = isJoinVisible(mission);
    joinButton.setVisibility(showJoin ? View.VISIBLE : View.GONE);
    joinButton.setTag(mission);
    exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
    exceptionLayout.setVisibility(View.GONE);
    missionDetailView.bindMission(mission);
    tabLayoutContainer.setVisibility(View.VISIBLE);
    squareTabAdapter.setUserId(missionId);
    viewPager.setVisibility(View.VISIBLE);
  }

  @Override public void onError(int errCode, String error) {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    // -992 and -993 select the no-network state, 44010 selects the EXTEND state, and anything else
    // selects the generic error. Content views stay hidden from requestMission.
    if (errCode == -992 || errCode == -993) {
      exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
      exceptionLayout.setVisibility(View.VISIBLE);
    } else if (44010 == errCode) {
      exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EXTEND);
      exceptionLayout.setVisibility(View.VISIBLE);
    } else {
      exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
      exceptionLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (1001 == requestCode && squareTabAdapter != null) {
      // For request 1001, result code 1001 counts as logged in and any other code as logged out. A
      // change notifies the tabs with event 9101 and reloads.
      boolean loggedIn = resultCode == 1001;
      if (this.loggedIn != loggedIn) {
        squareTabAdapter.dispatchEvent(9101, loggedIn);
        requestMission();
      }
      this.loggedIn = loggedIn;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancelling the pending load stops further callbacks; onResult and onError also check
    // isDestroyed.
    EventBus.unregister(this);
    if (missionActions != null) {
      missionActions.cancelRequest();
    }
  }

  // The scroll can be intercepted while the tab strip is still below the top of the scroll view.
  public boolean canInterceptScroll(boolean scrollUp) {
    int[] tabPos = new int[2];
    tabLayout.getLocationOnScreen(tabPos);
    int[] scrollViewPos = new int[2];
    scrollView.getLocationOnScreen(scrollViewPos);
    int targetViewY = tabPos[1];
    int scrollViewY = scrollViewPos[1];
    int scrollViewScrollY = scrollView.getScrollY();
    // At the very top with scrollUp false, the scroll view never takes the gesture.
    if (scrollViewScrollY == 0 && !scrollUp) {
      return false;
    }
    // Compares on-screen y positions; for example, a tab strip at 900 and a scroll view top at 200
    // gives true.
    if (targetViewY > scrollViewY) {
      return true;
    }
    return false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(EventBus.Event event) {
    // Event type 6 switches to the third page and scrolls to the bottom. Every event, including 6,
    // is then forwarded to the tab adapter on the main thread.
    if (event.getType() == 6) {
      viewPager.setCurrentItem(2);
      scrollView.fullScroll(View.FOCUS_DOWN);
    }
    squareTabAdapter.dispatchEvent(event.getType(), event.getData());
  }
}
