/*
 * Controllable listener told when a filter is chosen. Its other hooks default to no-ops,
 * getOverlay defaults to null, and canSelect defaults to true, so by default any edit params allow
 * selection.
 */
package renmera;

import com.camera.lite.business.filter.Filter;

public interface FilterListener extends Controllable {
    /**
     * 设置的时候时候，调用
     *
     * @param filter 滤镜
     */
    void onFilterSelected(Filter filter);


    default void onIndexSelected(int index) {
    }

    default FilterEffect getOverlay() {
        return null;
    }

    default void onNamedOperation(int startIndex, String name, BasePanel operation) {
    }

    default void onReset() {
    }

    default boolean canSelect(EditParams editParams) {
        return true;
    }

    default void onOpen() {
    }

    default void onClose() {
    }

    /** The panel's views are made and bound. */
    default void onViewCreated() {
    }
}
