/*
 * Drives an overlay menu panel in one of two modes, blend or effect, chosen at construction. It
 * fills an HSelectView with the matching string array, adds a seek bar for opacity, and edits a
 * BlendParams that it passes to the operation on every change. dispose binds the views and calls
 * populateControls, which restores the list selection from the operation's current params.
 * clearState detaches the listeners and cancels the tip. A promotion flag turns the save button
 * into a video icon with a tip that message 2 closes after three seconds.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import org.natural.R;

public class EditOverlayPresenter extends BaseMenuPanel<ObjectPresenter> implements View.OnClickListener {

    private ImageView saveButton;
    private TextView nameView;

    private HSelectView effectList;

    private View bottomLayout;
    private HorizontalSeekBarView seekBar;

    private Handler handler;
    private FeatureTip tipPopup;
    /**
     * Selects both the string array shown and the table that setBlendIndex and getEngineIndex use,
     * so list positions and stored codes stay in step.
     */
    private boolean isBlendMode;
    /**
     * Shared by the seek bar and list callbacks. Both write into this same instance, so opacity
     * and blend choice accumulate before each setObject.
     */
    private BlendParams params;

    public EditOverlayPresenter(boolean mode) {
        this.isBlendMode = mode;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2 && tipPopup != null) {
                    tipPopup.dismiss();
                }
            }
        };

    }

    @Override
    public int getViewType(View showView) {
        return (showView.getHeight() * 30) / 100;
    }

    @Override
    public void setNode(LayoutNode node) {
        this.host = node;
        if (this.host != null && nameView != null) {
            nameView.setText(this.host.count);
        }
    }

    @Override
    public void clearState() {
        // Expects dispose to have bound seekBar and effectList, since both are dereferenced below.
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        handler.removeMessages(2);
        seekBar.setOnSeekBarListener(null);
        effectList.setOnItemSelectListener(null);
    }


    @Override
    public void dispose() {
        View closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        seekBar = rootView.findViewById(com.fennomex.camera.lite.R.id.ps_blend_seek_bar);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        effectList = rootView.findViewById(com.fennomex.camera.lite.R.id.ps_bottom_list);

        if (operation != null) {
            operation.clear();
        }
        populateControls();

        if (host != null && nameView != null) {
            nameView.setText(host.count);
            if (PromotionFlags.Companion.canShowForResource(String.valueOf(host.index))) {
                saveButton.setImageResource(com.fennomex.camera.lite.R.drawable.icon_video_confirm);
                showTip(saveButton);
                handler.sendEmptyMessageDelayed(2, 3000);
            } else {
                //免费
                saveButton.setImageResource(com.camera.menu.R.drawable.common_icon_finish);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                if (operation != null) {
                    operation.start();
                }
                break;
            case com.fennomex.camera.lite.R.id.save_button:
                if (operation != null) {
                    operation.stop();
                }
                break;
        }
    }

    private void populateControls() {
        List<String> items = loadEffectNames();
        effectList.setData(items);

        // binding initial
        params = operation != null ? operation.getObject() : null;
        // getEngineIndex turns the stored code back into the list position that setBlendIndex
        // produced, so a reopened panel highlights the earlier choice. Without params the slider
        // starts at 100.
        if(params != null) {
            int selectedPos = params.getEngineIndex(isBlendMode);
            effectList.setSelectItem(selectedPos);
            seekBar.setProgress(params.opacity);
        }else {
            seekBar.setProgress(100);
        }

        // Hook up with operation
        effectList.setOnItemSelectListener(this::onEffectSelected);
        seekBar.setOnSeekBarListener(new HorizontalSeekBarView.OnSeekBarListener() {
            @Override
            public void onStopTracking() {
                if (operation != null) {
                    operation.onShow();
                }
            }

            @Override
            public void onProgressChanged(float progress) {
                // Nothing is stored when no operation is attached. If no params were loaded, a
                // BlendParams with index 0 is created on the first change, and the progress is
                // truncated to an int percentage, so 72.6 becomes 72.
                if (operation != null) {
                    if (params == null) {
                        params = new BlendParams();
                    }
                    params.opacity = (int) progress;
                    operation.setObject(params);
                }
            }
        });
    }

    /**
     * Stores the code for the chosen position and pushes the same params object to the operation;
     * for example, position 3 in blend mode becomes blendIndex 12.
     */
    private void onEffectSelected(int pos) {
        if (operation != null) {
            if (params == null) {
                params = new BlendParams();
            }

            params.setBlendIndex(pos, isBlendMode);
            operation.setObject(params);
        }
    }

    /**
     * Reads the blend or effect name array from resources. Its order has to match the position
     * tables in BlendParams.
     */
    private List<String> loadEffectNames() {
        String[] array = isBlendMode ?
                rootView.getContext().getResources().getStringArray(com.fennomex.camera.lite.R.array.mode_blend) :
                rootView.getContext().getResources().getStringArray(com.fennomex.camera.lite.R.array.mode_effects);
        return Arrays.asList(array);
    }

    /**
     * Skipped for an invisible anchor. Otherwise it preloads the rewarded group and shows a modal
     * tip above the save button that closes on any touch.
     */
    private void showTip(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        PickURewardPreload.preloadRewardedGroup();
        //展示广告tips
        tipPopup = new FeatureTip.Builder(view.getContext())
                .anchor(view)
                .gravity(Gravity.TOP)
                .backgroundColor(ContextCompat.getColor(view.getContext(),
                        com.camera.menu.R.color.colorPrimary))
                .layout(com.fennomex.camera.lite.R.layout.item_layout_features_tip)
                .text(com.fennomex.camera.lite.R.string.unlock_forever_video)
                .textSize((float) DensityUtils.dpToPx(13))
                .arrowSize((float) DensityUtils.dpToPx(6))
                .showArrow(true)
                .alpha(1f)
                .offsetRes(com.camera.menu.R.dimen.dimen_10dp)
                .dismissOnTouchOutside(true)
                .dismissOnTouchInside(true)
                .modal(true)
                .build();
        tipPopup.show();
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.edit_v2_overlay_ui_layout;
    }

}
