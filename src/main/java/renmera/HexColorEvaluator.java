/*
 * Animates between two nine-character "#AARRGGBB" strings whose characters after '#' are parsed as
 * hex, so shorter strings make substring throw. The four channel fields keep the last output
 * across frames and are never reset, so an instance starts from the first start value it sees and
 * a reused instance starts from its previous run's values. Each frame's total progress is shared
 * out over the channels so that each channel moves only after the channels before it have reached
 * their targets.
 */
package renmera;

import android.animation.TypeEvaluator;

// Interpolates "#AARRGGBB" strings, moving one channel at a time in ARGB order.
public class HexColorEvaluator implements TypeEvaluator {
    private int alpha = -1;
    private int red = -1;
    private int green = -1;
    private int blue = -1;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        String startColor = (String) startValue;
        String endColor = (String) endValue;
        int a1 = Integer.parseInt(startColor.substring(1, 3), 16);
        int r1 = Integer.parseInt(startColor.substring(3, 5), 16);
        int g1 = Integer.parseInt(startColor.substring(5, 7), 16);
        int b1 = Integer.parseInt(startColor.substring(7, 9), 16);
        int a2 = Integer.parseInt(endColor.substring(1, 3), 16);
        int r2 = Integer.parseInt(endColor.substring(3, 5), 16);
        int g2 = Integer.parseInt(endColor.substring(5, 7), 16);
        int b2 = Integer.parseInt(endColor.substring(7, 9), 16);

        if (alpha == -1) alpha = a1;
        if (red == -1) red = r1;
        if (green == -1) green = g1;
        if (blue == -1) blue = b1;

        // delta is the summed distance over all channels; fraction * delta is the distance covered
        // so far, and the offset passed per channel subtracts the distance of the channels before
        // it. Example: alpha 0x00 to 0x10 and red 0x00 to 0x10 give delta 32; once alpha has
        // reached 16, at fraction 0.75 red = 0 + (24 - 16) = 8.
        int delta = Math.abs(a1 - a2) + Math.abs(r1 - r2) + Math.abs(g1 - g2) + Math.abs(b1 - b2);

        if (alpha != a2) {
            alpha = interpolateChannel(a1, a2, delta, 0, fraction);
        } else if (red != r2) {
            red = interpolateChannel(r1, r2, delta, Math.abs(a1 - a2), fraction);
        } else if (green != g2) {
            green = interpolateChannel(g1, g2, delta, Math.abs(a1 - a2) + Math.abs(r1 - r2), fraction);
        } else if (blue != b2) {
            blue = interpolateChannel(b1, b2, delta, Math.abs(a1 - a2) + Math.abs(r1 - r2) + Math.abs(g1 - g2), fraction);
        }

        return "#" + toHex(alpha) + toHex(red) + toHex(green) + toHex(blue);
    }

    private String toHex(int value) {
        // Integer.toHexString gives lowercase digits; one-digit values get a leading zero so each
        // channel fills two characters.
        String hexString = Integer.toHexString(value);
        if (hexString.length() == 1) {
            hexString = "0" + hexString;
        }
        return hexString;
    }

    /**
     * Moves from start toward end by the channel's share of progress and clamps at end, so
     * overshoot in late frames leaves the channel at its target.
     */
    private int interpolateChannel(int start, int end, int delta, int offset, float fraction) {
        if (start > end) {
            int result = (int) (start - (fraction * delta - offset));
            return result < end ? end : result;
        } else {
            int result = (int) (start + (fraction * delta - offset));
            return result > end ? end : result;
        }
    }
}
