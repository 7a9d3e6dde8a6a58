/*
 * Builds a trace string that starts as task id, dash, wall-clock millis, thread id, slash and pid,
 * e.g. "7-10003/42" for task 7 at 1000 ms on thread 3 in process 42. appendTimestamp and describe
 * extend it, and every describe call appends the class name again.
 */
package renmera;

//not thread safe;
public class TraceSession {
    private StringBuilder trace = new StringBuilder();
    private TaskConfig reporter;

    public TraceSession(TaskConfig reporter, int taskId) {
        this.reporter = reporter;
        trace.append(taskId).append('-').
                append(System.currentTimeMillis()).
                append(Thread.currentThread().getId()).
                append('/').
                append(android.os.Process.myPid());
    }

    public void appendTimestamp() {
        trace.append('-').append(System.currentTimeMillis());
    }

    public TaskConfig getReporter() {
        return reporter;
    }

    public String describe() {
        trace.append('-').append(reporter.getClass().getName());
        return trace.toString();
    }
}
