/*
 * Logs a "back" click event for the cutout edit page (event code 130040) when a BaseDialogFragment
 * calls onDismiss.
 */
package renmera;

public final class BackCallback implements BaseDialogFragment.DismissListener {
    BackCallback() {
    }

    @Override
    public void onDismiss() {
        StatEvents.logClickEvent("func_rec_guide", "back", "back", null, null, null, null, null, null, null, "cutout_edit_page", null, null, null, null, null, null, 130040, null);
    }
}
