/*
 * Shows a draggable bottom panel of resource pages for the cut editor, chosen by tabType. initView
 * reads the views from rootView, puts a code-built pager into the drag container and links the tab
 * strip and the pager so each follows the other. It then builds the pages, either at once or after
 * a background check for local pictures. Every page reports picks through pageListener, which
 * passes them to operation only while ready is true. release clears ready and drops the pager, so
 * a picture check that finishes later builds nothing.
 */
package renmera;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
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

//剪辑资源标签页，按类型加载不同的标签
public class CutEditResTabPage extends BaseMenuPanel<EditorCallback> implements View.OnClickListener {
    /**
     * Taken from rootView in initView and cast to FragmentActivity in buildTabs, so the root view
     * must sit in a FragmentActivity.
     */
    private Context context;
    private SlidingTabLayout tabLayout;
    private StorePagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private DragViewLayout pagerContainer;
    /**
     * True from the end of initView until release; it gates the calls to operation and the
     * deferred buildTabs.
     */
    private boolean ready;
    // 标签页
    private int tabType;
    /**
     * Read only in tabType 0, where true leaves out the gallery page.
     */
    private boolean backgroundOnly;
    //fragment 列表
    private List<Fragment> fragments = new ArrayList<>();
    //监听器
    private StickerListener pageListener = new StickerListener() {
        // Passes the item, tabType and the item's original index to the operation, then re-selects
        // the current page in the adapter.
        @Override
        public void onStickerApplied(ResourceItem item, int originIndex) {
            if (ready && operation != null) {
                operation.onFilterApplied(item, tabType, originIndex);
            }
            if (pagerAdapter != null) {
                pagerAdapter.selectPage(viewPager.getCurrentItem());
            }
        }

        // Null items are dropped, as are all changes while the panel is not ready.
        @Override
        public void onStickerChanged(ResourceItem item) {
            if (ready && operation != null && item != null) {
                operation.onOperationApplied(item, CutEditResTabPage.this);
            }
        }

        // Unlike the other two callbacks, this ends the operation even when ready is false.
        @Override
        public void onReset() {
            if (operation != null) {
                operation.onFinish();
            }
        }
    };
    /**
     * Written by queryHasPictures on a background thread and read on the main thread; once true,
     * later initView calls build the tabs without a new query.
     */
    private boolean hasPictures = false;


    /**
     * buildTabs handles only types 0, 1 and 4; any other value gives a pager with no pages.
     */
    public CutEditResTabPage(int type) {
        this.tabType = type;
    }


    /**
     * Returns the menu item width for the view's context from EditorMenuManager.
     */
    @Override
    public int getViewType(View view) {
        return EditorMenuManager.getItemWidth(view.getContext());
    }


    /**
     * The pager is taken out of its container, emptied and given an EmptyPagerAdapter before both
     * references are nulled. After this, reloadPages, loadPage and reloadCurrentPage find no
     * adapter and do nothing.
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
        fragments.clear();
        context = null;
        // The display manager is a shared instance, so this clears listeners for every user of
        // getInstance.
        ResourceDisplayManager.Companion.getInstance().clearListeners();
    }

    /**
     * Does nothing before buildTabs has made the adapter or after release.
     */
    public void reloadPages() {
        if (pagerAdapter != null) {
            pagerAdapter.resetPages();
        }
    }

    /**
     * Passes tabType and data to the adapter unchanged; the call is dropped when no adapter
     * exists.
     */
    public void loadPage(int tabType, String data) {
        if (pagerAdapter != null) {
            pagerAdapter.setPageState(tabType, data);
        }
    }

