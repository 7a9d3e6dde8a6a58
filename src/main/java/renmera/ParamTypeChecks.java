package renmera;

import java.util.List;

/**
 * Type tests for event parameter values, by the suffix their key declares: _s a string, _l an
 * integer (Integer or Long, or a narrower integer type), _d a decimal (Double or Float), _b a
 * boolean, _sa a list of strings. Null passes none of them.
 */
public final class ParamTypeChecks {

    private ParamTypeChecks() {
    }

    public static boolean isString(Object value) {
        return value instanceof String;
    }

    public static boolean isInteger(Object value) {
        return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
    }

    public static boolean isDecimal(Object value) {
        return value instanceof Double || value instanceof Float;
    }

    public static boolean isBoolean(Object value) {
        return value instanceof Boolean;
    }

    /**
     * A list whose items are all strings; null items are let through (the array check reports
     * them one by one).
     */
    public static boolean isStringList(Object value) {
        if (!(value instanceof List)) {
            return false;
        }
        for (Object item : (List<?>) value) {
            if (item != null && !(item instanceof String)) {
                return false;
            }
        }
        return true;
    }
}
