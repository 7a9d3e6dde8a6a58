/*
 * Receives one gesture's down, move and up events, together with the editor that the
 * implementation acts on.
 */
package renmera;

import android.view.MotionEvent;

public interface TouchOperation {

   void onActionDown(LayerEditor layerEditor, MotionEvent event);

   void onActionMove(LayerEditor layerEditor, MotionEvent event);

   void onActionUp(LayerEditor layerEditor, MotionEvent event);

}
