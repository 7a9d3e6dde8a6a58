/*
 * Builds a video play event bundle and sends it with a fixed channel name through SdkFacade under
 * one event id, using a single shared instance.
 */
package renmera;

import android.os.Bundle;

public final class StaticsUtil {

    private static String channelName = "New_Horizons";
    public static final StaticsUtil instance = new StaticsUtil();
    private static final String TAG = "NewHorizonsStaticsUtil";

    private StaticsUtil() {
        channelName = "New_Horizons";
    }

    /**
     * A zero id leaves out duration_l, and a type of zero or less leaves out type_s; the partner
     * is always sent as text.
     */
    public final void reportVideoPlay(int thirdParty, long id, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "video_play");
        bundle.putString("content_partner_s", String.valueOf(thirdParty));
        if (id != 0L) {
            bundle.putLong("duration_l", id);
        }

        if (type > 0) {
            bundle.putString("type_s", String.valueOf(type));
        }

        this.sendEvent(84037237, bundle);
    }

    private final void sendEvent(int eventId, Bundle bundle) {
        SdkFacade.logEvent(channelName, eventId, bundle);
    }

}
