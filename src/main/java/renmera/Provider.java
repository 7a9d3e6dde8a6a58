package renmera;

import com.google.common.base.Optional;

/**
 * Abstraction around providing objects.
 *
 */
public interface Provider<T> {

    /**
     * Returns an instance of {@code T}, or an absent value if none is provided.
     */
    Optional<T> provide();
}
