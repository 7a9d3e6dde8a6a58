/*
 * Callback type of MosaicMenu: size, stroke mode, mosaic and preview bitmaps, a result bitmap,
 * undo and clear.
 */
package renmera;

import android.graphics.Bitmap;

public interface MosaicMenuListener extends Controllable {
    void setMosaicSize(int i);
    void setMosaicBitmap(Bitmap bitmap);
    void setStroke(Brush.BrushMode brushMode);
    void setPreviewBitmap(Bitmap bitmap);
    Bitmap getResultBitmap();
    void onUndo();
    void onClear();


}
