/*
 * Callback told which operation was chosen from a tab menu.
 */
package renmera;

public interface TabMenuSelectListener extends BaseCallback {
    void onTabMenuSelect(OperationPanel menuBean);
}
