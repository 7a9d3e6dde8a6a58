package renmera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map from a class (an interface or base class) to the class that implements it, as
 * registered at start-up. ClassInfoService answers lookups from it.
 */
public final class ClassInfoRegistry {
    private static final ClassInfoRegistry INSTANCE = new ClassInfoRegistry();

    private final Map<Class<?>, ClassInfo> infos = new ConcurrentHashMap<>();

    private ClassInfoRegistry() {
    }

    public static ClassInfoRegistry getInstance() {
        return INSTANCE;
    }

    /** Records implClass as the class that stands for target; a later call replaces it. */
    public void register(Class<?> target, Class<?> implClass) {
        infos.put(target, new ClassInfo(target, implClass));
    }

    /** The info registered for the class, or null when none is. */
    public ClassInfo lookup(Class<?> target) {
        return target == null ? null : infos.get(target);
    }
}
