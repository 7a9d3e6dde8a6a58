package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.RankInfo;

import java.util.List;

/**
 * Adds the deleting dialog and the delete-failed tip, showDeletingDialog and showDeleteFailed, to
 * the inherited MvpView methods. It also has its own empty and error states.
 */
public interface MissionDetailView2 extends MvpView {
    void showMissionArtifacts(RankInfo rankInfo, List<Artifact> artifactList);

    void showArtifactWithRelated(Artifact artifact, List<Artifact> relatedArtifactList);

    void showArtifact(Artifact artifact);

    void onArtifactsLoaded(long id, boolean loadMore, boolean reset);

    void onArtifactUpdated(Artifact artifact);

    void showDeleteFailed();

    void showDeletingDialog();

    void showEmpty();

    void showError();
}
