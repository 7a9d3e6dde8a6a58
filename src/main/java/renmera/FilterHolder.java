/*
 * Exposes a FilterParams instance through a single getFilter method.
 */
package renmera;

public interface  FilterHolder {
    FilterParams getFilter();
}
