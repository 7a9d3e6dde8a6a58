package renmera;

import com.camera.lite.business.filter.Filter;

/**
 * What a filter panel tells the screen hosting it: it was shown, a filter was picked (with its
 * strength, 0 to 100) or its strength was changed, and the strength bar was grabbed (onHide) or
 * let go (onClear). The remaining calls are the host's own steps and default to nothing.
 */
public interface FilterPageView extends BaseCallback {

    void onShow();

    void onFilterSelected(Filter filter, int value);

    void onFilterApplied(Filter filter, int value);

    default void onHide() {
    }

    default void onClear() {
    }

    /**
     * The panel has bound its views.
     */
    default void initViews() {
    }

    default void onCancel() {
    }

    default void onConfirm() {
    }

    default void onReset() {
    }

    default void onDismiss() {
    }
}
