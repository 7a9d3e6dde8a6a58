/*
 * Empty marker interface that callback types such as Controllable extend.
 */
package renmera;

public interface BaseCallback {
}
