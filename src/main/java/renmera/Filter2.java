package renmera;

/**
 * Returns null when the item passes, otherwise the rejection reason.
 */
public interface Filter2<T> {

    FilterResult filter(T t);
}
