/*
 * Shows a draggable bottom panel of sticker and resource pages for the cut editor, chosen by
 * tabType. initView builds a pager in code, links it with the tab strip, sets the close button's
 * visibility from host and showCloseButton, then builds the pages at once or after a background
 * picture check. All pages report through pageListener, which passes picks to operation only while
 * ready is true. setTabType and setShowCloseButton take effect at the next initView or buildTabs.
 * release clears ready and drops the pager.
 */
package renmera;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;
import java.util.List;

import org.natural.R;

import common.widget.tab.SlidingTabLayout;

public class CutEditStickerTabPage extends BaseMenuPanel<EditorCallback> implements View.OnClickListener {
    /**
     * Read from rootView in initView; buildTabs casts it to FragmentActivity to get the fragment
     * manager.
     */
    private Context context;
    private SlidingTabLayout tabLayout;
    private StorePagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private DragViewLayout pagerContainer;
    /**
     * True between the end of initView and release; it gates calls to operation and the deferred
     * page build.
     */
    private boolean ready;
    // 标签页
    private int tabType;
    /**
     * Read only by tabType 0, where true leaves the gallery page out. This class has no setter for
     * it, so it stays false.
     */
    private boolean backgroundOnly;
    //fragment 列表
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Used only when host.index is 23105, where it decides whether the close button is shown.
     */
    private boolean showCloseButton = false;
    //监听器
    private StickerListener pageListener = new StickerListener() {
        // Passes the item with tabType and its original index, then re-selects the pager's current
        // page in the adapter.
        @Override
        public void onStickerApplied(ResourceItem item, int originIndex) {
            if (ready && operation != null) {
                operation.onFilterApplied(item, tabType, originIndex);
            }
            if (pagerAdapter != null) {
                pagerAdapter.selectPage(viewPager.getCurrentItem());
            }
        }

        // Null items are not forwarded.
        @Override
        public void onStickerChanged(ResourceItem item) {
            if (ready && operation != null && item != null) {
                operation.onOperationApplied(item, CutEditStickerTabPage.this);
            }
        }
    };
    /**
     * Filled on a background thread by queryHasPictures; once true, initView builds the tabs
     * directly.
     */
    private boolean hasPictures = false;


    /**
     * buildTabs knows types 0 to 3; other values leave the pager with no pages.
     */
    public CutEditStickerTabPage(int type) {
        tabType = type;
    }

    /**
     * Changes only what the next buildTabs produces; existing pages stay as they are.
     */
    public void setTabType(int type) {
        tabType = type;
    }

    public void setShowCloseButton(boolean enable) {
        showCloseButton = enable;
    }

    /**
     * Gives the menu item width for the view's context.
     */
    @Override
    public int getViewType(View view) {
        return EditorMenuManager.getItemWidth(view.getContext());
    }

    /**
     * Detaches the pager from its container and swaps in an EmptyPagerAdapter before nulling it,
     * so later adapter-based calls do nothing.
     */
    @Override
    public void release() {
        ready = false;
        rootView = null;
        if (viewPager != null) {
            pagerContainer.removeView(viewPager);
            viewPager.removeAllViews();
            viewPager.setAdapter(new EmptyPagerAdapter());
            viewPager = null;
            pagerAdapter = null;
        }
        context = null;
        // This clears listeners on the shared display manager for every user of getInstance.
        ResourceDisplayManager.Companion.getInstance().clearListeners();
    }

