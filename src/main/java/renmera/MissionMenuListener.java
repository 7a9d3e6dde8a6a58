/*
 * BaseCallback subtype receiving a retry, or a Mission with two strings.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Mission;

public interface MissionMenuListener extends BaseCallback {
    void onRetry();

    void onMissionSelected( String text,  String extraText, Mission mission);
}
