/*
 * Single-method callback that receives a Bitmap through onBitmapSaveResult.
 */
package renmera;

import android.graphics.Bitmap;

public interface BitmapSaveListener {
    void onBitmapSaveResult(Bitmap bitmap);
}
