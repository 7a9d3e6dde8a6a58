/*
 * Runs the watermark editing panel: a title, close and save buttons, and a WatermarkListLayout
 * whose clicks go to the operation. dispose builds the view, clears the operation, then loads the
 * list with the current sticker's host title as the selected id. updateWatermark reloads the list
 * the same way, and onHidden releases it. The save button's icon also shows whether the video is
 * confirmed.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.natural.R;
import kotlin.Unit;

public class WatermarkOperationPanel extends WatermarkPanel {

    private ImageView saveButton;

    private TextView titleView;

    private WatermarkListLayout watermarkControl;

    public WatermarkOperationPanel() {
        super();
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_camera_gallery_edit_watermark_layout;
    }


    @Override
    public void dispose() {
        View closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);

        // This icon matches the unconfirmed state that is set just below.
        saveButton.setImageResource(com.camera.menu.R.drawable.common_icon_finish);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        titleView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        if (host != null) {
            // The title is set both here and in setNode, so it follows host whichever of the two
            // runs last.
            titleView.setText(host.count);
        }

        watermarkControl = rootView.findViewById(com.fennomex.camera.lite.R.id.watermark_control);

        // operation.onClear runs before the list is loaded, so bindWatermark reads the current
        // item afterwards.
        if (operation != null) {
            operation.onClear();
        }

        confirmed = false;
        bindWatermark();
    }

    @Override
    public void setNode(LayoutNode node) {
        super.setNode(node);

        if (host != null && titleView != null) {
            titleView.setText(host.count);
        }
    }

    @Override
    public int getViewType(View rootView) {
        // panel takes 30% of the root height
        int editUiSize = rootView.getHeight() * 30 / 100;
        return editUiSize;
    }

    @Override
    public void clearState() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                if (operation != null) {
                    // The close button calls operation.start() and the save button calls
                    // operation.stop(); with no operation, both do nothing.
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


    @Override
    public void updateWatermark() {
        if (watermarkControl != null) {
            String selectId = null;
            if (operation != null && operation.getSticker() != null) {
                // The selected id is the title of the sticker's host. With no operation or no
                // sticker, null is passed as the selected id.
                selectId = operation.getSticker().getHost().title;
            }

            watermarkControl.loadWatermarks(selectId);
        }

    }


    private boolean confirmed = false;

    /**
     * dispose must have run first, because saveButton is only assigned there.
     */
    @Override
    public void setVideoConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
        if (confirmed) {
            saveButton.setImageResource(com.fennomex.camera.lite.R.drawable.icon_video_confirm);
        } else {
            saveButton.setImageResource(com.camera.menu.R.drawable.common_icon_finish);
        }
    }

    @Override
    public boolean isVideoConfirmed() {
        return this.confirmed;
    }


    private void bindWatermark() {
        String selectId = null;
        if (operation != null && operation.getSticker() != null) {
            selectId = operation.getSticker().getHost().title;
        }
        watermarkControl.loadWatermarks(selectId);
        // The click listener is set after the first load, and each click hands the bean to
        // operation.selectItem.
        watermarkControl.setOnWatermarkClick(this::onWatermarkClick);
    }


    private Unit onWatermarkClick(WatermarkBean watermarkBean) {
        if (operation != null) {
            operation.selectItem(watermarkBean);
        }

        // Returns null for the Unit result that the list's click callback expects.
        return null;
    }


    @Override
    public void onHidden() {
        if (watermarkControl != null) {
            watermarkControl.release();
        }
    }
}
