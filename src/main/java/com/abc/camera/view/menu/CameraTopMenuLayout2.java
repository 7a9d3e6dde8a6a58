/*
 * Simplified top bar with back, flash and switch buttons driven by a CameraMenuController. One
 * debounced listener handles all three. Back reports and finishes the activity. Flash cycles the
 * flash group and redraws its icon. Switch refreshes the camera group, then matches the flash
 * button to the flash group's visibility. When a container string is set, each action sends an
 * extra report tagged with it. setController supplies the controller and activity, sets the first
 * flash icon and hides the switch button when there is no camera group.
 */
package com.abc.camera.view.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import renmera.MenuController;
import renmera.ReportHelper2;

public class CameraTopMenuLayout2 extends FrameLayout {

    private CameraMenuController menuController;
    private ImageView backButton;
    private ImageView flashButton;
    private ImageView switchButton;
    private Context context;
    private Activity activity;
    private String container;


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks rejected by ClickUtils with a 500 ms window are dropped before any report.
            if (!ClickUtils.isClickAllowed(500L)) {
                return;
            }

            int viewId = view.getId();
            switch (viewId) {
                case R.id.back_btn:
                    // A null or empty container skips the extra report.
                    if (!TextUtils.isEmpty(container)) {
                        ReportHelper2.reportExtendedSix("photograph_page", "fun_unlock_guide",
                                "close", null, null, container);
                    }
                    ReportHelper2.reportResult("camera_filter", "back", null);
                    // Without an activity from setController, back only reports.
                    if (activity != null) {
                        activity.finish();
                    }

                    break;
                case R.id.flash_btn:
                    if (menuController != null && menuController.getFlashItem() != null) {
                        // Cycles the flash state first, so the icon update reads the new current
                        // item.
                        menuController.getFlashItem().refresh();
                        updateFlashIcon();
                    }
                    if (!TextUtils.isEmpty(container)) {
                        ReportHelper2.reportExtendedSix("photograph_page", "fun_unlock_guide",
                                "flash", null, null, container);
                    }
                    break;
                case R.id.switch_btn:
                    if (menuController != null) {
                        MenuController item = menuController.getCurrentItem();
                        if (item != null) {
                            item.refresh();
                        }
                        // After the switch, the flash button follows the flash group's isVisible
                        // flag.
                        MenuController flashItem = menuController.getFlashItem();
                        if (flashItem != null) {
                            setFlashVisible(flashItem.isVisible());
                        }


                    }
                    ReportHelper2.reportResult("camera_filter", "flip", null);
                    if (!TextUtils.isEmpty(container)) {
                        ReportHelper2.reportExtendedSix("photograph_page", "fun_unlock_guide",
                                "flip", null, null, container);
                    }
                    break;

                default:
                    break;
            }


        }
    };


    public CameraTopMenuLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.camera_top_menu_layout2, this);
        backButton = findViewById(R.id.back_btn);
        flashButton = findViewById(R.id.flash_btn);
        switchButton = findViewById(R.id.switch_btn);

        backButton.setOnClickListener(clickListener);
        flashButton.setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public void setFlashVisible(boolean visible) {
        if (flashButton != null) {
            // Shown only when the group is visible and the XINLV editor is not installed;
            // visible=true with that app installed still hides it.
            flashButton.setVisibility(visible && !EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV) ? View.VISIBLE : View.GONE);
            updateFlashIcon();
        }
    }

    /**
     * Uses the current item's getWidth() value as the drawable. It does nothing before
     * setController or when there is no flash group.
     */
    private void updateFlashIcon() {
        if (menuController == null) return;
        MenuController item = menuController.getFlashItem();
        if (item == null) return;
        int resId = item.getItems().get(item.getCount()).getWidth();
        flashButton.setImageResource(resId);
    }

    public void setController(CameraMenuController controller, Activity activity) {
        this.activity = activity;
        this.menuController = controller;
        updateFlashIcon();
        // menuController must be non-null here. The camera group is missing when camera info is
        // unsupported, so the switch button is hidden.
        if (menuController.getCurrentItem() == null) {
            switchButton.setVisibility(GONE);
        }
    }


}
