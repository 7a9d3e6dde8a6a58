package renmera;

import android.view.MotionEvent;

/**
 * Down and move do nothing; the selected layer is deleted only when the finger lifts.
 */
public class DeleteOperation implements TouchOperation {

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
      layerEditor.deleteSelected();
   }
}
