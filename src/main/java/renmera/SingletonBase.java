/*
 * Creates one process-wide instance on first use, using double-checked locking on a volatile
 * field. getChannel returns null here.
 */
package renmera;

import android.content.Context;

public class SingletonBase {
    private static volatile SingletonBase instance = null;

    /**
     * The context is not stored, so the first caller's context is not held.
     */
    protected SingletonBase(Context context) {
    }

    public static SingletonBase getInstance(Context context) {
        if (instance == null) {
            synchronized (SingletonBase.class) {
                if (instance == null) {
                    instance = new SingletonBase(context);
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        return null;
    }
}
