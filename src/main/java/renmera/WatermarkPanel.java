/*
 * Panel for choosing a watermark. dispose looks up its views, wires the close and save buttons,
 * resets the tip and confirmation flags and loads the list; it must run before setVideoConfirmed,
 * which uses the save button without a null check. Clicks on list entries go to
 * operation.selectItem, and updateWatermark reloads the list with the current sticker's host title
 * as the content id. The first video confirmation after dispose shows a feature tip over the save
 * button for about three seconds.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.natural.R;
import kotlin.Unit;

public class WatermarkPanel extends BasePanel<ItemSelector> implements View.OnClickListener {

    private TextView nameView;
    private WatermarkListViewLayout watermarkControl;
    private FeatureTip tipView;
    /**
     * Stays true until the first confirmation after dispose uses it up, so the tip appears at most
     * once per dispose.
     */
    private boolean pendingTip = false;
    private boolean videoConfirmed = false;
    private ImageView saveButton;

    @Override
    public void clearState() {

    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_watermark_layout;
    }

    @Override
    public void dispose() {
        // Looks up views from rootView, which must already hold the inflated layout.
        View closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        saveButton.setImageResource(com.camera.menu.R.drawable.common_icon_finish);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        if (host != null) {
            nameView.setText(host.count);
        }
        watermarkControl = rootView.findViewById(com.fennomex.camera.lite.R.id.watermark_control);
        if (operation != null) operation.onClear();
        // Each dispose rearms the one-shot tip and starts unconfirmed.
        pendingTip = true;
        videoConfirmed = false;
        bindWatermark();
    }

    @Override
    public void setNode(LayoutNode node) {
        super.setNode(node);
        // nameView stays null until dispose has run, so a node set earlier only shows its count on
        // the next dispose.
        if (host != null && nameView != null) {
            nameView.setText(host.count);
        }
    }

    public void onHidden() {

    }

    @Override
    public int getViewType(View view) {
        // Returns 30 percent of the view's height using integer division; for example, height 201
        // gives 6030 / 100 = 60.
        int height = view.getHeight();
        int h = 30;
        return height * h / 100;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close calls start, save calls stop. Both do nothing without an operation.
        if (id != R.id.close_button) {
            if (id == com.fennomex.camera.lite.R.id.save_button && operation != null) {
                operation.stop();
            }
        } else if (operation != null) {
            operation.start();
        }
    }

    public void updateWatermark() {
        if (watermarkControl != null) {
            // The content id is the current sticker's host title, or null when there is no
            // operation or sticker.
            String contentId = operation != null && operation.getSticker() != null ? operation.getSticker().getHost().title : null;
            watermarkControl.loadData(contentId);
        }
    }

    public void setVideoConfirmed(boolean confirmed) {
        this.videoConfirmed = confirmed;
        // Confirmation swaps the save icon. Both postDelayed calls count from this moment, so the
        // tip shows after 1 s and is dismissed at 4 s.
        if (confirmed) {
            saveButton.setImageResource(com.fennomex.camera.lite.R.drawable.icon_video_confirm);
            if (pendingTip) {
                pendingTip = false;
                saveButton.postDelayed(() -> showTipDelayed(), 1000);
                saveButton.postDelayed(() -> dismissTip(), 4000);
            }
        } else {
            saveButton.setImageResource(com.camera.menu.R.drawable.common_icon_finish);
        }
    }

    private void showTipDelayed() {
        showTip(saveButton);
    }

    private void dismissTip() {
        // Does nothing when no tip is showing, for example when showTip returned early.
        if (tipView != null) {
            tipView.dismiss();
            tipView = null;
        }
    }

    public boolean isVideoConfirmed() {
        return videoConfirmed;
    }

    private void bindWatermark() {
        // watermarkControl must have been found in the layout. The click handler is set once per
        // dispose.
        String contentId = operation != null && operation.getSticker() != null ? operation.getSticker().getHost().title : null;
        watermarkControl.loadData(contentId);
        watermarkControl.setOnWatermarkClick(this::onWatermarkClick);
    }

    /**
     * Forwards the chosen entry to the operation and returns null as the callback's Unit result.
     */
    private Unit onWatermarkClick(WatermarkBean item) {
        if (operation != null) operation.selectItem(item);
        return null;
    }


    private void showTip(View view) {
        // Visibility is checked when the delayed post runs, so a save button hidden within that
        // second gets no tip and tipView stays null.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The rewarded group is preloaded before the tip is built.
        PickURewardPreload.preloadRewardedGroup();
        // The tip is modal and closes on any touch inside or outside it, or when dismissTip runs.
        tipView = new FeatureTip.Builder(view.getContext())
                .setAnchorView(view)
                .setGravity(Gravity.TOP)
                .setBackgroundColor(ContextCompat.getColor(view.getContext(), com.camera.menu.R.color.colorPrimary))
                .setLayoutRes(com.fennomex.camera.lite.R.layout.item_layout_features_tip)
                .setTextRes(com.camera.menu.R.string.pay_advance_video_unlock)
                .setTextSize((float) DensityUtils.dp2px(13))
                .setCornerRadius((float) DensityUtils.dp2px(6))
                .setShowArrow(true)
                .setAlpha(1.0f)
                .setMarginRes(com.camera.menu.R.dimen.dimen_10dp)
                .setDismissOnOutsideTouch(true)
                .setDismissOnInsideTouch(true)
                .setModal(true)
                .build();
        tipView.show();
    }
}
