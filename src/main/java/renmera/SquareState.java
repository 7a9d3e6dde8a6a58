/*
 * Holds one process-wide mutable counter in a static field, starting at zero.
 */
package renmera;

public class SquareState {
    public static int count = 0;
}
