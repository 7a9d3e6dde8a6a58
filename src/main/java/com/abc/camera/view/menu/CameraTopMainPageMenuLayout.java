/*
 * Main-page top bar with three image buttons that share one debounced click listener. The more
 * button launches the recommended playlist screen and the setting button opens SettingsActivity.
 * The switch button refreshes the controller's camera group and then sends a flip report.
 * setController supplies the controller; without it the switch button only reports. Its
 * MenuCallback methods are empty, so controller redraw requests change nothing here.
 */
package com.abc.camera.view.menu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belsaren.picku.free.template.RecommendPlayListActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import renmera.MenuController;
import renmera.ReportHelper2;
import renmera.SettingsActivity;

public class CameraTopMainPageMenuLayout extends FrameLayout implements MenuCallback {

    private CameraMenuController controller;
    private ImageView moreButton;
    private ImageView settingButton;
    private ImageView switchButton;
    private Context context;


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rejected by ClickUtils with a 500 ms window, the click does nothing.
            if (!ClickUtils.isClickAllowed(500L)) {
                return;
            }

            int viewId = view.getId();
            switch (viewId) {
                case R.id.more_btn:
                    RecommendPlayListActivity.launcher.startActivity(getContext());
                    break;
                case R.id.setting_btn:
                    Intent intent = new Intent(getContext(), SettingsActivity.class);
                    getContext().startActivity(intent);
                    break;
                // The flip report is sent even when there is no controller or no camera group.
                case R.id.switch_btn:
                    if (controller != null) {
                        MenuController item = controller.getCurrentItem();
                        if (item != null) {
                            item.refresh();
                        }
                    }
                    ReportHelper2.reportResult("camera_filter", "flip", null);
                    break;

                default:
                    break;
            }


        }
    };

    /**
     * Views are built in the constructor, so the buttons work before setController is called.
     */
    public CameraTopMainPageMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.camera_top_main_page_menu_layout, this);
        moreButton = (ImageView) findViewById(R.id.more_btn);
        settingButton = (ImageView) findViewById(R.id.setting_btn);
        switchButton = (ImageView) findViewById(R.id.switch_btn);

        moreButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);
    }

    public void setController(CameraMenuController controller) {
        this.controller = controller;
    }

    /**
     * This bar shows no group states, so it has nothing to collapse or redraw.
     */
    @Override
    public void collapseGroup(MenuController group) {
    }

    @Override
    public void refreshItems() {
    }

    public void setDarkMode(boolean dark) {
    }

    public void reset() {
    }

    @Override
    public void onGroupChanged(MenuController item) {

    }


}
