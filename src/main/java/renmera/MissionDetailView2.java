package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.RankInfo;

import java.util.List;

/**
 * Keeps a second loading pair, showLoading2 and hideLoading2, separate from the inherited
 * LoadingView2 one. It also has its own empty and error states.
 */
public interface MissionDetailView2 extends LoadingView2 {
    void showMissionArtifacts(RankInfo rankInfo, List<Artifact> artifactList);

    void showArtifactWithRelated(Artifact artifact, List<Artifact> relatedArtifactList);

    void showArtifact(Artifact artifact);

    void onArtifactsLoaded(long id, boolean loadMore, boolean reset);

    void onArtifactUpdated(Artifact artifact);

    void showLoading2();

    void hideLoading2();

    void showEmpty();

    void showError();
}
