package renmera;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Offers an update again later: after the config's long delay the update broadcast
 * ("org.neptune.act.APUP", REQUEST_TYPE "auto") is sent once more, so the updaters run again.
 * One alarm per package; a new schedule replaces the old one.
 */
public class ScheduledUpdater extends BaseUpdater {

    public ScheduledUpdater(Context context, String requestType) {
        super(context, requestType);
    }

    @Override
    protected boolean applies(UpdateInfo info, ConfigProvider config) {
        return info.isUpdatable();
    }

    @Override
    protected void run(UpdateInfo info, ConfigProvider config) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        Intent intent = new Intent("org.neptune.act.APUP");
        intent.setPackage(context.getPackageName());
        intent.putExtra("pkg", info.packageName);
        intent.putExtra("REQUEST_TYPE", "auto");
        PendingIntent pi = PendingIntent.getBroadcast(context, info.packageName.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + config.getLongDelayMillis(), pi);
    }
}
