package renmera;

import android.view.MotionEvent;

public class RefreshOperation implements TouchOperation {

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
      // onSelectionChanged is a no-op by default in LayerEditor, so release only has an effect if
      // the editor overrides it.
      layerEditor.onSelectionChanged();
   }
}
