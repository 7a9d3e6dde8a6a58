/*
 * Builds the signed-in user's profile screen from a header view with account data, a tab strip and
 * a ViewPager of pages supplied by ProfileTabsAdapter. On the first resume it registers for bus
 * events, creates the shared ArtifactActionHandler, may fetch the user from the network, and then
 * builds the pager and the tabs in that order. The order matters because setupTabs reads the
 * adapter that setupPager stores. Later resumes, login results from onActivityResult and bus
 * events rebuild the pager or refresh the header and the per-tab counts. Pages report loaded data
 * through the adapter's listener, which lands in onPageSelected and updates the count on that tab.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.fennomex.camera.account.UserCenterClient;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import kotlin.text.StringsKt;

/**
 * Acts as the adapter's TabChangeListener and as an event bus subscriber, and both routes end in
 * updateTabCount or a header refresh.
 */
public final class MyProfileFragment extends FirstResumeFragment implements EventBus.EventHandler, ProfileTabsAdapter.TabChangeListener {
    private UserInfoView userInfoView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View addButton;
    /**
     * Handler passed to every page the adapter creates. It stays null until onFirstResume, and
     * setupPager does nothing while it is null.
     */
    private ArtifactActionHandler present;

    /**
     * Account shown in the header. It starts from the session copy in setupViews and is replaced
     * by network results and by follow-count changes from bus events.
     */
    private UserInfo userInfo;
    /**
     * Login state seen at the last check. onResume compares it with the session to notice a
     * sign-in or sign-out that happened while the screen was away.
     */
    private boolean loggedIn = UserSession.INSTANCE.isLoggedIn();

    private ProfileTabsAdapter pagerAdapter;

    /**
     * Kept so setupTabs can remove the previous listener before adding a new one. Without that,
     * each rebuild would add another listener and each tab click would be reported more than once.
     */
    private TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> tabSelectedListener;

    /**
     * ClickUtils.isClickAllowed gates rapid repeated taps. An allowed tap logs the upload entrance
     * click and opens the topic launcher with the my_profile source.
     */
    private final View.OnClickListener onAddClickListener = v -> {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        StatEvents.logClickEvent("material_upload_entrance", null, null, null, null, null, null, null, null, null, "my_profile", null, null, null, null, null, null, 130046, null);
        TopicLauncher.launch$default(v.getContext(), "my_profile", 0L, 0L, 0L, null, 60, null);
    };


    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Only sets the layout here; the views inside it are looked up later in setupViews, once
        // onViewCreated runs.
        setRootLayout(com.fennomex.camera.lite.R.layout.my_center_info);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    @Override
    public void onFirstResume() {
        EventBus.register(this);
        // The handler must exist before setupPager runs, because setupPager returns early without
        // it and would leave the pager with no adapter.
        present = new ArtifactActionHandler();
        addListener2(present);

        String token = UserSession.INSTANCE.getSessionToken();
        // A missing token, or one for which StringsKt.isBlank is true, is handled like a signed-out user. The
        // header is cleared, but the pager is still built.
        if (!UserSession.INSTANCE.isLoggedIn() || token == null || StringsKt.isBlank(token)) {
            UserInfoView view = userInfoView;
            if (view != null) view.updateAccount(null);

            setupPager();
            setupTabs();
        } else {
            // The fetch is asynchronous, so the pager and tabs are built at once and the header is
            // filled in when the result arrives.
            loadUserInfo(token);
            setupPager();
            setupTabs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean currentState = UserSession.INSTANCE.isLoggedIn();
        // Only a change in login state triggers work. The header is cleared and the pager rebuilt
        // so the pages get the new session token; an unchanged state leaves everything as it is.
        if (loggedIn != currentState) {
            loggedIn = currentState;
            UserInfoView view = userInfoView;
            if (view != null) view.updateAccount(null);

            setupPager();
            setupTabs();
        }
    }

    private void setupViews() {
        userInfo = UserSession.INSTANCE.getUserInfo();

        ViewGroup.LayoutParams layoutParams = findViewInRoot(com.camera.menu.R.id.app_bar_layout).getLayoutParams();
        // 112 dp converted to pixels for the screen density, e.g. 336 px at a density of 3.
        int dimension = (int) DensityUtils.dpToPx(requireContext(), 112.0F);
        layoutParams.height = dimension;

        UserInfoView userInfoView = (UserInfoView) findViewInRoot(com.fennomex.camera.lite.R.id.user_info_view);
        if (userInfoView != null) {
            userInfoView.setContainer("my_profile");
            userInfoView.setFromSource("my_profile");

            // Opens settings and passes the my_profile source under the form_source extra.
            userInfoView.setMenuSettingClick(()->{
                Intent intent = new Intent(requireContext(), SettingsActivity.class);
                intent.putExtra("form_source", "my_profile");
                startActivity(intent);
                return null;
            });

            // Back closes the whole host activity rather than only this fragment.
            userInfoView.setMenuBackClick(()->{
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                    fragmentActivity.finish();
                }
                return null;
            });

            userInfoView.updateAccount(userInfo);
        }
        // Stored even when the lookup found nothing, and every later use checks for null.
        this.userInfoView = userInfoView;

        viewPager = (ViewPager) findViewInRoot(com.renmera.photo.editor.R.id.bmr);
        TabLayout tab = (TabLayout) findViewInRoot(com.camera.menu.R.id.tab_layout);

        tabLayout = tab;
        // Centered here, but setupTabs switches the gravity to fill each time it runs.
        if (tab != null) tab.setTabGravity(TabLayout.GRAVITY_CENTER);

        addButton = findViewInRoot(com.fennomex.camera.lite.R.id.iv_add_btn);

        if (addButton != null)
            addButton.setOnClickListener(onAddClickListener);
    }

