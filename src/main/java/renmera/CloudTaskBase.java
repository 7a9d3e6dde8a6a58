package renmera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One job of the cloud worker (the activation check, ...). execute() runs fetch() when the job is
 * supported, not running, and its timeout has passed since the last run; fetch reports through
 * the TaskListener, whose outcome TaskStatusStore records.
 */
public abstract class CloudTaskBase {
    private static final String PREFS = "cloud_task_state";

    protected final Context context;
    protected volatile boolean running;

    /** What a run is about and how it ended. */
    public static final class TaskInfo {
        /** The job's tag. */
        public final String tag;
        /** A readable account of the outcome, set when the status is recorded. */
        public String message;
        /** The status the job reported: 0 or more for success, negative for failure. */
        public int status;
        public final long startTime;

        TaskInfo(String tag, long startTime) {
            this.tag = tag;
            this.startTime = startTime;
        }
    }

    /** Handed to fetch; carries the run's info to TaskStatusStore. */
    public static class TaskListener {
        public final TaskInfo info;
        final CloudTaskBase task;

        protected TaskListener(CloudTaskBase task, TaskInfo info) {
            this.task = task;
            this.info = info;
        }

        public CloudTaskBase getTask() {
            return task;
        }
    }

    public CloudTaskBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract boolean isSupported();

    /** Short name of the job, used for its stored state and its reports. */
    public abstract String getTag();

    /** Least time between two runs. */
    public abstract long getTimeoutMs();

    public abstract void fetch(TaskListener taskListener);

    /** The id the job sends as the device's. */
    public abstract String getDeviceId();

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** When the job last ran to an end, in ms since the epoch; 0 when never. */
    public long getLastRunTime() {
        return prefs().getLong(getTag() + ".last", 0L);
    }

    void markRun(long time) {
        prefs().edit().putLong(getTag() + ".last", time).apply();
    }

    /** Starts a run when one is due; does nothing while a run is going on. */
    public void execute() {
        if (!isSupported()) {
            return;
        }
        synchronized (this) {
            if (running) {
                return;
            }
            long now = System.currentTimeMillis();
            long last = getLastRunTime();
            if (last > 0 && now >= last && now - last < getTimeoutMs()) {
                return;
            }
            running = true;
        }
        try {
            fetch(new TaskListener(this, new TaskInfo(getTag(), System.currentTimeMillis())));
        } catch (RuntimeException e) {
            running = false;
            throw e;
        }
    }
}
