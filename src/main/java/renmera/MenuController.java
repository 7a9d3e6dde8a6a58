package renmera;

import com.abc.camera.view.menu.CameraMenuController;
import com.abc.camera.view.menu.MenuCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the camera's top menu (close, flash, HDR, timer, crop ratio, camera switch). It holds
 * the group's entries and the selected index. Each entry's height holds the icon id shown on a light
 * background and its width the icon id shown on a dark one; its url holds the label.
 */
public abstract class MenuController {
    protected MenuCallback menuCallback;
    protected List<ItemInfo> items = new ArrayList<>();
    protected int selectedIndex;
    /** Disabled groups are hidden from the menu row. */
    private boolean enabled = true;
    /** True while the menu sits on a light background, so entries show their dark icons. */
    private boolean darkMode;
    private CameraMenuController.ClickCallback listener;

    public MenuController(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    /** Hands the selected value to the camera. */
    public abstract void applyTo(Config config);

    /** Groups whose entries depend on settings build them again here; fixed groups keep theirs. */
    public void rebuildItems() {
    }

    /** Brings the entries in line with the settings again after the camera screen resumes. */
    public void onResume() {
        rebuildItems();
    }

    public List<ItemInfo> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The index of the selected entry in {@link #getItems()}. */
    public int getCount() {
        return getSelectedIndex();
    }

    /** Selects the entry at index and tells the listener. */
    public void select(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        if (listener != null) {
            listener.onClick(new MenuEvent(this));
        }
    }

    /** An entry was picked in the expanded status list: selects it and closes the list. */
    public void setMode(int index) {
        select(index);
        if (menuCallback != null) {
            menuCallback.collapseGroup(this);
        }
    }

    /** A tap on the group's cell: moves on to the next entry, wrapping round, and redraws. */
    public void refresh() {
        if (items.isEmpty()) {
            return;
        }
        select((getSelectedIndex() + 1) % items.size());
        if (menuCallback != null) {
            menuCallback.refreshItems();
        }
    }

    public void setListener(CameraMenuController.ClickCallback listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return enabled;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public boolean isShown() {
        return darkMode;
    }
}
