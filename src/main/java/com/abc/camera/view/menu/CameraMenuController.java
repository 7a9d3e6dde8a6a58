/*
 * Builds the ordered list of camera menu groups and sends every group click to one Config
 * listener. The constructor adds a close group and the timer and crop-ratio groups on every
 * device. It adds flash and HDR groups only when FeatureFlags reports them, and a camera group
 * only when camera info is supported. All groups are appended in one fixed order and wired to
 * dispatchEvent. The bulk methods change the groups and then ask the MenuCallback view to redraw
 * once.
 */
package com.abc.camera.view.menu;

import android.hardware.Camera;

import com.fennomex.camera.lite.utils.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import renmera.CameraMenu;
import renmera.CloseMenuController;
import renmera.Config;
import renmera.CropRatioMenu;
import renmera.FlashMenu;
import renmera.HdrMenu;
import renmera.MenuController;
import renmera.MenuEvent;
import renmera.TimerMenu;

public class CameraMenuController {
    private FlashMenu flashItem;
    private HdrMenu filterItem;
    private CropRatioMenu beautyItem;
    private TimerMenu ratioItem;
    private CameraMenu zoomItem;
    private MenuCallback menuView;
    private List<MenuController> menuItems;
    private Config listener;
    private MenuController firstItem;

    /**
     * Given to every group in the constructor, so all group clicks pass through dispatchEvent.
     */
    private ClickCallback clickCallback = this::dispatchEvent;

    /**
     * Passes the flag to every group's setDarkMode, then redraws the view once after the loop
     * rather than once per group.
     */
    public void setEnabledAll(boolean enabled) {
        for (MenuController menuController : menuItems) {
            menuController.setDarkMode(enabled);
        }
        menuView.refreshItems();
    }

    public void enableAll() {
        if (filterItem != null) filterItem.setEnabled(true);
        if (flashItem != null) flashItem.setEnabled(true);
        if (beautyItem != null) beautyItem.setEnabled(true);
        menuView.refreshItems();
    }

    /**
     * Only the flash group rebuilds its items here; the other groups are redrawn as they are.
     */
    public void refresh() {
        if (flashItem != null) flashItem.rebuildItems();
        menuView.refreshItems();
    }

    public void disableAll() {
        if (filterItem != null) filterItem.setEnabled(false);
        if (flashItem != null) flashItem.setEnabled(false);
        if (beautyItem != null) beautyItem.setEnabled(true);
        menuView.refreshItems();
    }

    /**
     * Returns -1 when no flash group was created, so a negative value means the device has no
     * flash control.
     */
    public int getFlashState() {
        if (flashItem != null) {
            return flashItem.getFlashMode();
        }
        return -1;
    }


    public MenuController getFlashItem() {
        if (flashItem != null) {
            return flashItem;
        }
        return null;
    }

    /**
     * Returns the camera group, which is null when camera info is unsupported; the top bars check
     * for null before using it.
     */
    public MenuController getCurrentItem() {
        return zoomItem;
    }


    public interface ClickCallback {
        void onClick(MenuEvent event);
    }

    public CameraMenuController(MenuCallback menuCallback) {
        this.menuView = menuCallback;
        this.menuItems = new ArrayList<>();
        this.firstItem = new CloseMenuController(menuCallback);
        if (FeatureFlags.hasFlash()) {
            flashItem = new FlashMenu(menuCallback);
        }
        if (FeatureFlags.hasHdr()) {
            this.filterItem = new HdrMenu(menuCallback);
        }

        this.beautyItem = new CropRatioMenu(menuCallback);
        this.ratioItem = new TimerMenu(menuCallback);

        // Computed once, so creating the camera group and adding it to the list use the same
        // answer.
        boolean isSupported = FeatureFlags.isCameraInfoSupported(new Camera.CameraInfo());
        if (isSupported) {
            this.zoomItem = new CameraMenu(menuCallback);
        }
        // List order is display order: close, flash, HDR, timer, crop ratio, camera. For example,
        // a device with no flash or HDR but with camera info gets four groups.
        menuItems.add(firstItem);
        if (FeatureFlags.hasFlash()) {
            menuItems.add(flashItem);
        }
        if (FeatureFlags.hasHdr()) {
            menuItems.add(filterItem);
        }
        menuItems.add(ratioItem);
        menuItems.add(beautyItem);

        if (isSupported) {
            menuItems.add(zoomItem);
        }


        // Each group, the close group included, reports its clicks through clickCallback.
        for (int i = 0; i < menuItems.size(); i++) {
            menuItems.get(i).setListener(clickCallback);
        }


    }

    /**
     * Events that arrive before setListener is called are delivered with a null listener.
     */
    private void dispatchEvent(MenuEvent event) {
        event.deliverTo(listener);
    }

    public void setListener(Config listener) {
        this.listener = listener;
    }

    /**
     * Returns the field itself; CameraTopMenuLayout indexes this list in step with its own view
     * list, so the order must not change after setup.
     */
    public List<MenuController> getMenuItems() {
        return menuItems;
    }
}
