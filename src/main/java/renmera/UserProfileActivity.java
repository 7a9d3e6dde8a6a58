/*
 * Shows one user's profile: a header with the user's account info above a tabbed pager inside a
 * nested scroll view. open() starts the screen with the user's number and a source tag, and
 * onCreate reads them back, builds the views and creates the presenter. onResume asks the
 * presenter for the user's info until onAccountChanged has stored a user, and onRetry then builds
 * the pager adapter and its tabs. Events from the event bus update the follow state and tab counts
 * and are passed on to the adapter, which stays null until onRetry runs.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.account.AccountLoginTracker;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileActivity extends StatusBarActivity implements EventBus.EventHandler, ProfileView, ProfileTabsAdapterLite.TabChangeListener {

    /**
     * Does nothing while the square feature is off. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, so the flag is added only in that case. The
     * extra keys must match the ones read in onCreate.
     */
    public static void open(Context context, String supaNo, String fromSource) {
        if (!SquareConfig.isFeatureEnabled()) {
            return;
        }
        Intent intent = new Intent(context, UserProfileActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("supa_no", supaNo);
        intent.putExtra("form_source", fromSource);
        context.startActivity(intent);
    }

    private UserProfilePresenter presenter;

    /**
     * Stays null until onAccountChanged runs. onResume uses it to decide whether to fetch again,
     * and tab reports and follow events are skipped while it is null.
     */
    private UserInfo user;
    private String supaNo;

    private String fromSource;
    private ObservableNestedScrollView scrollView;
    private TabLayout tabLayout;
    private ExceptionLayout exceptionLayout;
    private ViewPager viewPager = null;
    private UserInfoView userInfoView;
    private ProfileTabsAdapterLite pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // drop the saved fragment state so the pager fragments are not restored
        if (null != savedInstanceState) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        // super.onCreate must come after the saved state is changed, because it is what restores
        // fragments from the bundle.
        super.onCreate(savedInstanceState);
        // Registered before the empty-number check, so unregistering in onDestroy still covers the
        // early finish.
        EventBus.register(this);

        Intent intent = getIntent();
        if (null != intent) {
            fromSource = intent.getStringExtra("form_source");
            supaNo = intent.getStringExtra("supa_no");
        }
        if (TextUtils.isEmpty(supaNo)) {
            finish();
            return;
        }
        initViews();
        presenter = new UserProfilePresenter();
        addListener(presenter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatEvents.logQuadEvent("user_profile", fromSource,null, supaNo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_center_square_info;
    }

    @Override
    public void showLoading() {
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
    }

    private void initViews() {

        exceptionLayout = findViewById(R.id.exception_layout);
        userInfoView = findViewById(R.id.user_info_view);

        ViewGroup.LayoutParams lp = userInfoView.getLayoutParams();
        // The header keeps a 360:240 ratio to the screen width; for example, a 1080 px wide screen
        // gives a header 720 px tall.
        lp.height = (int) (ScreenUtils.getScreenWidth(this) * 240.0f / 360.0f);
        userInfoView.setMenuBackClick(() -> closePage());
        scrollView = findViewById(com.camera.menu.R.id.scroll_view);
        viewPager = (ViewPager) findViewById(com.renmera.photo.editor.R.id.bmr);
        tabLayout = (TabLayout) findViewById(com.camera.menu.R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // Whether the scroll view takes a scroll gesture is decided by shouldInterceptScroll.
        scrollView.setScrollListener(new ObservableNestedScrollView.ScrollListener() {
            @Override
            public boolean interceptScroll(boolean b) {
                return shouldInterceptScroll(b);
            }

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {

            }
        });

        // Keeps three pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);

        // let the pager fill the scroll view below the tab bar
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so the height is set only once.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int tabHeight = tabLayout.getMeasuredHeight();
                // If the tab bar has not been measured yet, its height comes from its layout
                // params.
                if (tabHeight == 0) {
                    tabHeight = tabLayout.getLayoutParams().height;
                }

                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                // For example, a scroll view 1800 px tall and a tab bar 120 px tall give a pager
                // height of 1681 px.
                params.height = scrollView.getMeasuredHeight() - tabHeight + 1;
                viewPager.setLayoutParams(params);
            }
        });

        exceptionLayout.setReloadOnclickListener(() -> reload());
    }

    /**
     * Returns null on every path; the Unit return type fits the callback passed to
     * setMenuBackClick. A click that ClickUtils rejects returns before anything is tracked.
     */
    private kotlin.Unit closePage() {
        if (!ClickUtils.isClickAllowed()) {
            return null;
        }
        if (!isFinishing() && !isDestroyed()) {
            // Coming from the saved page, the home screen is restored before this screen closes.
            if ("saved_page".equals(fromSource)) {
                SavedPageHelper.backToHome(UserProfileActivity.this, false);
            }
            finish();
        }
        AccountLoginTracker.track("page", "close", fromSource);
        return null;
    }

    private void reload() {
        presenter.fetchUserInfo(supaNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only while no user has been stored, so coming back to the screen after a load
        // does not fetch again.
        if (null == user) {
            presenter.fetchUserInfo(supaNo);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * Returns false when the view is at the top and the flag is false. Otherwise it returns true
     * while the tab bar's screen y is still below the scroll view's top, meaning the header is not
     * yet fully scrolled away. For example, tab y 900 and scroll view y 200 give true; once the
     * tab bar reaches y 200, it gives false.
     */
    private boolean shouldInterceptScroll(boolean b) {
        int[] tabLocation = new int[2];
        tabLayout.getLocationOnScreen(tabLocation);
        int[] scrollViewLocation = new int[2];
        scrollView.getLocationOnScreen(scrollViewLocation);

        final int scrollY = scrollView.getScrollY();

        if (scrollY == 0 && !b) {
            return false;
        }

        return tabLocation[1] > scrollViewLocation[1];
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so handleEvent can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBus.Event event) {
        handleEvent(event);
    }

    /**
     * Needs pagerAdapter to be set on viewPager first, because setupWithViewPager and the loop
     * read their tabs from it. Each default tab view is replaced with an ArtifactTabView titled
     * from the adapter.
     */
    private void setupTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                Context context = viewPager.getContext();
                ArtifactTabView tabView = new ArtifactTabView(context);
                tabView.setTitle(pagerAdapter.getPageTitle(i));
                tab.setCustomView(tabView);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // No report is sent while the square feature is off.
                if (!SquareConfig.isFeatureEnabled()) {
                    return;
                }
                int position = tab.getPosition();
                if (position >= 0) {
                    reportTabSelected(position);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Maps positions 0, 1 and 2 to tab names and any other position to "unknown". Nothing is
     * logged before a user is loaded.
     */
    private void reportTabSelected(int position) {
        if (null == user) return;
        String tab = "unknown";
        if (position == 0) {
            tab = "tab_post";
        } else if (position == 1) {
            tab = "tab_like";
        } else if (position == 2) {
            tab = "tab_background";
        }
        StatEvents.logFiveFieldEventB("user_profile", fromSource, tab, String.valueOf(user.getHasIdentify()), user.getUserSupa());
    }

    // ProfileTabsAdapterLite.TabChangeListener interface implementation

    @Override
    public void onPageSelected(int position) {
        updateTabCount(position);
    }

    /**
     * The adapter's index fields choose which repository total to show; a position that matches
     * none of them sets the count to 0.
     */
    private void updateTabCount(int position) {
        int count = 0;
        if (position == pagerAdapter.materialIndex) {
            count = MaterialRepository.getInstance().getTotal();
        } else if (position == pagerAdapter.templateIndex) {
            count = ArtifactRepository.getInstance().getMineTotal();
        } else if (position == pagerAdapter.postIndex) {
            count = ArtifactRepository.getInstance().getLikesTotal();
        }
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (null != tab) {
            View customView = tab.getCustomView();
            if (customView instanceof ArtifactTabView) {
                ((ArtifactTabView) customView).setCount(count);
            }
        }
    }

    /**
     * Each call builds a fresh adapter that replaces the previous one. The adapter is set on the
     * pager before setupTabs so the tabs can be created from it.
     */
    @Override
    public void onRetry() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        scrollView.setVisibility(View.VISIBLE);
        pagerAdapter = new ProfileTabsAdapterLite(getSupportFragmentManager(), this, presenter, supaNo);
        pagerAdapter.setListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        setupTabs();

    }

    /**
     * Switches to the data state. Storing the user here stops onResume from fetching again and
     * enables tab reports and follow updates.
     */
    @Override
    public void onAccountChanged(UserInfo us) {
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        user = us;
        userInfoView.updateAccount(us);
        userInfoView.setFromSource(fromSource);
        userInfoView.setContainer("user_profile");
    }

    @Override
    public void onExit() {
        super.onExit();
        // The error state shows the reload control that initViews wired to reload().
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
    }

    /**
     * Type 12 carries a UserInfo and applies only when its number matches the loaded user. An
     * Integer tag is added to the follower count as a change, so 10 followers with tag 1 become
     * 11. Types 5 and 9 refresh the matching tab count.
     */
    public void handleEvent(EventBus.Event event) {
        switch (event.getType()) {
            case 12: {
                if (event.getData() instanceof UserInfo && null != user) {
                    UserInfo u = (UserInfo) event.getData();
                    if (TextUtils.equals(u.getUserSupa(), user.getUserSupa())) {
                        user.setFollowState(u.getFollowState());
                        if (u.getTag() instanceof Integer) {
                            user.setFollowers(user.getFollowers() + ((Integer) u.getTag()));
                        }
                        userInfoView.updateAccount(user);
                    }
                }
            }
            break;
            case 5:
                if (null != pagerAdapter) {
                    updateTabCount(pagerAdapter.templateIndex);
                }
                break;
            case 9:
                if (null != pagerAdapter) {
                    updateTabCount(pagerAdapter.materialIndex);
                }
                break;
        }
        // Every event, including types not handled above, is passed on to the adapter once it
        // exists.
        if (null != pagerAdapter) {
            pagerAdapter.dispatchEvent(event);
        }
    }
}
