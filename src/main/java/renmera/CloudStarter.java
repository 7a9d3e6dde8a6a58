package renmera;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends the first event to the cloud worker once CloudBridge.init's setup thread has finished
 * (checked every half second, for at most a minute).
 */
public final class CloudStarter {
    private static final long INTERVAL_MS = 500L;
    private static final int MAX_TRIES = 120;

    private CloudStarter() {
    }

    public static void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private int tries;

            @Override
            public void run() {
                if (CloudBridge.getReadyFlag().get()) {
                    CloudBridge.sendEvent(CloudEvent.INIT);
                } else if (++tries < MAX_TRIES) {
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        });
    }
}
