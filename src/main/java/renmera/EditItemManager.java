/*
 * Holds the undo/redo history and a table of callbacks keyed by node index for the photo edit
 * board. The board registers one callback per adjustment index. It then hands its tab presenter to
 * addItems, which builds eight SingleAdjustPanel tabs whose nodes carry those same indexes, so a
 * panel's node index finds its callback through getListener. The history object is created once
 * here and reused by every undo, redo and commit.
 */
package renmera;

import com.camera.menu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditItemManager implements ChildProvider {

    public EditItemManager() {
        listeners = new HashMap<>();
        menu = new EditHistory();
    }

    /**
     * Keyed by LayoutNode.index; put replaces any callback already stored at that index, so each
     * index holds at most one.
     */
    private Map<Integer, BaseCallback> listeners;

    /**
     * Created in the constructor and never replaced, so every caller of getMenu sees the same
     * history; clear() does not reset it.
     */
    private EditHistory menu;

    public EditHistory getMenu() {
        return menu;
    }

    public void registerListener(int index, BaseCallback listener) {
        listeners.put(index, listener);
    }


    /**
     * Looks up by node.index only and returns null when nothing was registered for that index, or
     * after clear().
     */
    public BaseCallback getListener(LayoutNode node) {
        return listeners.get(node.index);
    }

    @Override
    public List<LayoutNode> getChildren(int layoutId) {
        return null;
    }

    /**
     * Adds one SingleAdjustPanel per adjustment. Tab order follows the addTab calls, so 41005 comes
     * last, after 41008. count gets a string resource, and startPosition and endPosition get an
     * icon and its _p variant.
     */
    public void addItems(EditMenuTabPresenter subPanel) {
        LayoutNode adjustNode = new LayoutNode(41001);
        adjustNode.count = R.string.brightness;
        adjustNode.startPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_brightness;
        adjustNode.endPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_brightness_p;
        // A new panel is made for each tab, and setNode runs before addTab, so the panel already
        // holds its node's index when the presenter receives it.
        BasePanel<AdjustPanelCallback> panel = new SingleAdjustPanel();
        panel.setNode(adjustNode);
        subPanel.addTab(panel);

        adjustNode = new LayoutNode(41002);
        adjustNode.count = R.string.contrast;
        adjustNode.startPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_contrast;
        adjustNode.endPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_contrast_p;
        panel = new SingleAdjustPanel();
        panel.setNode(adjustNode);
        subPanel.addTab(panel);

        adjustNode = new LayoutNode(41003);
        adjustNode.count = R.string.saturation;
        adjustNode.startPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_saturation;
        adjustNode.endPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_saturation_p;
        panel = new SingleAdjustPanel();
        panel.setNode(adjustNode);
        subPanel.addTab(panel);

        adjustNode = new LayoutNode(41004);
        adjustNode.count = R.string.sharpen;
        adjustNode.startPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_sharpen;
        adjustNode.endPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_sharpen_p;
        panel = new SingleAdjustPanel();
        panel.setNode(adjustNode);
        subPanel.addTab(panel);

        adjustNode = new LayoutNode(41006);
        adjustNode.count = com.fennomex.camera.lite.R.string.hue;
        adjustNode.startPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_hue;
        adjustNode.endPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_hue_p;
        panel = new SingleAdjustPanel();
        panel.setNode(adjustNode);
        subPanel.addTab(panel);

        adjustNode = new LayoutNode(41007);
        adjustNode.count = com.fennomex.camera.lite.R.string.highlights;
        adjustNode.startPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_highlights;
        adjustNode.endPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_highlights_p;
        panel = new SingleAdjustPanel();
        panel.setNode(adjustNode);
        subPanel.addTab(panel);

        adjustNode = new LayoutNode(41008);
        adjustNode.count = com.fennomex.camera.lite.R.string.shadow;
        adjustNode.startPosition = R.drawable.edit_icon_shadow;
        adjustNode.endPosition = com.fennomex.camera.lite.R.drawable.edit_icon_shadow_p;
        panel = new SingleAdjustPanel();
        panel.setNode(adjustNode);
        subPanel.addTab(panel);

        adjustNode = new LayoutNode(41005);
        adjustNode.count = R.string.temperature;
        adjustNode.startPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_temperature;
        adjustNode.endPosition = com.fennomex.camera.lite.R.drawable.photo_edit_icon_temperature_p;
        panel = new SingleAdjustPanel();
        panel.setNode(adjustNode);
        subPanel.addTab(panel);
    }

    /**
     * Empties only the callback map; the history in menu and any tabs already added stay as they
     * are.
     */
    public void clear() {
        listeners.clear();
    }
}
