package renmera;

import android.view.MotionEvent;

public class DragOperation implements TouchOperation {

   /**
    * Called when an action occurs.
    *
    * @param event MotionEvent
    */
   @Override
   public void onActionDown(LayerEditor layerEditor, MotionEvent event) {
      // The listener is read again on release, so a listener replaced mid-gesture hears only one
      // of onLayerRemoved and onLayerAdded.
      LayerListener listener = layerEditor.getLayerOperationListener();
      if (listener != null) {
         listener.onLayerRemoved(layerEditor.getHandingGroupLayer());
      }
   }

   /**
    * Called when an action occurs.
    *
    * @param event MotionEvent
    */
   @Override
   public void onActionMove(LayerEditor layerEditor, MotionEvent event) {
      // Each move event goes straight to the editor.
      layerEditor.dispatchTouch(event);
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
         listener.onLayerAdded(layerEditor.getHandingGroupLayer());
      }
   }
}
