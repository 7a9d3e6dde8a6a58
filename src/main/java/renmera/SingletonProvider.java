package renmera;

/**
 * A lazily made singleton: the first get() calls create() once, later calls return the same
 * instance (double-checked, so threads see a fully built one).
 */
public abstract class SingletonProvider<T> {
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        T value = instance;
        if (value == null) {
            synchronized (this) {
                value = instance;
                if (value == null) {
                    value = create();
                    instance = value;
                }
            }
        }
        return value;
    }
}
