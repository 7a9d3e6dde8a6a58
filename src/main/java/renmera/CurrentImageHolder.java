/*
 * Contract for setting and reading the current bitmap, with crop info and a path.
 */
package renmera;

import android.graphics.Bitmap;

public interface CurrentImageHolder {

    void setImage(Bitmap bitmap, CropInfo cropInfo);

    Bitmap getCurrentImage();

    void setPath(String path);
}
