/*
 * Builds a crop-ratio menu with three entries (1:1, 3:4 and full) and selects the one that matches
 * the saved crop preference. applyTo reports the selection to a Config as a 1-based item number.
 */
package renmera;

import com.abc.camera.view.menu.MenuCallback;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraPreferences;

import java.util.ArrayList;

public class CropRatioMenu extends MenuController {

    public CropRatioMenu(MenuCallback callback) {
        super(null);
        this.menuCallback = callback;
        items = new ArrayList<>();

        ItemInfo cropItem = new ItemInfo();
        cropItem.setName("");
        cropItem.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.crop_1_1));
        cropItem.setType(0);
        // The height and width fields carry drawable resource ids, a black variant and a white
        // variant of the icon, not sizes.
        cropItem.setHeight(R.drawable.camera_square_black);
        cropItem.setWidth(R.drawable.camera_square_white);
        items.add(cropItem);

        cropItem = new ItemInfo();
        cropItem.setName("");
        cropItem.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.crop_3_4));
        cropItem.setType(1);
        cropItem.setHeight(R.drawable.camera_photo_black);
        cropItem.setWidth(R.drawable.camera_photo_white);
        items.add(cropItem);

        cropItem = new ItemInfo();
        cropItem.setName("");
        cropItem.setUrl(CameraApp.getGlobalContext().getResources().getString(com.camera.menu.R.string.full));
        cropItem.setType(2);
        cropItem.setHeight(R.drawable.camera_full_black);
        cropItem.setWidth(R.drawable.camera_full_white);
        items.add(cropItem);

        // CROP_TYPE_4_3 maps to the entry labelled 3:4 and CROP_TYPE_16_9 to the full entry. A
        // setting that matches none of them leaves selectedIndex unchanged.
        CropType cropSetting = CameraPreferences.getInstance().getCropSetting();
        if (CropType.CROP_TYPE_1_1.equals(cropSetting)) {
            this.selectedIndex = 0;
        } else if (CropType.CROP_TYPE_4_3.equals(cropSetting)) {
            this.selectedIndex = 1;
        } else if (CropType.CROP_TYPE_16_9.equals(cropSetting)) {
            this.selectedIndex = 2;
        }
    }

    @Override
    public void applyTo(Config config) {
        if (config != null) {
            // A selected index of 0 is sent as 1, and 2 as 3.
            config.onMenuItemClick(getSelectedIndex() + 1);
        }
    }
}
