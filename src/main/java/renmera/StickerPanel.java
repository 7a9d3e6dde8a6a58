/*
 * Sticker picker panel held in a drag layout. Setup inflates tabs and a pager, requests the
 * categories for its type, and builds one TabResourceRecyclerViewAdapter and one
 * ClassifyTabFragment per category. A DownloadDispatcher built from those adapters, keyed by
 * classify id, routes page data, load errors and download progress back to them. Dragging stays
 * off until categories arrive. For type 4, the pager opens on the tab whose id equals
 * selectedStickerId. The attached flag, set in dispose and cleared in clearState, makes late
 * loader and download callbacks return early.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennomex.camera.lite.store.DownloadDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerPanel extends BasePanel<ItemCallback> implements View.OnClickListener, ExceptionLayout.ReloadOnclickListener {
    /**
     * The constructor overwrites this. The value 4 selects topic paging and preselecting a tab by
     * selectedStickerId.
     */
    private int type = 4;
    private Context context;
    private DragTabLayout tabLayout;
    private DragLayout dragLayout;
    private ExceptionLayout exceptionLayout;
    private ViewPager viewPager;
    private View closeButton, saveButton;
    private View bottomLayout;
    private TextView nameView;
    private boolean attached = false;
    /**
     * Null until categories load; showStickerTabs creates a new one each time it runs.
     */
    private DownloadDispatcher stickerPageCache;
    /**
     * Id of the item whose download was requested last. Only that item is applied when its
     * download finishes.
     */
    private String pendingStickerId = "";
    private String source;
    /**
     * Classify id of the tab to open first. It is read only when type is 4 and the tabs are built,
     * so set it before categories arrive. An id that matches no category leaves position 0.
     */
    private int selectedStickerId=0;

    /**
     * Page size for loadTopics requests.
     */
    public final static Integer defaultPageSize = 7;
    /**
     * Page size for loadMoreTopicsByType requests.
     */
    private final static Integer maxPageSize = 80;

    public StickerPanel(int type) {
        this.type = type;
    }
    public void setSelectedStickerId(int id){
        selectedStickerId=id;
    }

    @Override
    public void clearState() {
        attached = false;
        rootView = null;
        dragLayout = null;
        tabLayout = null;
        exceptionLayout = null;
        viewPager = null;
        context = null;
        stickerPageCache = null;
    }

    private boolean isAttached() {
        return attached;
    }

    @Override
    public void dispose() {
        attached = true;
        context = rootView.getContext();
        dragLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.drag_sticker_view);
        View stickerLayout = LayoutInflater.from(rootView.getContext()).inflate(com.fennomex.camera.lite.R.layout.view_sticker_layout, null, false);
        dragLayout.setDragContent(stickerLayout);
        tabLayout = stickerLayout.findViewById(com.fennomex.camera.lite.R.id.tablayout);
        exceptionLayout = stickerLayout.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
        viewPager = stickerLayout.findViewById(org.natural.R.id.viewpager);
        bottomLayout = rootView.findViewById(org.natural.R.id.bottom_layout);
        dragLayout.setDragEnable(false);
        dragLayout.setOnStateChangeListener(new DragLayout.OnStateChangeListener() {
            @Override
            public void onPositionChanged(int position, float positionOffset, int positionOffsetPixels) {
                // Drag events after clearState are ignored, because viewPager is null by then.
                if(!isAttached()) {
                    return;
                }
                if(operation!=null){
                    operation.onItemProgress(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onStateChanged(int position) {
                if(!isAttached()) {
                    return;
                }
                if(operation!=null){
                    operation.onItemLevel(position);
                }
                // Any level other than 0 clears the pager adapter's items.
                if(position!=0){
                    PagerAdapter adapter = viewPager.getAdapter();
                    if(adapter instanceof FragmentListPagerAdapter2){
                        ((FragmentListPagerAdapter2) adapter).clearItems();
                    }
                }
            }
        });
        exceptionLayout.setReloadOnclickListener(this);
        closeButton = rootView.findViewById(org.natural.R.id.close_button);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        bottomLayout.setVisibility(View.VISIBLE);
        // The cast requires the drag layout's parent to supply FrameLayout params; the bottom
        // margin is reset to 0.
        FrameLayout.LayoutParams dragTabLayoutParams = (FrameLayout.LayoutParams) dragLayout.getLayoutParams();
        dragTabLayoutParams.bottomMargin=0;
        dragLayout.setLayoutParams(dragTabLayoutParams);
        if (host != null) {
            nameView.setText(host.count);
        }
        // Loading starts before onItemSelected is sent to the operation.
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
     * Requests categories using dragLayout's context. CODE_NO_NETWORK shows NO_NET and
     * CODE_DATA_NULL shows EMPTY; every other code, including unknown ones, shows ERROR.
     */
    private void loadStickers() {
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        StickerLoader.INSTANCE.loadCategoriesByType(dragLayout.getContext(), type, new PagedResultCallback<List<CategoryInfo>>() {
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
     * Enables drag, builds per-category adapters keyed by classify id, and records which tab index
     * matches selectedStickerId. Example: ids 10, 12 and 15 with selectedStickerId 12 give
     * position 1. If ids repeat, the last match wins, and the HashMap keeps the later adapter.
     */
    private void showStickerTabs(List<CategoryInfo> tabs, Boolean hasMore) {
        if (!isAttached()) {
            return;
        }
        dragLayout.setDragEnable(true);
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        ArrayList<ClassifyTabFragment> fragments = new ArrayList<>();
        HashMap<Integer, TabResourceRecyclerViewAdapter> adapters = new HashMap<>();
        int index=0;
        int position=0;
        for (CategoryInfo tab : tabs) {
            TabResourceRecyclerViewAdapter adapter = new TabResourceRecyclerViewAdapter(tab.getClassifyId(), tab.getClassifyName(), false);
            adapter.setRequestListener(new StickerCallback());
            adapter.setFromSource(source);
            ClassifyTabFragment fragment = ClassifyTabFragmentFactory.newInstance(tab.getClassifyId(), tab.getClassifyName(), type);
            fragment.setAdapter(adapter);
            adapters.put(tab.getClassifyId(), adapter);
            fragments.add(fragment);
            tabLayout.addTab(tabLayout.newTab());
            if(type==4){
                if(selectedStickerId==tab.getClassifyId()){
                    position=index;
                }
            }
            index++;
        }
        tabLayout.setupWithViewPager(viewPager, false);
        // The cast requires the context to be a FragmentActivity.
        FragmentListPagerAdapter2 pagerAdapter = new FragmentListPagerAdapter2(fragments, ((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (viewPager.getParent() != null && viewPager.getParent() instanceof ViewGroup) {
            ViewAnimations.fadeIn((ViewGroup) viewPager.getParent());
        }
        stickerPageCache = new DownloadDispatcher(adapters);
        if (tabs.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < tabs.size(); i++) {
                View view = LayoutInflater.from(context).inflate(com.camera.menu.R.layout.view_tab_item_layout, tabLayout, false);
                TextView title = view.findViewById(com.camera.menu.R.id.tv_tab_item_title);
                title.setText(tabs.get(i).getClassifyName());
                tabLayout.getTabAt(i).setCustomView(title);
            }
            // Preselection runs only when there are two or more tabs; with a single tab the pager
            // stays on index 0.
            viewPager.setCurrentItem(position,false);
        }
    }

    @Override
    public void onReloadOnclick() {
        // The retry button repeats the category request.
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        loadStickers();
    }

    /**
     * Fetches one page of topics. Results and errors are keyed by the categoryId captured here.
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
     * Maps a page-load error onto the dispatcher: CODE_NO_NETWORK calls notifyCancel,
     * CODE_DATA_NULL calls notifyStart, and every other code calls notifyPause.
     */
    private void onLoadError(ResultCode error, int categoryId) {
        if (!isAttached() || stickerPageCache == null) {
            return;
        }
        switch (error) {
            case CODE_NO_NETWORK:
                stickerPageCache.notifyCancel(categoryId);
                break;
            case CODE_REQUEST_ERROR:
            case CODE_UN_KNOW:
            case CODE_RESPONSE_NOT_OK:
            case CODE_PAGE_SIZE_ERROR:
            case CODE_RESPONSE_SERVICE_ERROR:
                stickerPageCache.notifyPause(categoryId);
                break;
            case CODE_DATA_NULL:
                stickerPageCache.notifyStart(categoryId);
                break;
            default:
                stickerPageCache.notifyPause(categoryId);
                break;
        }
    }

    /**
     * Hands a loaded page to the dispatcher. It is skipped once the panel is detached or before
     * the tabs exist.
     */
    private void updateStickerPage(List<ResourceCategory> list, boolean hasMore, int categoryId) {
        if (!isAttached() || stickerPageCache == null) {
            return;
        }
        stickerPageCache.notifyTopicsLoaded(categoryId, list, hasMore, true);
    }

    private void updateStorePage(List<ResourceItem> list, boolean hasMore, int categoryId) {
        if (!isAttached() || stickerPageCache == null) {
            return;
        }
        stickerPageCache.notifyStickersLoaded(categoryId, list, hasMore);
    }

    /**
     * Sends the item to onItemFilter, then reports it with from set to sticker for 23105,
     * status_text for 23106, or empty otherwise. host must be non-null.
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
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_sticker_layout;
    }

    @Override
    public void refresh() {

    }

    /**
     * Receives paging, selection, download and topic-click requests from each category adapter.
     */
    class StickerCallback implements StoreItemListener {
        @Override
        public void onPageChanged(int categoryId, int pageNo) {
            // Type 4 pages topics using defaultPageSize; other types page items using maxPageSize.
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
                    stickerPageCache.notifyProgress(categoryId, item.getId(), progress);
                }

                @Override
                public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    String savePath = task.getTargetFilePath();
                    if (!isAttached()) {
                        return;
                    }
                    if (stickerPageCache == null) {
                        return;
                    }
                    // 下载完成后，若仍是最后点击的素材则直接应用
                    if (item.getId().equals(pendingStickerId)) {
                        pendingStickerId = "";
                        item.setPayed(true);
                        item.setFilePath(savePath);
                        applySticker(categoryId, topicId, item);
                    }
                    stickerPageCache.notifyCompleted(categoryId, item.getId(), savePath);
                }

                @Override
                public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    if (!isAttached()) {
                        return;
                    }
                    if (stickerPageCache == null) {
                        return;
                    }
                    stickerPageCache.notifyError(categoryId, item.getId(), task);
                }
            });
        }

        @Override
        public void onTopicChanged(String topicId, String topicTitle) {
            // Reports a topic click using the same from label as applySticker.
            String from = host.index == 23105 ? "sticker" : host.index == 23106 ? "status_text" : "";
            ReportHelper2.reportGroup("store_asset_click", source, from, topicTitle, topicId+"");
        }
    }

}
