package renmera;

import android.content.Context;


/**
 * One way of acting on an offered update; requestType names what asked for it ("auto" for a
 * fresh offer, "pending" for the check when the main screen starts). execute runs the updater
 * when the app's update config is enabled and the updater applies to the update.
 */
public abstract class BaseUpdater {
    protected final Context context;
    protected final String requestType;

    protected BaseUpdater(Context context, String requestType) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.requestType = requestType;
    }

    protected ConfigProvider getConfig() {
        return UpdateController.getInstance(context).getConfig();
    }

    public final void execute(UpdateInfo info) {
        ConfigProvider config = getConfig();
        if (info == null || config == null || !config.isEnabled(context)) {
            return;
        }
        if (applies(info, config)) {
            run(info, config);
        }
    }

    protected abstract boolean applies(UpdateInfo info, ConfigProvider config);

    protected abstract void run(UpdateInfo info, ConfigProvider config);
}
