package renmera;

import android.content.Context;

/**
 * How events are let through to the report: 0 reports everything, 1 only a fixed set of events,
 * 2 nothing. The mode is a cloud setting; without one, or with a value that is not a number,
 * everything is reported.
 */
public final class ReportPolicy {

    private static final String KEY_MODE = "event_report_mode";

    private ReportPolicy() {
    }

    public static int getMode(Context context) {
        if (context == null) {
            return 0;
        }
        String value = SdkFacade.getCloudString(KEY_MODE, null);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
