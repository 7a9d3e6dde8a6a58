/*
 * Builds the flash menu entries from the camera resolution preference and turns the selected entry
 * into a flash mode for the cached camera config. rebuildItems chooses either a two-entry list
 * (close, always flash) or a four-entry list (auto, close, open, always flash) and records the
 * choice in autoMode. getFlashMode and getSelectedIndex read selectedIndex through that choice,
 * and onResume pushes the resulting mode to the config.
 */
package renmera;

import com.abc.camera.view.menu.MenuCallback;
import com.camera.menu.R;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.utils.CameraPreferences;

import java.util.ArrayList;

public class FlashMenu extends MenuController {
    /**
     * True while the two-entry list is built; it decides how getFlashMode maps selectedIndex to a
     * mode.
     */
    boolean autoMode;

    public FlashMenu(MenuCallback callback) {
        super(null);
        this.menuCallback = callback;
        this.items = new ArrayList();
        // items must exist before this call because rebuildItems reads its size.
        rebuildItems();
    }

    @Override
    public void rebuildItems() {
        ItemInfo info;
        ItemInfo info0;
        ItemInfo info1;
        ItemInfo info2;
        ItemInfo info3;
        ItemInfo info4;
        // bHighRes is true when the high-resolution preference is off, and that case gets the
        // two-entry list.
        boolean bHighRes = !CameraPreferences.getInstance().isHighResolution();
        // Rebuilds only when the list is empty or autoMode disagrees with bHighRes, so a list that
        // already matches the preference keeps its entries; for example, autoMode false with
        // bHighRes true and four entries rebuilds to two entries.
        if ((!this.autoMode || !bHighRes || this.items.size() <= 0) && (this.autoMode || bHighRes || this.items.size() <= 0)) {
            this.items.clear();
            if (bHighRes) {
                info3 = new ItemInfo();
                info3.setName("flash");
                info3.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.close));
                info3.setType(0);
                // Each entry carries its label in the url slot, its mode in type, and the _b and
                // _w drawable resources in the height and width slots.
                info3.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_flash_1_b);
                info3.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_flash_1_w);
                this.items.add(info3);
                info4 = new ItemInfo();
                info4.setName("flash");
                info4.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.always_flash));
                info4.setType(1);
                info4.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_flash_3_b);
                info4.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_flash_3_w);
                this.items.add(info4);
                // autoMode is set before the check below, so this branch always resets
                // selectedIndex to 0, while the four-entry branch leaves it unchanged.
                this.autoMode = true;
                if (this.autoMode) {
                    this.selectedIndex = 0;
                }
            } else {
                info = new ItemInfo();
                info.setName("flash");
                info.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.auto));
                info.setType(0);
                info.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_flash_0_b);
                info.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_flash_0_w);
                this.items.add(info);
                info0 = new ItemInfo();
                info0.setName("flash");
                info0.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.close));
                info0.setType(1);
                info0.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_flash_1_b);
                info0.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_flash_1_w);
                this.items.add(info0);
                info1 = new ItemInfo();
                info1.setName("flash");
                info1.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.open));
                info1.setType(2);
                info1.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_flash_2_b);
                info1.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_flash_2_w);
                this.items.add(info1);
                info2 = new ItemInfo();
                info2.setName("flash");
                info2.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.always_flash));
                info2.setType(3);
                info2.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_flash_3_b);
                info2.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_flash_3_w);
                this.items.add(info2);
                this.autoMode = false;
                if (this.autoMode) {
                    this.selectedIndex = 0;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTo(CacheManager.getInstance().getCache());
    }

    @Override
    public void applyTo(Config config) {
        if (config != null) {
            config.onFlashModeClick(getFlashMode());
        }
    }

    @Override
    public int getSelectedIndex() {
        // An out-of-range selectedIndex falls back: in autoMode getFlashMode gives 2, so index 1
        // is returned; otherwise getFlashMode equals the out-of-range index itself, which is at
        // least 4, so index 0 is returned.
        if (this.selectedIndex < this.items.size()) {
            return this.selectedIndex;
        }
        if (getFlashMode() == 2) {
            return 1;
        }
        return 0;
    }

    public int getFlashMode() {
        // Four-entry list: the index is the mode (auto 0, close 1, open 2, always flash 3).
        // Two-entry list: index 0 (close) gives 1 and any other index gives 2.
        if (!this.autoMode) {
            return this.selectedIndex;
        }
        if (this.selectedIndex == 0) {
            return 1;
        }
        return 2;
    }
}
