/*
 * Returns a map holding the current screen state under psrs ("1" or "0") and a session id under
 * psri. The session id is kept in shared preferences and changes whenever the screen state differs
 * from the stored one.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.common.util.ScreenUtils;

import java.util.HashMap;
import java.util.UUID;

public class SessionIdHelper {

    public static HashMap<String, String> buildSessionIds(Context context) {
        HashMap<String, String> sessionIdMap = new HashMap<>();
        boolean screenOn = ScreenUtils.isScreenOn(context);
        sessionIdMap.put("psrs", screenOn ? "1" : "0");
        boolean screenOnBak = SharedPrefUtil.getBoolean(context, "pscce", false);
        String psci = SharedPrefUtil.getString(context, "pscci", null);
        boolean update = false;
        // On the first call the stored state defaults to false, so a screen that is already on
        // starts a new session and stores true.
        if (screenOnBak != screenOn) {
            psci = newSessionId();
            SharedPrefUtil.setBoolean(context, "pscce", screenOn);
            update = true;
        }
        // This covers a first call with the screen off, where the state matched but no id was
        // stored yet.
        if (TextUtils.isEmpty(psci)) {
            psci = newSessionId();
            update = true;
        }
        // Preferences are written only when the id actually changed.
        if (update) {
            SharedPrefUtil.setString(context, "pscci", psci);
        }
        sessionIdMap.put("psri", psci);
        return sessionIdMap;
    }

    private static String newSessionId() {
        return UrlHashUtil.hash(UUID.randomUUID().toString());
    }
}
