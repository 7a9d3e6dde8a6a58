package renmera;

import com.camera.menu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu of the publish edit screen: its tabs (filter 51001, adjust 51002, sticker 51003), the
 * adjust sub menu, and the callback the screen registered for each tab. One instance serves one
 * screen; it is registered as the child provider while the screen lives.
 */
public class EditMenuManager extends BaseEditPresenter {
    public static final int ITEM_FILTER = 51001;
    public static final int ITEM_ADJUST = 51002;
    public static final int ITEM_STICKER = 51003;

    private final Map<Integer, BaseCallback> items = new HashMap<>();
    private final EditHistory options = new EditHistory();
    private FilterPresenter filterItem;
    private AdjustPresenter adjustItem;

    /**
     * Keeps the screen's callback for a tab; a later one for the same id replaces it.
     */
    public void registerItem(int id, BaseCallback callback) {
        items.put(id, callback);
    }

    /**
     * The callback registered for the node's tab, or null.
     */
    public BaseCallback findItem(LayoutNode node) {
        return node == null ? null : items.get(node.index);
    }

    /**
     * Adds the tabs, filter first, to the screen's tab strip.
     */
    public void registerMenuItems(EditMenuTabController controller) {
        LayoutNode filterNode = new LayoutNode(ITEM_FILTER);
        filterNode.count = R.string.filter;
        filterItem = new FilterPresenter();
        filterItem.setNode(filterNode);
        controller.addTab(filterItem);

        LayoutNode adjustNode = new LayoutNode(ITEM_ADJUST);
        adjustNode.count = R.string.adjust;
        adjustItem = new AdjustPresenter(this);
        adjustItem.setNode(adjustNode);
        controller.addTab(adjustItem);

        LayoutNode stickerNode = new LayoutNode(ITEM_STICKER);
        stickerNode.count = R.string.sticker;
        StickerPage stickerPage = new StickerPage();
        stickerPage.setNode(stickerNode);
        controller.addTab(stickerPage);
    }

    public FilterPresenter getFilterItem() {
        return filterItem;
    }

    public AdjustPresenter getAdjustItem() {
        return adjustItem;
    }

    /**
     * The panel for an entry of a sub menu.
     */
    public OperationPanel createRenderer(LayoutNode node) {
        return new SimplePanel(node);
    }

    /**
     * The edit history the screen's options are kept in.
     */
    public EditHistory getOptions() {
        return options;
    }

    public void clear() {
        items.clear();
    }

    /**
     * Only the adjust tab has a sub menu: one entry per adjustment.
     */
    @Override
    public List<LayoutNode> getChildren(int index) {
        if (index != ITEM_ADJUST) {
            return null;
        }
        List<LayoutNode> nodes = new ArrayList<>();
        nodes.add(child(52001, R.string.brightness, R.drawable.p_edit_icon_brightness, R.drawable.p_edit_icon_brightness_on));
        nodes.add(child(52002, R.string.contrast, R.drawable.p_edit_icon_contrast, R.drawable.p_edit_icon_contrast_on));
        nodes.add(child(52003, R.string.saturation, R.drawable.p_edit_icon_saturation, R.drawable.p_edit_icon_saturation_on));
        nodes.add(child(52004, R.string.sharpen, R.drawable.p_edit_icon_sharpen, R.drawable.p_edit_icon_sharpen_on));
        nodes.add(child(52006, com.fennomex.camera.lite.R.string.hue, R.drawable.p_edit_icon_hue, R.drawable.p_edit_icon_hue_on));
        nodes.add(child(52007, com.fennomex.camera.lite.R.string.highlights, R.drawable.p_edit_icon_highlights, R.drawable.p_edit_icon_highlights_on));
        nodes.add(child(52008, com.fennomex.camera.lite.R.string.shadow, R.drawable.p_edit_icon_shadow, R.drawable.p_edit_icon_shadow_on));
        nodes.add(child(52005, R.string.temperature, R.drawable.p_edit_icon_temperature, R.drawable.p_edit_icon_temperature_on));
        return nodes;
    }

    private static LayoutNode child(int index, int label, int icon, int selectedIcon) {
        LayoutNode node = new LayoutNode(index);
        node.count = label;
        node.startPosition = icon;
        node.endPosition = selectedIcon;
        return node;
    }
}
