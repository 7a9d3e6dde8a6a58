/*
 * Navigation contract for a Presenter: open an artifact from its object, or a mission page from
 * its id.
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.free.square.bean.Artifact;

public interface MissionRouter extends Presenter {


    void openArtifactPage(Context context, Artifact artifact, String type, String typeName);

    void openMissionPage(Context context, long missionId, String type, String typeName);


}
