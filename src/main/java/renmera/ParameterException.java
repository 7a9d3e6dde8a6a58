package renmera;

/**
 * Thrown when an event parameter breaks a rule that is a programming error rather than bad data,
 * such as a key longer than 60 characters.
 */
public class ParameterException extends RuntimeException {

    public ParameterException(String message) {
        super(message);
    }
}
