/*
 * Hosts the store's top-level categories. CategoryPresenter loads the list; a loading or error
 * view shows meanwhile, and showData builds one StoreCategoryFragment per category in a
 * non-swipeable pager whose tab strip is hidden. An optional "extra_uri" deep link picks both the
 * first page shown and the subcategory passed to the matching category. Download messages arrive
 * over EventBus and go to the category page whose id matches. onCreate registers with EventBus and
 * attaches the presenter, and onDestroy reverses both, so the two must stay paired.
 */
package renmera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.base.BaseFragment;
import com.fennomex.camera.lite.store.DownloadMessage;
import com.fennomex.camera.lite.store.FailedDownloadCache;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreSettings;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class StoreFragment extends BaseFragment implements ScrollDirectionListener, BaseView {
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private StoreLoadStateView errorView;
    private View placeView;

    /**
     * Index-aligned with categoryList: position i holds the fragment built for
     * categoryList.get(i).
     */
    private final ArrayList<BaseFragment> categoryFragments = new ArrayList<>();

    private BasePresenter2<BaseView> presenter;
    private StoreDeepLink deepLinkHandler;
    private String formSource;
    private ArrayList<CategoryInfo> categoryList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy. Without that
        // call, the bus keeps sending messages to a destroyed fragment.
        EventBus.getDefault().register(this);
        parseArguments(getArguments());
        presenter = new CategoryPresenter(requireContext());
        presenter.attachView(this);
    }

    private void parseArguments(Bundle args) {
        if (args == null) {
            return;
        }
        formSource = args.getString("form_source");
        String uri = args.getString("extra_uri");
        if (uri == null) {
            return;
        }
        deepLinkHandler = new StoreDeepLink();
        // The handler keeps the parsed type and topic id. buildCategoryTabs and
        // findSelectedCategoryIndex read them later.
        deepLinkHandler.handleUri(getContext(), Uri.parse(uri), formSource);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setRootLayout(R.layout.fragment_solid_store);
        initViews();
        if (presenter != null) {
            // Starts loading the categories. The result comes back through showData or showError.
            presenter.onStart();
        }
        if (errorView != null) {
            errorView.showLoading(true);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        StoreSettings.getStoreConfig().logEvent("store_page", formSource);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void notifyDownLoadRefresh(DownloadMessage downLoadMessage) {
        dispatchDownloadMessage(downLoadMessage);
    }

    private void dispatchDownloadMessage(DownloadMessage downLoadMessage) {
        int downLoadClassifyTypePosition = 0;

        // Messages that arrive before the categories load are dropped.
        if (categoryFragments.isEmpty() || categoryList.isEmpty()) {
            return;
        }

        int count = categoryList.size();
        if (count > 0) {
            int index = 0;
            while (index < count) {
                // There is no break, so the last match wins, and no match leaves position 0. With
                // ids [4, 8, 12] and message id 8, the message goes to fragment 1; with id 99, it
                // goes to fragment 0.
                if (categoryList.get(index).getClassifyId() == downLoadMessage.getOneClassifyId()) {
                    downLoadClassifyTypePosition = index;
                }
                if (index + 1 >= count) {
                    break;
                }
                index++;
            }
        }

        BaseFragment oneCategoryFgList = categoryFragments.get(downLoadClassifyTypePosition);
        notifyFragmentDownload(oneCategoryFgList, downLoadMessage);
    }

    private void notifyFragmentDownload(Fragment fragment, DownloadMessage message) {
        if (fragment instanceof StoreListener) {
            ((StoreListener) fragment).setListener(message);
        }
    }

    public final ArrayList<BaseFragment> getCategoryFragments() {
        return categoryFragments;
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) findViewInRoot(R.id.store_view_pager);
        if (viewPager != null) {
            // Swiping is turned off, so pages change only through setCurrentItem.
            viewPager.setNoScroll(true);
        }

        tabLayout = (TabLayout) findViewInRoot(R.id.solid_top_indicator);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        errorView = (StoreLoadStateView) findViewInRoot(R.id.error_view);
        this.placeView = findViewInRoot(R.id.place_view);

        TextView retryTextView = (TextView) findViewInRoot(R.id.store_load_failed_retry);
        // Retry hides the error, shows loading and asks the presenter to load again.
        retryTextView.setOnClickListener(v -> {
            if (errorView != null) {
                errorView.showError(false, null);
            }
            if (errorView != null) {
                errorView.showLoading(true);
            }
            if (presenter != null) {
                presenter.onStart();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9000 triggers a retry of the downloads held in FailedDownloadCache.
        if (requestCode == 9000) {
            FailedDownloadCache.INSTANCE.retryFailedDownloads(requireContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdCallbackManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showData(Object obj, boolean isRecommend, boolean isTop) {
        if (errorView != null) {
            errorView.showLoading(false);
        }
        // obj must be an ArrayList of CategoryInfo, or this cast throws ClassCastException. Tabs
        // are built before the pager, because the adapter reads the fragment list.
        categoryList = (ArrayList<CategoryInfo>) obj;
        buildCategoryTabs();
        setupViewPager();
    }

    private void buildCategoryTabs() {
        // Cleared first so that a second showData, such as after a retry, replaces the fragments
        // instead of appending to them.
        getCategoryFragments().clear();
        Integer typeIdTwo;
        for (CategoryInfo categoryInfo : categoryList) {
            if (deepLinkHandler != null) {
                typeIdTwo = deepLinkHandler.getType();
                // Only the category matching the deep-link type gets a subcategory id, and only
                // when the topic id is above 0. With type 3 and topic 7, category 3 gets 7 and the
                // rest get null; with topic 0, every category gets null.
                if (typeIdTwo != null && typeIdTwo.intValue() == categoryInfo.getClassifyId()) {
                    Integer topicId = deepLinkHandler.getTopicId();
                    typeIdTwo = topicId.intValue() > 0 ? deepLinkHandler.getTopicId() : null;
                } else {
                    typeIdTwo = null;
                }
            } else {
                typeIdTwo = null;
            }

            StoreCategoryFragment fragment = StoreCategoryFragmentFactory
                    .newInstance(categoryInfo, formSource, typeIdTwo);
            // Must run before the fragment is attached, since StoreCategoryFragment hands this
            // listener to its children while it creates them.
            fragment.setStoreScrollListener(this);

            getCategoryFragments().add(fragment);

            if (tabLayout != null) {
                tabLayout.addTab(tabLayout.newTab());
            }
        }

        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
        if (viewPager != null) {
            // A limit equal to the category count keeps every category page alive once created.
            viewPager.setOffscreenPageLimit(categoryList.size());
        }
    }

    private void setupViewPager() {
        if (placeView != null) {
            placeView.setVisibility(View.VISIBLE);
        }

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Selecting a page calls refresh on its category, which reports exposure for
                    // that category's visible subcategory page.
                    CategoryInfo categoryInfo = categoryList.get(position);
                    StoreFragment.this.onCategorySelected(position, categoryInfo);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        if (viewPager != null) {
            viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public androidx.fragment.app.Fragment getItem(int position) {
                    if (getCategoryFragments().isEmpty()) {
                        buildCategoryTabs();
                    }
                    return getCategoryFragments().get(position);
                }

                @Override
                public int getCount() {
                    return categoryList.size();
                }
            });
        }

        if (viewPager != null && viewPager.getAdapter() != null) {
            // Makes the pager and the linked tab strip re-read the count after categoryList was
            // replaced.
            viewPager.getAdapter().notifyDataSetChanged();
        }

        if (tabLayout != null) {
            int count = categoryList.size();
            if (count > 0) {
                int index = 0;
                do {
                    int i = index + 1;
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    if (tab != null) {
                        // Custom tab views are added after the adapter is set, so each tab shows
                        // its category's name.
                        tab.setCustomView(createTabView(tabLayout, categoryList.get(index).getClassifyName()));
                    }
                    index = i;
                } while (index < count);
            }
        }

        int selectedIndex = findSelectedCategoryIndex();
        setCurrentPage(selectedIndex);
    }

    private void setCurrentPage(int index) {
        // -1 (no match) and 0 (already the first page) both leave the pager where it is.
        if (index > 0 && viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
    }

    private int findSelectedCategoryIndex() {
        int result = -1;
        StoreDeepLink deepLink = deepLinkHandler;
        if (deepLink != null) {
            int type = deepLink.getType();
            int size = categoryList.size() - 1;
            if (size >= 0) {
                int index = 0;
                while (true) {
                    int nextIndex = index + 1;
                    CategoryInfo categoryInfo = categoryList.get(index);
                    // Returns the first category whose id equals the deep-link type. For ids [2,
                    // 5, 5] and type 5, the result is 1.
                    if (type == categoryInfo.getClassifyId()) {
                        return index;
                    }
                    if (nextIndex > size) {
                        break;
                    }
                    index = nextIndex;
                }
            }
        }
        return result;
    }

    private View createTabView(TabLayout tabLayout, String name) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_store_tab_layout, tabLayout, false);
        TextView titleView = inflate.findViewById(R.id.tv_title);
        titleView.setText(name);
        return inflate;
    }

    private void onCategorySelected(int position, CategoryInfo classification) {
        BaseFragment fragment = categoryFragments.get(position);
        if (fragment instanceof StoreListener) {
            ((StoreListener) fragment).refresh();
        }
    }

    /**
     * Both scroll callbacks are deliberately empty; nothing here reacts to scroll direction.
     */
    @Override
    public void onScrollDown() {
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public void showError(ResultCode resultCode) {
        // A failure after categories have loaded keeps the existing pages; the error view appears
        // only when nothing has been shown.
        if (!categoryList.isEmpty()) {
            return;
        }
        if (errorView != null) {
            errorView.showError(true, resultCode);
        }
    }
}
