/*
 * Reads a value through ContextInfo, with calls serialized on the class lock.
 */
package renmera;

import android.content.Context;

public class SettingsReader {

    public synchronized static String getSettingValue(Context ctx) {
        return ContextInfo.getValue(ctx);
    }

}
