/*
 * Handles the answer to an artifact delete started by ArtifactLikePresenter. A result of TRUE
 * shows a success toast and posts event 5 with the artifact id; any other result, null included,
 * shows a failure toast. Both result paths then hide the deleting dialog on the presenter's list
 * view, but only while the presenter's activity is neither finishing nor destroyed. onError shows
 * a failure toast and hides the dialog before that check.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.EventBus;

public final class DeleteCallback implements ApiClient.ResultCallback<Boolean> {
    final Artifact artifact;
    final ArtifactLikePresenter owner;

    DeleteCallback(Artifact artifact, ArtifactLikePresenter presenter) {
        this.artifact = artifact;
        this.owner = presenter;
    }

    @Override
    public void onResult(Boolean data) {
        // Boolean.TRUE.equals turns a null result into false instead of unboxing it.
        onDeleteSuccess(Boolean.TRUE.equals(data));
    }

    public void onDeleteSuccess(boolean success) {
        if (!success) {
            ToastUtils.showToast(EditorAppHelper.getAppContext(), R.string.square_user_delete_ret_tip_failed);
        } else {
            ToastUtils.showToast(EditorAppHelper.getAppContext(), R.string.square_user_delete_ret_tip_succeed);
            EventBus.post(new EventBus.Event(5, Long.valueOf(artifact.id)));
        }
        if (ArtifactLikePresenter.getActivity(owner).isFinishing() || ArtifactLikePresenter.getActivity(owner).isDestroyed()) {
            return;
        }

        Object view = owner.getView();
        ArtifactListView square = view instanceof ArtifactListView ? (ArtifactListView) view : null;
        if (square != null) square.hideDeletingDialog();
    }

    @Override
    public void onError(int code, String message) {
        // The error toast uses the activity's application context, while the result path uses the
        // app-wide context from EditorAppHelper.
        ToastUtils.showToast(ArtifactLikePresenter.getActivity(owner).getApplicationContext(), R.string.square_user_delete_ret_tip_failed);
        Object view = owner.getView();
        ArtifactListView square = view instanceof ArtifactListView ? (ArtifactListView) view : null;
        if (square != null) square.hideDeletingDialog();
        if (ArtifactLikePresenter.getActivity(owner).isFinishing() || ArtifactLikePresenter.getActivity(owner).isDestroyed()) {
            return;
        }
    }
}
