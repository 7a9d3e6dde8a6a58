/*
 * Shows two ranking tabs, posts first and users second, in a ViewPager bound to a TabLayout.
 * onCreate reads the requested tab from the intent, builds the two fragments and titles, and
 * attaches the adapter. After 50 ms it either starts loading the post tab or moves to the user
 * tab. Page changes trigger loading in the fragment now shown, a login result under request 20001
 * refreshes both fragments, and onStart logs a timed statistic for the visible tab.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.square.R;
import square.fragment.RankPostFragment;
import square.fragment.RankUserFragment;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class RankActivity extends StatusBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Login state captured once in onCreate; refreshFragments compares a later result against it
     * to detect a change.
     */
    private boolean isLoggedIn;

    private int tabType;

    /**
     * The requested tab, used only by the first onStart and then reset to -1 so later starts
     * report the pager's current page.
     */
    private int initialTab;

    private String formSource;

    private final ArrayList<Fragment> fragments = new ArrayList<>();

    private final ArrayList<String> tabTitles = new ArrayList<>();

    public RankActivity() {
        tabType = -1;
        initialTab = -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.square_rank_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoggedIn = UserSession.instance.isLoggedIn();
        readIntentExtras();
        initTabs();
        initBackButton();
        onDismissed();
    }

    /**
     * Tries the int extra first, then the string form: "1" gives 1, while "abc" or a missing extra
     * gives 0. An explicit int extra of -1 is also routed through the string path.
     */
    private final void readIntentExtras() {
        // The tab type may arrive as an int extra or as a numeric string extra
        int intExtra = getIntent().getIntExtra("tabType", -1);
        int parseInt = 0;
        if (intExtra == -1) {
            String stringExtra = getIntent().getStringExtra("tabType");
            if (stringExtra == null) {
                intExtra = parseInt;
            } else {
                try {
                    intExtra = Integer.parseInt(stringExtra);
                } catch (Exception e) {
                    intExtra = parseInt;
                }
            }
        }
        tabType = intExtra;
        initialTab = intExtra;
        formSource = getIntent().getStringExtra("form_source");
    }



    @Override
    protected void onStart() {
        super.onStart();
        int currentItem = initialTab;
        if (currentItem == -1) {
            currentItem = ((ViewPager) findViewById(R.id.vp_rank_container)).getCurrentItem();
        }
        initialTab = -1;
        // Page 0 is reported as "post"; any other page as "user".
        StatEvents.logTimedEvent$default("rank_page", formSource, currentItem == 0 ? "post" : "user", null, null, null, null, null, null, null, null, 2032, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Each page loads its own data when selected: page 0 starts the post list, page 1 loads the
     * user list.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != 0) {
            if (position == 1) {
                Object page = fragments.get(1);
                RankUserFragment rankUserFragment = page instanceof RankUserFragment ? (RankUserFragment) page : null;
                if (rankUserFragment != null) {
                    rankUserFragment.loadData();
                }
            }
        } else {
            Object page = fragments.get(0);
            RankPostFragment rankPostFragment = page instanceof RankPostFragment ? (RankPostFragment) page : null;
            if (rankPostFragment != null) {
                rankPostFragment.startLoading();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 20001) {
            // Result code 1001 counts as logged in; any other code counts as logged out.
            boolean loggedIn = 1001 == resultCode;
            refreshFragments(this.isLoggedIn != loggedIn, loggedIn);
        }
    }

    /**
     * loginChanged is true when the result differs from the state captured in onCreate, which is
     * not updated here. The post fragment gets both flags and then reloads; the user fragment
     * resets and loads.
     */
    private final void refreshFragments(boolean loginChanged, boolean loggedIn) {
        Object obj = fragments.get(0);
        RankPostFragment rankPostFragment = obj instanceof RankPostFragment ? (RankPostFragment) obj : null;
        if (rankPostFragment != null) {
            rankPostFragment.loadData(loginChanged, loggedIn);
        }
        Object obj2 = fragments.get(0);
        RankPostFragment rankPostFragment2 = obj2 instanceof RankPostFragment ? (RankPostFragment) obj2 : null;
        if (rankPostFragment2 != null) {
            rankPostFragment2.reload();
        }
        Object obj3 = fragments.get(1);
        RankUserFragment rankUserFragment = obj3 instanceof RankUserFragment ? (RankUserFragment) obj3 : null;
        if (rankUserFragment != null) {
            rankUserFragment.resetAndLoad();
        }
    }

    /**
     * Depends on initTabs having filled the lists, because the adapter keeps the same list
     * instances. The page-change listener is added before the delayed tab selection, so the move
     * to page 1 reaches onPageSelected.
     */
    private final void onDismissed() {
        ViewPager viewPager = findViewById(R.id.vp_rank_container);
        ArrayList<Fragment> fragmentList = this.fragments;
        ArrayList<String> titleList = this.tabTitles;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        viewPager.setAdapter(new TabPagerAdapter(fragmentList, titleList, fragmentManager));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.postDelayed(new Runnable() {
            @Override
            public final void run() {
                RankActivity.showInitialTab(RankActivity.this, viewPager);
            }
        }, 50L);
    }

    /**
     * Tab type 0 loads the post fragment directly because page 0 is already current. Any other
     * value, such as 1 or 5, moves the pager to page 1, and onPageSelected then loads the user
     * list.
     */
    private static final void showInitialTab(RankActivity activity, ViewPager pager) {
        if (activity.tabType == 0) {
            Object page = activity.fragments.get(0);
            RankPostFragment rankPostFragment = page instanceof RankPostFragment ? (RankPostFragment) page : null;
            if (rankPostFragment != null) {
                rankPostFragment.startLoading();
            }
        } else {
            ((ViewPager) pager.findViewById(R.id.vp_rank_container)).setCurrentItem(1);
        }
    }

    private final void initBackButton() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RankActivity.onBackClicked(RankActivity.this, view);
            }
        });
    }

    private static final void onBackClicked(RankActivity activity, View view) {
        activity.onBackPressed();
    }

    /**
     * Titles and fragments are added in the same order, so index 0 is posts and index 1 is users
     * in every method that reads fragments.get.
     */
    private final void initTabs() {
        tabTitles.add("Post rank");
        tabTitles.add("User rank");
        fragments.add(new RankPostFragment());
        fragments.add(new RankUserFragment());
    }

    /**
     * Serves the shared fragment and title lists by position; the page count follows the fragment
     * list.
     */
    private static final class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Fragment> fragments;
        private final ArrayList<String> titles;

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(position);
        }

        public TabPagerAdapter(ArrayList<Fragment> fragments, ArrayList<String> titles, FragmentManager fm) {
            super(fm);
            Intrinsics.checkNotNullParameter(fragments, "fragments");
            Intrinsics.checkNotNullParameter(titles, "titles");
            Intrinsics.checkNotNullParameter(fm, "fm");
            this.fragments = fragments;
            this.titles = titles;
        }

        public Fragment getItem(int position) {
            Object fragment = this.fragments.get(position);
            Intrinsics.checkNotNullExpressionValue(fragment, "fragments[position]");
            return (Fragment) fragment;
        }

        public int getCount() {
            return this.fragments.size();
        }

        /**
         * Positions outside the title list yield an empty title instead of throwing.
         */
        public String getTitle(int position) {
            return (position < 0 || position >= this.titles.size()) ? "" : this.titles.get(position);
        }
    }
}
