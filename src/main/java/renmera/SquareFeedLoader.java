/*
 * Loads a feed made of the mission list and the first artifact page in parallel, then pages
 * further artifacts on demand. loadFeed starts both requests, and dispatchResultIfReady waits
 * until both flags are cleared before calling the LoadCallback once; it reports success only when
 * neither request failed. loadMore continues from nextCursor and sets noMoreData when a page ends
 * the list, after which it answers onEmpty without sending a request. Each callback field is
 * cleared after it fires, and cancelRequests cancels all three stored request ids.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.square.bean.RequestError;

import java.util.List;

public class SquareFeedLoader {
    private long artifactRequestId;
    private long missionRequestId;
    private long moreRequestId;
    /**
     * loadMore sets this when paging is done; only loadFeed clears it.
     */
    private boolean noMoreData;
    private boolean loadingArtifacts;
    private boolean loadingMissions;
    private List<Mission> missions;
    private List<Artifact> artifacts;
    private LoadCallback loadCallback;
    private ArtifactListCallback artifactCallback;
    /**
     * Set when either request fails; loadFeed clears both before starting, and
     * dispatchResultIfReady reports both so the caller can tell which one failed.
     */
    private RequestError artifactError;
    private RequestError missionError;
    /**
     * Cursor for the next loadMore, taken from page.total of the last artifact page.
     */
    private long nextCursor;

    public void loadFeed(LoadCallback callback, boolean refresh) {
        this.loadFeed(SquareConfig.getLikeLimit(), callback, refresh);
    }

    public void loadFeed(int limit, LoadCallback callback, boolean refresh) {
        // A call made while either request is still running is ignored, and its callback is never
        // invoked.
        if (!this.isLoading()) {
            // Replacing both callbacks drops any pending loadMore callback, so a page answer still
            // in flight reaches no one.
            this.clearCallbacks();
            this.loadCallback = callback;
            this.missionError = null;
            this.artifactError = null;
            this.noMoreData = false;
            this.artifactCallback = null;
            this.loadingMissions = true;
            this.missionRequestId = MissionRepository.getInstance().getMissions(refresh, new ApiClient.ResultCallback<List<Mission>>() {
                @Override
                public void onResult(List<Mission> missions) {
                    SquareFeedLoader.this.missions = missions;
                    SquareFeedLoader.this.loadingMissions = false;
                    SquareFeedLoader.this.dispatchResultIfReady();
                }

                @Override
                public void onError(int errorCode, String message) {
                    SquareFeedLoader.this.missionError = new RequestError(errorCode, message);
                    SquareFeedLoader.this.loadingMissions = false;
                    SquareFeedLoader.this.dispatchResultIfReady();
                }
            });
            this.loadingArtifacts = true;
            // The first page always starts at cursor 0.
            this.artifactRequestId = ArtifactRepository.getInstance().loadArtifactFeed(refresh, 0L, limit, new ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>>() {
                @Override
                public void onResult(ApiClient.PagedResult<Artifact> page) {
                    SquareFeedLoader.this.nextCursor = 0L;
                    SquareFeedLoader.this.artifacts = page.items;
                    SquareFeedLoader.this.nextCursor = page.total;
                    SquareFeedLoader.this.loadingArtifacts = false;
                    SquareFeedLoader.this.dispatchResultIfReady();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SquareFeedLoader.this.artifactError = new RequestError(errorCode, errorMessage);
                    SquareFeedLoader.this.loadingArtifacts = false;
                    SquareFeedLoader.this.dispatchResultIfReady();
                }
            });
        }

    }

    private void dispatchResultIfReady() {
        // Runs after each of the two answers; only the second one finds both flags false and
        // reports. Example: if missions arrive first, nothing is sent; if artifacts then fail,
        // onLoadFailed gets null for missions and the artifact error.
        if (!this.isLoading()) {
            if (this.artifactError == null && this.missionError == null) {
                if (this.loadCallback != null) {
                    LoadCallback callback = this.loadCallback;
                    callback.onLoadSuccess(this.missions, this.artifacts);
                }

                // Clearing the callback means each loadFeed delivers at most once.
                this.loadCallback = null;
            } else {
                if (this.loadCallback != null) {
                    LoadCallback callback = this.loadCallback;
                    callback.onLoadFailed(this.missionError, this.artifactError);
                }

                this.loadCallback = null;
            }

        }
    }

    public boolean isLoading() {
        return this.loadingMissions || this.loadingArtifacts;
    }

    public void loadMore(ArtifactListCallback callback) {
        this.loadMore(SquareConfig.getLikeLimit(), callback);
    }

    public void loadMore(int limit, final ArtifactListCallback callback) {
        // Only an artifact request in flight blocks paging; a pending missions request does not.
        if (!this.loadingArtifacts) {
            if (this.noMoreData) {
                if (callback != null) {
                    callback.onEmpty();
                }

            } else {
                // This clears loadCallback too, so a loadFeed still waiting on missions will not
                // report.
                this.clearCallbacks();
                this.artifactCallback = callback;
                this.loadingArtifacts = true;
                this.moreRequestId = ArtifactRepository.getInstance().loadArtifactFeed(false, this.nextCursor, limit, new ApiClient.ResultCallback<ApiClient.PagedResult<Artifact>>() {
                    @Override
                    public void onResult(ApiClient.PagedResult<Artifact> page) {
                        // Example: if the feed page returned total 20, this request asked from 20,
                        // and the new total becomes the next cursor.
                        SquareFeedLoader.this.nextCursor = page.total;
                        // Paging ends when a page is empty or its hasMore flag is false.
                        if (page.items.size() == 0 || !page.hasMore) {
                            SquareFeedLoader.this.noMoreData = true;
                        }

                        SquareFeedLoader.this.loadingArtifacts = false;
                        if (SquareFeedLoader.this.artifactCallback != null) {
                            SquareFeedLoader.ArtifactListCallback listCallback = SquareFeedLoader.this.artifactCallback;
                            listCallback.onSuccess(page.items);
                        }

                        SquareFeedLoader.this.artifactCallback = null;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // The error is also kept in artifactError, where it stays until the next
                        // loadFeed.
                        SquareFeedLoader.this.artifactError = new RequestError(errorCode, errorMessage);
                        SquareFeedLoader.this.loadingArtifacts = false;
                        if (SquareFeedLoader.this.artifactCallback != null) {
                            SquareFeedLoader.ArtifactListCallback listCallback = SquareFeedLoader.this.artifactCallback;
                            listCallback.onError(new RequestError(errorCode, errorMessage));
                        }

                        SquareFeedLoader.this.artifactCallback = null;
                    }
                });
            }
        }
    }

    private void clearCallbacks() {
        this.loadCallback = null;
        this.artifactCallback = null;
    }

    /**
     * All three ids are cancelled whichever request is running, and the callbacks stay set.
     */
    public void cancelRequests() {
        ApiClient.cancelQuery(new long[]{this.missionRequestId});
        ApiClient.cancelQuery(new long[]{this.artifactRequestId});
        ApiClient.cancelQuery(new long[]{this.moreRequestId});
    }

    /**
     * onLoadFailed receives null for whichever side succeeded.
     */
    public interface LoadCallback {
        void onLoadSuccess(List<Mission> missions, List<Artifact> artifacts);
        void onLoadFailed(RequestError missionFailed, RequestError artifactFailed);
    }

    /**
     * Once noMoreData is set, onEmpty is called instead of sending a request.
     */
    public interface ArtifactListCallback {
        void onEmpty();

        void onSuccess(List<Artifact> artifacts);

        void onError(RequestError error);
    }
}
