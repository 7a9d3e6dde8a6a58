/*
 * Empty final class with no fields or methods.
 */
package renmera;

public final class Marker {
}
