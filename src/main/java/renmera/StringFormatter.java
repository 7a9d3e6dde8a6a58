package renmera;

import java.util.Locale;

/**
 * String.format with a fixed locale, so numbers in messages do not change with the user's
 * language.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
