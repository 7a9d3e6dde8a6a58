/*
 * Sticker tab panel that loads sticker categories and shows one pager page and one tab per
 * category. Each category's topics are fetched a page at a time, as its list asks for them. Topic
 * results and download progress are routed by category id through a DownloadDispatcher built from
 * the per-category adapters, while picks go to operation and are reported. Callbacks that update
 * the layout or dispatcher first check the loaded flag, which initViews sets and clearState
 * resets. Results that arrive after teardown are therefore dropped instead of touching released
 * views.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.store.DownloadDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerPage extends BasePanel<ItemCallback>
        implements View.OnClickListener, ExceptionLayout.ReloadOnclickListener {
    private TabLayout tabLayout;
    private ExceptionLayout exceptionLayout;
    private ViewPager viewPager;
    private Context context;
    private DownloadDispatcher stickerCache;
    /**
     * Passed as the type argument of both StickerLoader calls and to operation.onItemSelected in
     * initViews.
     */
    private final int tabCount = 4;

    private String pageSource;

    /**
     * Number of topics asked for per page in loadStickers.
     */
    private static final Integer PAGE_SIZE = 7;

    /**
     * True only between initViews and clearState; the asynchronous callbacks check it before
     * touching views.
     */
    private boolean loaded = false;

    @Override
    public void clearState() {
        loaded = false;
        // Views, context and dispatcher are released here. The callbacks' isLoaded and
        // stickerCache checks keep late results from reaching them.
        rootView = null;
        tabLayout = null;
        exceptionLayout = null;
        viewPager = null;
        context = null;
        stickerCache = null;
    }

    private boolean isLoaded() {
        return loaded;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_operation_ui_publish_camera_gallery_sticker_list_layout;
    }

    @Override
    public void initViews() {
        // Set before loading starts so the first result is not discarded.
        loaded = true;
        context = rootView.getContext();
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_type);
        exceptionLayout = (ExceptionLayout) rootView.findViewById(R.id.exception_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        exceptionLayout.setReloadOnclickListener(this);
        loadTabs();
        if (operation != null) {
            // Reported right after the category request is sent, not when it finishes.
            operation.onItemSelected(tabCount);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // close_button maps to start and save_button to stop. Neither fires without an
        // operation.
        if (id != org.natural.R.id.close_button) {
            if (id == R.id.save_button && operation != null) {
                operation.stop();
            }
        } else if (operation != null) {
            operation.start();
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        host = node;
        // pageSource is only set here, so setNode must run before initViews for the adapters and
        // reports to receive it; EditPagerPresenter.initPages calls setNode before addTab.
        pageSource = "cutout_edit_page";
    }

    private void loadTabs() {
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        fetchCategories();
    }

    private void fetchCategories() {
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        StickerLoader.INSTANCE.loadCategoriesByType(context, tabCount, new PagedResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(List<CategoryInfo> result, boolean hasMore) {
                // A result after clearState is dropped, since exceptionLayout and tabLayout are
                // null by then.
                if (!isLoaded()) {
                    return;
                }
                bindCategories(result, hasMore);
            }

            @Override
            public void onError(ResultCode resultCode) {
                if (!isLoaded()) {
                    return;
                }
                switch (resultCode) {
                    // No network shows NO_NET and an empty response shows EMPTY. Every other code,
                    // listed or not, shows ERROR.
                    case CODE_NO_NETWORK: {
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                        break;
                    }
                    case CODE_REQUEST_ERROR:
                    case CODE_UN_KNOW:
                    case CODE_RESPONSE_NOT_OK:
                    case CODE_PAGE_SIZE_ERROR:
                    case CODE_RESPONSE_SERVICE_ERROR: {
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                        break;
                    }
                    case CODE_DATA_NULL: {
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                        break;
                    }
                    default: {
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                        break;
                    }
                }
            }
        });
    }

    private void bindCategories(List<CategoryInfo> categories, Boolean hasMore) {
        if (!isLoaded()) {
            return;
        }
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        ArrayList<StickerListFragment> pagerFragment = new ArrayList<>();
        HashMap<Integer, TabResourceRecyclerViewAdapter> adapterHashMap = new HashMap<>();
        for (CategoryInfo category : categories) {
            // One adapter and one fragment per category. Items are 64 by 64 dp, and each adapter
            // reports page requests, picks and downloads to its own StickerEventListener.
            TabResourceRecyclerViewAdapter adapter = new TabResourceRecyclerViewAdapter(category.getClassifyId(), category.getClassifyName(), true);
            adapter.setItemSize(ScreenUtils.dpToPx(context, 64.0f), ScreenUtils.dpToPx(context, 64.0f));
            adapter.setRequestListener(new StickerEventListener());
            adapter.setFromSource(pageSource);
            adapter.setShowDownloadFlag(false);
            adapter.setUseRingProgress(true);
            StickerListFragment fragment = StickerListFragment.newInstance();
            fragment.bindAdapter(adapter);
            // A repeated classify id replaces the earlier adapter in the map, though both
            // fragments stay in the pager.
            adapterHashMap.put(category.getClassifyId(), adapter);
            pagerFragment.add(fragment);
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setupWithViewPager(viewPager, false);
        StickerPagerAdapter adapter = new StickerPagerAdapter(((FragmentActivity) context)
                .getSupportFragmentManager(), pagerFragment);
        viewPager.setAdapter(adapter);
        if (viewPager.getParent() != null && viewPager.getParent() instanceof ViewGroup) {
            ViewAnimations.fadeIn((ViewGroup) viewPager.getParent());
        }

        // Maps classify id to adapter, so later notifications carrying a category id reach that
        // category's list.
        stickerCache = new DownloadDispatcher(adapterHashMap);

        // With exactly one category, the tab strip becomes INVISIBLE (keeping its space) and no
        // titles are set. An empty list skips the loop below and leaves the strip visible.
        if (categories.size() == 1) {
            tabLayout.setVisibility(View.INVISIBLE);
            return;
        }

        for (int index = 0; index < categories.size(); index++) {
            View tabContentView = LayoutInflater.from(context).inflate(
                    com.camera.menu.R.layout.view_tab_camera_gallery_sticker_item_layout,
                    tabLayout, false);

            TextView titleView = (TextView) tabContentView.findViewById(com.camera.menu.R.id.tv_tab_item_title);
            titleView.setText(categories.get(index).getClassifyName());
            // Only the title TextView from the inflated layout becomes the tab's custom view;
            // getTabAt expects the strip to hold a tab for each category index.
            tabLayout.getTabAt(index).setCustomView(titleView);
        }
    }

    @Override
    public void onReloadOnclick() {
        // Retry from the exception layout restarts the category request.
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        fetchCategories();
    }

    private void loadStickers(final int classifyId, int index) {
        // The captured classify id routes the result or error to the matching adapter; index is
        // the page position passed in by onPageChanged.
        StickerLoader.INSTANCE.loadTopics(context, tabCount,
                classifyId,
                PAGE_SIZE, index, new PagedResultCallback<List<ResourceCategory>>() {
                    @Override
                    public void onResult(List<ResourceCategory> topics, boolean hasMore) {
                        bindStickers(topics, hasMore, classifyId);
                    }

                    @Override
                    public void onError(ResultCode resultCode) {
                        handleStickerError(resultCode, classifyId);
                    }
                });
    }

    private void handleStickerError(ResultCode resultCode, int type) {
        if (!isLoaded() || stickerCache == null) {
            return;
        }
        switch (resultCode) {
            // No network maps to notifyCancel and empty data to notifyStart. All other codes,
            // listed or not, map to notifyPause.
            case CODE_NO_NETWORK:
                stickerCache.notifyCancel(type);
                break;
            case CODE_REQUEST_ERROR:
            case CODE_UN_KNOW:
            case CODE_RESPONSE_NOT_OK:
            case CODE_PAGE_SIZE_ERROR:
            case CODE_RESPONSE_SERVICE_ERROR:
                stickerCache.notifyPause(type);
                break;
            case CODE_DATA_NULL:
                stickerCache.notifyStart(type);
                break;
            default:
                stickerCache.notifyPause(type);
                break;
        }
    }

    private void bindStickers(List<ResourceCategory> stickers, boolean hasMore, int classifyId) {
        if (!isLoaded() || stickerCache == null) {
            return;
        }

        // The last flag is always false here.
        stickerCache.notifyTopicsLoaded(classifyId, stickers, hasMore, false);
    }

    private void applyStickerClick(int index, String topicId, ResourceItem sticker) {
        if (!isLoaded() || stickerCache == null) {
            return;
        }

        if (operation != null) {
            operation.onItemFilter(sticker);
        }
        String function = "";
        // The analytics function label depends on the host node: 23105 gives sticker and 23106
        // gives status_text. Any other index, such as the 71003 node from initPages, leaves it
        // empty.
        if (host.index == 23105) {
            function = "sticker";
        } else if (host.index == 23106) {
            function = "status_text";
        }

        ReportHelper2.reportGroup("apply_btn", pageSource, function, topicId, "" + sticker.getId());
    }

    /**
     * Id of the most recently requested download; only that download applies itself when it
     * completes.
     */
    private String pendingStickerId = "";

    class StickerEventListener implements StoreItemListener {

        @Override
        public void onPageChanged(int type, int index) {
            loadStickers(type, index);
        }

        @Override
        public void onItemSelected(int index, String topicId, ResourceItem sticker) {
            applyStickerClick(index, topicId, sticker);
        }

        @Override
        public void onItemUpdated(int position, String topicId, ResourceItem sticker) {
            // Starting another download before this one finishes overwrites the id. The later
            // sticker is then the one applied on completion, while the earlier one only reports
            // completion.
            pendingStickerId = sticker.getId();
            MaterialDownloader.INSTANCE.download(context, sticker, pageSource,
                    new DownloadProgressCallback() {
                        @Override
                        public void onProgress(int progress) {
                            if (!isLoaded() || stickerCache == null) {
                                return;
                            }
                            stickerCache.notifyProgress(position,
                                    sticker.getId(), progress);
                        }

                        @Override
                        public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                            String path = task.getTargetFilePath();
                            if (!isLoaded() || stickerCache == null) {
                                return;
                            }
                            //if click download instead of apply.
                            if (sticker.getId().equals(pendingStickerId)) {
                                // Cleared first so the same completion cannot apply twice. The
                                // sticker is then marked paid and given its local path before
                                // applyStickerClick forwards it to operation.
                                pendingStickerId = "";
                                sticker.setPayed(true);
                                sticker.setFilePath(path);
                                applyStickerClick(position, topicId, sticker);
                            }
                            // Completion is reported to the list whether or not the sticker was
                            // applied.
                            stickerCache.notifyCompleted(position,
                                    sticker.getId(), path);
                        }

                        @Override
                        public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                            if (!isLoaded() || stickerCache == null) {
                                return;
                            }
                            stickerCache.notifyError(position,
                                    sticker.getId(), task);
                        }
                    });
        }

        @Override
        public void onTopicChanged(String topicId, String topicName) {
            // Reports the topic name and id under the fixed sticker function label.
            ReportHelper2.reportGroup("store_asset_click", pageSource,
                    "sticker",
                    topicName, "" + topicId);
        }
    }

}
