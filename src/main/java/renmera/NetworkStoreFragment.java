/*
 * Shows online store categories and their asset pages in an EditStoreView. Categories load once,
 * on first visibility, and each page loads when the view asks for it. Requests go to CaseScheduler
 * as a repository, a request and a parser. The category and download callbacks check that the
 * activity is still alive before touching the view. NetworkStoreListener routes page changes to
 * loadAssetPage and item updates to downloadAsset. onTopicChanged records an asset id in
 * clickedAssetId, and when a download with that id completes, the asset is applied and selected.
 * Each completed download also submits a PhotoDetailLoader request whose callbacks do nothing.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.lite.R;

import java.util.List;

/**
 * 商店页面 Fragment，使用 EditStoreView
 */
public class NetworkStoreFragment extends LazyLoadFragment implements StorePageCallback {

    /**
     * This is the number of assets requested per page in loadAssetPage.
     */
    private static final Integer pageSize = 80;
    private int entryType;
    private String pageName = "cutout_edit_page";
    /**
     * Passed to setCategories where the other store pages pass their tab type.
     */
    private int pageLimit = 9;

    private EditStoreView storeView;
    private View rootView;
    /**
     * An empty string means no asset is waiting. The id is cleared after a match, so a later
     * download of the same asset is not applied again.
     */
    private String clickedAssetId = "";
    private StickerListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across recreation and detached from its old parent before being
        // returned, because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_online_v2, container, false);
            storeView = rootView.findViewById(R.id.edit_store_view);
            storeView.setReloadOnclickListener(this::onReloadClick);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void onReloadClick(View View) {
        loadStoreData();
    }

    @Override
    public void onLazyLoad() {
        // The first lazy load fetches categories and sets the flag, so only the reload button
        // fetches again.
        if (!getNeedsLoad()) {
            loadStoreData();
            setNeedsLoad(true);
        }
    }

    private void loadStoreData() {
        CaseScheduler scheduler = CaseScheduler.getInstance();
        SetupRepository.SetupRequest request = new SetupRepository.SetupRequest(true);
        CollectionListParser parser = new CollectionListParser();
        SetupRepository repository = new SetupRepository(requireContext());
        // The callback can receive onUpdate as well as onSuccess. onUpdate always passes false as
        // the flag, while onSuccess passes the inverse of getHasMore.
        scheduler.submit(repository, request, parser, new UseCase.UseCaseCallback<StoreCategoryRepository.CategoryResponse>() {
            @Override
            public void onSuccess(StoreCategoryRepository.CategoryResponse b1) {
                // Results can arrive after the activity is gone. They are then dropped without
                // touching storeView.
                if (!isActivityAlive(getContext())) {
                    return;
                }
                List<CategoryInfo> list = (List<CategoryInfo>) b1.getList();
                if (list == null || list.isEmpty()) {
                    // An empty or null list is routed to this callback's own onError, so it shows
                    // the empty-data error state with its reload option.
                    onError(ResultCode.CODE_DATA_NULL);
                    return;
                }
                showCategories(list, !b1.getHasMore());
            }

            @Override
            public void onUpdate(StoreCategoryRepository.CategoryResponse b1) {
                if (!isActivityAlive(getContext())) {
                    return;
                }
                List<CategoryInfo> list = (List<CategoryInfo>) b1.getList();
                if (list == null || list.isEmpty()) {
                    onError(ResultCode.CODE_DATA_NULL);
                    return;
                }
                showCategories(list, false);
            }

            @Override
            public void onError(ResultCode resultCode) {
                if (!isActivityAlive(getContext())) {
                    return;
                }
                storeView.setErrorState(resultCode);
            }
        });
    }

    private void showCategories(List<CategoryInfo> list, Boolean hasMore) {
        // The categories are bound with a new NetworkStoreListener and null as the extra listener.
        storeView.setCategories(list, hasMore, new NetworkStoreListener(), null, pageName, pageLimit, getChildFragmentManager());
    }

    @Override
    public void selectTab(int categoryId, String row) {
        // Before onCreateView, storeView is null and the call does nothing.
        if (storeView != null) {
            storeView.updateResource(categoryId, row);
        }
    }

    @Override
    public void clearItems() {
        if (storeView != null) {
            storeView.refreshPages();
        }
    }

