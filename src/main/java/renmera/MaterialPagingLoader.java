/*
 * Pages through a category's materials from MaterialRepository. State carries over between load()
 * calls: each response stores the server's page index and next cursor for the following request.
 * reset() rewinds both so paging starts again. Only one request runs at a time, and the callback
 * is cleared after a success or an error.
 */
package renmera;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.belsaren.picku.ugc.bean.UgcBean;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialPagingLoader implements DataLoader<MaterialBean> {
    /**
     * Both offset and anchor come from the last response and are sent with the next request. Zero
     * in both means the first page.
     */
    private long offset;
    private long anchor;
    private DataLoader.DataCallback<MaterialBean> callback;
    private boolean noMoreData;
    private boolean loading;
    private long requestId;
    private final String category;

    public MaterialPagingLoader(String category) {
        this.category = category;
    }

    @Override
    public void reset() {
        this.offset = 0L;
        this.anchor = 0L;
        this.noMoreData = false;
    }

    @Override
    public void load(DataLoader.DataCallback<MaterialBean> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        // Once paging has ended, every load answers onEmpty without any network request until
        // reset() is called.
        if (this.noMoreData) {
            if (callback != null) {
                Intrinsics.checkNotNull(callback);
                callback.onEmpty();
            }
            return;
        }
        // A call made while a request is in flight only replaces the stored callback. The pending
        // result then goes to the newest caller.
        if (this.loading) {
            return;
        }
        this.loading = true;
        // The category is the owner's supaNo; the page size comes from the upload settings.
        this.requestId = MaterialRepository.getInstance().fetchMyMaterials(this.anchor, this.offset, UploadConfig.Companion.getMAX_RETRIES(), this.category, new ApiClient.ResultCallback<ApiClient.PagedResult<MaterialBean>>() {
            @Override
            public void onResult(ApiClient.PagedResult<MaterialBean> data) {
                Intrinsics.checkNotNullParameter(data, "data");
                MaterialPagingLoader.this.offset = data.pageIndex;
                MaterialPagingLoader.this.anchor = data.nextCursor;
                MaterialPagingLoader.this.loading = false;
                // An empty page ends paging whatever hasMore says.
                if (data.items.size() == 0) {
                    MaterialPagingLoader.this.noMoreData = true;
                    if (MaterialPagingLoader.this.callback != null) {
                        DataLoader.DataCallback<MaterialBean> current = MaterialPagingLoader.this.callback;
                        Intrinsics.checkNotNull(current);
                        current.onEmpty();
                    }
                    return;
                }
                // A non-empty page with hasMore false still delivers its items. It also makes the
                // next load() report onEmpty.
                MaterialPagingLoader.this.noMoreData = !data.hasMore;
                if (MaterialPagingLoader.this.callback != null) {
                    DataLoader.DataCallback<MaterialBean> current = MaterialPagingLoader.this.callback;
                    Intrinsics.checkNotNull(current);
                    current.onSuccess(data.items);
                }
                MaterialPagingLoader.this.callback = null;
            }

            @Override
            public void onError(int code, String message) {
                // Errors leave offset and anchor untouched, so the next load() asks for the same
                // page again.
                MaterialPagingLoader.this.loading = false;
                if (MaterialPagingLoader.this.callback != null) {
                    DataLoader.DataCallback<MaterialBean> current = MaterialPagingLoader.this.callback;
                    Intrinsics.checkNotNull(current);
                    current.onError(new UgcBean(code, message));
                }
                MaterialPagingLoader.this.callback = null;
            }
        });
    }

    @Override
    public void cancel() {
        // Uses the id from the latest load(). Before any load it is 0.
        ApiClient.cancelQuery(this.requestId);
    }
}
