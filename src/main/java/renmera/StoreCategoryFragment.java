/*
 * Shows the subcategories of one store category as pages of a ViewPager with a custom tab strip,
 * one StoreTopicFragment per subcategory. onCreate reads the category, deep-link subcategory id
 * and source from the arguments. initViews then builds the child fragments, attaches the pager
 * adapter and styled tabs, shows the upload banner and jumps to the deep-linked page. The parent
 * calls setStoreScrollListener before this fragment is created, and that listener is handed to
 * each child. setListener passes each download message to every child, and refresh reports
 * exposure for the page on screen.
 */
package renmera;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.base.BaseFragment;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.store.DownloadMessage;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class StoreCategoryFragment extends BaseFragment implements StoreListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View uploadBanner;

    private CategoryInfo categoryInfo;
    /**
     * Stays -1 when the argument is absent. scrollToDeepLinkTab treats any value of 0 or less as
     * meaning there is no deep link.
     */
    private int deepLinkTwoId = -1;

    private String formSource;

    private ScrollDirectionListener scrollListener;

    /**
     * Holds one child per entry of categoryInfo.getList(), in list order, so a pager position maps
     * straight to its subcategory.
     */
    private final ArrayList<StoreTopicFragment> categoryFragments = new ArrayList<>();
    /**
     * Starts as the first child and follows the page selection, so refresh() knows which page is
     * visible.
     */
    private StoreTopicFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(getArguments());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setRootLayout(R.layout.fragment_solid_store_category);
        // On first creation tabLayout is still null here, so createTabs only fills
        // categoryFragments and skips addTab. The tabs come from the adapter once
        // setupWithViewPager has linked the strip.
        createTabs();
        initViews();
    }

    private void parseArguments(Bundle args) {
        if (args == null) {
            return;
        }
        Serializable categoryData = args.getSerializable("categoryInfo");
        if (categoryData instanceof CategoryInfo) {
            this.categoryInfo = (CategoryInfo) categoryData;
        }
        this.deepLinkTwoId = args.getInt("deep_link_two_id", -1);
        String source = args.getString("form_source");
        if (source != null) {
            this.formSource = source;
        }
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewInRoot(R.id.store_top_menu);
        viewPager = (ViewPager) findViewInRoot(R.id.store_view_pager);
        uploadBanner = findViewInRoot(R.id.solid_store_upload_banner);

        ImageView ivBack = (ImageView) findViewInRoot(R.id.titlebar_left);
        if (ivBack != null) {
            ivBack.setOnClickListener(v -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            });
        }

        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
        }

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps currentFragment in step with the visible page, because refresh()
                    // reports exposure only for this fragment.
                    currentFragment = categoryFragments.get(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // The adapter and the custom tab views are set up only when the pager has no adapter yet.
        if (viewPager == null || viewPager.getAdapter() == null) {
            if (viewPager != null) {
                viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        if (categoryFragments.isEmpty()) {
                            // If the list has been emptied, it is rebuilt from categoryInfo before
                            // indexing, so a position below getCount() has a fragment again.
                            createTabs();
                        }
                        return categoryFragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        // The page count is the number of subcategories. A missing category or
                        // list gives 0 pages.
                        ArrayList<CategoryInfo> list = categoryInfo == null ? null : categoryInfo.getList();
                        return list == null ? 0 : list.size();
                    }
                });
            }

            // Set tab backgrounds and custom views
            TypedArray bgShapes = getResources().obtainTypedArray(R.array.tab_bg_shape_array);
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                ArrayList<CategoryInfo> list = categoryInfo == null ? null : categoryInfo.getList();
                CategoryInfo item = list == null ? null : list.get(i);
                String name = item == null ? null : item.getClassifyName();
                View customView = createTabView(tabLayout, name);
                // Background shapes repeat in a cycle. With 3 shapes, tab 4 uses index 4 % 3 = 1.
                customView.setBackgroundResource(bgShapes.getResourceId(i % bgShapes.length(), 0));
                if (tabLayout != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(customView);
                    }
                }
            }
            // Releases the TypedArray after the loop. No later line may read bgShapes.
            bgShapes.recycle();
        }

        setupUploadBanner();
        scrollToDeepLinkTab();
    }

    private void setupUploadBanner() {
        // The banner is wired only when the PICKU editor is installed; otherwise it is left in its
        // layout state with no click handler.
        if (!EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU)) {
            return;
        }
        Integer classifyId = categoryInfo != null ? categoryInfo.getClassifyId() : null;
        // The banner is made visible only for the category whose classify id is 800000.
        if (classifyId != null && classifyId == 800000 && uploadBanner != null) {
            uploadBanner.setVisibility(View.VISIBLE);
        }
        if (uploadBanner != null) {
            uploadBanner.setOnClickListener(v -> {
                // The handler goes on only when ClickUtils.isFastClick() returns true; otherwise
                // the click is dropped.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                UploadStatsReporter.events.reportEventWithResult("material_upload_entrance", formSource);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Opens the topic screen with "store_page" as its source. The event is
                    // reported just before this.
                    TopicLauncher.launch$default(activity, "store_page", -1L, 0L, 0L, null, 56, null);
                }
            });
        }
    }

    private void scrollToDeepLinkTab() {
        int targetIndex;
        if (deepLinkTwoId <= 0) {
            return;
        }
        targetIndex = -1;
        if (categoryInfo != null) {
            ArrayList<CategoryInfo> list = categoryInfo.getList();
            if (list != null) {
                int index = 0;
                for (CategoryInfo item : list) {
                    // No break, so if several subcategories share the id, the last one wins. For
                    // ids [5, 9, 9] and deepLinkTwoId 9, the target is 2.
                    if (item.getClassifyId() == deepLinkTwoId) {
                        targetIndex = index;
                    }
                    index++;
                }
            }
        }
        if (targetIndex > -1 && viewPager != null) {
            // Passing false jumps to the page without a scroll animation. If nothing matched, the
            // pager stays on page 0.
            viewPager.setCurrentItem(targetIndex, false);
        }
    }

    private View createTabView(TabLayout tabLayout, String name) {
        View inflate = LayoutInflater.from(getContext())
                .inflate(R.layout.store_child_tab_view, tabLayout, false);
        ((TextView) inflate.findViewById(R.id.tv_tab_title)).setText(name);
        return inflate;
    }

    private void createTabs() {
        if (categoryInfo == null) return;
        ArrayList<CategoryInfo> categoryList = categoryInfo.getList();
        if (categoryList == null) return;

        int index = 0;
        for (CategoryInfo categoryItem : categoryList) {
            // Each child gets the parent classify id, its own classify id, its name, the source
            // and its position in the list.
            StoreTopicFragment topicFragment = StoreTopicFragmentFactory
                    .newInstance(categoryInfo != null ? categoryInfo.getClassifyId() : null,
                            categoryItem.getClassifyId(),
                            getCategoryName(categoryItem),
                            formSource, index);
            // scrollListener must already be set here. StoreFragment sets it right after the
            // factory call, before this fragment's onCreate runs.
            topicFragment.setTopicListener(scrollListener);

            if (tabLayout != null) {
                tabLayout.addTab(tabLayout.newTab());
            }
            categoryFragments.add(topicFragment);

            if (index == 0) {
                // The first child becomes the default current page, matching the pager's initial
                // position 0.
                currentFragment = topicFragment;
            }
            index++;
        }
    }

    private String getCategoryName(CategoryInfo info) {
        return info == null ? null : info.getClassifyName();
    }

    @Override
    public void setListener(DownloadMessage information) {
        // Every subcategory page gets the message, not only the visible one.
        for (StoreTopicFragment fragment : categoryFragments) {
            fragment.onDownloadMessage(information);
        }
    }

    public void setStoreScrollListener(ScrollDirectionListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void refresh() {
        // Reports exposure only for the page on screen, and does nothing until a category and a
        // child exist.
        if (categoryInfo != null && currentFragment != null) {
            currentFragment.reportExposure();
        }
    }
}