    /**
     * Does nothing before tabs are built or after release.
     */
    public void reloadCurrentPage() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyPageVisible(viewPager.getCurrentItem());
        }
    }

    /**
     * Close leads to operation.start, directly or after the slide-out animation; save leads to
     * operation.stop.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_button) {
            //特定入口下先执行收起动画再关闭
            if (host != null && host.index == 23105) {
                // The callback dismissPanel makes the same operation.start call as the else
                // branch.
                ViewAnimations.animateDownOut(rootView, this::dismissPanel);
            } else {
                if (operation != null) {
                    operation.start();
                }
            }
        } else if (viewId == com.fennomex.camera.lite.R.id.save_button) {
            if (operation != null) {
                operation.stop();
            }
        }
    }

    private void dismissPanel() {
        if (operation != null) {
            operation.start();
        }
    }

    @Override
    public void initView() {
        context = rootView.getContext();
        tabLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_sliding_tab_layout);
        pagerContainer = rootView.findViewById(com.fennomex.camera.lite.R.id.viewpager_layout);

        // The generated id gives the pager a view id that fragment pages can be attached to; pages
        // are switched from the tab strip.
        viewPager = new NoScrollViewPager(rootView.getContext());
        viewPager.setId(View.generateViewId());
        viewPager.setNoScroll(true);
        viewPager.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        pagerContainer.setDragContent(viewPager);

        pagerContainer.setDragEnable(true);
        // Drag state and position go to the operation; any non-zero state also refreshes the
        // pages.
        pagerContainer.setOnStateChangeListener(new DragLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state) {
                if (operation != null) {
                    operation.onLevelChanged(state);
                }
                // The adapter type check skips a pager without an adapter and the
                // EmptyPagerAdapter set by release.
                if (state != 0 && viewPager != null) {
                    PagerAdapter pagerAdapter = viewPager.getAdapter();
                    if (pagerAdapter instanceof StorePagerAdapter) {
                        ((StorePagerAdapter) pagerAdapter).refreshPages();
                    }
                }
            }

            @Override
            public void onPositionChanged(int offset, float slideOffset, int level) {
                if (operation != null) {
                    operation.onProgressChanged(offset, slideOffset, level);
                }
            }
        });
        // Unregisters itself on the first layout pass and does nothing more.
        pagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pagerContainer == null) {
                    return;
                }
                pagerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        View closeButton = rootView.findViewById(R.id.close_button);
        View saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // When host.index is 23105, showCloseButton decides visibility; any other host shows the
        // button. With no host, the layout's own visibility is kept.
        if (host != null) {
            if (host.index == 23105) {
                if (showCloseButton) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
        rootView.findViewById(R.id.bottom_layout).setBackgroundColor(context.getResources().getColor(R.color.white));
        // Moves the pager to the tapped tab.
        tabLayout.setOnTabSelectListener(new PageCallback() {
            @Override
            public void onPageUnselected(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

        });
        // Maps pager positions onto at most three tabs: 0 or less to 0, 1 to 1, and 2 or more to
        // 2. For example, position 5 marks tab 2, and onPageChanged gets 2.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position <= 0) {
                    tabLayout.setCurrentTab(0);
                    onPageChanged(0);
                } else if (position == 1) {
                    tabLayout.setCurrentTab(1);
                    onPageChanged(1);
                } else {
                    tabLayout.setCurrentTab(2);
                    onPageChanged(2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The operation is told the tab type before ready is set and before any page exists.
        if (operation != null) {
            operation.onIndexChanged(tabType);
        }
        // Set first so that the picture check's result is accepted and callbacks from the new
        // pages are forwarded.
        ready = true;
        if (hasPictures) {
            buildTabs();
        } else {
            checkPicturesAsync();
        }
    }

    /**
     * The fragment and title lists are filled in matching order, and the offscreen limit keeps all
     * pages alive. For example, type 1 with pictures yields an online page and a sticker page with
     * a limit of 2, while type 2 always yields one online page.
     */
    private void buildTabs() {
        fragments.clear();
        ArrayList<ItemInfo2> tabs = new ArrayList<>();
        Resources resources = context.getResources();
        switch (tabType) {
            // Type 0 holds the background store page and, unless backgroundOnly is set, a gallery
            // page.
            case 0: {
                if (backgroundOnly) {
                    OnlineStoreFragment storeFragmentV2 = new OnlineStoreFragment();
                    storeFragmentV2.setEntryType(10);
                    storeFragmentV2.setListener(pageListener);
                    fragments.add(storeFragmentV2);
                    tabs.add(new TabEntry(1, resources.getString(R.string.background), 0, 0));
                } else {
                    OnlineStoreFragment storeFragmentV2 = new OnlineStoreFragment();
                    storeFragmentV2.setEntryType(10);
                    storeFragmentV2.setListener(pageListener);
                    fragments.add(storeFragmentV2);
                    LocalGalleryFragment galleryFragment = new LocalGalleryFragment();
                    galleryFragment.setEntryType(14);
                    galleryFragment.setListener(pageListener);
                    fragments.add(galleryFragment);
                    tabs.add(new TabEntry(1, resources.getString(R.string.background), 0, 0));
                    tabs.add(new TabEntry(1, resources.getString(com.camera.menu.R.string.gallery), 0, 0));
                }
                break;
            }
            // A sticker gallery page follows the online page only when the picture check found
            // pictures.
            case 1: {
                OnlineStoreFragment storeFragmentV2 = new OnlineStoreFragment();
                storeFragmentV2.setEntryType(13);
                storeFragmentV2.setListener(pageListener);
                fragments.add(storeFragmentV2);
                if (hasPictures) {
                    LocalGalleryFragment galleryFragment = new LocalGalleryFragment();
                    galleryFragment.setEntryType(16);
                    galleryFragment.setListener(pageListener);
                    fragments.add(galleryFragment);
                    tabs.add(new TabEntry(1, resources.getString(com.fennomex.camera.lite.R.string.online), 0, 0));
                    tabs.add(new TabEntry(1, resources.getString(com.camera.menu.R.string.sticker), 0, 0));
                } else {
                    tabs.add(new TabEntry(1, resources.getString(com.fennomex.camera.lite.R.string.online), 0, 0));
                }
                break;
            }
            // Type 2 uses the same store entry type as type 1 but never adds a gallery page.
            case 2: {
                OnlineStoreFragment storeFragmentV2 = new OnlineStoreFragment();
                storeFragmentV2.setEntryType(13);
                storeFragmentV2.setListener(pageListener);
                fragments.add(storeFragmentV2);
                tabs.add(new TabEntry(1, resources.getString(com.fennomex.camera.lite.R.string.online), 0, 0));
                break;
            }
            // Type 3 shows only the local sticker gallery.
            case 3: {
                LocalGalleryFragment galleryFragment = new LocalGalleryFragment();
                galleryFragment.setEntryType(16);
                galleryFragment.setListener(pageListener);
                fragments.add(galleryFragment);
                tabs.add(new TabEntry(1, resources.getString(com.camera.menu.R.string.sticker), 0, 0));
                break;
            }

            // Types outside 0 to 3 give an adapter with no pages.
            default: {
                break;
            }
        }
        tabLayout.setTabData(tabs);
        // Each build makes a new adapter over the shared fragments list and sets it on the pager.
        pagerAdapter = new StorePagerAdapter(fragments, ((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
    }

    //后台查询本地图片，完成后在主线程构建标签页
    private void checkPicturesAsync() {
        // Queries in the background and continues on the UI executor, because buildTabs changes
        // views.
        Task.callInBackground(this::queryHasPictures).continueWith(this::onPicturesChecked, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A null or empty list leaves hasPictures false; the returned null is not used.
     */
    private Object queryHasPictures() throws Exception {
        ArrayList<Picture> pictures = MediaUtils.getStickerPictures(CameraApp.getGlobalContext());
        hasPictures = pictures != null && pictures.size() > 0;
        return null;
    }

    private Object onPicturesChecked(Task<Object> task) throws Exception {
        // If the query fails, or the panel was released meanwhile, no tabs are built.
        if (task.isFaulted() || !ready) {
            return null;
        }
        buildTabs();
        return null;
    }

    /**
     * Only type 0 sets the shared drawer state: 0 for a store page, 2 for any other page. For
     * example, position 1 of a two-page type 0 is the gallery page, which gives 2.
     */
    private void onPageChanged(int position) {
        if (tabType != 0) {
            return;
        }
        Fragment fragment = pagerAdapter.getItem(position);
        if (fragment instanceof OnlineStoreFragment) {
            ResourceDisplayManager dm = ResourceDisplayManager.Companion.getInstance();
            dm.setDrawerState(0);
        } else {
            ResourceDisplayManager dm = ResourceDisplayManager.Companion.getInstance();
            dm.setDrawerState(2);
        }
    }


    /**
     * initView looks up the tab strip, container, buttons and bottom bar in this layout.
     */
    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.cut_edit_v2_operation_ui_tab_res_imgs_layout;
    }

    /**
     * Only runs the base class's attach logic.
     */
    @Override
    public void onAttached() {
        super.onAttached();
    }

}
