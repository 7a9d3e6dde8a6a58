package renmera;

import android.text.TextUtils;

import com.google.common.base.Optional;

/**
 * Reads the price a network reports for an ad as text (its eCPM level) into a whole number: "120"
 * gives 120, "120.9" gives 120. Empty or non-numeric text gives absent.
 */
public final class EcpmParser {
    private EcpmParser() {
    }

    public static Optional<Integer> parse(String ecpmLevel) {
        if (TextUtils.isEmpty(ecpmLevel)) {
            return Optional.absent();
        }
        String text = ecpmLevel.trim();
        try {
            return Optional.of(Integer.parseInt(text));
        } catch (NumberFormatException notInteger) {
            try {
                double value = Double.parseDouble(text);
                if (Double.isNaN(value) || Double.isInfinite(value)) {
                    return Optional.absent();
                }
                return Optional.of((int) value);
            } catch (NumberFormatException notNumber) {
                return Optional.absent();
            }
        }
    }
}
