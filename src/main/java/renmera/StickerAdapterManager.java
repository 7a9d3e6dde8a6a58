/*
 * Routes load and download events, keyed by an int category key, to the matching
 * StickerListAdapter held in a SparseArray. Each method looks up the key and forwards to one
 * adapter method; a key with no adapter, or a null Integer key, is ignored. completeLoad ends in
 * onLoadMoreFinished, failLoad in onLoadFinished and endLoadMore in onRefreshFinished. release
 * detaches the three listeners from every registered adapter.
 */
package renmera;

import android.util.SparseArray;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class StickerAdapterManager {
    private final SparseArray<StickerListAdapter> adapterMap;

    public StickerAdapterManager(SparseArray<StickerListAdapter> mResourceRecyclerViewAdapterMap) {
        Intrinsics.checkNotNullParameter(mResourceRecyclerViewAdapterMap, "mResourceRecyclerViewAdapterMap");
        // The array is kept by reference, so adapters the caller adds to it later are reached too.
        this.adapterMap = mResourceRecyclerViewAdapterMap;
    }

    public void completeLoad(Integer num) {
        if (num == null) return;
        num.intValue();
        // The Integer key is unboxed for the SparseArray lookup, and get returns null for an
        // absent key.
        StickerListAdapter adapter = adapterMap.get(num);
        if (adapter != null) {
            adapter.onLoadMoreFinished();
        }
    }

    public void failLoad(Integer num) { 
        if (num == null) return;
        num.intValue();
        StickerListAdapter adapter = adapterMap.get(num);
        if (adapter != null) {
            adapter.onLoadFinished();
        }
    }

    public void endLoadMore(Integer num) { 
        if (num == null) return;
        num.intValue();
        StickerListAdapter adapter = adapterMap.get(num);
        if (adapter != null) {
            adapter.onRefreshFinished();
        }
    }

    public void addTopicData(int key, List<ResourceCategory> stickerTopicsList, boolean isLoadMore, boolean isFirstPageCached) {
        Intrinsics.checkNotNullParameter(stickerTopicsList, "stickerTopicsList");
        StickerListAdapter adapter = adapterMap.get(key);
        if (adapter != null) {
            adapter.setTopicData(stickerTopicsList, isLoadMore);
        }
    }

    public void addWordData(int key, List<? extends ResourceItem> wordicsList, boolean isFirstPageCached) {
        Intrinsics.checkNotNullParameter(wordicsList, "wordicsList");
        StickerListAdapter adapter = adapterMap.get(key);
        // While that adapter is still on page 0, isFirstPageCached true replaces its list but
        // leaves the page at 0, so the next delivery replaces it again.
        if (adapter != null) {
            adapter.setWordData(wordicsList, isFirstPageCached);
        }
    }

    public void updateStickerProgress(int key, String stickerId, int progress) { // 更新下载进度
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        StickerListAdapter adapter = adapterMap.get(key);
        if (adapter != null) {
            // The adapter drops progress for an id that has no download in flight.
            adapter.updateProgress(stickerId, progress);
        }
    }

    public void onStickerError(int key, String stickerId, com.liulishuo.filedownloader.BaseDownloadTask error) {
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        Intrinsics.checkNotNullParameter(error, "error");
        StickerListAdapter adapter = adapterMap.get(key);
        if (adapter != null) {
            // The adapter refreshes the row and forgets the download, so a new click on that item
            // can start it again.
            adapter.onDownloadFailure(stickerId, error);
        }
    }

    public void onStickerDownloaded(int key, String stickerId, String filePath) { // 资源下载完成
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        StickerListAdapter adapter = adapterMap.get(key);
        if (adapter != null) {
            // The adapter stores filePath on the item and ends its in-flight state.
            adapter.onDownloadSuccess(stickerId, filePath);
        }
    }

    // 释放资源
    public final void release() {
        // Only listeners are cleared; the adapters stay in the array with their data.
        final SparseArray<StickerListAdapter> stickerAdapterArray = adapterMap;
        int size = stickerAdapterArray.size();
        for (int index = 0; index < size; ++index) {
            int key = stickerAdapterArray.keyAt(index);
            StickerListAdapter val = stickerAdapterArray.valueAt(index);
            val.setLoadStateListener(null);
            val.setItemListener(null);
            val.setClickListener(null);
        }
    }
}
