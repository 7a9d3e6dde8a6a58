package renmera;

import android.content.Context;

import com.fennomex.camera.lite.square.SquareManager;

public interface ArtifactRouter {
    void openArtifactDetail(Context context, long artifactId, int callback, String type, String param);


    /**
     * Passes null as the final argument to the share handler's shareMissionResult.
     */
    default void openShare(Context context, String title, String desc, String imergeUrl, long id) {
        SquareManager.getShareHandler().shareMissionResult(context, title, desc, imergeUrl, id, null);
    }
}
