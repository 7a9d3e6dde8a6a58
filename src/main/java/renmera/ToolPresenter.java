/*
 * Controllable presenter that gets, sets and clears adjustment parameters and applies a layout
 * request.
 */
package renmera;

public interface ToolPresenter extends Controllable {
    AdjustParams getTool();
    void setTool(AdjustParams param);
    void applyRequest(LayoutNode request);
    void clear();
    default void onShow() {
    }
}