    /**
     * Creates a fresh adapter on every call with the current session token, so a rebuild after
     * login or logout hands the pages the new token. It quits without touching the pager when the
     * fragment has no activity or the handler has not been created yet.
     */
    private void setupPager() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        ArtifactActionHandler present1 = present;
        if (present1 == null) return;

        String token = UserSession.INSTANCE.getSessionToken();
        ProfileTabsAdapter adapter = new ProfileTabsAdapter(
                getChildFragmentManager(),
                activity,
                present1,
                token
        );

        pagerAdapter = adapter;
        adapter.setListener(this);
        if (viewPager != null) {
            // The offscreen limit equals the page count, so every page stays alive once created;
            // with one page the limit is 1.
            int pageCount = adapter.getCount();
            viewPager.setOffscreenPageLimit(pageCount);
        }

        if (viewPager != null) viewPager.setAdapter(adapter);
    }

    /**
     * Rebuilds the tab strip from the current pager adapter. setupWithViewPager recreates the tabs
     * from the adapter, so the custom views and the selection listener are attached again on every
     * call.
     */
    private void setupTabs() {
        TabLayout layout = tabLayout;
        if (layout != null) layout.setTabGravity(TabLayout.GRAVITY_FILL);

        TabLayout tab2 = tabLayout;
        if (tab2 != null) tab2.setupWithViewPager(viewPager);
        int tabCount =0;

        ProfileTabsAdapter adapter = pagerAdapter;
        if(adapter==null)
            tabCount=0;
        else
            tabCount = adapter.getCount();

        // Each tab gets an ArtifactTabView titled from the adapter. With no adapter the count is 0
        // and the loop body never runs.
        if (tabCount > 0) {
            int tabIndex = 0;
            do {
                TabLayout tabLayout=this.tabLayout;

                TabLayout.Tab tab;
                if(tabLayout==null)
                    tab=null;
                else
                    tab=tabLayout.getTabAt(tabIndex);

                if(tab!=null){
                    Context requireContext=requireContext();


                    ArtifactTabView artifactTabView=new ArtifactTabView(requireContext,null,2,null);
                    ProfileTabsAdapter adapter1 = pagerAdapter;
                    CharSequence charSequence=null;
                    if(adapter1!=null)
                        charSequence=adapter1.getPageTitle(tabIndex);
                    artifactTabView.setTitle(charSequence);
                    tab.setCustomView(artifactTabView);
                }

                tabIndex++;
            } while (tabCount > tabIndex);
        }


        TabLayout tabLayout=this.tabLayout;
        if(tabLayout!=null){
            if (tabSelectedListener != null) tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabSelectedListener = new TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab1) {
                    SquareConfig config = SquareConfig.instance;
                    SquareConfig.isFeatureEnabled();


                    Integer num=null;
                    boolean onFourthTab=false;
                    if(tab1==null)
                        num=null;
                    else
                        num=tab1.getPosition();

                    if(num==null)
                        return;

                    int tabPosition=num;

                    // A tab that is not attached to a layout reports position -1, and that value
                    // is not reported.
                    if (tabPosition >= 0) {
                        reportTabClick(tabPosition);
                    }

                    View customView=tab1==null?null:tab1.getCustomView();


                    ArtifactTabView artifactTabView=null;
                    if(customView instanceof ArtifactTabView){
                        artifactTabView=(ArtifactTabView)customView;
                    }
                    if(artifactTabView!=null)
                        artifactTabView.setTitleTextSize(15.0F);

                    SquareConfig config2 = SquareConfig.instance;
                    if(SquareConfig.isFeatureEnabled()){
                        Integer position=tab1==null?null:tab1.getPosition();
                        if(position!=null&&position.intValue()==3){
                            onFourthTab=true;
                        }
                    }


                    if(!onFourthTab){
                        SquareConfig config3 = SquareConfig.instance;
                        if(!SquareConfig.isFeatureEnabled()){
                            if(tab1==null)
                                num=null;
                            else
                                num=tab1.getPosition();

                            if(num!=null){
                                num.intValue();
                            }
                        }
                    }
                    // Uses the static accessor to reach the fragment's add button from inside the
                    // anonymous listener.
                    View addButton=getAddButton(MyProfileFragment.this);
                    if(addButton!=null)
                        addButton.setVisibility(View.GONE);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View customView=tab==null?null:tab.getCustomView();
                    ArtifactTabView artifactTabView=null;
                    if(customView instanceof ArtifactTabView){
                        artifactTabView=(ArtifactTabView)customView;
                    }
                    if(artifactTabView!=null)
                        artifactTabView.setTitleTextSize(14.0F);
                }
            };
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }


    }


    /**
     * Maps a tab position to a stat name: 0 is template, 2 is tab_background, and any other value,
     * such as 1 or 3, is unknown. The identify flag is sent as text, so a missing user gives the
     * string null and a known user gives true or false.
     */
    private final void reportTabClick(int position) {
        String name;
        if (position == 0) {
            name = "template";
        } else if (position == 2) {
            name = "tab_background";
        } else {
            name = "unknown";
        }
        UserInfo userInfo = this.userInfo;
        StatEvents.logClickEvent("my_profile", "my_profile", name, String.valueOf(userInfo == null ? null : Boolean.valueOf(userInfo.getHasIdentify())), UserSession.INSTANCE.getSessionToken(), null, null, null, null, null, null, null, null, null, null, null, null, 131040, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Time since the start time given by the base class, in milliseconds. A negative value or
        // anything over 600000 is logged as 0, so 700000 becomes 0 while 5000 stays 5000.
        long duration = SystemClock.elapsedRealtime() - getStartTime();
        StatEvents.logTimedEvent("my_profile", "startup", null, null, null, null, Long.valueOf(duration < 0 || duration > 600000 ? 0L : duration), null, null, null, null, 1980, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the registration made in onFirstResume.
        EventBus.unregister(this);

        // Swapping in EmptyPagerAdapter detaches the profile adapter from the pager while the view
        // is torn down.
        if (viewPager != null)
            viewPager.setAdapter(new EmptyPagerAdapter());

        // Cleared so that onEventMainThread ignores further events once the view is gone.
        pagerAdapter = null;
    }

    /**
     * Fetches the account for the token and shows it in the header. A result that arrives after
     * the view is detached is dropped, and errors are ignored, which leaves the header as it was.
     */
    private void loadUserInfo(final String token) {
        if (token == null) return;

        UserCenterClient.Companion.getInstance().fetchUserInfo(token, new ApiClient.ResultCallback<UserInfo>() {
            @Override
            public void onResult(@NonNull UserInfo userInfo) {
                if (!MyProfileFragment.this.isViewAttached()) return;
                MyProfileFragment.this.userInfo = userInfo;
                UserInfo current = MyProfileFragment.this.userInfo;
                if (current != null) {
                    // Marks the account as the viewer's own before the header draws it.
                    current.setSelf(true);
                }
                UserInfoView view = userInfoView;
                if (view != null) view.updateAccount(MyProfileFragment.this.userInfo);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        }, true);
    }

    @Override
    public void onPageSelected(int position) {
        updateTabCount(position);
    }

    /**
     * Finds which list the position belongs to by checking material, then post, then like, then
     * template, and writes that list's total to the tab's counter. The first match wins, and no
     * match gives 0. With ProfileTabsAdapter, the post, like and material indices are -1 and the
     * template index is 0, so position 0 shows the valid template count. A position with no tab,
     * such as -1, finds no tab view, so no counter changes.
     */
    private void updateTabCount(int position) {
        int count;

        ProfileTabsAdapter adapter = pagerAdapter;
        Integer materialIndex;
        if(adapter==null)
            materialIndex=null;
        else
            materialIndex=adapter.materialIndex;

        if(materialIndex==null||position!=materialIndex.intValue()) {
            ProfileTabsAdapter adapter2 = pagerAdapter;
            Integer postIndex;
            if(adapter2==null)
                postIndex=null;
            else
                postIndex=adapter2.postIndex;

            if(postIndex==null||position!=postIndex.intValue()){
                ProfileTabsAdapter adapter3 = pagerAdapter;
                Integer likeIndex;
                if(adapter3==null)
                    likeIndex=null;
                else
                    likeIndex=adapter3.likeIndex;

                if(likeIndex==null||position!=likeIndex.intValue()){
                    ProfileTabsAdapter adapter4 = pagerAdapter;
                    Integer templateIndex;
                    if(adapter4==null)
                        templateIndex=null;
                    else
                        templateIndex=adapter4.templateIndex;

                    if(templateIndex==null||position!=templateIndex.intValue()){
                        count=0;
                    }else{
                        count= TemplateRepository.INSTANCE.getValidTemplateCount();
                    }

                }else{
                    count=ArtifactRepository.getInstance().getLikesTotal();
                }
            }else{
                count=ArtifactRepository.getInstance().getMineTotal();
            }
        } else{
            count=MaterialRepository.getInstance().getTotal();
        }

        TabLayout tab = tabLayout;
        TabLayout.Tab tab2=null;
        if(tab!=null){
            tab2=tab.getTabAt(position);
        }

        View customView2=null;
        if(tab2!=null){
            customView2=tab2.getCustomView();
        }

        ArtifactTabView artifactTabView=null;
        if(customView2 instanceof ArtifactTabView){
            artifactTabView=(ArtifactTabView)customView2;
        }
        if(artifactTabView!=null){
            artifactTabView.setCount(count);
        }
    }

    /**
     * Runs on the main thread. Type 5 refreshes the post tab count, 9 refreshes the material tab
     * count and 12 adjusts the following count. Every event then goes on to all pages through the
     * adapter, except a type 12 event without UserInfo data, which returns before that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(@NonNull EventBus.Event<Object> eventCenter) {
        ProfileTabsAdapter adapter = pagerAdapter;
        if (adapter == null) {
            return;
        }
        switch (eventCenter.getType()) {
            case 5:
                updateTabCount(adapter.postIndex);
                break;
            case 9:
                updateTabCount(adapter.materialIndex);
                break;
            case 12:
                Object data = eventCenter.getData();
                UserInfo data2 = data instanceof UserInfo ? (UserInfo) data : null;
                if (data2 == null) {
                    return;
                }
                UserInfo userInfo = this.userInfo;
                int delta = 0;
                // The event's tag is the change to add, so following 10 with tag -1 becomes 9, and
                // a tag that is not an Integer adds 0. With no stored account nothing changes,
                // though the header is still redrawn.
                int following = userInfo == null ? 0 : userInfo.getFollowing();
                UserInfo userInfo2 = this.userInfo;
                if (userInfo2 != null) {
                    Object tag = data2.getTag();
                    Integer num = tag instanceof Integer ? (Integer) tag : null;
                    if (num != null) {
                        delta = num.intValue();
                    }
                    userInfo2.setFollowing(following + delta);
                }
                UserInfoView view = userInfoView;
                if (view != null) view.updateAccount(this.userInfo);
                break;
        }
        adapter.dispatchEvent(eventCenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 10110 with result 1001 is handled here. The session's account is used if
        // present, or else fetched, and the pager is rebuilt for the current token.
        if (requestCode == 10110 && resultCode == 1001) {
            userInfo = UserSession.INSTANCE.getUserInfo();
            if (userInfo == null) {
                loadUserInfo(UserSession.INSTANCE.getSessionToken());
            }

            UserInfoView view = userInfoView;
            if (view != null) view.updateAccount(userInfo);

            setupPager();
            setupTabs();
        }
    }

    /**
     * Static accessors let the tab listener and outside callers reach this fragment's private
     * state.
     */
    public static final View getAddButton(MyProfileFragment fragment) {
        return fragment.addButton;
    }

    /**
     * Only reports a tab click for the position through reportTabClick; it does not select any
     * tab.
     */
    public static final void selectTab(MyProfileFragment fragment, int position) {
        fragment.reportTabClick(position);
    }

    public static final void setUserInfo(MyProfileFragment fragment, UserInfo userInfo) {
        fragment.userInfo = userInfo;
    }

    /**
     * True while the view is attached. This is the same check loadUserInfo uses to drop late
     * results.
     */
    public static final boolean isActive(MyProfileFragment fragment) {
        return fragment.isViewAttached();
    }

    @Nullable
    public static final UserInfo getUserInfo(MyProfileFragment fragment) {
        return fragment.userInfo;
    }

    @Nullable
    public static final UserInfoView getUserInfoView(MyProfileFragment fragment) {
        return fragment.userInfoView;
    }
}
