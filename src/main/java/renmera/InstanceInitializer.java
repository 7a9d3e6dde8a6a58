/*
 * Supplies the shared ResourceDisplayManager to the Kotlin lazy delegate, which calls invoke()
 * once and caches the result.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the {@link ResourceDisplayManager} instance on first access.
 */
final class InstanceInitializer extends Lambda implements Function0 {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    /**
     * Builds a fresh manager on every call; the sharing comes only from the lazy cache.
     */
    public final ResourceDisplayManager getInstance() {
        return new ResourceDisplayManager(null);
    }

    InstanceInitializer() {
        super(0);
    }

    @Override
    public Object invoke() {
        return getInstance();
    }
}
