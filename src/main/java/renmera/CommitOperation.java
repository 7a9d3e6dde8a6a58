package renmera;

import android.view.MotionEvent;

/**
 * Down and move do nothing.
 */
public class CommitOperation implements TouchOperation {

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
      // Release only calls isModified(), and its result is not used here.
      layerEditor.isModified();
   }
}
