/*
 * Bottom panel for applying effect items and choosing how they blend, with an opacity slider. The
 * boolean given to the constructor picks which mode names fill the horizontal selector and is
 * passed to every BlendParams index call. dispose binds the views, fills the modes, then loads the
 * item list and restores the presenter's saved mode and opacity. Item picks, mode picks and slider
 * moves all write into one shared operationParams and push it through applySettings. viewReady is
 * true only between the end of dispose and clearState, and item clicks outside that window are
 * ignored.
 */
package renmera;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.natural.R;
import kotlin.Unit;

public class EffectsOperationView extends BasePanel<SettingsPresenter> implements View.OnClickListener, ViewActionListener {
   private TextView nameView;
   private HSelectView horizontalSelectView;
   private SpiralListViewLayout spiralControl;
   private ExceptionLayout exceptionLayout;
   private SeekBar sizeSeekBar;
   private TextView sizeValueText;
   private LinearLayout containerLayout;
   /**
    * Created lazily by whichever path first needs it; otherwise replaced by the presenter's
    * settings in setupSpiral.
    */
   private BlendParams operationParams;
   /**
    * Last item picked, used to toggle the blend controls when the same item is picked again.
    */
   private OperationItem selectedSpiral = null;
   private boolean viewReady = false;
   private boolean blendMode;

   public EffectsOperationView(boolean blendMode) {
      this.blendMode = blendMode;
   }

   @Override
   public void clearState() {
      this.horizontalSelectView.setOnItemSelectListener(null);
      this.containerLayout.setVisibility(View.GONE);
      this.viewReady = false;
   }

   @Override
   public int getLayoutRes() {
      return com.fennomex.camera.lite.R.layout.item_operation_ui_effects_layout;
   }

   @Override
   public int getViewType(View view) {
      int height = view.getHeight();
      // Thirty percent of the view height, truncated: a height of 333 gives 9990 / 100 = 99.
      return height * 30 / 100;
   }

   @Override
   public void dispose() {
      View closeButton = this.rootView.findViewById(R.id.close_button);
      View saveButton = this.rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
      this.nameView = (TextView)this.rootView.findViewById(com.camera.menu.R.id.tv_name_view);
      this.horizontalSelectView = (HSelectView)this.rootView.findViewById(com.fennomex.camera.lite.R.id.horizontal_select_view);
      this.spiralControl = (SpiralListViewLayout)this.rootView.findViewById(com.fennomex.camera.lite.R.id.spiral_control);
      this.spiralControl.setMResourceType(OperationType.EFFECTS);
      this.exceptionLayout = (ExceptionLayout)this.rootView.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
      this.sizeSeekBar = (SeekBar)this.rootView.findViewById(com.camera.menu.R.id.size_seek_bar);
      this.containerLayout = (LinearLayout)this.rootView.findViewById(com.camera.menu.R.id.ll_container);
      this.sizeValueText = (TextView)this.rootView.findViewById(com.camera.menu.R.id.tv_size);
      this.exceptionLayout.setReloadOnclickListener(() -> setupSpiral());
      // Modes must be filled before setupSpiral, which selects a mode index on the horizontal
      // selector.
      this.setupModes();
      saveButton.setOnClickListener(this);
      closeButton.setOnClickListener(this);
      // The label is seeded from the bar's current value because the listener below only updates
      // it on later changes.
      this.sizeValueText.setText(String.valueOf(this.sizeSeekBar.getProgress()));
      this.sizeSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
      if(this.host != null) {
         this.nameView.setText(this.host.count);
      }

      if(this.operation != null) {
         ((SettingsPresenter)this.operation).onDone();
      }

      // The seek bar listener is already attached, so restoring the saved opacity here can send
      // applySettings back to the presenter if the value changes.
      this.setupSpiral();
      // Set last, so spiral clicks fired while the list is still loading are dropped.
      this.viewReady = true;
   }

   private void setupModes() {
      Object modeNames = this.blendMode?this.rootView.getContext().getResources().getStringArray(com.fennomex.camera.lite.R.array.mode_blend):this.rootView.getContext().getResources().getStringArray(com.fennomex.camera.lite.R.array.mode_effects);
      List modes = Arrays.asList((Object[])modeNames);
      this.horizontalSelectView.setData(modes);
      this.horizontalSelectView.setOnItemSelectListener((index) -> applyMode(index));
   }

