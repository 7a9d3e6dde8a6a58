/*
 * Formats and recognizes failure strings of the form prefix:platform:message, using unknown and
 * none when a part is null or empty.
 */
package renmera;

import com.google.common.base.Strings;

import java.util.regex.Pattern;

public class FillingFailureMessages {

    private static final String FAILURE_MESSAGE_PREFIX = "3rdAdFillingFailed";

    public static String formatFailure(String platform, String failureMessage) {
        if (Strings.isNullOrEmpty(platform)) {
            platform = "unknown";
        }
        if (Strings.isNullOrEmpty(failureMessage)) {
            failureMessage = "none";
        }
        // For example, formatFailure("bd", null) gives "3rdAdFillingFailed:bd:none".
        return Strings.lenientFormat("%s:%s:%s", FAILURE_MESSAGE_PREFIX, platform, failureMessage);
    }


    public static boolean isFailureMessage(String message) {
        if (Strings.isNullOrEmpty(message)) {
            return false;
        }
        // (?s) lets the dots span line breaks. The message must hold at least one colon after the
        // prefix's own colon, so "prefix:x:y" matches and "prefix:x" does not.
        return Pattern.matches("(?s)^(" + FAILURE_MESSAGE_PREFIX + "):.*:.*", message);
    }
}
