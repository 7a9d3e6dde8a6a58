package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Main-process receiver of the cloud layer's broadcasts: an event sent from another process (a
 * CloudEvent extra), or another SDK's settings change; each wakes the worker.
 */
public final class WorkerBroadcastReceiver extends BroadcastReceiver {
    private final CloudWorker worker;

    public WorkerBroadcastReceiver(CloudWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        CloudEvent event = CloudEvent.SETTINGS_CHANGED;
        try {
            Serializable extra = intent.getSerializableExtra("");
            if (extra instanceof CloudEvent) {
                event = (CloudEvent) extra;
            }
        } catch (RuntimeException ignored) {
        }
        worker.enqueue(event, false);
    }
}
