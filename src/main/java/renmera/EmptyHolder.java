/*
 * Declares a final class with no fields, constructors or methods.
 */
package renmera;

public final class EmptyHolder {
}
