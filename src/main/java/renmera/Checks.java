/*
 * Null-check helper that returns its argument, so the check can be used inline in an assignment.
 */
package renmera;

public class Checks {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
