package renmera;

/**
 * Checked exception carrying an int code; only renmera classes can construct it.
 */
public class CodeException extends Exception {
    private final int code;

    CodeException(int code) {
        this.code = code;
    }

}
