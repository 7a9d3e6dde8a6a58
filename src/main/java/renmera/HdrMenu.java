package renmera;

import com.abc.camera.view.menu.MenuCallback;
import com.camera.menu.R;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.utils.CameraPreferences;

import java.util.ArrayList;

public class HdrMenu extends MenuBase {

    /**
     * Both items share the key "hdr". Value 0 has the close title and value 1 has the open title.
     */
    public HdrMenu(MenuCallback callback) {
        super(null);
        menuCallback = callback;
        this.items = new ArrayList<ItemInfo>();
        ItemInfo item = new ItemInfo();
        item.setKey("hdr");
        item.setTitle(CameraApp.getGlobalContext().getResources().getString(R.string.close));
        item.setValue(0);
        item.setBlackIconRes(com.fennomex.camera.lite.R.drawable.camera_menu_hdr_0_b);
        item.setWhiteIconRes(com.fennomex.camera.lite.R.drawable.camera_menu_hdr_0_w);
        items.add(item);
        item = new ItemInfo();
        item.setKey("hdr");
        item.setTitle(CameraApp.getGlobalContext().getResources().getString(R.string.open));
        item.setValue(1);
        item.setBlackIconRes(com.fennomex.camera.lite.R.drawable.camera_menu_hdr_1_b);
        item.setWhiteIconRes(com.fennomex.camera.lite.R.drawable.camera_menu_hdr_1_w);
        items.add(item);
        // Only a saved mode of 1 changes the starting value. Any other saved mode leaves
        // currentValue as MenuBase set it.
        int settingValue = CameraPreferences.getInstance().getHdrMode();
        if (settingValue == 1) {
            currentValue = 1;
        }
        // GlobalFlags.isFirstLaunch mirrors whether value 1 is selected. applyTo repeats this so
        // the flag follows later changes.
        if (currentValue == 1) {
            GlobalFlags.isFirstLaunch = true;
        } else {
            GlobalFlags.isFirstLaunch = false;
        }
    }

    @Override
    public void applyTo(Config config) {
        // A null config still updates the flag below.
        if (config != null) {
            config.setValue(currentValue);
        }
        if (currentValue == 1) {
            GlobalFlags.isFirstLaunch = true;
        } else {
            GlobalFlags.isFirstLaunch = false;
        }
    }
}
