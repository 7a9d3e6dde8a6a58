package renmera;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One item of an edit menu (a tool or a sub-menu page), the menu-side twin of {@link OperationPanel}:
 * it makes its view, carries the menu node it stands for and the operation (listener) it works
 * on, and is told when it is shown, refreshed and done with.
 *
 * @param <IOperation> the data object or listener the item works on
 */
public interface EditMenuItem<IOperation> extends OperationPanel<IOperation> {
    /** Makes (or returns the already made) view of the item. */
    View createView(LayoutInflater inflater);

    /** The least height, in pixels, the item's view may be dragged down to. */
    int getViewType(View view);

    /** Whether the item can be picked now. */
    boolean isSelectable();

    /** Shows or hides the item. */
    void setVisible(boolean visibility);

    /** The menu node (index, name, icon) the item stands for. */
    void setNode(LayoutNode node);

    LayoutNode getNode();

    /** Called when the item is done with: drops listeners and temporary data. */
    void clearState();

    /** Binds the item's views once they are made. */
    void dispose();

    void setOperation(IOperation operation);

    IOperation getOperation();

    /** Brings the view up to date; nothing to do unless the item says otherwise. */
    default void refresh() {
    }

    /** Called when the item's view has been added to the screen. */
    default void onAttached() {
    }

    /** Called when the item's view has been taken off the screen. */
    default void onDetached() {
    }
}
