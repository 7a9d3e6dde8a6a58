/*
 * Static helpers over collections and iterables, built on Guava types: null-safe emptiness, list
 * concatenation, maximum by selector, indexed iteration and filtering. Each method that returns a
 * list returns a new ArrayList and leaves its inputs unchanged.
 */
package renmera;

import androidx.core.util.Consumer;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Convenience methods for {@link Collection}.
 *
 */
public final class CollectionUtils3 {

    public static boolean isEmptyCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * Null and empty inputs are skipped, so concatLists(null, null) returns an empty list and
     * never null.
     */
    public static <T> List<T> concatLists(List<T> list1, List<T> list2) {
        List<T> ret = Lists.newArrayList();
        if (!isEmptyCollection(list1)) {
            ret.addAll(list1);
        }
        if (!isEmptyCollection(list2)) {
            ret.addAll(list2);
        }
        return ret;
    }

    /**
     * Finds the maximum value of the iterable.
     */
    public static <T, R extends Comparable<R>> Optional<R> maxOf(Iterable<T> iterable, Function<T, R> selector) {
        Iterator<T> iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            return Optional.absent();
        }
        // The first element seeds the maximum, and a later element replaces it only when strictly
        // greater, so ties keep the earliest value. If the iterable has a single element whose
        // selector result is null, the method returns absent.
        R max = selector.apply(iterator.next());
        while (iterator.hasNext()) {
            R e = selector.apply(iterator.next());
            if (max.compareTo(e) < 0) {
                max = e;
            }
        }
        return Optional.fromNullable(max);
    }


    public static <T> void forEachIndexed(Collection<T> c, Consumer<IndexedValue<T>> action) {
        Objects.requireNonNull(c);
        Objects.requireNonNull(action);

        // Indices start at 0 and follow the collection's iteration order, and each element gets
        // its own IndexedValue.
        int index = 0;
        for (T element : c) {
            action.accept(new IndexedValue<>(index++, element));
        }
    }

    /**
     * Returns the elements of the list that match the predicate.
     */
    public static <E> List<E> filterList(List<E> list, Predicate<? super E> predicate) {
        Objects.requireNonNull(list);
        Objects.requireNonNull(predicate);
        //noinspection UnstableApiUsage
        List<E> result = Lists.newArrayList();
        // Matching elements keep their original relative order.
        for (E e : list) {
            if (predicate.apply(e)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Represents a value with its index.
     */
    public static final class IndexedValue<T> {
        private final int index;
        private final T value;

        public IndexedValue(int index, T value) {
            this.index = index;
            this.value = value;
        }

        public final int getIndex() {
            return index;
        }

        public final T getValue() {
            return value;
        }
    }
}
