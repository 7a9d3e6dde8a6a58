/*
 * One check in a FilterChain: returns a FilterResult to reject, or null to pass.
 */
package renmera;

public interface ItemFilter<T> {

    FilterResult filter(T t);
}
