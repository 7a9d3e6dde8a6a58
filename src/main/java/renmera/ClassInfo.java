package renmera;

/**
 * What the registry knows about one class: the class that stands for it at run time (its
 * implementation).
 */
public final class ClassInfo {
    private final Class<?> targetClass;
    private final Class<?> implClass;

    public ClassInfo(Class<?> targetClass, Class<?> implClass) {
        this.targetClass = targetClass;
        this.implClass = implClass;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public Class<?> getImplClass() {
        return implClass;
    }
}
