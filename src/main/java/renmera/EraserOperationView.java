/*
 * Bottom panel for the eraser tool: a brush size slider, a choice between a stiff and a soft
 * brush, and save and close buttons. Every slider event and brush choice is forwarded to the
 * SeekBarCallback presenter, which does the actual erasing. The panel slides in on refresh and
 * slides out before close reports start, so the presenter runs start only after that animation
 * ends. Touches on the surrounding layout are redirected to the slider to widen its grab area.
 */
package renmera;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;

public class EraserOperationView extends BasePanel<SeekBarCallback> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

   private View closeButton;
   private View saveButton;
   private TextView nameView;
   private ImageView stiffBrushView;
   private ImageView softBrushView;
   private View seekBarLayout;

   @Override
   public void dispose() {
      this.closeButton = this.rootView.findViewById(R.id.close_button);
      this.saveButton = this.rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
      this.nameView = (TextView)this.rootView.findViewById(com.camera.menu.R.id.tv_name_view);
      this.stiffBrushView = (ImageView)this.rootView.findViewById(com.fennomex.camera.lite.R.id.iv_stiff_brush);
      this.softBrushView = (ImageView)this.rootView.findViewById(com.fennomex.camera.lite.R.id.iv_soft_brush);
      this.saveButton.setOnClickListener(this);
      this.closeButton.setOnClickListener(this);
      this.stiffBrushView.setOnClickListener(this);
      this.softBrushView.setOnClickListener(this);
      SeekBar seekBar = (SeekBar)this.rootView.findViewById(com.fennomex.camera.lite.R.id.pen_size_seek_bar);
      // The listener is attached before the initial value is set, so the presenter hears
      // onProgress(50) whenever that changes the bar.
      seekBar.setOnSeekBarChangeListener(this);
      if(this.host != null) {
         this.nameView.setText(this.host.count);
      }

      seekBar.setProgress(50);
      // The stiff brush is the default selection in the view; the presenter is not told here which
      // brush is active.
      this.setBrushSelected(this.stiffBrushView, true);
      this.setBrushSelected(this.softBrushView, false);
      this.seekBarLayout = this.rootView.findViewById(com.camera.menu.R.id.seekBarLayout);
      // Forward touches near the seek bar to it, clamped to its horizontal bounds
      this.seekBarLayout.setOnTouchListener((view, event) -> {
         Rect hitRect = new Rect();
         seekBar.getHitRect(hitRect);
         // Accepts touches up to 50 px above or below the bar's hit rectangle; anything farther
         // away returns false and is not consumed.
         if(event.getY() >= (float)(hitRect.top - 50) && event.getY() <= (float)(hitRect.bottom + 50)) {
            float y = (float)(hitRect.top + hitRect.height() / 2);
            // X is made relative to the bar and clamped, so with left 100 and width 600 a touch at
            // 50 maps to 0 and a touch at 800 maps to 600; Y is pinned to the bar's vertical
            // center.
            float x = event.getX() - (float)hitRect.left;
            if(x < 0.0F) {
               x = 0.0F;
            } else if(x > (float)hitRect.width()) {
               x = (float)hitRect.width();
            }

            return seekBar.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState()));
         } else {
            return false;
         }
      });
   }

   @Override
   public int getLayoutRes() {
      return com.fennomex.camera.lite.R.layout.item_operation_ui_eraser_layout;
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.close_button:
         // start runs only after the slide-out animation completes.
         ViewAnimations.animateDownOut(this.rootView, () -> closeOperation());
         break;
      case com.fennomex.camera.lite.R.id.iv_soft_brush:
         this.setBrushSelected(this.softBrushView, true);
         this.setBrushSelected(this.stiffBrushView, false);
         if(this.operation != null) {
            ((SeekBarCallback)this.operation).onStopProgress(0);
         }
         break;
      case com.fennomex.camera.lite.R.id.iv_stiff_brush:
         this.setBrushSelected(this.stiffBrushView, true);
         this.setBrushSelected(this.softBrushView, false);
         if(this.operation != null) {
            ((SeekBarCallback)this.operation).onStopProgress(1);
         }
         break;
      case com.fennomex.camera.lite.R.id.save_button:
         if(this.operation != null) {
            ((SeekBarCallback)this.operation).stop();
         }
      }

   }

   private void closeOperation() {
      if(this.operation != null) {
         ((SeekBarCallback)this.operation).start();
      }

   }

   @Override
   public void setNode(LayoutNode node) {
      this.host = node;
      if(this.host != null && this.nameView != null) {
         this.nameView.setText(this.host.count);
      }

   }

   private void setBrushSelected(ImageView brushView, boolean selected) {
      brushView.setSelected(selected);
      // A selected brush is raised by 3 dp and the other is flattened, so exactly one looks active
      // once both calls have run.
      brushView.setElevation(selected?ScreenUtils.dpToPx(this.rootView.getContext(), 3.0F):0.0F);
   }

   @Override
   public void refresh() {
      ViewAnimations.animateDownIn(this.rootView);
   }

   @Override
   public void clearState() {
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Each progress change, including ones set from code, reaches the presenter as onProgress.
      if(this.operation != null) {
         ((SeekBarCallback)this.operation).onProgress(progress);
      }

   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      // onStart and onEnd bracket a drag on the bar, so the presenter can treat the values in
      // between as one adjustment.
      if(this.operation != null) {
         ((SeekBarCallback)this.operation).onStart();
      }

   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      if(this.operation != null) {
         ((SeekBarCallback)this.operation).onEnd();
      }

   }
}
