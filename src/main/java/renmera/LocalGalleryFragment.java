/*
 * Shows the device's pictures in an EditStoreView and loads them lazily the first time the page
 * becomes visible. setEntryType picks a tabType. Types 1 and 3 load album sets in the background
 * and show one category per bucket. Type 10 loads sticker pictures and shows only the first
 * picture's bucket. Each fetch runs through bolts Task.callInBackground, and its result is handled
 * on the UI thread. When the view opens a category, LocalGalleryListener either reuses the cached
 * pictures list or queries that bucket. The pictures field is written on a background thread and
 * read on the UI thread.
 */
package renmera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.gallery.model.AlbumItem;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地图库页面 Fragment
 * 使用 EditStoreView 展示本地图片
 */
public class LocalGalleryFragment extends LazyLoadFragment implements StorePageCallback {

    /**
     * Entries other than 14, 15 and 16 leave this unchanged, so album mode (1) stays in force
     * unless a mapped entry is set.
     */
    private int tabType = 1;
    private StickerListener listener;
    private int entryType;
    private String pageName;
    private EditStoreView storeView;
    private View rootView;
    /**
     * This holds the last list fetched by fetchLocalPictures or fetchAlbumItems. In type 10 it
     * also serves as the cache for the first bucket's page.
     */
    private ArrayList<Picture> pictures;

    /**
     * 设置入口类型
     */
    public void setEntryType(int entry) {
        // loadContent reads tabType only when it loads, so this must be called before the first
        // lazy load to take effect.
        this.entryType = entry;
        switch (entry) {
            case 14:
                tabType = 1;
                break;
            case 15:
                tabType = 3;
                break;
            case 16:
                tabType = 10;
                break;
        }
    }

    /**
     * 设置事件监听器
     */
    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "cutout_edit_page";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. On reuse it is detached from its old
        // parent first, because Android does not allow a View to be added to a second parent.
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

    /**
     * The reload button reruns the same load path for the current tabType.
     */
    private void onReloadClick(View view) {
        loadContent();
    }

    @Override
    public void onLazyLoad() {
        // The flag is set after the first load, so later lazy-load calls do nothing. Only the
        // reload button loads again.
        if (!getNeedsLoad()) {
            loadContent();
            setNeedsLoad(true);
        }
    }

    private void loadContent() {
        // A tabType outside 1, 3 and 10 loads nothing and leaves the view as it is.
        switch (tabType) {
            case 1:
            case 3: // 使用相册
                loadAlbums();
                break;
            case 10: // 使用图片网格
                loadPicturesInBackground();
                break;
        }
    }

    /**
     * 加载图片，只展示首张图片所在的分类
     */
    private void loadPicturesInBackground() {
        // continueWith runs onPicturesFetched on the UI thread whether the fetch failed or
        // succeeded.
        Task.callInBackground(this::fetchLocalPictures)
                .continueWith(task -> onPicturesFetched(task), Task.UI_THREAD_EXECUTOR);
    }

    private ArrayList fetchLocalPictures() throws Exception {
        // The field is assigned on the background thread, before the UI-thread continuation reads
        // it.
        pictures = MediaUtils.getStickerPictures(CameraApp.getGlobalContext());
        return pictures;
    }

    private Object onPicturesFetched(Task<ArrayList> task) throws Exception {
        // A failed fetch is shown as an empty-data error, so the reload option is offered.
        if (task.isFaulted()) {
            storeView.setErrorState(ResultCode.CODE_DATA_NULL);
            return null;
        }
        showPictureCategory();
        return null;
    }

    private void showPictureCategory() {
        // For example, if the first picture has bucket 42 named "Camera", this yields one category
        // (42, "Camera") with an empty item list. Its items arrive later through onPageChanged.
        if (pictures != null && !pictures.isEmpty()) {
            ArrayList<CategoryInfo> categories = new ArrayList<>();
            Picture firstPicture = pictures.get(0);
            // Builds exactly one category, from the first picture. Its bucket id becomes the category id
            // that onPageChanged matches to reuse the cached list.
            categories.add(new CategoryInfo((int) firstPicture.getBucketId(), firstPicture.getBucketName(), new ArrayList<>()));
            if (categories.isEmpty()) {
                storeView.setErrorState(ResultCode.CODE_DATA_NULL);
            } else {
                // The category list is final here, so false is passed as the second flag and null
                // as the extra listener.
                storeView.setCategories(categories, false, new LocalGalleryListener(), null, pageName, tabType, getChildFragmentManager());
            }
        } else {
            storeView.setErrorState(ResultCode.CODE_DATA_NULL);
        }
    }