   private void applyMode(int index) {
      if(this.operationParams == null) {
         this.operationParams = new BlendParams();
      }

      // The index is interpreted by BlendParams according to blendMode, matching the array chosen
      // in setupModes.
      this.operationParams.setBlendIndex(index, this.blendMode);
      if(this.operation != null) {
         ((SettingsPresenter)this.operation).applySettings(this.operationParams);
      }
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      // Save calls stop on the presenter and close calls start, the same calls the other panels
      // make for these buttons.
      case com.fennomex.camera.lite.R.id.save_button:
         if(this.operation != null) {
            ((SettingsPresenter)this.operation).stop();
         }
         break;
      case R.id.close_button:
         if(this.operation != null) {
            ((SettingsPresenter)this.operation).start();
         }
      }

   }

   /**
    * Confirms the panel the way its save button does.
    */
   public void confirm() {
      if(this.operation != null) {
         ((SettingsPresenter)this.operation).stop();
      }
   }

   @Override
   public void setNode(LayoutNode node) {
      this.host = node;
      // Before dispose has bound nameView only the node is stored, and dispose sets the title
      // later.
      if(this.host != null && this.nameView != null) {
         this.nameView.setText(this.host.count);
      }

   }

   private void setupSpiral() {
      // Also serves as the retry action of the exception layout, so it must be safe to run again.
      this.spiralControl.loadData(this.exceptionLayout, 0);
      this.exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
      this.spiralControl.setOnSpiralClick((item) -> onSpiralSelected(item));
      this.spiralControl.setPayAdvanceMaterialClickListener(this);
      if(this.operation != null) {
         this.operationParams = ((SettingsPresenter)this.operation).getSettings();
         if(this.operationParams != null) {
            // Reads the mode index back from the saved params using the same blendMode flag used
            // when writing it.
            int selectIndex = this.operationParams.getEngineIndex(this.blendMode);
            this.horizontalSelectView.setSelectItem(selectIndex);
            this.sizeSeekBar.setProgress(this.operationParams.opacity);
         }
      }

      this.spiralControl.setCloseMenu(this::closeSpiral);
      if(this.operation != null) {
         String selectedId = ((SettingsPresenter)this.operation).getName();
         this.spiralControl.setSpiralSelectId(selectedId);
      }

   }

   private Unit onSpiralSelected(OperationItem item) {
      if(!this.viewReady) {
         // The Kotlin Unit return is satisfied with null, as all of these lambdas expect.
         return null;
      } else {
         // The original item clears the effect and hides the blend controls
         if("Original".equals(item.getTitle())) {
            if(this.operation != null) {
               ((SettingsPresenter)this.operation).reset();
            }

            this.selectedSpiral = item;
            this.containerLayout.setVisibility(View.GONE);
         } else {
            // Picking the same item again only shows or hides the controls; the filter is still
            // reapplied below.
            if(item == this.selectedSpiral) {
               if(this.containerLayout.getVisibility() == View.VISIBLE) {
                  this.containerLayout.setVisibility(View.GONE);
               } else {
                  this.containerLayout.setVisibility(View.VISIBLE);
               }
            } else {
               this.containerLayout.setVisibility(View.VISIBLE);
               this.selectedSpiral = item;
            }

            if(this.operation != null) {
               ((SettingsPresenter)this.operation).applyFilter(item);
               if(this.operationParams == null) {
                  this.operationParams = new BlendParams();
               }

               // Untouched default params switch to screen blending
               if(this.operationParams.blendIndex == 0 && this.operationParams.opacity == 100) {
                  this.horizontalSelectView.setSelectItem(1);
                  this.operationParams.setBlendIndex(1, this.blendMode);
                  ((SettingsPresenter)this.operation).applySettings(this.operationParams);
                  this.sizeSeekBar.setProgress(this.operationParams.opacity);
               }
            }
         }

         return null;
      }
   }

   /**
    * Closing the list from the spiral control has the same effect as the panel's close button.
    */
   private Unit closeSpiral() {
      if(this.operation != null) {
         ((SettingsPresenter)this.operation).start();
      }

      return null;
   }

   public void dismissSpiral() {
      if(this.spiralControl != null) {
         this.spiralControl.resumePendingClick();
      }

   }

   @Override
   public void onViewAction(String id, View view) {
      // Forwards the id together with this panel, so the presenter can call back into it.
      if(this.operation != null) {
         ((SettingsPresenter)this.operation).onSettingChanged(id, this);
      }

   }

   private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
         // The label follows every change, but the opacity is only stored and applied while a
         // presenter is attached.
         EffectsOperationView.this.sizeValueText.setText(String.valueOf(progress));
         if(EffectsOperationView.this.operation != null) {
            if(EffectsOperationView.this.operationParams == null) {
               EffectsOperationView.this.operationParams = new BlendParams();
            }

            EffectsOperationView.this.operationParams.opacity = progress;
            if(EffectsOperationView.this.operation != null) {
               ((SettingsPresenter)EffectsOperationView.this.operation).applySettings(EffectsOperationView.this.operationParams);
            }
         }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
   };
}
