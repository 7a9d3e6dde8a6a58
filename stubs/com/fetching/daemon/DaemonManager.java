/*
 * Stand-in for com.fetching.daemon.DaemonManager, an outside keep-alive daemon library that no
 * registry serves. start() keeps the application context and marks the daemon as running once;
 * given the app's components, it schedules the two job services to run whenever a network is
 * there, starts the keep-alive service and wakes the wake-up receiver. No watchdog process is
 * forked.
 */
package com.fetching.daemon;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

public final class DaemonManager {
    private static final int PRIMARY_JOB_ID = 0x5d01;
    private static final int SECONDARY_JOB_ID = 0x5d02;

    private static Context context;

    private DaemonManager() {
    }

    public static synchronized void start(Context context) {
        if (DaemonManager.context != null || context == null) {
            return;
        }
        DaemonManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void start(Context context, Class<? extends JobService> primaryJob,
                                          Class<? extends JobService> secondaryJob,
                                          Class<? extends Service> keepAlive,
                                          Class<? extends BroadcastReceiver> wakeup) {
        start(context);
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(new JobInfo.Builder(PRIMARY_JOB_ID, new ComponentName(app, primaryJob))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(TimeUnit.MINUTES.toMillis(15)).build());
            scheduler.schedule(new JobInfo.Builder(SECONDARY_JOB_ID, new ComponentName(app, secondaryJob))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        }
        try {
            app.startService(new Intent(app, keepAlive));
        } catch (IllegalStateException e) {
            // the app is in the background: Android starts no service for it now; the jobs wake it
        }
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, wakeup)));
    }
}
