/*
 * HDR on/off setting stored as an int code, with fromValue mapping codes back to modes.
 */
package renmera;

public enum HdrMode {
    /** HDR is disabled. */
    NONE(0),
    HDR(1);

    int value;

    HdrMode(int value) {
        this.value = value;
    }

    public static HdrMode fromValue(int value) {
        for (HdrMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        // Unknown codes fall back to NONE rather than null.
        return NONE;
    }
}
