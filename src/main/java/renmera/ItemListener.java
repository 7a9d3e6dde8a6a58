/*
 * Callbacks for moving, selecting, removing and clearing items, extending ViewLifecycleListener.
 */
package renmera;

public interface ItemListener extends ViewLifecycleListener {

    void onMove(int fromPosition);

    void onClear();

    void onRemove(int index);

    void onSelect(int fromPosition);
}
