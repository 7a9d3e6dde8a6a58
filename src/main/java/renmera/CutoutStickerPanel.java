/*
 * Builds a draggable sticker picker. Setup inflates a tab strip and a view pager into the drag
 * layout, then asks StickerLoader for the categories of its type. Each category gets one
 * StickerListAdapter and one ResourceTabFragment. Every adapter talks back through a
 * CutoutCallback, which loads more pages, downloads items with MaterialDownloader and applies
 * chosen items through the shared operation callback. stickerPageCache exists only once categories
 * arrive; it sends page data, load errors and download progress to the adapter of the matching
 * category id. The attached flag is set in dispose and cleared in clearState, and the loader and
 * download callbacks check it so late results do nothing.
 */
package renmera;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CutoutStickerPanel extends BasePanel<ItemCallback> implements View.OnClickListener, ExceptionLayout.ReloadOnclickListener, EventListener {
    /**
     * Resource type passed to the loader and the tab factory. The value 4 sends page requests to
     * loadTopics; any other value sends them to loadMoreTopicsByType.
     */
    private int type;
    private Context context;
    private TabLayout tabLayout;
    private DragLayout dragLayout;
    private ExceptionLayout exceptionLayout;
    private NoScrollViewPager viewPager;
    private TextView nameView;
    private ResourceTabPagerAdapter pagerAdapter;
    /**
     * True from dispose until clearState. Loader and download callbacks return early while it is
     * false.
     */
    private boolean attached = false;
    /**
     * Built in showStickerTabs from the per-category adapters, so it is null until categories
     * load; every method that uses it checks for null first.
     */
    private StickerAdapterManager stickerPageCache;
    /**
     * Id of the item whose download was requested last. A finished download is applied only when
     * its id still matches this value.
     */
    private String pendingStickerId = "";
    private String source;
    /**
     * Read only in dispose, and only when host.index is 23106, where it decides whether the close
     * button shows; set it before dispose for it to take effect.
     */
    private boolean closeVisible=false;

    /**
     * Page size for loadTopics requests.
     */
    private final static Integer defaultPageSize = 7;
    /**
     * Page size for loadMoreTopicsByType requests.
     */
    private final static Integer maxPageSize = 80;

    public CutoutStickerPanel(int type) {
        this.type = type;
    }
    public void setCloseVisible(boolean visible){
        closeVisible=visible;
    }

    @Override
    public void clearState() {
        attached = false;
        rootView = null;
        tabLayout = null;
        exceptionLayout = null;
        viewPager = null;
        context = null;
        if (stickerPageCache != null) {
            stickerPageCache.release();
        }
        stickerPageCache = null;
    }

    private boolean isAttached() {
        return attached;
    }

    @Override
    public void dispose() {
        attached = true;
        context = rootView.getContext();
        dragLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.viewpager_layout);
        View stickerLayout = LayoutInflater.from(context).inflate(com.fennomex.camera.lite.R.layout.item_operation_ui_sticker, null);
        tabLayout = stickerLayout.findViewById(com.fennomex.camera.lite.R.id.tablayout);
        exceptionLayout = stickerLayout.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
        viewPager = stickerLayout.findViewById(com.renmera.photo.editor.R.id.bmr);
        // Gives the pager a newly generated id so it does not share its id with another inflated
        // copy of this layout.
        viewPager.setId(View.generateViewId());
        viewPager.setNoScroll(false);
        viewPager.setBackgroundColor(ContextCompat.getColor(context, org.natural.R.color.white));
        dragLayout.setDragContent(stickerLayout);
        dragLayout.setDragEnable(true);
        exceptionLayout.setReloadOnclickListener(this);
        dragLayout.setOnStateChangeListener(new DragLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(int position) {
                if(operation!=null) {
                    operation.onItemLevel(position);
                }
                if(position!=0 && viewPager!=null){
                    PagerAdapter adapter = viewPager.getAdapter();
                    if(adapter instanceof ResourceTabPagerAdapter){
                        ((ResourceTabPagerAdapter) adapter).clearFragments();
                    }
                }
            }

            @Override
            public void onPositionChanged(int position, float positionOffset, int positionOffsetPixels) {
                if(operation!=null){
                    operation.onItemProgress(position, positionOffset, positionOffsetPixels);
                }
            }
        });
        // One-shot listener: it unregisters itself on the first layout pass and does nothing else.
        dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(dragLayout==null) {
                    return;
                }
                dragLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        View bottomCloseLayout = rootView.findViewById(org.natural.R.id.close_button);
        View done_button = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        done_button.setOnClickListener(this);
        bottomCloseLayout.setOnClickListener(this);
        // The close button is hidden only when host.index is 23106 and closeVisible is false; any
        // other index shows it. With no host, the layout's own visibility stays.
        if (host != null) {
            nameView.setText(host.count);
            if(host.index==23106){
                if(closeVisible){
                    bottomCloseLayout.setVisibility(View.VISIBLE);
                }
                else{
                    bottomCloseLayout.setVisibility(View.GONE);
                }
            }
            else {
                bottomCloseLayout.setVisibility(View.VISIBLE);
            }
        }
        // Loading starts before onItemSelected is sent, so the category request is already under
        // way when the operation reacts.
        showLoading();
        if(operation!=null){
            operation.onItemSelected(type);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == org.natural.R.id.close_button) {
            if(operation!=null){
                operation.start();
            }
        } else if (id == com.fennomex.camera.lite.R.id.save_button) {
            if(operation!=null){
                operation.stop();
            }
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        host = node;
        if (host != null && nameView != null) {
            nameView.setText(host.count);
        }
        source = "cutout_edit_page";
    }

    private void showLoading() {
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        loadStickers();
    }

    /**
     * Requests the category list for type. Success builds the tabs. Each error code maps to an
     * exception-layout state: CODE_NO_NETWORK shows NO_NET, CODE_DATA_NULL shows EMPTY, and every
     * other code, including unknown ones, shows ERROR.
     */
    private void loadStickers() {
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        StickerLoader.INSTANCE.loadCategoriesByType(rootView.getContext(), type, new PagedResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(List<CategoryInfo> categories, boolean hasMore) {
                if (!isAttached()) {
                    return;
                }
                showStickerTabs(categories, hasMore);
            }

            @Override
            public void onError(ResultCode error) {
                if (!isAttached()) {
                    return;
                }
                switch (error){
                    case CODE_NO_NETWORK:
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                        break;
                    case CODE_REQUEST_ERROR:
                    case CODE_UN_KNOW:
                    case CODE_RESPONSE_NOT_OK:
                    case CODE_PAGE_SIZE_ERROR:
                    case CODE_RESPONSE_SERVICE_ERROR:
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                        break;
                    case CODE_DATA_NULL:
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                        break;
                    default:
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                        break;
                }
            }
        });
    }

    /**
     * Builds one adapter and one fragment per category, keyed by classify id, then sets up the
     * pager and the tab titles. If two categories share a classify id, the SparseArray keeps only
     * the later adapter, so page data for that id reaches only that one.
     */
    private void showStickerTabs(List<CategoryInfo> tabs, Boolean hasMore) {
        if (!isAttached()) {
            return;
        }
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        ArrayList<ResourceTabFragment> fragments = new ArrayList<>();
        SparseArray<StickerListAdapter> adapters = new SparseArray<>();
        for (CategoryInfo tab : tabs) {
            StickerListAdapter adapter = new StickerListAdapter(tab.getClassifyId(), tab.getClassifyName(), false);
            adapter.setClickListener(new CutoutCallback());
            adapter.setFromSource(source);
            ResourceTabFragment fragment = ResourceTabFactory.newInstance(tab.getClassifyId(), tab.getClassifyName(), type);
            fragment.setSelectionListener(this);
            fragment.bindAdapter(true, adapter);
            adapters.put(tab.getClassifyId(), adapter);
            fragments.add(fragment);
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setupWithViewPager(viewPager, false);
        // The cast requires the root view's context to be a FragmentActivity.
        pagerAdapter = new ResourceTabPagerAdapter(fragments, ((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (viewPager.getParent() != null && viewPager.getParent() instanceof ViewGroup) {
            ViewAnimations.fadeIn((ViewGroup) viewPager.getParent());
        }
        stickerPageCache = new StickerAdapterManager(adapters);
        // With a single category the tab strip is hidden. Otherwise each tab gets a custom title,
        // which needs getTabAt(i) to exist for every category index.
        if (tabs.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < tabs.size(); i++) {
                View view = LayoutInflater.from(context).inflate(com.camera.menu.R.layout.view_tab_item_layout_v2, tabLayout, false);
                TextView title = view.findViewById(com.camera.menu.R.id.tv_tab_item_title);
                title.setText(tabs.get(i).getClassifyName());
                // Only the inflated TextView becomes the custom view, not its inflated parent.
                tabLayout.getTabAt(i).setCustomView(title);
            }
        }
    }

    @Override
    public void onReloadOnclick() {
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        loadStickers();
    }

    /**
     * Fetches one page of topics for a category. The result goes to updateStickerPage and errors
     * go to onLoadError, both keyed by the categoryId captured here.
     */
    private void loadStickerList(int categoryId, int pageNo) {
        StickerLoader.INSTANCE.loadTopics(context, type, categoryId, defaultPageSize, pageNo, new PagedResultCallback<List<ResourceCategory>>() {
            @Override
            public void onResult(List<ResourceCategory> categories, boolean hasMore) {
                updateStickerPage(categories, hasMore, categoryId);
            }

            @Override
            public void onError(ResultCode error) {
                onLoadError(error, categoryId);
            }
        });
    }

    /**
     * Fetches one page of items at maxPageSize; the extra argument 5 is passed to the loader
     * unchanged.
     */
    private void loadStoreList(int categoryId, int pageNo) {
        StickerLoader.INSTANCE.loadMoreTopicsByType(context, categoryId, pageNo, maxPageSize,5, new PagedResultCallback<List<ResourceItem>>() {
            @Override
            public void onResult(List<ResourceItem> data, boolean hasMore) {
                updateStorePage(data, hasMore, categoryId);
            }

            @Override
            public void onError(ResultCode error) {
                onLoadError(error, categoryId);
            }
        });
    }

    /**
     * Maps a page-load error onto the adapter manager: CODE_NO_NETWORK ends load-more,
     * CODE_DATA_NULL completes the load, and every other code marks the load failed.
     */
    private void onLoadError(ResultCode error, int categoryId) {
        if (!isAttached() || stickerPageCache == null) {
            return;
        }
        switch (error) {
            case CODE_NO_NETWORK:
                stickerPageCache.endLoadMore(categoryId);
                break;
            case CODE_REQUEST_ERROR:
            case CODE_UN_KNOW:
            case CODE_RESPONSE_NOT_OK:
            case CODE_PAGE_SIZE_ERROR:
            case CODE_RESPONSE_SERVICE_ERROR:
                stickerPageCache.failLoad(categoryId);
                break;
            case CODE_DATA_NULL:
                stickerPageCache.completeLoad(categoryId);
                break;
            default:
                stickerPageCache.failLoad(categoryId);
                break;
        }
    }

    /**
     * Hands a loaded page to the adapter for categoryId. It is skipped once the panel is detached
     * or before the tabs exist.
     */
    private void updateStickerPage(List<ResourceCategory> list, boolean hasMore, int categoryId) {
        if (!isAttached() || stickerPageCache == null) {
            return;
        }
        stickerPageCache.addTopicData(categoryId, list, hasMore, true);
    }

    /**
     * Same guard as updateStickerPage, for item pages from loadStoreList.
     */
    private void updateStorePage(List<ResourceItem> list, boolean hasMore, int categoryId) {
        if (!isAttached() || stickerPageCache == null) {
            return;
        }
        stickerPageCache.addWordData(categoryId, list, hasMore);
    }

    /**
     * Sends the item to operation.onItemFilter, then reports the apply event. The from label is
     * sticker for index 23105, status_text for 23106 and empty otherwise. host is dereferenced
     * here, so it must be set.
     */
    private void applySticker(int categoryId, String topicId, ResourceItem item) {
        if (!isAttached() || stickerPageCache == null) {
            return;
        }
        if(operation!=null){
            operation.onItemFilter(item);
        }
        String from = host.index == 23105 ? "sticker" : host.index == 23106 ? "status_text" : "";
        ReportHelper2.reportGroup("apply_btn", source, from, topicId, item.getId()+"");
    }

    @Override
    public void onEvent(ResourceItem item) {
        if (!attached) {
            return;
        }
        if(operation!=null&&item!=null){
            operation.onItemOperation(item, this);
        }
    }
    /**
     * Asks the pager adapter to jump to the current pager index. It does nothing before the tabs
     * are built, since pagerAdapter is assigned only in showStickerTabs.
     */
    public void refreshCurrentPage(){
        if(pagerAdapter!=null){
            pagerAdapter.jumpToTab(viewPager.getCurrentItem());
        }
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.cut_edit_v2_item_operation_ui_sticker_layout;
    }

    @Override
    public void refresh() {

    }

    /**
     * Receives requests from each category's list adapter: paging, selection, downloads and topic
     * clicks.
     */
    class CutoutCallback implements StoreItemListener {
        @Override
        public void onPageChanged(int categoryId, int pageNo) {
            // Type 4 pages through topics using defaultPageSize; any other type pages through
            // items using maxPageSize.
            if(type==4){
                loadStickerList(categoryId, pageNo);
            }
            else {
                loadStoreList(categoryId, pageNo);
            }
        }

        @Override
        public void onItemSelected(int categoryId, String topicId, ResourceItem item) {
            applySticker(categoryId, topicId, item);
        }

        @Override
        public void onItemUpdated(int categoryId, String topicId, ResourceItem item) {
            pendingStickerId = item.getId();
            MaterialDownloader.INSTANCE.download(context, item, source, new DownloadProgressCallback() {
                @Override
                public void onProgress(int progress) {
                    if (!isAttached()) {
                        return;
                    }
                    if (stickerPageCache == null) {
                        return;
                    }
                    stickerPageCache.updateStickerProgress(categoryId, item.getId(), progress);
                }

                @Override
                public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    // The saved path feeds both the row update and, when the item is applied, its
                    // file path.
                    String savePath = task.getTargetFilePath();
                    if (!isAttached()) {
                        return;
                    }
                    if (stickerPageCache == null) {
                        return;
                    }
                    stickerPageCache.onStickerDownloaded(categoryId, item.getId(), savePath);
                    // 下载完成后，若仍是最后点击的素材则直接应用
                    if (item.getId().equals(pendingStickerId)) {
                        pendingStickerId = "";
                        // Marks the item paid and sets its downloaded path before applying, so
                        // onItemFilter receives the local file.
                        item.setPayed(true);
                        item.setFilePath(savePath);
                        applySticker(categoryId, topicId, item);
                    }
                }

                @Override
                public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    if (!isAttached()) {
                        return;
                    }
                    if (stickerPageCache == null) {
                        return;
                    }
                    stickerPageCache.onStickerError(categoryId, item.getId(), task);
                }
            });
        }

        @Override
        public void onTopicChanged(String topicId, String topicTitle) {
            String from = host.index == 23105 ? "sticker" : host.index == 23106 ? "status_text" : "";
            ReportHelper2.reportGroup("store_asset_click", source, from, topicTitle, topicId+"");
        }
    }

}
