package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.RelatedArtifact;

/**
 * Adds detail, creator, retry and dismiss callbacks to the inherited MvpView loading
 * callbacks.
 */
public interface ArtifactDetailView extends MvpView {
    void showArtifactDetail(Artifact artifact);
    void showCreatorInfo(RelatedArtifact relatedArtifact);
    void onRetry();
    void onDismissed();
}
