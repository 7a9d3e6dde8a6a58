/*
 * Abstract typed base panel that adds no members of its own to BasePanel.
 */
package renmera;

public abstract class TypedOperation<T> extends BasePanel<T> {
}
