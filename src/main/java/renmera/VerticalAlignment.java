/*
 * Three vertical positions, named in lowercase, ordered top to bottom.
 */
package renmera;

public enum VerticalAlignment {
    top,
    center,
    bottom
}
