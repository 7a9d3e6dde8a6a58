/*
 * Reports a toggle, with true when opened and false when closed.
 */
package renmera;

public interface OnToggleListener {
    void onToggle(boolean isOpen);
}
