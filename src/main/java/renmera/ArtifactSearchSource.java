/*
 * Pages through the artifacts of one category filtered by keyword, sending the constructor's
 * enabled flag with each query. It keeps two paging values from each response: total as the cursor
 * and nextCursor as nextTime. Otherwise it follows the same rules as the other artifact sources:
 * one stored callback, a loading guard, and a noMore flag that short-circuits to onEmpty. cancel
 * passes the latest request id to ApiClient.cancelQuery.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.ugc.bean.UgcBean;

public class ArtifactSearchSource implements DataLoader<Artifact> {
    private long categoryId;
    private long cursor;
    /**
     * Taken from the response's nextCursor and sent back with the next query. reset leaves it
     * unchanged and only clears cursor and noMore.
     */
    private long nextTime;
    private DataCallback<Artifact> callback;
    private boolean noMore;
    private boolean loading;
    private long taskId;
    private String keyword;
    private final boolean enabled;

    public ArtifactSearchSource(long categoryId, String keyword, boolean enabled) {
        this.categoryId = categoryId;
        this.keyword = keyword;
        this.enabled = enabled;
    }

    public void reset() {
        cursor = 0;
        noMore = false;
    }

    public void load(final DataCallback<Artifact> newCallback) {
        this.callback = newCallback;
        if (noMore) {
            if (newCallback != null) {
                newCallback.onEmpty();
            }
            return;
        }

        if (loading) return;

        loading = true;
        taskId = ArtifactRepository.getInstance()
                .queryUserArtifacts(categoryId, cursor, nextTime,
                        SquareConfig.getCommentLimit(), keyword, enabled, new ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>>() {
                            @Override
                            public void onResult(ApiClient.PagedResult<Artifact> data) {
                                cursor = data.total;
                                // Both paging values are stored before the empty check, so even an
                                // empty response updates them.
                                nextTime = data.nextCursor;
                                loading = false;
                                if (data.items.size() == 0) {
                                    noMore = true;
                                    if (callback != null) {
                                        callback.onEmpty();
                                    }
                                    return;
                                }
                                // The response has items here; the source ends only when hasMore
                                // is false.
                                noMore = !data.hasMore;
                                if (callback != null) {
                                    callback.onSuccess(data.items);
                                }
                                callback = null;
                            }

                            @Override
                            public void onError(int code, String message) {
                                loading = false;
                                if (callback != null) {
                                    callback.onError(new UgcBean(code, message));
                                }
                                callback = null;
                            }
                        });
    }

    public void cancel() {
        ApiClient.cancelQuery(new long[]{taskId});
    }
}
