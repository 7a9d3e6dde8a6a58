/*
 * An empty final class with no members; it holds no state and does nothing.
 */
package renmera;

public final class ReservedStub {
}
