/*
 * Records the timing, status and error of one operation and, on report(), packs them into a
 * FlatBuffers record handed to the shared stat logger's reporter. The constructor captures both
 * start clocks and the network type, callers fill the other fields through the setters, and
 * report() is called last. Cost time runs from construction to report(), so the object should be
 * created when the operation begins.
 */
package renmera;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import org.json.JSONException;
import org.json.JSONObject;

// records timing, status and error of an operation and reports them
public class ErrorReport {
    /**
     * Monotonic start, so the measured cost is not skewed if the wall clock is changed; startTime
     * below is the wall-clock value written into the record.
     */
    private final long startElapsed = SystemClock.elapsedRealtime();
    private long startTime = System.currentTimeMillis();
    private final byte source;
    private int statusCode;
    private long durationMs;
    private String operation;
    private int attempt;
    private Throwable error;

    public ErrorReport(Context context) {
        // Network type is read once here, so the record reflects the connection at construction,
        // not at report time.
        this.source = NetworkUtils.getNetworkType(context);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void report() {
        // With stat reporting disabled nothing is built or sent, though the setters still store
        // their values.
        if (!StatReporter.isEnabled()) {
            return;
        }
        long elapsedEnd = SystemClock.elapsedRealtime();
        // Example: started at 1000 ms elapsed and reported at 1350 ms gives a cost of 350;
        // durationMs is a separate value supplied by the caller.
        long costTime = elapsedEnd - startElapsed;
        FlatBufferBuilder builder = new FlatBufferBuilder();

        // The extra JSON always carries the status code under "c" and adds the error message under
        // "e" only when an error with a non-empty message was set, e.g. {"c":404,"e":"timeout"}.
        JSONObject extra = new JSONObject();
        try {
            extra.put("c", statusCode);
        } catch (JSONException e) {
            //ignore
        }
        if (error != null) {
            String em = error.getMessage();
            if (!TextUtils.isEmpty(em)) {
                try {
                    extra.put("e", em);
                } catch (JSONException e) {
                    //ignore
                }
            }
        }

        String extraStr = extra.toString();
        // Both strings are created during argument evaluation, before createRecord runs, because
        // FlatBuffers cannot write a string while a table is being built.
        builder.finish(StatRecordBuilder.createRecord(builder,
                FlatBufferUtil.createString(builder, operation),
                startTime,
                costTime,
                durationMs,
                attempt,
                source,
                FlatBufferUtil.createString(builder, extraStr)));
        StatLogger logger = StatLogger.getInstance();
        logger.getReporter().report(builder, 20);
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public void setError(Throwable error) {
        this.error = error;
    }
}
