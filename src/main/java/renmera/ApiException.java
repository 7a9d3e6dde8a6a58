package renmera;

/**
 * A request to the app's servers failed: the server answered with an error code, or the answer
 * could not be used. Codes the client sets itself are negative: -992 no network, -993 to -999
 * for answers that could not be read (empty, not parsable, without the expected data). A
 * failure without a code has -1.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int CODE_UNKNOWN = -1;

    private final int errorCode;
    private final String errorMessage;

    public ApiException(String errorMessage) {
        this(CODE_UNKNOWN, errorMessage);
    }

    public ApiException(int errorCode, String errorMessage) {
        super("[" + errorCode + "] " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The message as given, without the code. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
