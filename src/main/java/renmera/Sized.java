/*
 * Declares a contract for objects that report a width and height and can be released.
 */
package renmera;

public interface Sized {
    int getWidth();

    int getHeight();

    void release();
}
