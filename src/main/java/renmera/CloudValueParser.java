package renmera;

import android.text.TextUtils;

import com.google.common.base.Optional;

/**
 * Reads numbers out of cloud setting values, which arrive as text. Surrounding blanks are ignored;
 * a missing value or one that is not a whole number gives absent, so the caller's default applies.
 */
public final class CloudValueParser {
    private CloudValueParser() {
    }

    public static Optional<Integer> parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return Optional.absent();
        }
        try {
            return Optional.of(Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    public static Optional<Long> parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return Optional.absent();
        }
        try {
            return Optional.of(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }
}
