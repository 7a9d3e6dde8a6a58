/*
 * Single callback carrying a package name plus from and to int values.
 */
package renmera;

public interface ItemChangeListener {
    void onItemChanged(String packageName, int from, int to);
}
