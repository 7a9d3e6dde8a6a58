/*
 * Static wrappers that map positional value arguments onto StatEvents logging calls and leave the
 * other slots null. Argument numbers below count the event name as the first.
 */
package renmera;

public class ReportUtils {

    public static void reportSimple(String value1, String value2, String value3) {
        StatEvents.logSixFieldEventA(value1, value2, null, null, null, value3);
    }

    /**
     * Forwards exactly as reportSimple does.
     */
    public static void reportSimpleAlt(String value1, String value2, String value3) {
        StatEvents.logSixFieldEventA(value1, value2, null, null, null, value3);
    }

    /**
     * value4 goes to the fourth argument, value2 to the sixth and value3 to the eighth.
     */
    public static void reportWithExtra(String value1, String value2, String value3, String value4) {
        StatEvents.logTimedFieldEvent(value1, null, null, value4, null, value2, null, value3);
    }
    
    public static void reportName(String value1, String value2) {
        StatEvents.logTimedFieldEvent(value1, null, value2, null, null, null, null, null);
    }

    public static void reportWithValue(String value1, String value2, String value3) {
        StatEvents.logTimedFieldEvent(value1, null, value2, null, null, value3, null, null);
    }

    /**
     * The two long values are boxed into Long. value9 lands seventh and value10 last.
     */
    public static void reportTimed(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, long value9, long value10) {
        StatEvents.logTimedFieldEventC(value1, value2, value7, value6, value8, value3, Long.valueOf(value9), value4, value5, Long.valueOf(value10));
    }

    public static void reportWithParams(String value1, String value2, String value3, String value4) {
        // value4 fills the fifth argument, value2 the seventh and value3 the eleventh.
        StatEvents.logElevenFieldEvent(value1, null, null, null, value4, null, value2, null, null, null, value3);
    }

    public static void reportValue(String value1, String value2, String value3) {
        StatEvents.logElevenFieldEvent(value1, null, null, null, null, null, value2, null, null, null, value3);
    }

    public static void reportCategory(String value1, String value2, String value3) {
        StatEvents.logElevenFieldEvent(value1, null, null, value2, null, value3, null, null, null, null, null);
    }

    /**
     * value4 goes third, value7 fourth, value6 fifth, value3 seventh, value8 eighth and value5
     * eleventh. reportFullExtended, reportFullWithItems and reportFullWithIds place these values
     * the same way.
     */
    public static void reportFull(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8) {
        StatEvents.logElevenFieldEvent(value1, value2, value4, value7, value6, null, value3, value8, null, null, value5);
    }

    /**
     * value9 fills the fifteenth argument. reportFullWithItems also puts value10 tenth, and
     * reportFullWithIds adds value11 ninth as well.
     */
    public static void reportFullExtended(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9) {
        StatEvents.logResultFieldEvent(value1, value2, value4, value7, value6, null, value3, value8, null, null, value5, null, null, null, value9);
    }

    public static void reportFullWithItems(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10) {
        StatEvents.logResultFieldEvent(value1, value2, value4, value7, value6, null, value3, value8, null, value10, value5, null, null, null, value9);
    }

    public static void reportFullWithIds(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10, String value11) {
        StatEvents.logResultFieldEvent(value1, value2, value4, value7, value6, null, value3, value8, value11, value10, value5, null, null, null, value9);
    }

    public static void reportOnly(String value1, String value2, String value3) {
        StatEvents.logEightFieldEvent(value1, null, value2, null, null, null, null, null, value3);
    }

    public static void reportAction(String value1, String value2, String value3) {
        StatEvents.logElevenFieldEvent(value1, value2, null, null, null, null, null, null, null, null, value3);
    }

    /**
     * value2 and value3 take the third and fourth arguments, and value4 and value5 the ninth and
     * tenth.
     */
    public static void reportShort(String value1, String value2, String value3, String value4, String value5) {
        StatEvents.logNineFieldEvent(value1, null, value2, value3, null, null, null, null, value4, value5);
    }
}
