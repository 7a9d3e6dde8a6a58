/*
 * Builds the edit screen's tab panels and answers which sub-menu entries a tab index has.
 * initPages creates the filter, adjust, sticker and watermark panels in that order, adds each to
 * the tab panel, and keeps the filter and adjust panels for later lookup. getChildren returns the
 * adjust tab's tool nodes. Alongside these it holds an EditHistory instance and a map from index
 * to callback, filled by putPage and read by getPage through a node's index.
 */
package renmera;

import com.camera.menu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPagerPresenter extends BaseEditPresenter {
    /**
     * Keyed by node index; putPage with an index already present replaces the earlier callback.
     */
    private Map<Integer, BaseCallback> pageMap = new HashMap<>();
    private EditHistory pageStore = new EditHistory();

    public EditHistory getPageStore() {
        return pageStore;
    }

    public void putPage(int index, BaseCallback callback) {
        pageMap.put(index, callback);
    }

    public BaseCallback getPage(LayoutNode node) {
        // Returns null when no callback was put for node.index.
        return pageMap.get(node.index);
    }

    @Override
    public List<LayoutNode> getChildren(int index) {
        List<LayoutNode> nodes = new ArrayList<>();
        // only the adjust tab has a sub menu
        if (index != 71002) {
            // Callers get null here rather than an empty list, so they must check for null before
            // iterating.
            return null;
        }
        // Each node carries a string resource in count, the normal icon in startPosition and the
        // _on icon in endPosition. The list keeps insertion order, so 72005 comes after 72008
        // rather than after 72004.
        LayoutNode node = new LayoutNode(72001);
        node.count = R.string.brightness;
        node.startPosition = R.drawable.p_edit_icon_brightness;
        node.endPosition = R.drawable.p_edit_icon_brightness_on;
        nodes.add(node);
        node = new LayoutNode(72002);
        node.count = R.string.contrast;
        node.startPosition = R.drawable.p_edit_icon_contrast;
        node.endPosition = R.drawable.p_edit_icon_contrast_on;
        nodes.add(node);
        node = new LayoutNode(72003);
        node.count = R.string.saturation;
        node.startPosition = R.drawable.p_edit_icon_saturation;
        node.endPosition = R.drawable.p_edit_icon_saturation_on;
        nodes.add(node);
        node = new LayoutNode(72004);
        node.count = R.string.sharpen;
        node.startPosition = R.drawable.p_edit_icon_sharpen;
        node.endPosition = R.drawable.p_edit_icon_sharpen_on;
        nodes.add(node);
        node = new LayoutNode(72006);
        node.count = com.fennomex.camera.lite.R.string.hue;
        node.startPosition = R.drawable.p_edit_icon_hue;
        node.endPosition = R.drawable.p_edit_icon_hue_on;
        nodes.add(node);
        node = new LayoutNode(72007);
        node.count = com.fennomex.camera.lite.R.string.highlights;
        node.startPosition = R.drawable.p_edit_icon_highlights;
        node.endPosition = R.drawable.p_edit_icon_highlights_on;
        nodes.add(node);
        node = new LayoutNode(72008);
        node.count = com.fennomex.camera.lite.R.string.shadow;
        node.startPosition = R.drawable.p_edit_icon_shadow;
        node.endPosition = R.drawable.p_edit_icon_shadow_on;
        nodes.add(node);
        node = new LayoutNode(72005);
        node.count = R.string.temperature;
        node.startPosition = R.drawable.p_edit_icon_temperature;
        node.endPosition = R.drawable.p_edit_icon_temperature_on;
        nodes.add(node);
        return nodes;
    }

    FilterEditPage filterPage;

    public FilterEditPage getFilterPage() {
        return filterPage;
    }

    AdjustPanel adjustPage;

    public AdjustPanel getAdjustPage() {
        return adjustPage;
    }

    public void initPages(EditMenuTabPanel tabPanel) {
        LayoutNode filterNode = new LayoutNode(71001);
        filterNode.count = R.string.filter;
        // Built with type 1 instead of FilterEditPage's default of 16; the value reaches the
        // filter list in that panel's initViews.
        filterPage = new FilterEditPage(1);
        filterPage.setNode(filterNode);
        tabPanel.addTab(filterPage);
        // 71002 is the only index for which getChildren returns entries.
        LayoutNode adjustNode = new LayoutNode(71002);
        adjustNode.count = R.string.adjust;
        adjustPage = new AdjustPanel(this);
        adjustPage.setNode(adjustNode);
        tabPanel.addTab(adjustPage);
        LayoutNode stickerNode = new LayoutNode(71003);
        stickerNode.count = R.string.sticker;
        BasePanel<ItemCallback> stickerPage = new StickerPage();
        stickerPage.setNode(stickerNode);
        tabPanel.addTab(stickerPage);

        LayoutNode watermarkNode = new LayoutNode(71004);
        watermarkNode.count = com.fennomex.camera.lite.R.string.watermark;
        // Assigns the presenter field, which this class does not declare. A second call to
        // initPages replaces it, along with filterPage and adjustPage.
        presenter = new WatermarkOperationPanel();
        presenter.setNode(watermarkNode);
        tabPanel.addTab(presenter);
    }

    public OperationPanel createPageView(LayoutNode node) {
        // Returns a new SimplePanel on every call; nothing is cached.
        return new SimplePanel(node);
    }

    public void clearPages() {
        // Only the callback map is cleared; pageStore and the panels built by initPages are kept.
        pageMap.clear();
    }
}
