/*
 * Menu with a single camera-switch item, disabled when CameraUtils reports that the camera cannot
 * be switched. Applying it to a Config calls that config's switch-camera handler, and a null
 * config is ignored.
 */
package renmera;

import com.abc.camera.view.menu.MenuCallback;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraUtils;

import java.util.ArrayList;

public class CameraMenu extends MenuController {

    public CameraMenu(MenuCallback menuCallback) {
        super(null);
        this.menuCallback = menuCallback;
        this.items = new ArrayList<>();
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setHeight(R.drawable.camera_menu_switch_b);
        itemInfo.setWidth(R.drawable.camera_menu_switch_w);
        items.add(itemInfo);

        if (!CameraUtils.canSwitchCamera(new android.hardware.Camera.CameraInfo())) {
            setEnabled(false);
        }
    }

    @Override
    public void applyTo(Config config) {
        if (config != null) {
            config.onSwitchCameraClick();
        }
    }
}
