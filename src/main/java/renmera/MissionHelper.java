package renmera;

import android.content.Context;

import com.belsaren.picku.free.square.bean.Mission;

public class MissionHelper {

    public static void initMissions(Context context) {
    }

    /**
     * Always returns null, so callers must cope with no current mission.
     */
    public static Mission currentMission() {
        Mission mission = null;
        return mission;
    }

    public static void setMission(Mission mission) {
    }
}
