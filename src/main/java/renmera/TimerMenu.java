/*
 * Defines the capture timer menu with four items for off, 3 s, 5 s and 10 s, and records the
 * chosen delay in camera preferences whenever the selected index is read. The constructor adds the
 * items in order, so each item's type equals its list position.
 */
package renmera;

import com.camera.menu.R;
import com.abc.camera.view.menu.MenuCallback;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.utils.CameraPreferences;

import java.util.ArrayList;

public class TimerMenu extends MenuController {

    public TimerMenu(MenuCallback callback) {
        super(null);
        this.menuCallback = callback;
        items = new ArrayList<>();
        ItemInfo item = new ItemInfo();
        item.setName("timer");
        // The off item uses the localized close string as its label, while the other items use
        // literal labels.
        item.setUrl(CameraApp.getGlobalContext().getResources().getString(R.string.close));
        item.setType(0);
        // setHeight and setWidth receive drawable resource ids here, one per pair ending in _b and
        // _w.
        item.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_timer_0_b);
        item.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_timer_0_w);
        items.add(item);
        ItemInfo item1 = new ItemInfo();
        item1.setName("timer");
        item1.setUrl("3s");
        item1.setType(1);
        item1.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_timer_1_b);
        item1.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_timer_1_w);
        items.add(item1);
        ItemInfo item2 = new ItemInfo();
        item2.setName("timer");
        item2.setUrl("5s");
        item2.setType(2);
        item2.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_timer_2_b);
        item2.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_timer_2_w);
        items.add(item2);
        ItemInfo item3 = new ItemInfo();
        item3.setName("timer");
        item3.setUrl("10s");
        item3.setType(3);
        item3.setHeight(com.fennomex.camera.lite.R.drawable.camera_menu_timer_3_b);
        item3.setWidth(com.fennomex.camera.lite.R.drawable.camera_menu_timer_3_w);
        items.add(item3);
    }

    @Override
    public void applyTo(Config config) {

    }

    @Override
    public int getSelectedIndex() {
        // Reading the selection has a side effect: it writes the delay, so for example index 2
        // stores 5 seconds through setCaptureDelaySound.
        int type = super.getSelectedIndex();
        switch (type) {
            case 0:
                CameraPreferences.getInstance().setCaptureDelaySound(0);
                break;
            case 1:
                CameraPreferences.getInstance().setCaptureDelaySound(3);
                break;
            case 2:
                CameraPreferences.getInstance().setCaptureDelaySound(5);
                break;
            case 3:
                CameraPreferences.getInstance().setCaptureDelaySound(10);
                break;
        }
        // Any value outside 0 to 3 leaves the stored delay unchanged and is still returned.
        return type;
    }
}
