package renmera;

/**
 * A user action held back until it can be sent, for instance a like made while logged out: what
 * was done (1: like), to which item and with which value.
 */
public final class ActionRecord<T, V> {
    public final int action;
    public final T item;
    public final V value;

    public ActionRecord(int action, T item, V value) {
        this.action = action;
        this.item = item;
        this.value = value;
    }
}
