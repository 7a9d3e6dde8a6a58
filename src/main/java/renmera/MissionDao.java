/*
 * Declares reading, replacing and clearing the stored list of Mission entries.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Mission;

import java.util.List;

public interface MissionDao {

    List<Mission> getMissions();

    void replaceMissions(List<Mission> missions);

    void clearMissions();
}
