/*
 * Answers the downstream SDK's status queries. The locker follows HawkEyeSDK, ads follow the Juhe
 * switch, and newera is always reported off.
 */
package renmera;

import com.fennomex.camera.account.JuheSwitch;

import org.natural.api.HawkEyeSDK;
import org.titan.immortal.middle.callback.DownStreamSDKStatusQuery;

public class StatusQueryImpl implements DownStreamSDKStatusQuery {

    @Override
    public boolean isLockerEnable() {
        return HawkEyeSDK.isEnabled();
    }

    @Override
    public boolean isAdEnable() {
        return JuheSwitch.isJuheEnabled();
    }

    @Override
    public boolean isNeweraEnable() {
        return false;
    }
}
