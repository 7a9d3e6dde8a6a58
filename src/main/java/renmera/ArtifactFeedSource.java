/*
 * Pages through the fresh artifact list of one category. Each load passes the stored cursor to the
 * repository, and each response's total becomes the next cursor. The callback given to load is
 * kept in a field and cleared after a non-empty result or an error, so each answer goes to the
 * most recent caller. Once a response is empty or reports hasMore false, later loads call onEmpty
 * at once without a request, until reset.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.ugc.bean.UgcBean;

public class ArtifactFeedSource implements DataLoader<Artifact> {
    private long categoryId;
    private long nextCursor;
    private DataCallback<Artifact> callback;
    private boolean noMore;
    private boolean loading;
    private long taskId;

    public ArtifactFeedSource(long id) {
        this.categoryId = id;
    }

    /**
     * Resets the cursor and paging state so the next load starts from the first page.
     */
    public void reset() {
        nextCursor = 0;
        noMore = false;
        loading = false;
    }

    public void load(final DataCallback<Artifact> newCallback) {
        // The callback is stored before the checks, so even a call dropped by the loading guard
        // replaces the callback that the pending request will answer.
        this.callback = newCallback;
        if (noMore) {
            if (newCallback != null) {
                newCallback.onEmpty();
            }
            return;
        }

        if (loading)
            return;

        loading = true;
        taskId = ArtifactRepository.getInstance()
                .queryFreshArtifacts(categoryId, nextCursor,
                        SquareConfig.getCommentLimit(), new ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>>() {
                            @Override
                            public void onResult(ApiClient.PagedResult<Artifact> data) {
                                // total becomes the cursor for the next page. For example, a
                                // response with total 20 makes the next request start from 20.
                                nextCursor = data.total;
                                if (data.items.size() == 0) {
                                    noMore = true;
                                    if (callback != null) {
                                        callback.onEmpty();
                                    }
                                    return;
                                }

                                noMore = !data.hasMore;

                                if (callback != null) {
                                    callback.onSuccess(data.items);
                                }
                                loading = false;
                                callback = null;
                            }

                            @Override
                            public void onError(int code, String message) {
                                if (callback != null)
                                    callback.onError(new UgcBean(code, message));
                                loading = false;
                                callback = null;
                            }
                        }
                );
    }
}
