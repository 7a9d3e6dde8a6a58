/*
 * Controllable callback for an editor's index, filter, progress, level and operation events; every
 * method except onIndexChanged and onFilterApplied defaults to a no-op, including start and stop.
 */
package renmera;

public interface EditorCallback extends Controllable {

    void onIndexChanged(int index);

    void onFilterApplied(ResourceItem material, int firIndex, int secIndex);

    default void onFinish() {
    }

    @Override
    default void start(){
    }

    default void onProgressChanged(int level, float progress, int type) {
    }

    default void onLevelChanged(int level) {
    }
    default void onOperationApplied(ResourceItem material, BasePanel filter) {
    }

    @Override
    default void stop() {
    }
}
