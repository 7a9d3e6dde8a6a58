/*
 * Builds label strings by passing the empty string and a fixed integer to StringDecoder.decode,
 * and keeps no state of its own. Each wrap method calls decode twice with the same integer and
 * puts its number between the two results.
 */
package renmera;

public class TextLabels {

    /**
     * Passes the same arguments as emptyText and placeholderText, so all three return whatever
     * decode gives for the integer 1.
     */
    public static String defaultText() {
        return StringDecoder.decode("", 1);
    }

    public static String emptyText() {
        return StringDecoder.decode("", 1);
    }

    public static String blankText() {
        return StringDecoder.decode("", 3);
    }

    /**
     * The float is joined by string concatenation, so 2.5f appears as "2.5" and NaN as "NaN".
     * wrapFloatA through wrapFloatE differ only in the integer given to decode: 6, 8, 20, 24 and
     * 26.
     */
    public static String wrapFloatA(float f) {
        return StringDecoder.decode("", 6) + f + StringDecoder.decode("", 6);
    }

    public static String wrapFloatB(float f) {
        return StringDecoder.decode("", 8) + f + StringDecoder.decode("", 8);
    }

    public static String separatorText() {
        return StringDecoder.decode("", 14);
    }

    public static String placeholderText() {
        return StringDecoder.decode("", 1);
    }

    /**
     * Concatenation writes the int in decimal with a leading minus sign when it is negative, so -7
     * appears as "-7".
     */
    public static String wrapInt(int i) {
        return StringDecoder.decode("", 17) + i + StringDecoder.decode("", 17);
    }

    public static String headerText() {
        return StringDecoder.decode("", 18);
    }

    public static String wrapFloatC(float f) {
        return StringDecoder.decode("", 20) + f + StringDecoder.decode("", 20);
    }

    public static String footerText() {
        return StringDecoder.decode("", 21);
    }

    public static String titleText() {
        return StringDecoder.decode("", 22);
    }

    public static String subtitleText() {
        return StringDecoder.decode("", 23);
    }

    public static String wrapFloatD(float f) {
        return StringDecoder.decode("", 24) + f + StringDecoder.decode("", 24);
    }

    public static String captionText() {
        return StringDecoder.decode("", 25);
    }

    public static String wrapFloatE(float f) {
        return StringDecoder.decode("", 26) + f + StringDecoder.decode("", 26);
    }

    public static String hintText() {
        return StringDecoder.decode("", 27);
    }

    public static String errorText() {
        return StringDecoder.decode("", 28);
    }

    public static String warningText() {
        return StringDecoder.decode("", 29);
    }

    public static String infoText() {
        return StringDecoder.decode("", 30);
    }

    /**
     * Passes 31, the highest integer given to decode in this class.
     */
    public static String notice() {
        return StringDecoder.decode("", 31);
    }
}
