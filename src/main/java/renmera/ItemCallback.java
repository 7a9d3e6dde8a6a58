/*
 * Controllable callback for item selection and filter choice; the progress, level and operation
 * hooks default to no-ops.
 */
package renmera;

public interface ItemCallback extends Controllable {
    void onItemSelected(int index);

    void onItemFilter(ResourceItem filter);

    default void onItemProgress(int progress, float x, int index) {

    }

    default void onItemLevel(int index) {
    }

    default void onItemOperation(ResourceItem name, BasePanel param) {
    }

}
