/*
 * Holds one mission id for loading and routing, plus a Mission object kept separately through
 * setMission. loadMission fetches by id through MissionRepository and remembers the request id so
 * cancelRequest can stop it. The navigation methods forward to ArtifactNavKt, CommentNavigator,
 * SquareShareHelper and the share handler.
 */
package renmera;

import android.app.Activity;
import android.content.Context;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.square.SquareManager;

/**
 * Routing and loading for a single mission page, keyed by the id given at construction or by
 * setMissionId.
 */
public class MissionActions implements ArtifactRouter, MissionRouter {
    private long requestId;
    private Mission mission;
    private long missionId;

    public MissionActions(long id) {
        this.missionId = id;
    }

    public void setMissionId(long id) {
        this.missionId = id;
    }

    public void loadMission(ApiClient.ResultCallback<Mission> callback) {
        // A null callback makes this a no-op; an id of -1 is answered at once with error -999 and
        // no request is sent.
        if (callback != null) {
            if (this.missionId == -1L) {
                callback.onError(-999, "no mission");
            } else {
                // Each call overwrites requestId, so cancelRequest stops only the latest load.
                this.requestId = MissionRepository.getInstance().getMission(this.missionId, callback);
            }

        }
    }

    @Override
    public void openArtifactPage(Context context, Artifact artifact, String type, String typeName) {
        ArtifactNavKt.openArtifact(context, artifact, type, typeName);
    }

    @Override
    public void openMissionPage(Context context, long missionId, String type, String typeName) {
        ArtifactNavKt.openArtifactById(context, missionId, type, typeName);
    }

    @Override
    public void openArtifactDetail(Context context, long missionId, int userId, String type, String typeName) {
        CommentNavigator.start(context, missionId, userId, type, typeName);
    }

    /**
     * A null mission is ignored; otherwise the mission goes to SquareShareHelper.shareMission.
     */
    public void openMission(Context context, Mission mission) {
        if (mission != null) {
            SquareShareHelper.shareMission(context, mission);
        }

    }

    public void startMissionActivity(Context context, Mission mission) {
        if (mission != null) {
            // Only an Activity context opens the mission, and SquareState.count is reset to 0
            // first; any other context does nothing.
            if (context instanceof Activity) {
                SquareState.count = 0;
                // The mission opened is the one passed in.
                SquareManager.getShareHandler().openMission((Activity) context, mission);
            }

        }
    }

    /**
     * loadMission does not fill this field; callers store the mission here for shareMission and
     * getMission.
     */
    public void setMission(Mission mission) {
        this.mission = mission;
    }

    public void shareMission(Context context) {
        if (mission != null) {
            SquareUtils.getMissionCountdownText(context, mission.getEndTime());
        }
    }

    public Mission getMission() {
        return mission;
    }

    public void cancelRequest() {
        ApiClient.cancelQuery(new long[]{this.requestId});
    }
}
