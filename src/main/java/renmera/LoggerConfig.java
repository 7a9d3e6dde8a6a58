/*
 * Reads three on/off logging flags from the "hulk_logger_config.prop" cloud config. Each flag is
 * true only when its key reads as 1, with 0 passed as the second argument. The singleton is built
 * once from the application context.
 */
package renmera;

import android.content.Context;

public class LoggerConfig extends CloudConfigFile {
    private static volatile LoggerConfig instance;

    private LoggerConfig(Context context) {
        super(context, "hulk_logger_config.prop");
    }

    public static LoggerConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (LoggerConfig.class) {
                if (instance == null) {
                    instance = new LoggerConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isDebugEnabled() {
        return getInt("d.s.e", 0) == 1;
    }

    public boolean isNetLogEnabled() {
        return getInt("am.n.s.e", 0) == 1;
    }

    public boolean isDownloadLogEnabled() {
        return getInt("am.d.s.e", 0) == 1;
    }
}
