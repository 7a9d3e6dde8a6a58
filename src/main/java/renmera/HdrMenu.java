/*
 * Builds a two-entry HDR menu, with off at index 0 and on at index 1, and picks the starting entry
 * from the saved HDR mode. It keeps GlobalFlags.isFirstLaunch equal to whether the on entry is
 * selected, both at construction and each time applyTo runs.
 */
package renmera;

import com.abc.camera.view.menu.MenuCallback;
import com.camera.menu.R;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.utils.CameraPreferences;

import java.util.ArrayList;

public class HdrMenu extends MenuController {

    public HdrMenu(MenuCallback callback) {
        super(null);
        menuCallback = callback;
        this.items = new ArrayList<ItemInfo>();
        // Each entry's label comes from the close or open string and its type equals its index.
        // The height and width fields each receive a drawable resource id.
        ItemInfo item = new ItemInfo();
        item.setName("hdr");
        item.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.close));
        item.setType(0);
        item.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_hdr_0_b);
        item.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_hdr_0_w);
        items.add(item);
        item = new ItemInfo();
        item.setName("hdr");
        item.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.open));
        item.setType(1);
        item.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_hdr_1_b);
        item.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_hdr_1_w);
        items.add(item);
        // Only a saved mode of 1 changes the starting value. Any other saved mode leaves
        // selectedIndex as MenuController set it.
        int settingValue = CameraPreferences.getInstance().getHdrMode();
        if (settingValue == 1) {
            selectedIndex = 1;
        }
        if (selectedIndex == 1) {
            GlobalFlags.isFirstLaunch = true;
        } else {
            GlobalFlags.isFirstLaunch = false;
        }
    }

    @Override
    public void applyTo(Config config) {
        // A null config skips the mode callback, but the flag below is still updated.
        if (config != null) {
            config.onHdrModeClick(selectedIndex);
        }
        if (selectedIndex == 1) {
            GlobalFlags.isFirstLaunch = true;
        } else {
            GlobalFlags.isFirstLaunch = false;
        }
    }
}