    /**
     * The view's page index starts at 0 and the request's starts at 1. For example, page 0 becomes
     * request page 1, with the first-page flag true and 80 items per page.
     */
    private void loadAssetPage(int categoryId, int page) {
        CaseScheduler scheduler = CaseScheduler.getInstance();
        CategoryRepository.CategoryItemRequest request = new CategoryRepository.CategoryItemRequest(categoryId, page + 1, pageSize, page == 0);
        UnsplashListLoader parser = new UnsplashListLoader(requireContext());
        CategoryRepository repository = new CategoryRepository(requireContext());
        scheduler.submit(repository, request, parser, new UseCase.UseCaseCallback<TopicRepository.TopicResponse>() {
            // Unlike the category callbacks, these page callbacks do not check whether the
            // activity is alive before updating storeView.
            @Override
            public void onSuccess(TopicRepository.TopicResponse b1) {
                List<ResourceCategory> categories = (List<ResourceCategory>) b1.getList();
                if (categories == null || categories.isEmpty()) {
                    onError(ResultCode.CODE_DATA_NULL);
                    return;
                }
                storeView.setTopics(categoryId, categories, !b1.getHasMore());
            }

            @Override
            public void onUpdate(TopicRepository.TopicResponse b1) {
                List<ResourceCategory> categories = (List<ResourceCategory>) b1.getList();
                if (categories == null || categories.isEmpty()) {
                    onError(ResultCode.CODE_DATA_NULL);
                    return;
                }
                storeView.setTopics(categoryId, categories, false);
            }

            @Override
            public void onError(ResultCode resultCode) {
                // The error is shown for this category only, not for the whole store view.
                storeView.onCategoryError(resultCode, categoryId);
            }
        });
    }

    /**
     * Starts a download and reports its progress, completion or failure to the cell for the item's
     * id on page pageId.
     */
    private void downloadAsset(int pageId, String pageTitle, ResourceItem resourceItem) {
        MaterialDownloader.INSTANCE.download(requireContext(), resourceItem, pageName, new DownloadProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (isActivityAlive(getContext())) {
                    storeView.updateStickerProgress(pageId, resourceItem.getId(), progress);
                }
            }

            @Override
            public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
                // The target path is read before the alive check, and it is used both for the
                // clicked item and for the cell update.
                String filePath = task.getTargetFilePath();
                if (!isActivityAlive(getContext())) {
                    return;
                }
                // Only the asset recorded by onTopicChanged is applied when it finishes. Other
                // downloads just update their cell.
                if (resourceItem.getId().equals(clickedAssetId)) {
                    clickedAssetId = "";
                    resourceItem.setPayed(true);
                    resourceItem.setFilePath(filePath);
                    onAssetDownloaded(pageId, pageTitle, resourceItem);
                }
                storeView.onStickerDownloaded(pageId, resourceItem.getId(), filePath);

                CaseScheduler scheduler = CaseScheduler.getInstance();
                PhotoDetailLoader.PhotoIdParams request = new PhotoDetailLoader.PhotoIdParams(resourceItem.getId());
                // The request has no parser, and its callbacks ignore every outcome, so a failure
                // there is silent.
                scheduler.submit(new PhotoDetailLoader(), request, null, new UseCase.UseCaseCallback<PhotoDetailLoader.EmptyResult>() {
                    @Override
                    public void onSuccess(PhotoDetailLoader.EmptyResult b1) {
                    }

                    @Override
                    public void onUpdate(PhotoDetailLoader.EmptyResult b1) {
                    }

                    @Override
                    public void onError(ResultCode resultCode) {
                    }
                });
            }

            @Override
            public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (isActivityAlive(getContext())) {
                    storeView.onStickerDownloadError(pageId, resourceItem.getId(), task);
                }
            }
        });
    }

    /**
     * The asset goes to the optional listener first and is then marked selected through selectTab.
     */
    private void onAssetDownloaded(int pageId, String pageTitle, ResourceItem resourceItem) {
        if (listener != null) {
            listener.onStickerApplied(resourceItem, entryType);
        }
        selectTab(pageId, resourceItem.getId());
    }

    /**
     * A null context means the fragment is not attached. A destroyed or finishing activity also
     * counts as not alive.
     */
    private boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = getActivity();
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    @Override
    public void onDestroyView() {
        // The view's listeners are released here, even though rootView itself is kept for reuse.
        super.onDestroyView();
        if (storeView != null) {
            storeView.releaseListeners();
        }
    }

    @Override
    public void loadData() {
    }

    class NetworkStoreListener implements StoreItemListener {

        @Override
        public void onPageChanged(int categoryId, int page) {
            loadAssetPage(categoryId, page);
        }

        @Override
        public void onItemUpdated(int categoryId, String assetId, ResourceItem resourceItem) {
            // The second argument reaches downloadAsset as its pageTitle.
            downloadAsset(categoryId, assetId, resourceItem);
        }

        @Override
        public void onItemSelected(int categoryId, String assetId, ResourceItem item) {
            // A tap on an item that is already available applies it straight away, with no
            // download.
            onAssetDownloaded(categoryId, assetId, item);
        }

        @Override
        public void onTopicChanged(String recyclerViewId, String taskId) {
            // The first argument is taken as the asset id that downloadAsset's completion compares
            // against.
            clickedAssetId = recyclerViewId;
        }
    }
}
