/*
 * Declares an empty final class with no members or behavior.
 */
package renmera;

public final class Placeholder {
}
