package renmera;

import android.os.Bundle;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Hands finished statistics records on to the app's event reporter (SdkFacade.logEvent, tag
 * "stat"). One logger and one reporter serve the whole process.
 */
public final class StatLogger {
    private static final StatLogger INSTANCE = new StatLogger();

    private final Reporter reporter = new Reporter();

    private StatLogger() {
    }

    public static StatLogger getInstance() {
        return INSTANCE;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public static final class Reporter {
        /**
         * Sends one record as an event whose id is the record type; its bundle carries the
         * finished buffer's bytes under "record".
         */
        public void report(FlatBufferBuilder builder, int type) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("record", builder.sizedByteArray());
            SdkFacade.logEvent("stat", type, bundle);
        }
    }
}
