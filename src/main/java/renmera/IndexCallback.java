/*
 * Controllable callback told when a cutout target is chosen, with its index and source.
 */
package renmera;

public interface IndexCallback extends Controllable {


    void onTargetSelected(int index, CutoutInfo newIndex, int source);

    default void onIndex(int oldIndex) {
    }
}
