/*
 * Runs the crop panel. dispose wires the close and save buttons and a CropTypeBar, sets both the
 * bar and the operation to the free crop type, and shows the node title. Each crop type change
 * from the bar goes straight to operation.onDataReady. Close slides the panel out and then calls
 * operation.start, while save calls operation.stop.
 */
package renmera;

import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;

public class  CropOperationPanel extends BasePanel<DataCallback> implements View.OnClickListener, CropTypeBar.OnCropTypeChangeListener {
    private TextView nameView;
    private final boolean unusedFlag;
    public final String unusedText;

    public CropOperationPanel() {
        unusedFlag = false;
        unusedText = "";
    }

    @Override
    public int getViewType(View root) {
        // Returns 136dp converted to pixels by ScreenUtils.dpToPx and does not depend on any
        // state.
        return ScreenUtils.dpToPx(root.getContext(), 136f);
    }

    @Override
    public void dispose() {
        View closeButton = rootView.findViewById(R.id.close_button);
        View saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        CropTypeBar updater = rootView.findViewById(com.fennomex.camera.lite.R.id.crop_layout);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        updater.setOnCropTypeChangeListener(this);
        // The bar and the operation both start at CROP_TYPE_FREE, so they agree before the user
        // changes anything.
        updater.setCropType(CropType.CROP_TYPE_FREE);
        if (host != null) {
            nameView.setText(host.count);
        }
        if (operation != null) {
            operation.onDataReady(CropType.CROP_TYPE_FREE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                // Waits for the slide-down animation to finish before dismissPanel calls
                // operation.start.
                ViewAnimations.animateDownOut(rootView, this::dismissPanel);
                break;
            case com.fennomex.camera.lite.R.id.save_button:
                if (operation != null) {
                    operation.stop();
                }
            default:
                break;
        }
    }

    private void dismissPanel() {
        if (operation != null) {
            operation.start();
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        // The title is updated only once dispose has found nameView; before that, dispose sets it
        // from host.
        host = node;
        if (host != null && nameView != null) {
            nameView.setText(host.count);
        }
    }

    @Override
    public void onCropTypeChanged(CropType cropType) {
        if (operation != null) {
            operation.onDataReady(cropType);
        }
    }

    @Override
    public void refresh() {
        ViewAnimations.animateDownIn(rootView);
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_crop_layout;
    }

    @Override
    public void clearState() {

    }


}
