/*
 * Holds a single public, mutable int index.
 */
package renmera;

public class ItemPosition {

    public int index;
}
