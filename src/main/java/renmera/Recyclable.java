package renmera;

/**
 * A list row that holds resources (image loads, listeners) to let go of when the list recycles
 * it.
 */
public interface Recyclable {
    void recycle();
}
