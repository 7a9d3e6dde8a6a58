/*
 * Runs ItemFilter checks in list order on one item and returns the first non-null FilterResult as
 * the rejection reason. A null result means every filter passed; a null list or null item also
 * returns null.
 */
package renmera;

import java.util.List;

public class FilterChain<T>{

    public List<ItemFilter<T>> filters;

    public FilterChain(List<ItemFilter<T>> filters) {
        this.filters = filters;
    }

    public FilterResult filter(T t) {
        if (filters == null || t == null) {
            return null;
        }
        for (ItemFilter<T> filter : filters) {
            FilterResult result = filter.filter(t);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
