/*
 * Returns the classes of two job services, a service and a broadcast receiver, so callers can name
 * these components through one class.
 */
package renmera;

import android.app.Service;
import android.app.job.JobService;
import android.content.BroadcastReceiver;

public class ServiceClasses {
    public static Class<? extends JobService> getPrimaryJobService() {
        return DownloadServiceHelper.class;
    }

    public static Class<? extends JobService> getSecondaryJobService() {
        return SecondaryJobService.class;
    }

    public static Class<? extends Service> getKeepAliveService() {
        return DownloadTaskHelper.class;
    }

    public static Class<? extends BroadcastReceiver> getWakeupReceiver() {
        return DownloadReceiver.class;
    }
}
