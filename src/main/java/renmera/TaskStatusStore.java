package renmera;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what the cloud layer does: the outcome of each task run (setStatus, which also sends the
 * status broadcast and notes the run time) and plain event records (record).
 */
public final class TaskStatusStore {
    public static final TaskStatusStore INSTANCE = new TaskStatusStore();
    private static final int MAX_RECORDS = 50;
    private static final List<Bundle> records = new ArrayList<>();

    private TaskStatusStore() {
    }

    /** Records the status a task run ended with. */
    public static void setStatus(CloudTaskBase.TaskListener taskListener, int status) {
        CloudTaskBase.TaskInfo info = taskListener.info;
        info.status = status;
        info.message = info.tag + (status >= 0 ? " ok " : " failed ") + status;
        CloudTaskBase task = taskListener.getTask();
        long now = System.currentTimeMillis();
        if (status >= 0) {
            task.markRun(now);
        }
        Context context = task.getContext();
        CloudBroadcasts.sendStatusBroadcast(context, taskListener, android.os.Process.myPid(), status >= 0, status, now);
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "cloud_task");
        bundle.putString("name_s", info.tag);
        bundle.putInt("result_code_n", status);
        bundle.putLong("take_l", now - info.startTime);
        record(bundle, false);
    }

    /** Keeps the record (the latest MAX_RECORDS are kept); with log set it is also logged. */
    public static void record(Bundle bundle, boolean log) {
        synchronized (records) {
            records.add(bundle);
            while (records.size() > MAX_RECORDS) {
                records.remove(0);
            }
        }
        if (log) {
            Log.i("CloudTask", String.valueOf(bundle));
        }
    }
}
