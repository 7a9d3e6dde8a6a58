/*
 * Shows online stickers and backgrounds in an EditStoreView, in a mode chosen by setEntryType
 * through tabType. Mode 0 loads missions and categories, 2 and 4 load categories by type, 7 loads
 * categories for the square bundle's class ids, and 8 shows the bundle's single topic without
 * fetching. Categories, pages, downloads and random picks go through StickerLoader,
 * MaterialDownloader and RandomStickerDownloader, and callbacks are dropped once the fragment is
 * detached. A selectTab call that arrives before its page loads is kept in pendingId and
 * pendingName and applied after that page's topics arrive. Values from onFilterChanged are stored
 * so that restoreSelection can reapply them.
 */
package renmera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.square.SquareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线素材商店页面 Fragment，使用 EditStoreView
 */
public class OnlineStoreFragment extends LazyLoadFragment implements EditStoreView.TabChangedListener, FilterChangeListener, StorePageCallback {

    /**
     * This is the page size for loadTopics in modes 0 and 4. pageSizeLarge is used for
     * loadMoreTopics in modes 2, 7 and 8.
     */
    private static final Integer pageSize = 7;
    private static final Integer pageSizeLarge = 80;

    private int tabType = 0;
    /**
     * This holds the asset id recorded by onTopicChanged. When its download completes, the asset
     * is applied through onItemSelected, and the id is cleared.
     */
    private String clickedAssetId = "";
    private int entryType;
    private String pageName;
    private EditStoreView storeView;
    private View rootView;
    /**
     * -1 means no selection is pending. loadAssetPage resets it to -1 after applying it once.
     */
    private int pendingId = -1;
    private String pendingName;
    private MissionListCache missionCenter;
    private StickerListener listener;
    private boolean isBackground;
    /**
     * This is set only for bundle types 7 and 8. loadSelectedCategories, showMissionCategory and
     * page loads in modes 7 and 8 read its fields.
     */
    private SquareBundleBean missionInfo;

    // 选中的贴纸状态
    private int selectedGroupId = -1;
    private int selectedSubId = -1;
    private String selectedTag = null;
    private ResourceItem selectedItem = null;

    @Override
    public void selectTab(int categoryId, String itemId) {
        // The request is stored even when storeView exists, because the category's page may not be
        // loaded yet. loadAssetPage reapplies it once topics arrive.
        pendingId = categoryId;
        pendingName = itemId;
        if (storeView != null) {
            storeView.updateResource(categoryId, itemId);
        }
        // A non-positive category id, or an item id that is empty or "0", clears the current
        // mission.
        if (categoryId <= 0 || itemId.isEmpty() || "0".equals(itemId)) {
            MissionHelper.setMission(null);
        }
    }

