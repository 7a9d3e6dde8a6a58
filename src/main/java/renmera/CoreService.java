package renmera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service that hands out the process-wide service manager, so that BinderServiceFetcher
 * in any process of the app can look binders up by name.
 */
public class CoreService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return ServiceRegistry.getLocalManager(getApplicationContext()).asBinder();
    }
}
