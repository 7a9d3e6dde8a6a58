/*
 * Callback with start and stop operations, also typed as BaseCallback.
 */
package renmera;

public interface Controllable extends BaseCallback{
    void start();
    void stop();
}
