/*
 * A one-item menu controller whose item holds two close-icon drawable ids in its height and width
 * fields. applyTo forwards to the config's close handler and does nothing for a null config.
 */
package renmera;

import com.abc.camera.view.menu.MenuCallback;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;

public class CloseMenuController extends MenuController {
    public CloseMenuController(MenuCallback menuCallback) {
        super(null);
        this.menuCallback = menuCallback;
        this.items = new ArrayList<>();
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setHeight(R.drawable.camera_menu_close_b);
        itemInfo.setWidth(R.drawable.camera_menu_close_w);
        this.items.add(itemInfo);
    }

    @Override
    public void applyTo(Config config) {
        if (config != null) {
            config.onCloseClick();
        }
    }
}
