package renmera;

import com.belsaren.picku.free.square.bean.Artifact;

/**
 * The card actions' side of the detail screen: a delete in progress, like state and card updates.
 * It does not extend MvpView, whose showLoading/hideLoading are the page's own loading.
 */
public interface ArtifactListView {
    void showDeletingDialog();
    void hideDeletingDialog();
    void updateArtifactAt(int position, Artifact artifact);
    void updateLikeState(long id, boolean liked, boolean refresh);
}
