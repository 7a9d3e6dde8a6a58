package renmera;

import com.belsaren.picku.free.square.bean.Artifact;

/**
 * Loading state is driven only by showLoading and hideLoading here. This interface does not extend
 * LoadingView2.
 */
public interface ArtifactListView {
    void showLoading();
    void hideLoading();
    void updateArtifactAt(int position, Artifact artifact);
    void onArtifactsLoaded(long id, boolean hasMore, boolean success);
}
