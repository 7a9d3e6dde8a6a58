/*
 * Declares a contract for objects that report a type, a count and an index, and can be reset.
 */
package renmera;

public interface Counted {
    int getType();

    int getCount();

    int getIndex();

    void reset();
}
