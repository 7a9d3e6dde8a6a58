/*
 * Hosts one or two UserListFragment pages in a ViewPager linked to a TabLayout. A launch extra
 * chooses the mode: dataType 3 builds a single page bound to an artifact and material id, and any
 * other value builds follower and following tabs whose titles carry counts. Counts and a user id
 * not passed in are filled from the signed-in UserSession account. Pages load only when shown:
 * onPageSelected calls fetchUsers, and a short post after setup starts the initial page. Activity
 * results are forwarded to every fragment.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.square.R;
import square.fragment.UserListFragment;
import square.fragment.UserListFragmentFactory;

import java.util.ArrayList;
import kotlin.text.StringsKt;

/**
 * 用户列表
 */
public final class UserContainerActivity extends StatusBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * -1 when absent; 2 opens on the following tab, and 3 selects the single-list mode.
     */
    private int dataType = -1;
    /**
     * Filled before setupViewPager, and the adapter reads these same list objects, so pages and
     * titles must be added first.
     */
    private final ArrayList<UserListFragment> fragments = new ArrayList<>();
    /**
     * Stays empty in mode 3, which is why the adapter returns "" for missing titles.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private  UserInfo userAccount;
    private String userId = "";
    private long artifactId = -1;
    private long materialId = -1;
    /**
     * -1 means the count was not passed; loadAccountInfo replaces it from the account.
     */
    private int followerCount;
    private int followingCount;

    private static final class UserPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<UserListFragment> fragments;
        private final ArrayList<String> titles;

        public UserListFragment getFragment(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public String getTitle(int position) {
            // Titles can be fewer than pages (mode 3 has one page and no titles), so an
            // out-of-range position yields "".
            String title = (position >= 0 && position < this.titles.size()) ? this.titles.get(position) : "";
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            return this.getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.getTitle(position);
        }

        /**
         * Left empty, so saved pager state is never restored; together with onCreate dropping
         * saved fragments, pages are always rebuilt fresh.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public UserPagerAdapter(ArrayList<UserListFragment> fragments, ArrayList<String> titles, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.square_user_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the saved fragment state before super.onCreate keeps the fragment manager
            // from restoring old fragments that the new lists would duplicate.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }

        super.onCreate(savedInstanceState);
        this.readArguments();
        this.bindTitleBar();
        this.loadAccountInfo();
        // Only the two-tab modes make the tab bar and divider visible.
        if (this.dataType != 3) {
            ((TabLayout)this.findViewById(R.id.tab_layout)).setVisibility(View.VISIBLE);
            this.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            this.addTabs();
        } else {
            this.fragments.add(UserListFragmentFactory.newInstance(3, this.userId, this.artifactId, this.materialId));
        }

        // Runs last, because the adapter needs the finished fragment and title lists.
        this.setupViewPager();
    }

    private final void readArguments() {
        this.dataType = this.getIntent().getIntExtra("dataType", -1);
        String userIdExtra = this.getIntent().getStringExtra("userId");
        // A missing user id becomes "", which loadAccountInfo then treats as blank.
        this.userId = userIdExtra == null ? "" : userIdExtra;
        this.artifactId = this.getIntent().getLongExtra("artifactId", -1L);
        this.materialId = this.getIntent().getLongExtra("materialId", -1L);
        this.followerCount = this.getIntent().getIntExtra("followers", -1);
        this.followingCount = this.getIntent().getIntExtra("followings", -1);
    }

    private final void bindTitleBar() {
        CommonTitleBar titleBar = (CommonTitleBar)this.findViewById(R.id.title_bar);
        titleBar.setBackClickListener(view -> onBackClick(UserContainerActivity.this, view));
    }

    private static final void onBackClick(UserContainerActivity this$0, View view) {
        this$0.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page is what triggers loading a fragment's list.
        this.fragments.get(position).fetchUsers();
    }

    /**
     * Index 1 rewrites the follower tab at position 0 and index 2 the following tab at position 1;
     * other indexes are ignored. E.g. updateTabCount(2, 15) sets the second tab to "15 " plus the
     * following label.
     */
    public final void updateTabCount(int index, int count) {
        if (index != 1) {
            if (index == 2) {
                this.followingCount = count;
                TabLayout.Tab tab = ((TabLayout)this.findViewById(R.id.tab_layout)).getTabAt(1);
                if (tab != null) {
                    tab.setText(this.followingCount + " " + this.getResources().getString(R.string.square_following));
                }
            }
        } else {
            this.followerCount = count;
            TabLayout.Tab tab = ((TabLayout)this.findViewById(R.id.tab_layout)).getTabAt(0);
            if (tab != null) {
                tab.setText(this.followerCount + " " + this.getResources().getString(R.string.square_followers));
            }
        }
    }

    private final void loadAccountInfo() {
        this.userAccount = UserSession.INSTANCE.getUserInfo();
        UserInfo account = this.userAccount;
        int count;
        // Only counts not passed in are filled: from the account if signed in, otherwise 0.
        if (this.followerCount == -1) {
            if (account == null) {
                count = 0;
            } else {
                count = account.getFollowers();
            }

            this.followerCount = count;
        }

        if (this.followingCount == -1) {
            account = this.userAccount;
            if (account == null) {
                count = 0;
            } else {
                count = account.getFollowing();
            }

            this.followingCount = count;
        }

        // A blank user id falls back to the account's getUserSupa value, or "" with no account.
        if (StringsKt.isBlank(this.userId)) {
            account = this.userAccount;
            String userSupa;
            if (account == null) {
                userSupa = null;
            } else {
                userSupa = account.getUserSupa();
            }

            if (userSupa == null) {
                userSupa = "";
            }

            this.userId = userSupa;
        }

    }

    private final void setupViewPager() {
        ArrayList<UserListFragment> fragments = this.fragments;
        ArrayList<String> titles = this.titles;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        final UserContainerActivity.UserPagerAdapter adapter = new UserContainerActivity.UserPagerAdapter(fragments, titles, fragmentManager);
        ViewPager pager = (ViewPager)this.findViewById(R.id.vp_user_container);
        pager.setAdapter((PagerAdapter)adapter);
        ((TabLayout)this.findViewById(R.id.tab_layout)).setupWithViewPager((ViewPager)this.findViewById(R.id.vp_user_container));
        ((ViewPager)this.findViewById(R.id.vp_user_container)).addOnPageChangeListener((ViewPager.OnPageChangeListener)this);
        ((ViewPager)this.findViewById(R.id.vp_user_container)).postDelayed((Runnable)(new Runnable() {
            public final void run() {
                if (UserContainerActivity.this.dataType == 2) {
                    ((ViewPager)UserContainerActivity.this.findViewById(R.id.vp_user_container)).setCurrentItem(1);
                } else {
                    UserContainerActivity.this.fragments.get(0).fetchUsers();
                }

            }
        }), 50L);
    }

    private final void addTabs() {
        this.titles.add(this.followerCount + " " + this.getResources().getString(R.string.square_followers));
        this.titles.add(this.followingCount + " " + this.getResources().getString(R.string.square_following));
        // Tab pages get 0 for both ids; only the mode 3 page uses the ids passed in.
        this.fragments.add(UserListFragmentFactory.newInstance(1, this.userId, 0L, 0L));
        this.fragments.add(UserListFragmentFactory.newInstance(2, this.userId, 0L, 0L));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to each fragment in order, but only while the activity is still
        // active.
        if (!this.isFinishing() && !this.isDestroyed()) {
            int index = 0;
            int size = this.fragments.size();
            if (size > 0) {
                do {
                    int i = index++;
                    this.fragments.get(i).onActivityResult(requestCode, resultCode, data);
                } while (index < size);
            }

        }
    }
}
