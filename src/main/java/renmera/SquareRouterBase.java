/*
 * Gives SquareRouter its shared navigation: login state from UserSession, detail pages through
 * CommentNavigator, artifact and mission pages through ArtifactNavKt, and web pages through the
 * share handler. onArtifactAction does nothing here, and the remaining click, like, share and
 * report hooks are left to subclasses.
 */
package renmera;

import android.app.Activity;
import android.content.Context;

import com.belsaren.picku.free.square.bean.Artifact;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.square.SquareManager;

public abstract class SquareRouterBase implements SquareRouter {

    @Override
    public boolean isLoggedIn(Context context) {
        return UserSession.Companion.isLoggedIn();
    }

    @Override
    public void openArtifactDetail(Context context, long id, int status, String typeName, String step) {
        CommentNavigator.start(context, id, status, typeName, step);
    }

    @Override
    public void openMissionPage(Context context, long missionId, String type, String typeName) {
        ArtifactNavKt.openArtifactById(context, missionId, type, typeName);
    }

    @Override
    public void openArtifactPage(Context context, Artifact artifact, String type, String typeName) {
        ArtifactNavKt.openArtifact(context, artifact, type, typeName);
    }

    @Override
    public void openWebPage(Context context, String url, String type) {
        // The context is cast to Activity, so callers must pass an Activity; the second argument
        // is passed on as the URL.
        SquareManager.getShareHandler().openWebPage((Activity) context, url, type);
    }
    @Override
    public void onArtifactAction(String action, int position, Artifact data, String topic) {

    }
}
