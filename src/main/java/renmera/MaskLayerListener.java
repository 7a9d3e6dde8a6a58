/*
 * Single-method callback interface that hands one boolean flag to its implementer.
 */
package renmera;

public interface MaskLayerListener {
    void onMaskLayerChange(boolean bool);
}
