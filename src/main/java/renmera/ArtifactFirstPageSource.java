/*
 * Pages through the hot artifact list of one category. Each response's total is fed back as the
 * cursor, and a single stored callback is answered. A loading flag drops overlapping loads, and a
 * noMore flag turns later loads into immediate onEmpty calls until reset. cancel passes the id of
 * the latest request to ApiClient.cancelQuery.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.ugc.bean.UgcBean;

public class ArtifactFirstPageSource implements DataLoader<Artifact> {
    private long categoryId;
    private long nextCursor;
    private DataCallback<Artifact> callback;
    private boolean noMore;
    private boolean loading;
    private long taskId;

    public ArtifactFirstPageSource(long id) {
        this.categoryId = id;
    }

    /**
     * Clears the cursor and the end flag but leaves loading as it is, so a reset during a request
     * still waits for that request before a new one can start.
     */
    public void reset() {
        nextCursor = 0;
        noMore = false;
    }

    public void load(DataCallback<Artifact> newCallback) {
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
                .queryHotArtifacts(categoryId,
                        nextCursor, SquareConfig.getCommentLimit(),
                        new ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>>() {
                            @Override
                            public void onResult(ApiClient.PagedResult<Artifact> data) {
                                nextCursor = data.total;
                                // loading is cleared before the empty check, so both the empty and
                                // the non-empty path allow the next load.
                                loading = false;
                                if (data.items.size() == 0) {
                                    noMore = true;
                                    if (callback != null) {
                                        callback.onEmpty();
                                    }
                                    return;
                                }
                                // noMore is the inverse of hasMore as the response gives it.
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
