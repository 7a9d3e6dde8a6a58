package renmera;

import android.graphics.RectF;

/**
 * Told each time the edit canvas's image matrix changes (fit, pan or zoom), with the rect the
 * image now covers in view coordinates, or null while there is no image.
 */
public interface OnMatrixChangeListener {
    void onMatrixChanged(RectF rect);
}
