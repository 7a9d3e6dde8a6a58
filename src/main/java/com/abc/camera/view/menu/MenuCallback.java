/*
 * Implemented by the top bar views; CameraMenuController calls refreshItems after bulk group
 * changes.
 */
package com.abc.camera.view.menu;

import renmera.MenuController;

public interface MenuCallback {
    void refreshItems();
    void collapseGroup(MenuController group);
    void onGroupChanged(MenuController group);

}
