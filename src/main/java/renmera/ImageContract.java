/*
 * Declares an image view role that adds nothing to PickerCallbacks.DataCallback.
 */
package renmera;

public interface ImageContract {

    interface  ImageView2 extends PickerCallbacks.DataCallback {

    }
}
