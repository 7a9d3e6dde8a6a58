/*
 * Gives a page presenter the PickerCallbacks.ActionCallback methods without adding any.
 */
package renmera;

public interface   PagePresenterContract extends PickerCallbacks.ActionCallback {
}
