/*
 * Handles user actions on artifacts in a list: sharing, liking, deleting, opening detail and web
 * pages, and pushing changed artifacts to an ArtifactListView. A like needs a login. Without one,
 * the request is parked in pendingLike and a login screen opens, and resumePendingLike later
 * updates the view from that record. While a like request runs, the requested value sits in
 * likeStates under the artifact id, which blocks a second request for that artifact. The static
 * getters expose the activity and the map, and DeleteCallback uses the activity getter.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;

import com.belsaren.picku.free.square.bean.Artifact;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.EventBus;

public final class ArtifactLikePresenter extends BasePresenter implements SquareRouter {
    private Activity activity;
    /**
     * Maps an artifact id to the liked value last requested. An entry exists only while that
     * artifact's like request is in flight.
     */
    private final LongSparseArray<Boolean> likeStates;
    // Like requested before login; reverted in the UI if the login does not go through
    private ActionRecord<Long, Boolean> pendingLike;

    public ArtifactLikePresenter(Activity activity) {
        this.activity = activity;
        likeStates = new LongSparseArray<>();
    }

    public static final Activity getActivity(ArtifactLikePresenter presenter) {
        return presenter.activity;
    }

    public static final LongSparseArray<Boolean> getLikeStates(ArtifactLikePresenter presenter) {
        return presenter.likeStates;
    }

    @Override
    public void onArtifactClick(Artifact artifact) {
        SquareShareHelper.shareArtifact((Context) activity, artifact, 1);
    }

    @Override
    public void setArtifactLiked(Artifact artifact, boolean liked) {
        if (!UserSession.Companion.isLoggedIn()) {
            // Action 1 is the only action resumePendingLike acts on.
            pendingLike = new ActionRecord<>(1,
                    artifact.id, liked);
            requireLogin("like");
            return;
        }

        // A like request for this artifact is still running
        if (likeStates.indexOfKey(artifact.id) >= 0) {
            return;
        }

        // The value is recorded before the request, so LikeCallback.onError can read which value
        // failed and show its opposite.
        likeStates.put(artifact.id, liked);
        ArtifactRepository.getInstance()
                .updateLike(artifact, liked, new LikeCallback(artifact.id));
    }

    /**
     * login is not read; only cancelled decides. For a parked action 1 with no cancel, the view
     * shows the opposite of the parked value: a parked true is shown as false. The record is
     * dropped in every case.
     */
    public void resumePendingLike(boolean login, boolean cancelled) {
        if (pendingLike == null) {
            return;
        }

        if (pendingLike.action == 1 && !cancelled) {
            Long id = pendingLike.item;
            Boolean liked = pendingLike.value;
            Object view = getView();
            ArtifactListView square = view instanceof ArtifactListView ? (ArtifactListView) view : null;
            if (square != null) square.updateLikeState(id, !liked, false);
        }
        pendingLike = null;
    }

    @Override
    public void onArtifactShare(Artifact artifact) {
        Object view = getView();
        ArtifactListView square = view instanceof ArtifactListView ? (ArtifactListView) view : null;
        if (square != null) square.showDeletingDialog();
        // The deleting dialog is shown first, and DeleteCallback hides it after the answer.
        ArtifactRepository.getInstance().delete(artifact, new DeleteCallback(artifact, this));
    }

    @Override
    public void onArtifactReport(Artifact artifact) {
        ArtifactDetailLauncher.openArtifactDetail(activity,
                artifact.id, artifact.getMission() == null ? -1 : artifact.getMission().getId());
    }

    @Override
    public void openArtifactDetail(Context context, long objectId, int likeCount, String labelCategoryName, String recommendControlId) {
        CommentNavigator.start(context, objectId, likeCount, labelCategoryName, recommendControlId);
    }

    @Override
    public void openArtifactPage(Context context, Artifact artifact, String artifactCategoryName, String recommendControlId) {
    }

    @Override
    public void openWebPage(Context context, String url, String title) {
        SquareManager.getShareHandler().openWebPage((Activity) context, url, title);
    }

    @Override
    public void openMissionPage(Context context, long missionId, String title, String description) {

    }


    @Override
    public boolean isLoggedIn(Context context) {
        return UserSession.Companion.isLoggedIn();
    }

    @Override
    public void onArtifactAction(String feed, int action, Artifact artifact, String msg) {
        Object view = getView();
        ArtifactListView listView = view instanceof ArtifactListView ? (ArtifactListView) view : null;

        if (listView != null) {
            listView.updateArtifactAt(action, artifact);
        }
    }

    @Override
    public void release() {
        // Only the activity reference is dropped; likeStates and pendingLike keep their content.
        this.activity = null;
    }

    private void requireLogin(String source) {
        AccountLoginActivity.launchLogin(activity,
                20001, source);
    }

    public final class LikeCallback implements ApiClient.ResultCallback<Boolean> {
        private final long artifactId;

        public LikeCallback(long id) {
            artifactId = id;
        }

        @Override
        public void onResult(Boolean success) {
            onLikeUpdated(success);
        }

        public void onLikeUpdated(boolean success) {
            // Event 7 carries the artifact id and 1 or 0 for the result. The in-flight entry is
            // then removed, so the artifact can be liked again.
            EventBus.post(new EventBus.Event(7, new Long[]{artifactId, success ? 1L : 0L}));
            likeStates.remove(artifactId);
        }

        @Override
        public void onError(int code, String message) {
            // The stored value is read before removal, and the view is set to its opposite.
            Boolean liked = likeStates.get(artifactId);
            likeStates.remove(artifactId);
            Object view = getView();
            ArtifactListView square = view instanceof ArtifactListView ? (ArtifactListView) view : null;
            if (square != null) square.updateLikeState(artifactId, !liked, false);
        }
    }
}
