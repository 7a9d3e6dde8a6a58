/*
 * Callback for a picture operation that reports its start, a PictureResult on success, or a
 * failure.
 */
package renmera;

import com.belsaren.picku.free.bean.PictureResult;

public interface PictureCallback {

    void onStart();

    void onSuccess(PictureResult result);

    void onFailure();
}
