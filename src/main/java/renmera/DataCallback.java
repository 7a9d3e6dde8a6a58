/*
 * Controllable callback that receives crop type data once it is ready.
 */
package renmera;

public interface DataCallback extends Controllable {
    void onDataReady(CropType blendParams);
}
