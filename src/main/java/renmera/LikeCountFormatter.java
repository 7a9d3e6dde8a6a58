/*
 * Formats counts for display. Like counts below one million get grouping separators from a shared
 * DecimalFormat that is created on first use. Larger counts become whole millions with an "M+"
 * suffix. Short counts become plain, K or M values, truncated. The static formatLikes delegates to
 * the companion, and the static format field is shared by every caller and can be replaced through
 * setFormat.
 */
package renmera;

import java.text.DecimalFormat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LikeCountFormatter {

    public static final Companion Companion = new Companion(null);

    private static DecimalFormat format;

    public static final DecimalFormat getFormat() {
        return LikeCountFormatter.format;
    }

    public static final void setFormat(DecimalFormat decimalFormat) {
        LikeCountFormatter.format = decimalFormat;
    }

    public static final java.lang.String formatLikes(long likeTimes) {
        return LikeCountFormatter.Companion.formatLikeCount(likeTimes);
    }

    public static final class Companion {
        private Companion() {
        }

        public final java.lang.String formatLikeCount(long likeTimes) {
            // Created only when no format was set earlier; a format installed through setFormat is
            // kept, so its pattern decides the output.
            if (LikeCountFormatter.getFormat() == null) {
                java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat(",###");
                LikeCountFormatter.setFormat(decimalFormat);
            }
            String format = null;
            // Example: 999999 gives "999,999" where the locale groups with commas; 1234567 takes
            // the else branch, 1234567 / 1000000 = 1, so the result is "1M+".
            if (likeTimes < 1000000) {
                java.text.DecimalFormat decimalFormat2 = LikeCountFormatter.getFormat();
                Intrinsics.checkNotNull(decimalFormat2);
                format = decimalFormat2.format(likeTimes);
                Intrinsics.checkNotNullExpressionValue(format, "sDecimalFormat!!.format(likeTimes)");
            } else {
                java.text.DecimalFormat decimalFormat3 = LikeCountFormatter.getFormat();
                long millions = likeTimes / 1000000;
                Intrinsics.checkNotNull(decimalFormat3);
                format = Intrinsics.stringPlus(decimalFormat3.format(millions), "M+");
            }
            return format;
        }

        /**
         * Integer division truncates: 1500 gives "1K" and 2500000 gives "2M". Negative counts are
         * below 1000 and print unchanged.
         */
        public final String formatShortCount(int count) {
            if (count < 1000) {
                return String.valueOf(count);
            }
            if (count < 1000000) {
                return count / 1000 + "K";
            }
            return count / 1000000 + "M";
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