    @Override
    public void clearItems() {
        if (storeView != null) {
            storeView.refreshPages();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "cutout_edit_page";
        // The mission cache lives for the whole fragment and its requests are cancelled in
        // onDestroy.
        missionCenter = new MissionListCache();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This argument decides whether the shuffle button is shown when the view is created.
            isBackground = bundle.getBoolean("key_is_background", false);
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onLazyLoad() {
        // The first lazy load runs the current mode's load and sets the flag. After that, only the
        // reload button loads again.
        if (!getNeedsLoad()) {
            loadByTabType();
            setNeedsLoad(true);
        }
    }

    public void setEntryType(int entry) {
        this.entryType = entry;
        // Entry 12 maps to mode 2, 13 to mode 4, and 10 takes its mode from the square bundle. Any
        // other entry leaves tabType unchanged.
        switch (entry) {
            case 12:
                tabType = 2;
                break;
            case 13:
                tabType = 4;
                break;
            case 10:
                SquareBundleBean bundle = SourceHolder.getSquareBundle();
                if (bundle == null) {
                    tabType = 0;
                } else {
                    // A bundle of any category type other than 7 or 8 leaves tabType and
                    // missionInfo as they were.
                    if (7 == bundle.categoryType) {
                        tabType = bundle.categoryType;
                        missionInfo = bundle;
                    } else if (8 == bundle.categoryType) {
                        tabType = bundle.categoryType;
                        missionInfo = bundle;
                    }
                }
                break;
        }
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    private boolean isDetachedFromActivity() {
        return !isAdded();
    }

    private void loadByTabType() {
        switch (tabType) {
            // Missions and categories load concurrently, and both completions call
            // markUnlockedCategories. Whichever finishes second sees both lists and sets the final
            // highlight.
            case 0: // 背景
                loadMissions();
                loadCategories();
                break;
            case 2:
            case 4:
                loadCategories();
                break;
            case 7:
                loadSelectedCategories();
                break;
            case 8:
                // Mode 8 builds its one category from missionInfo without a network call. It shows
                // the shuffle button and clears the pages first.
                storeView.setShuffleVisible(true);
                storeView.refreshPages();
                showMissionCategory();
                break;
        }
    }

    private void loadMissions() {
        missionCenter.loadMissions((missions) -> {
            onMissionsLoaded(missions);
        });
    }

    private void onMissionsLoaded(List<Mission> missions) {
        // A null mission list is ignored and leaves the highlights as they are.
        if (missions == null) {
            return;
        }
        markUnlockedCategories();
    }

    private void loadCategories() {
        StickerLoader.INSTANCE.loadCategoriesByType(requireContext(), tabType, new PagedResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(List list, boolean hasMore) {
                // Results that arrive after the fragment leaves its activity are dropped.
                if (isDetachedFromActivity()) {
                    return;
                }
                showCategories(list, hasMore);
                if (tabType == 0) {
                    markUnlockedCategories();
                }
            }

            @Override
            public void onError(ResultCode resultCode) {
                if (isDetachedFromActivity()) {
                    return;
                }
                storeView.setErrorState(resultCode);
            }
        });
    }

    private void loadSelectedCategories() {
        // The categories come from the bundle's two class ids, and false is passed as the flag.
        StickerLoader.INSTANCE.loadCategories(requireContext(), missionInfo.oneClassId, missionInfo.twoClassId, false, new PagedResultCallback<List<CategoryInfo>>() {
            @Override
            public void onResult(List list, boolean hasMore) {
                if (isDetachedFromActivity()) {
                    return;
                }
                showCategories(list, hasMore);
            }

            @Override
            public void onError(ResultCode resultCode) {
                if (isDetachedFromActivity()) {
                    return;
                }
                storeView.setErrorState(resultCode);
            }
        });
    }

    private void showMissionCategory() {
        List<CategoryInfo> list = new ArrayList<>();
        // The bundle's topic id and name become the only category, with an empty item list. Its
        // page then loads through onPageChanged.
        list.add(new CategoryInfo(missionInfo.topicId, missionInfo.topicName, new ArrayList<>()));
        storeView.setCategories(list, false, new OnlineStoreListener(), OnlineStoreFragment.this, pageName, tabType, getChildFragmentManager());
    }

    private void showCategories(List<CategoryInfo> list, Boolean hasMore) {
        if (isDetachedFromActivity()) {
            return;
        }
        // This fragment is passed where LocalGalleryFragment and NetworkStoreFragment pass null.
        storeView.setCategories(list, hasMore, new OnlineStoreListener(), OnlineStoreFragment.this, pageName, tabType, getChildFragmentManager());
    }

    private void markUnlockedCategories() {
        // Highlighting applies only in mode 0. It also does nothing until both the view's category
        // list and the type-0 missions exist.
        if (tabType != 0) return;
        List<CategoryInfo> list = storeView.getCategoriesList();
        List<Mission> missions = missionCenter.getMissionsByType(0);
        if (missions == null || list == null) return;

        List<Integer> highlighted = new ArrayList<>();
        for (CategoryInfo cat : list) {
            int catId = cat.getClassifyId();
            // A category is highlighted when findMission returns a mission for its classify id.
            // For example, categories 11 and 12, with a mission found only for 12, give the
            // highlight list [12].
            Mission mission = SquareManager.findMission(800000L, catId, missions);
            if (mission != null) {
                highlighted.add(catId);
            }
        }
        storeView.highlightCategories(highlighted);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_online_v2, container, false);
            storeView = rootView.findViewById(R.id.edit_store_view);
            storeView.setShuffleVisible(isBackground);
            storeView.setReloadOnclickListener(this::onReloadClick);
            // This fragment receives the view's tab callbacks: onPageSelected, onShuffle and
            // restoreSelection.
            storeView.setTabChangedListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void onReloadClick(View view) {
        loadByTabType();
    }

    private void loadAssetPage(int categoryId, int page) {
        StickerLoader.INSTANCE.loadTopics(requireContext(), tabType, categoryId, pageSize, page, new PagedResultCallback<List<ResourceCategory>>() {
            @Override
            public void onResult(List list, boolean hasMore) {
                if (isDetachedFromActivity()) {
                    return;
                }
                // The pages are cleared before the new topics are set, so each loaded page
                // replaces what was shown.
                storeView.refreshPages();
                storeView.setTopics(categoryId, list, hasMore);
                if (pendingId == categoryId) {
                    // The pending selection is applied 100 ms later on the view's queue.
                    // applyPending checks the id again, because a newer selectTab may have
                    // replaced it in the meantime.
                    storeView.postDelayed(() -> applyPending(), 100L);
                }
            }

            private void applyPending() {
                if (pendingId == categoryId) {
                    storeView.updateResource(pendingId, pendingName);
                    // Resetting to -1 means the pending selection is applied only once.
                    pendingId = -1;
                }
            }

            @Override
            public void onError(ResultCode resultCode) {
                if (isDetachedFromActivity()) {
                    return;
                }
                storeView.onCategoryError(resultCode, categoryId);
            }
        });
    }

    private void loadPagedAssets(int oneClassId, int twoClassId, int categoryId, int page, boolean shouldCache, boolean isFirstPage) {
        // The result is not checked for detachment, unlike onError.
        StickerLoader.INSTANCE.loadMoreTopics(requireContext(), oneClassId, twoClassId, categoryId, page, pageSizeLarge, shouldCache, isFirstPage, new PagedResultCallback<List<ResourceItem>>() {
            @Override
            public void onResult(List list, boolean hasMore) {
                storeView.setWordics(categoryId, list, hasMore);
            }

            @Override
            public void onError(ResultCode resultCode) {
                if (isDetachedFromActivity()) {
                    return;
                }
                storeView.onCategoryError(resultCode, categoryId);
            }
        });
    }

    public void onReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * 恢复之前的选中状态
     */
    @Override
    public void restoreSelection() {
        // Reapplies the group, sub id, tag and item stored by the last onFilterChanged.
        if (storeView != null) {
            storeView.updateSticker(Integer.valueOf(selectedGroupId), Integer.valueOf(selectedSubId), selectedTag, selectedItem);
        }
    }

    // ========== FilterChangeListener ==========

    /**
     * 贴纸变更回调
     */
    @Override
    public void onFilterChanged(int groupId, int subId, String tag, ResourceItem item) {
        this.selectedGroupId = groupId;
        this.selectedSubId = subId;
        this.selectedTag = tag;
        this.selectedItem = item;
        // The new values are stored first, so restoreSelection can bring this sticker back later.
        if (listener != null) {
            listener.onStickerChanged(item);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * The shuffle button applies a random sticker from RandomStickerDownloader, as a tap on it
     * would, and marks it selected in its category.
     */
    @Override
    public void onShuffle() {
        // The listener is set before the download starts, so the result callback is not missed.
        RandomStickerDownloader.setListener(this::onRandomResult);
        RandomStickerDownloader.startRandomDownload(requireContext());
    }

    private void onRandomResult(int status, int randomId, ResourceItem material) {
        // The listener is removed and the downloader reset on every outcome, so the next shuffle
        // starts a fresh pick.
        RandomStickerDownloader.setListener(null);
        RandomStickerDownloader.reset();
        if (isDetachedFromActivity()) {
            return;
        }
        // Status 3 shows the download-failed toast. A null material then ends the call without
        // applying anything.
        if (status == 3) {
            ToastUtils.showToast(requireContext(), com.camera.menu.R.string.store_download_fail);
        }
        if (material == null) {
            return;
        }
        if (listener != null) {
            listener.onStickerApplied(material, entryType);
        }
        // The random sticker is marked selected in its own category, given by randomId.
        storeView.updateResource(randomId, material.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending mission requests are cancelled and the view's listeners are released when the
        // fragment is destroyed.
        if (missionCenter != null) {
            missionCenter.cancelRequests();
        }
        if (storeView != null) {
            storeView.releaseListeners();
        }
    }

    // ========== Listener ==========

    /**
     * 在线商店监听器
     */
    class OnlineStoreListener implements StoreItemListener {

        @Override
        public void onPageChanged(int categoryId, int page) {
            // Modes 0 and 4 page through loadTopics. Mode 2 uses fixed class ids with caching.
            // Modes 7 and 8 use the bundle's class ids without caching. Any other mode loads
            // nothing.
            switch (tabType) {
                case 0: // 背景
                case 4:
                    loadAssetPage(categoryId, page);
                    break;
                case 2:
                    loadPagedAssets(800000, 8020, categoryId, page, true, true);
                    break;
                case 7:
                case 8:
                    loadPagedAssets(missionInfo.oneClassId, missionInfo.twoClassId, categoryId, page, false, false);
                    break;
            }
        }

        @Override
        public void onItemSelected(int catId, String recyclerViewId, ResourceItem item) {
            if (listener != null) {
                listener.onStickerApplied(item, entryType);
            }
            // Modes 0, 7 and 8 mark the item as selected and report a background apply. Mode 0
            // also sets the mission that matches the category and topic. Mode 2 only reports a
            // foreground apply, and mode 4 only notifies the listener.
            if (tabType == 0 || 7 == tabType || 8 == tabType) {
                storeView.updateResource(catId, item.getId());
                ReportHelper2.reportGroup("apply_btn", pageName, "background", recyclerViewId, item.getId());
                if (tabType == 0) {
                    Mission mission = SquareManager.findMissionWithCondition(800000L, catId, item.getTopicId(), missionCenter.getMissionsByType(0));
                    MissionHelper.setMission(mission);
                }
            } else if (2 == tabType) {
                ReportHelper2.reportGroup("apply_btn", pageName, "foreground", recyclerViewId, item.getId());
            }
        }

        @Override
        public void onItemUpdated(int tabType1, String categoryName, ResourceItem resourceItem) {
            // tabType1 is passed to the view as the page id for the progress, completion and
            // failure updates of this item.
            MaterialDownloader.INSTANCE.download(requireContext(), resourceItem, pageName, new DownloadProgressCallback() {
                @Override
                public void onProgress(int progress) {
                    if (isDetachedFromActivity()) {
                        return;
                    }
                    storeView.updateStickerProgress(tabType1, resourceItem.getId(), progress);
                }

                @Override
                public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    String filePath = task.getTargetFilePath();
                    if (isDetachedFromActivity()) {
                        return;
                    }
                    // Only the asset recorded by onTopicChanged is applied on completion, through
                    // onItemSelected, so it gets the same selection, report and mission handling
                    // as a tap.
                    if (resourceItem.getId().equals(clickedAssetId)) {
                        clickedAssetId = "";
                        resourceItem.setPayed(true);
                        resourceItem.setFilePath(filePath);
                        OnlineStoreListener.this.onItemSelected(tabType1, categoryName, resourceItem);
                    }
                    storeView.onStickerDownloaded(tabType1, resourceItem.getId(), filePath);
                }

                @Override
                public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    if (isDetachedFromActivity()) {
                        return;
                    }
                    storeView.onStickerDownloadError(tabType1, resourceItem.getId(), task);
                }
            });
        }

        @Override
        public void onTopicChanged(String topicId, String topicName) {
            // The id is recorded before reporting, so that a download finishing later can match
            // it. Modes 4 and others send no report.
            clickedAssetId = topicId;
            if (2 == tabType) {
                ReportHelper2.reportGroup("store_asset_click", pageName, "foreground", topicName, topicId + "");
            } else if (tabType == 0 || 7 == tabType || 8 == tabType) {
                ReportHelper2.reportGroup("store_asset_click", pageName, "background", topicName, topicId + "");
            }
        }
    }
}
