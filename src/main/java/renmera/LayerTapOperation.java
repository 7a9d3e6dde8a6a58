package renmera;

import android.view.MotionEvent;

/**
 * Acts only on release, passing the handing group layer to onLayerTapped; skipped when no listener
 * is set.
 */
public class LayerTapOperation implements TouchOperation {

   /**
    * Called when an action occurs.
    *
    * @param event MotionEvent
    */
   @Override
   public void onActionDown(LayerEditor layerEditor, MotionEvent event) {

   }

   /**
    * Called when an action occurs.
    *
    * @param event MotionEvent
    */
   @Override
   public void onActionMove(LayerEditor layerEditor, MotionEvent event) {
   }

   /**
    * Called when an action occurs.
    *
    * @param event MotionEvent
    */
   @Override
   public void onActionUp(LayerEditor layerEditor, MotionEvent event) {
      LayerListener listener = layerEditor.getLayerOperationListener();
      if (listener != null) {
         listener.onLayerTapped(layerEditor.getHandingGroupLayer());
      }
   }
}
