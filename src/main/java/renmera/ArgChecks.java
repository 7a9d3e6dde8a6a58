/*
 * Null checks that build their message with String.format and throw NullPointerException on
 * failure.
 */
package renmera;

import java.util.IllegalFormatException;

public final class ArgChecks {

    public static void requireNonNull(Object ref) {
        checkCondition(ref, true, "Object can not be null.", "");
    }

    /**
     * Returns true for a non-null ref. For null it formats the message, then throws when
     * throwIfFailed is set and otherwise returns false.
     */
    private static boolean checkCondition(Object ref,
                                          boolean throwIfFailed, String tmpl, Object ...args) {
        if (ref == null) {
            String errorMessage = formatMessage(tmpl, args);
            if (throwIfFailed) {
                throw new NullPointerException(errorMessage);
            }
            return false;
        }
        return true;
    }

    /**
     * A null template becomes the text "null", and a malformed one is returned unformatted rather
     * than letting the format error escape.
     */
    private static String formatMessage(String template, Object ...args) {
        template = String.valueOf(template);
        try {
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

}
