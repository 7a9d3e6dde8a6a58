package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cloud layer's worker thread (main process only): each event runs the due jobs (modules).
 */
public final class CloudWorker extends Handler {
    private static final int MSG_EVENT = 1;

    /** The jobs the worker runs on each event. */
    public final List<CloudTaskBase> modules;

    public CloudWorker(Looper looper, Context context) {
        super(looper);
        List<CloudTaskBase> list = new ArrayList<>();
        list.add(new CloudTask(context));
        modules = Collections.unmodifiableList(list);
    }

    /** Hands the event to the worker at once (ahead of queued ones). */
    public static void send(CloudWorker worker, CloudEvent event) {
        worker.enqueue(event, true);
    }

    /** Queues the event; atFront puts it before events already waiting. */
    public void enqueue(CloudEvent event, boolean atFront) {
        Message msg = obtainMessage(MSG_EVENT, event);
        if (atFront) {
            sendMessageAtFrontOfQueue(msg);
        } else {
            sendMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_EVENT) {
            return;
        }
        for (CloudTaskBase module : modules) {
            try {
                module.execute();
            } catch (RuntimeException ignored) {
                // One failing job does not stop the others.
            }
        }
    }
}
