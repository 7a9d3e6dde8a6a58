/*
 * Callback told when an action on a layout node starts and when it finishes.
 */
package renmera;

public interface ActionListener extends BaseCallback {
    void onActionStarted(LayoutNode node);

    void onActionFinished(LayoutNode node);
}
