package renmera;

import android.content.Context;

import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.lite.square.SquareManager;

public class MissionHelper {

    /**
     * Gives the square (community) screens the app's side: its pages, sharing and animations.
     */
    public static void initMissions(Context context) {
        SquareShareHandler handler = new SquareShareHandler();
        SquareManager.init(handler, handler);
    }

    /**
     * Always returns null, so callers must cope with no current mission.
     */
    public static Mission currentMission() {
        return null;
    }

    public static void setMission(Mission mission) {
    }
}
