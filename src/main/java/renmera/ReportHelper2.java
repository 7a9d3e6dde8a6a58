/*
 * Static shortcuts that forward analytics events to StatEvents. Unused slots are filled with null
 * and arguments are often reordered, so a caller's parameter order can differ from the slot order
 * StatEvents receives.
 */
package renmera;

import java.util.HashMap;

public class ReportHelper2 {

    private static final HashMap<String, Long> timestampCache = new HashMap<>();

    /**
     * param3 goes before param2, and param6 before param5, in the forwarded call. Keep this order
     * when adding fields.
     */
    public static void reportDuration(String eventName, String param1, String category, long timestamp, String param2, String param3, String param4, String param5, String param6) {
        StatEvents.logFileEvent(eventName, param1, null, timestamp, param3, param2, null, category, null, param4, null, param6, param5);
    }

    public static void reportOpen(String eventName, String param1) {
        StatEvents.logNamedEvent(eventName, param1);
    }

    /**
     * count is boxed into a Long. reportCountWithTag makes the same call but puts folder in the
     * third slot instead of null.
     */
    public static void reportCount(String eventName, String param1, String category, String param3, int count, String param5) {
        StatEvents.logTimedFieldEventB(eventName, param1, null, param3, null, null, Long.valueOf(count), param5, category);
    }

    public static void reportCountWithTag(String eventName, String param1, String category, String param3, int count, String param5, String folder) {
        StatEvents.logTimedFieldEventB(eventName, param1, folder, param3, null, null, Long.valueOf(count), param5, category);
    }

    public static void reportEvent(String eventName, String param1, String param2) {
        StatEvents.logSixFieldEventA(eventName, param1, null, null, null, param2);
    }

    /**
     * Only eventName and param1 are forwarded, which gives the same call as reportOpen; param2 and
     * param3 are dropped.
     */
    public static void reportSimpleEvent(String eventName, String param1, String param2, String param3) {
        StatEvents.logNamedEvent(eventName, param1);
    }

    public static void reportClose(String eventName, String param1) {
        StatEvents.logNameSourceEvent(eventName, param1);
    }

    /**
     * param2 is sent before param1.
     */
    public static void reportResult(String eventName, String param1, String param2) {
        StatEvents.logElevenFieldEvent(eventName, param2, param1, null, null, null, null, null, null, null, null);
    }

    /**
     * param3 fills the seventh argument, msg the eleventh and param2 the last.
     */
    public static void reportPair(String eventName, String msg, String param2, String param3) {
        StatEvents.logTwelveFieldEvent(eventName, null, null, null, null, null, param3, null, null, null, msg, null, null, param2);
    }

    public static void reportFullSix(String eventName, String param1, String param2, String param3, String param4, String param5) {
        StatEvents.logSixFieldEvent(eventName, param1, param2, param3, param4, null, param5);
    }

    /**
     * Uses the same slots as reportExtendedSix, except that param6 fills the ninth argument.
     */
    public static void reportExtended(String eventName, String path, String param2, String param3, String param4, String param5, String param6) {
        StatEvents.logElevenFieldEvent(eventName, path, param2, param3, param4, null, null, null, param6, null, param5);
    }

    public static void reportExtendedSix(String eventName, String param1, String param2, String param3, String param4, String param5) {
        StatEvents.logElevenFieldEvent(eventName, param1, param2, param3, param4, null, null, null, null, null, param5);
    }

    public static void reportGroup(String value1, String value2, String value3, String value4, String value5) {
        StatEvents.logFiveFieldEventB(value1, value2, value3, value4, value5);
    }

    public static void reportSingle(String value1, String value2, String value3) {
        StatEvents.logEightFieldEvent(value1, value2, null, null, null, null, null, null, value3);
    }
}