    /**
     * Tells the adapter that the pager's current page is visible again.
     */
    public void reloadCurrentPage() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyPageVisible(viewPager.getCurrentItem());
        }
    }

    /**
     * The close button leads to operation.start and the save button to operation.stop; other views
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_button) {
            //特定入口下先执行收起动画再关闭
            if (host.index == 23105) {
                // dismissPanel is handed to the animation as its callback and makes the same
                // operation.start call as the other branch.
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

        // The pager is given a generated view id because fragment pages are attached to a
        // container by its id. In this panel, page changes come from the tab strip's
        // setCurrentItem call.
        viewPager = new NoScrollViewPager(rootView.getContext());
        viewPager.setId(View.generateViewId());
        viewPager.setNoScroll(true);
        viewPager.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        pagerContainer.setDragContent(viewPager);
        View closeButton = rootView.findViewById(R.id.close_button);
        View saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        pagerContainer.setDragEnable(true);
        // Each drag state is forwarded to the operation. Any state other than 0 also refreshes the
        // pages.
        pagerContainer.setOnStateChangeListener(new DragLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state) {
                if (operation != null) {
                    operation.onLevelChanged(state);
                }
                // The instanceof test skips a pager that has no adapter yet, before buildTabs, and
                // one holding the EmptyPagerAdapter set by release.
                if (state != 0 && viewPager != null) {
                    PagerAdapter pagerAdapter = viewPager.getAdapter();
                    if (pagerAdapter instanceof StorePagerAdapter) {
                        ((StorePagerAdapter) pagerAdapter).refreshPages();
                    }
                }
            }

            // Forwards the pixel offset, the fractional slide offset and the level unchanged.
            @Override
            public void onPositionChanged(int offset, float slideOffset, int level) {
                if (operation != null) {
                    operation.onProgressChanged(offset, slideOffset, level);
                }
            }
        });
        // Removes itself on the first layout pass, so it runs only once.
        pagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pagerContainer == null) {
                    return;
                }
                pagerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        rootView.findViewById(R.id.bottom_layout).setBackgroundColor(context.getResources().getColor(R.color.white));
        // A tap on a tab moves the pager; the null check covers taps after release.
        tabLayout.setOnTabSelectListener(new PageCallback() {
            @Override
            public void onPageUnselected(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }

        });
        // Folds the pager position onto three tabs: position 0 or below maps to tab 0, 1 maps to
        // tab 1, and any higher value maps to tab 2. For example, position 3 selects tab 2, and
        // onPageChanged gets the same folded index.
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
        // The operation learns the tab type before ready is set and before any page exists.
        if (operation != null) {
            operation.onIndexChanged(tabType);
        }
        // ready must be true before the pages are built, or onPicturesChecked would reject the
        // result and page callbacks would not be forwarded.
        ready = true;
        // While hasPictures is false, every initView starts a new background query.
        if (hasPictures) {
            buildTabs();
        } else {
            checkPicturesAsync();
        }
    }

    /**
     * Takes effect only if called before buildTabs runs, because it is read nowhere else.
     */
    public void setBackgroundOnly(boolean only) {
        this.backgroundOnly = only;
    }

    /**
     * Fills fragments and tab titles in the same order, so entry i of each list belongs together.
     * The offscreen limit equals the page count, which keeps every page alive. For example,
     * tabType 0 without backgroundOnly yields two fragments, two titles and a limit of 2.
     */
    private void buildTabs() {
        fragments.clear();
        ArrayList<ItemInfo2> tabs = new ArrayList<>();
        Resources resources = context.getResources();
        switch (tabType) {
            case 0: {
                if (backgroundOnly) {
                    OnlineStoreFragment storeFragmentV2 = new OnlineStoreFragment();
                    Bundle bundle = new Bundle();
                    // In both branches of type 0, the store fragment gets key_is_background set to
                    // true.
                    bundle.putBoolean("key_is_background", true);
                    storeFragmentV2.setArguments(bundle);
                    storeFragmentV2.setEntryType(10);
                    storeFragmentV2.setListener(pageListener);
                    fragments.add(storeFragmentV2);
                    tabs.add(new TabEntry(1, resources.getString(R.string.background), 0, 0));
                } else {
                    OnlineStoreFragment storeFragmentV2 = new OnlineStoreFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_is_background", true);
                    storeFragmentV2.setArguments(bundle);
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
            // A second, gallery page appears only if the picture check found any pictures;
            // otherwise there is one page with the online title.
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
            // Type 4 shows only a gallery page, with the album title.
            case 4: {
                LocalGalleryFragment galleryFragment = new LocalGalleryFragment();
                galleryFragment.setEntryType(14);
                galleryFragment.setListener(pageListener);
                fragments.add(galleryFragment);
                tabs.add(new TabEntry(1, resources.getString(com.camera.menu.R.string.album_title), 0, 0));
                break;
            }

            // The tab and fragment lists stay empty, so the adapter has no pages.
            default: {
                break;
            }
        }
        tabLayout.setTabData(tabs);
        // A new adapter is made on every build and replaces the old one on the pager.
        pagerAdapter = new StorePagerAdapter(fragments, ((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
    }

    //后台查询本地图片，完成后在主线程构建标签页
    private void checkPicturesAsync() {
        // The query runs on a background thread, and onPicturesChecked runs on the UI executor
        // because buildTabs touches views.
        Task.callInBackground(this::queryHasPictures).continueWith(this::onPicturesChecked, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A null or empty list counts as no pictures; the task's result is unused, so it returns null.
     */
    private Object queryHasPictures() throws Exception {
        ArrayList<Picture> pictures = MediaUtils.getStickerPictures(CameraApp.getGlobalContext());
        hasPictures = pictures != null && pictures.size() > 0;
        return null;
    }

    /**
     * Skips building if the query failed, the panel was released, or the pager is gone. A query
     * that succeeds but finds nothing still builds the tabs.
     */
    private Object onPicturesChecked(Task<Object> task) throws Exception {
        if (task.isFaulted() || !ready || viewPager == null) {
            return null;
        }
        buildTabs();
        return null;
    }

    /**
     * Only tabType 0 changes the shared drawer state: a store page sets 0 and any other page sets
     * 2. For example, position 1 in type 0 without backgroundOnly is the gallery page, so the
     * state becomes 2.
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
     * Both views and ids that initView looks up come from this layout.
     */
    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.cut_edit_v2_operation_ui_tab_res_imgs_layout;
    }

    /**
     * Adds nothing to the base class's attach handling.
     */
    @Override
    public void onAttached() {
        super.onAttached();
    }

}
