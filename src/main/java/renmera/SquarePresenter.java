/*
 * Backs a square feed screen hosted by a ChallengeActivity. It loads the feed through a
 * SquareFeedLoader and handles liking, sharing, deleting and opening an artifact's mission detail.
 * Views reach it through WeakListener, which holds the presenter weakly and forwards each call
 * only while the presenter still exists; WeakLikeCallback does the same for like results. Likes
 * follow the pendingLike and likeStates rules shown in ArtifactLikePresenter. destroy calls the
 * loader's cancelRequests and cancels the last delete request.
 */
package renmera;

import android.util.LongSparseArray;

import com.belsaren.picku.free.square.bean.Artifact;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.EventBus;

import java.lang.ref.WeakReference;

public class SquarePresenter {
    private ChallengeActivity activity;
    private SquareFeedLoader helper;
    /**
     * Maps an artifact id to the liked value requested. An entry is present only while that
     * artifact's like request runs, and a second like for the same id is ignored until then.
     */
    private LongSparseArray<Boolean> likeStates = new LongSparseArray<>();
    /**
     * Id of the latest delete request, kept so destroy can cancel it.
     */
    private long deleteTaskId;
    private WeakListener listener;
    private ActionRecord<Long, Boolean> pendingLike;

    public SquarePresenter(ChallengeActivity activity) {
        this.activity = activity;
        this.helper = new SquareFeedLoader();
        this.listener = new WeakListener(this);
    }

    /**
     * Reached only through WeakListener.forwardLike; loadMore is passed on unchanged to loadFeed.
     */
    private void forwardLike(SquareFeedLoader.LoadCallback callback, boolean loadMore) {
        helper.loadFeed(callback, loadMore);
    }

    private void forwardEvent(SquareFeedLoader.ArtifactListCallback callback) {
        helper.loadMore(callback);
    }

    private void requireLogin(String source) {
        AccountLoginActivity.launchLogin(activity, 1001, source);
    }

    public void like(Artifact artifact, boolean liked) {
        if (!UserSession.Companion.isLoggedIn()) {
            pendingLike = new ActionRecord<>(1, artifact.getId(), liked);
            requireLogin("like");
            return;
        }

        if (likeStates.indexOfKey(artifact.getId()) >= 0) {
            return;
        }

        likeStates.put(artifact.getId(), liked);
        ArtifactRepository.getInstance().updateLike(artifact, liked, new WeakLikeCallback(this, artifact.getId()));
    }

    public void share(Artifact artifact) {
        SquareShareHelper.shareArtifact(activity, artifact, 1);
    }

    public void deleteArtifact(final Artifact artifact) {
        // The deleting message is shown before the request. Both outcomes then call
        // activity.onDismissed, unless the activity is finishing or destroyed.
        this.activity.showLoading(activity.getResources().getString(R.string.deleting));
        deleteTaskId = ArtifactRepository.getInstance().delete(artifact, new ApiClient.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                // The toast comes before the lifecycle check, so it appears even when the activity
                // is going away.
                ToastUtils.showToast(activity.getApplicationContext(), R.string.square_user_delete_ret_tip_succeed);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                activity.onDismissed();
                // On success, the artifact is removed by id from the object that onRetry returns.
                activity.onRetry().removeItem(artifact.getId());
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.square_user_delete_ret_tip_failed);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                activity.onDismissed();
            }
        });
    }

    public void openMission(Artifact artifact) {
        ArtifactDetailLauncher.openArtifactDetail(activity,
                artifact.getId(), artifact.getMission() == null ? -1 : artifact.getMission().getId());
    }

    public WeakListener getListener() {
        return listener;
    }

    public void onLoginFinished(boolean isLoggedIn, boolean cancelled) {
        // isLoggedIn is not used; only cancelled decides whether the view is updated.
        applyPendingLike(cancelled);
    }

    private void applyPendingLike(boolean cancelled) {
        if (pendingLike != null && pendingLike.action == 1) {
            long id = pendingLike.item;
            boolean liked = pendingLike.value;
            // When the login was not cancelled, the view shows the opposite of the parked value: a
            // parked like of true shows as not liked. The record is cleared either way.
            if (!cancelled) activity.onRetry().updateChallengeState(id, !liked, false);
        }
        pendingLike = null;
    }

    public void destroy() {
        if (helper != null) {
            helper.cancelRequests();
        }
        // Only the last delete request id is cancelled here; like requests are not.
        ApiClient.cancelQuery(new long[]{deleteTaskId});
    }

    /**
     * Holds the presenter through a WeakReference, so a pending like request does not keep it
     * reachable. Answers that arrive after it is collected are dropped.
     */
    private static class WeakLikeCallback implements ApiClient.ResultCallback<Boolean> {
        private WeakReference<SquarePresenter> presenterRef;
        private long artifactId;

        private WeakLikeCallback(SquarePresenter presenter, long id) {
            this.presenterRef = new WeakReference<>(presenter);
            this.artifactId = id;
        }

        @Override
        public void onResult(Boolean success) {
            // The event is posted before the presenter check, so listeners hear the result even
            // when the presenter is gone.
            EventBus.post(new EventBus.Event(7, new Long[]{artifactId, success.booleanValue() ? 1L : 0L}));
            SquarePresenter presenter = null;
            if (presenterRef != null && presenterRef.get() != null) {
                presenter = presenterRef.get();
            }

            if (presenter == null) {
                return;
            }

            // When the activity is finishing or destroyed, the likeStates entry stays in place.
            if (presenter.activity.isFinishing() || presenter.activity.isDestroyed()) {
                return;
            }

            presenter.likeStates.remove(artifactId);
        }

        @Override
        public void onError(int code, String message) {
            SquarePresenter presenter = null;
            if (presenterRef != null && presenterRef.get() != null) {
                presenter = presenterRef.get();
            }

            if (presenter == null) {
                return;
            }

            if (presenter.activity.isFinishing() || presenter.activity.isDestroyed()) {
                return;
            }

            Boolean liked = presenter.likeStates.get(artifactId);
            presenter.likeStates.remove(artifactId);
            // A missing entry is shown as false; otherwise the view gets the opposite of the
            // failed value.
            presenter.activity.onRetry().updateChallengeState(artifactId, liked == null ? false : !liked, false);
        }
    }

    /**
     * The router that views call. Each override runs the matching presenter method only while the
     * weak reference still resolves, and otherwise drops the call.
     */
    public static class WeakListener extends SquareRouterBase {
        private WeakReference<SquarePresenter> presenterRef;
        private WeakListener(SquarePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onArtifactClick(Artifact artifact) {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().share(artifact);
            }
        }

        @Override
        public void setArtifactLiked(Artifact artifact, boolean liked) {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().like(artifact, liked);
            }
        }

        @Override
        public void onArtifactShare(Artifact artifact) {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().deleteArtifact(artifact);
            }
        }

        @Override
        public void onArtifactReport(Artifact artifact) {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().openMission(artifact);
            }
        }

        public void forwardLike(SquareFeedLoader.LoadCallback callback, boolean loadMore) {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().forwardLike(callback, loadMore);
            }
        }

        public void forwardEvent(SquareFeedLoader.ArtifactListCallback callback) {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().forwardEvent(callback);
            }
        }

        /**
         * May return null once the presenter has been collected; unlike the other methods, this
         * one has no guard.
         */
        public SquarePresenter getPresenter() {
            return presenterRef.get();
        }

        public void requireLogin() {
            if (presenterRef != null && presenterRef.get() != null) {
                presenterRef.get().requireLogin("home_login_button");
            }
        }
    }
}
