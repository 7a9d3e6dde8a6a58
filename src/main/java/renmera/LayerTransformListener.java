/*
 * Callback contract for layer resets, index moves, matrix changes and adjustments that carry a
 * mode value.
 */
package renmera;

import android.graphics.Matrix;

public interface LayerTransformListener {

    void onReset();

    void onLayerIndexChanged(BaseLayer layer, int index);

    void onLayerMatrixChanged(BaseLayer layer, Matrix matrix);

    void onLayerAdjust(BaseLayer layer, int mode);
}