    /**
     * Album mode shows one category per bucket, and each category's pictures are fetched when its
     * page is opened.
     */
    private void loadAlbums() {
        Task.callInBackground(this::fetchAlbumItems)
                .continueWith(task -> onAlbumsFetched(task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Moves the album that holds the newest-listed picture to the front so that it becomes the
     * first category. For example, albums [A(5), B(9), C(42)] with a first picture in bucket 42
     * become [C, A, B]. If no album matches, or there are no pictures, the order is kept.
     */
    private List fetchAlbumItems() throws Exception {
        // Also cached in pictures. Album pages still query their own bucket.
        pictures = MediaUtils.getAllPictures(CameraApp.getGlobalContext());
        // The returned list is reordered in place, so it must support remove and add.
        List<AlbumItem> albums = DataManager.getInstance().getAlbumSets();

        if (pictures != null && pictures.size() > 0) {
            Picture firstPic = pictures.get(0);
            AlbumItem targetAlbum = null;
            for (AlbumItem album : albums) {
                if (album.getBucketId() == firstPic.getBucketId()) {
                    // The remove is followed immediately by break, so the loop's iterator never
                    // advances after the change and no ConcurrentModificationException is thrown.
                    albums.remove(album);
                    targetAlbum = album;
                    break;
                }
            }
            if (targetAlbum != null) {
                albums.add(0, targetAlbum);
            }
        }
        return albums;
    }

    private Object onAlbumsFetched(Task<List> task) throws Exception {
        if (task.isFaulted()) {
            // A failed fetch goes through showAlbums(null), which shows the empty-data error and
            // its reload option.
            showAlbums(null);
        } else {
            showAlbums(task.getResult());
        }
        return null;
    }

    @Override
    public void clearItems() {
        // clearItems can arrive before onCreateView has run. In that case it does nothing.
        if (storeView == null) {
            return;
        }
        storeView.refreshPages();
    }

    @Override
    public void selectTab(int categoryId, String itemId) {
        if (storeView != null) {
            storeView.updateResource(categoryId, itemId);
        }
    }

    /**
     * Null or empty input, or input that yields no categories, shows the empty-data error. For
     * example, [C(42), A(5), C(42)] gives categories 42 and then 5.
     */
    private void showAlbums(List<AlbumItem> list) {
        if (list == null || list.isEmpty()) {
            storeView.setErrorState(ResultCode.CODE_DATA_NULL);
            return;
        }
        ArrayList<CategoryInfo> categories = new ArrayList<>();
        // Keeps the first album for each bucket id and drops later duplicates, so the album moved
        // to the front stays first.
        Set<Object> seen = new HashSet<>();
        for (AlbumItem album : list) {
            if (seen.contains(album.getBucketId())) continue;
            categories.add(new CategoryInfo((int) album.getBucketId(), album.getBucketName(), new ArrayList<>()));
            seen.add(album.getBucketId());
        }
        if (categories.isEmpty()) {
            storeView.setErrorState(ResultCode.CODE_DATA_NULL);
        } else {
            storeView.setCategories(categories, false, new LocalGalleryListener(), null, pageName, tabType, getChildFragmentManager());
        }
    }

    /**
     * 将 Picture 列表填充到 EditStoreView
     */
    private void populatePictures(List<Picture> list, int categoryId, boolean grouped) {
        // In grouped mode, one ResourceCategory is built per date title, in order of first
        // appearance, with ids 0, 1, 2 and so on. In ungrouped mode, a single category with id 0
        // and an empty title holds every picture.
        List<ResourceCategory> resourceCategories = new ArrayList<>();
        if (grouped) {
            // The LinkedHashMap keeps insertion order. For example, titles [Today, Today,
            // Yesterday] give topic 0 "Today" with 2 items and topic 1 "Yesterday" with 1 item.
            Map<CharSequence, List<Picture>> grouped2 = Collections.synchronizedMap(new LinkedHashMap());
            List<Picture> currentGroup = null;
            // A repeated key is appended to currentGroup, the most recently created group, so
            // pictures sharing a date title must be adjacent in the list.
            for (int i = 0; i < list.size(); i++) {
                Picture pic = list.get(i);
                if (!grouped2.containsKey(pic.getDateTitle())) {
                    currentGroup = new ArrayList<>();
                    currentGroup.add(pic);
                    grouped2.put(pic.getDateTitle(), currentGroup);
                } else {
                    currentGroup.add(list.get(i));
                }
            }

            int groupIdx = 0;
            for (Map.Entry<CharSequence, List<Picture>> entry : grouped2.entrySet()) {
                CharSequence date = entry.getKey();
                List<Picture> pictureGroup = entry.getValue();
                List<ResourceItem> resourceItems = new ArrayList<>();
                for (Picture p : pictureGroup) {
                    // The picture id, as text, becomes the item id that onItemSelected later
                    // passes to updateResource. The picture path fills both path arguments.
                    resourceItems.add(new ResourceItem(String.valueOf(p.getId()), 0, "", 0, "", "", "", "",
                            p.path, true, p.path, MaterialType.NORMAL, 0, 0, null, 0));
                }
                resourceCategories.add(new ResourceCategory(groupIdx, date.toString(), "", "", "", resourceItems));
                groupIdx++;
            }
            // The topics for categoryId replace what the view shows, with false as the final flag.
            storeView.setTopics(categoryId, resourceCategories, false);
        } else {
            // 不分组 - 所有图片放在一起
            List<ResourceItem> allItems = new ArrayList<>();
            for (Picture p : list) {
                allItems.add(new ResourceItem(String.valueOf(p.getId()), 0, "", 0, "", "", "", "",
                        p.path, true, p.path, MaterialType.NORMAL, 0, 0, null, 0));
            }
            resourceCategories.add(new ResourceCategory(0, "", "", "", "", allItems));
            storeView.setTopics(categoryId, resourceCategories, false);
        }
    }

    @Override
    public void loadData() {
    }

    // ========== Listener ==========

    class LocalGalleryListener implements StoreItemListener {

        @Override
        public void onPageChanged(int categoryId, int topicId) {
            // 如果使用缓存数据，直接从缓存获取
            if (tabType == 10 && pictures != null && pictures.size() > 0 && (int) pictures.get(0).getBucketId() == categoryId) {
                populatePictures(pictures, categoryId, true);
                return;
            }
            // The bucket query runs off the UI thread. categoryId is captured so that the result
            // fills the page that asked for it.
            Task.callInBackground(() -> fetchPicturesForCategory(categoryId))
                    .continueWith(task -> onCategoryPicturesFetched(categoryId, task), Task.UI_THREAD_EXECUTOR);
        }

        private List fetchPicturesForCategory(int categoryId) throws Exception {
            return MediaUtils.getPicturesInBucket(CameraApp.getGlobalContext(), categoryId);
        }

        private Object onCategoryPicturesFetched(int categoryId, Task<List> task) throws Exception {
            // A failed bucket query leaves the page unchanged and shows no error.
            if (task.isFaulted()) {
                return null;
            }
            List result = task.getResult();
            // Album pages show their bucket as one ungrouped list.
            populatePictures(result, categoryId, false);
            return null;
        }

        @Override
        public void onItemSelected(int recyclerViewId, String tag, ResourceItem item) {
            // The listener is optional. Without it, a tap only updates the selection mark in type
            // 1.
            if (listener != null) {
                listener.onStickerApplied(item, entryType);
            }
            // Only album type 1 marks the tapped item as selected in the view.
            if (1 == tabType) {
                storeView.updateResource(recyclerViewId, item.getId());
            }
        }

        @Override
        public void onItemUpdated(int topicId, String tag, ResourceItem item) {
        }

        @Override
        public void onTopicChanged(String topicId, String topicName) {
            // The reported asset label follows tabType. Any other value sends no report.
            if (2 == tabType) {
                ReportHelper2.reportFullSix("store_asset_click", pageName, "foreground", "", "local_gallery", "local");
            } else if (tabType == 0) {
                ReportHelper2.reportFullSix("store_asset_click", pageName, "background", "", "local_gallery", "local");
            } else if (10 == tabType) {
                ReportHelper2.reportFullSix("store_asset_click", pageName, "sticker", "", "local_gallery", "local");
            }
        }
    }
}
