package renmera;

import com.belsaren.picku.free.square.bean.Artifact;

/**
 * Combines artifact, mission and account routing with the feed's per-item actions.
 */
public interface SquareRouter extends ArtifactRouter, MissionRouter, AccountRouter {
    void onArtifactClick(Artifact artifact);

    void setArtifactLiked(Artifact artifact, boolean isLiked);

    void onArtifactAction(String action, int position, Artifact data, String topic);

    void onArtifactShare(Artifact artifact);

    void onArtifactReport(Artifact data);


}
