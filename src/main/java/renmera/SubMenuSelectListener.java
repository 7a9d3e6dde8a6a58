/*
 * Callback told which operation was chosen from a sub menu.
 */
package renmera;

public interface SubMenuSelectListener extends BaseCallback {
    void onSubMenuSelect(OperationPanel op);
}
