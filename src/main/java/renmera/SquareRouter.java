package renmera;

import android.content.Context;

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

    /** Opens the mission a post belongs to, so the user can join it. */
    default void openJoin(Context context, long missionId, String missionName, String fromSource, String action) {
        openMissionPage(context, missionId, fromSource, action);
    }

    /** Opens a mission from a ranked card; the card's position goes along as the entry point. */
    default void openAction(Context context, long missionId, String missionName, String fromSource, String position) {
        openMissionPage(context, missionId, fromSource, position);
    }

    /**
     * Opens the page of a mission picked from the mission banner list (openArtifactDetail is the
     * call that opens a mission page); position names the list. The mission type is left unset.
     */
    default void openMissionDetail(Context context, long missionId, String missionName, String fromSource, String position) {
        openArtifactDetail(context, missionId, -1, fromSource, position);
    }

    /** Opens the topic (a mission) a post is tagged with. */
    default void openTagPage(Context context, long topicId, String topicName, String fromSource, String position) {
        openMissionPage(context, topicId, fromSource, position);
    }

    /** Opens the template a post was made from, to make one like it. */
    default void openReuseJoin(Context context, String fromSource, String action, String serialId, String reuseExtra) {
        TemplateNavigator.openRoute(context, serialId, null, null);
    }


}
