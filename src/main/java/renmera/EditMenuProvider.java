/*
 * Builds the panels for the editor's bottom tab bar, supplies sub-menu nodes, and maps node
 * indices to presenters. In advanced mode buildMainMenu adds six tabs. Otherwise it adds an
 * optional gallery tab, which becomes the main menu, and then twelve fixed tabs. getChildren gives
 * the nested LayoutNodes for the adjust and portrait tabs, and createMenuItem turns leaf nodes
 * into SimplePanels. EditTabMenuView calls getPresenter with each panel's node before inflating
 * it, so presenters registered through putPresenter reach the panels by index. filterId and mode
 * are read only while buildMainMenu runs, so their setters must come first.
 */
package renmera;

import com.camera.menu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditMenuProvider  implements ChildProvider {

    /**
     * Presenters keyed by LayoutNode.index; putPresenter with an index already present replaces
     * the earlier presenter.
     */
    private Map<Integer, BaseCallback> presenterMap = new HashMap<>();

    /**
     * Copied into each FilterPanel only at build time, so setFilterId must come before
     * buildMainMenu to take effect.
     */
    private String filterId;

    /**
     * Passed to the frame, sticker and spiral panels as their selected index or id when
     * buildMainMenu creates them.
     */
    private int mode;

    private boolean galleryEnabled;

    private boolean advancedMode;

    /**
     * Created once per provider; getLayerStack returns this same instance every time.
     */
    private EditHistory layerStack;

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public EditMenuProvider(boolean galleryEnabled, boolean advancedMode) {
        this.galleryEnabled = galleryEnabled;
        this.advancedMode = advancedMode;
        this.layerStack = new EditHistory();
    }

    public boolean isGalleryEnabled() {
        return this.galleryEnabled;
    }

    public EditHistory getLayerStack() {
        return this.layerStack;
    }

    public void putPresenter(int i, BaseCallback BasePresenter) {
        this.presenterMap.put(i, BasePresenter);
    }


    /**
     * Returns null when nothing is registered for the node's index; EditTabMenuView then leaves
     * the panel's existing callback in place.
     */
    public BaseCallback getPresenter(LayoutNode menuItem) {
        return this.presenterMap.get(menuItem.index);
    }

    /**
     * Advanced-mode bar of six tabs, in order: mosaic, adjust, brush, text, curve, filter. No main
     * menu is set on this path.
     */
    private void addBottomTabs(EditTabMenuView editTabMenuView) {
        // Each tab is a LayoutNode whose index keys the presenter lookup. Its count holds the
        // label string resource, startPosition holds the icon used when the tab is not selectable,
        // and endPosition holds the icon used when it is.
        LayoutNode menuItem = new LayoutNode(10008);
        menuItem.count = R.string.edit_mosaic;

        menuItem.startPosition = R.drawable.edit_icon_mosaic;
        menuItem.endPosition = R.drawable.edit_icon_mosaic;
        BasePanel<MosaicMenuListener> mosaicPanel = new MosaicMenu();
        mosaicPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(mosaicPanel);

        menuItem = new LayoutNode(10002);
        menuItem.count = R.string.adjust;

        menuItem.startPosition = R.drawable.edit_icon_adjust;
        menuItem.endPosition = R.drawable.edit_icon_adjust;
        // Given this provider; getChildren(10002) below lists the six sub-items that belong to
        // this index.
        BasePanel<AdjustMenuListener> adjustPanel = new AdjustMenuPanel(this);
        adjustPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(adjustPanel);

        menuItem = new LayoutNode(10009);
        menuItem.count = R.string.edit_brush;

        menuItem.startPosition = R.drawable.edit_icon_brush;
        menuItem.endPosition = R.drawable.edit_icon_brush;
        BasePanel<BrushMenuListener> brushPanel = new BrushPanel();
        brushPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(brushPanel);

        menuItem = new LayoutNode(10003);
        menuItem.count = R.string.edit_text;

        menuItem.startPosition = R.drawable.edit_icon_text;
        menuItem.endPosition = R.drawable.edit_icon_text;
        BasePanel<TextMenuListener> textPanel = new TextMenuPanel();
        textPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(textPanel);

        menuItem = new LayoutNode(10012);
        menuItem.count = com.fennomex.camera.lite.R.string.curve_filter;

        menuItem.startPosition = R.drawable.edit_icon_curve;
        menuItem.endPosition = R.drawable.edit_icon_curve;
        BasePanel<CurveMenuListener> curvePanel = new CurvePanel();
        curvePanel.setNode(menuItem);
        editTabMenuView.addMenuItem(curvePanel);

        menuItem = new LayoutNode(10004);
        menuItem.count = R.string.filter;
        menuItem.startPosition = R.drawable.edit_icon_filter;
        menuItem.endPosition = R.drawable.edit_icon_filter;
        BasePanel<FilterListener> filterPanel = new FilterPanel();
        ((FilterPanel) filterPanel).setFilterId(this.filterId);
        filterPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(filterPanel);
    }

    /**
     * Tab order follows the order of the addMenuItem calls. Advanced mode replaces the whole list;
     * otherwise an optional gallery tab leads, followed by twelve fixed tabs.
     */
    public void buildMainMenu(EditTabMenuView editTabMenuView) {
        if (this.advancedMode) {
            addBottomTabs(editTabMenuView);
            return;
        }
        if (this.galleryEnabled) {
            LayoutNode menuItem = new LayoutNode(10001);
            menuItem.count = R.string.gallery;

            menuItem.startPosition = R.drawable.edit_icon_gallery;
            menuItem.endPosition = R.drawable.edit_icon_gallery;
            BasePanel<PuzzleMenuListener> galleryTabPresenter = new GalleryTabPresenter();
            galleryTabPresenter.setNode(menuItem);
            editTabMenuView.addMenuItem(galleryTabPresenter);
            // Only the gallery tab becomes the initial main menu. setMainMenu touches the tab
            // views, so the EditTabMenuView's dispose must already have looked them up.
            editTabMenuView.setMainMenu(galleryTabPresenter);
        }

        LayoutNode menuItem = new LayoutNode(10014);
        menuItem.count =  com.fennomex.camera.lite.R.string.edit_frame;

        menuItem.startPosition = R.drawable.edit_icon_frame;
        menuItem.endPosition = R.drawable.edit_icon_frame;
        BasePanel<FrameMenuListener> framePanel = new FramePanelPresenter();
        ((FramePanelPresenter) framePanel).setSelectedIndex(this.mode);
        framePanel.setNode(menuItem);
        editTabMenuView.addMenuItem(framePanel);

        menuItem = new LayoutNode(10004);
        menuItem.count = R.string.filter;

        menuItem.startPosition = R.drawable.edit_icon_filter;
        menuItem.endPosition = R.drawable.edit_icon_filter;
        BasePanel<FilterListener> filterPanel = new FilterPanel();
        ((FilterPanel) filterPanel).setFilterId(this.filterId);
        filterPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(filterPanel);

        menuItem = new LayoutNode(10006);
        menuItem.count = R.string.sticker;
        menuItem.startPosition = R.drawable.edit_icon_sticker;
        menuItem.endPosition = R.drawable.edit_icon_sticker;
        BasePanel<ItemCallback> stickerPanel = new StickerPanel(4);
        ((StickerPanel) stickerPanel).setSelectedStickerId(this.mode);
        stickerPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(stickerPanel);

        menuItem = new LayoutNode(10015);
        menuItem.count = com.fennomex.camera.lite.R.string.edit_spiral;

        menuItem.startPosition = R.drawable.edit_icon_spiral;
        menuItem.endPosition = R.drawable.edit_icon_spiral;
        BasePanel<SpiralMenuListener> spiralPanel = new SpiralMenuView();
        ((SpiralMenuView) spiralPanel).setSelectedId(this.mode);
        spiralPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(spiralPanel);

        menuItem = new LayoutNode(10013);
        menuItem.count = com.fennomex.camera.lite.R.string.auto_blur;

        menuItem.startPosition = R.drawable.edit_icon_portrait;
        menuItem.endPosition = R.drawable.edit_icon_portrait;
        // Also given this provider; getChildren(10013) and getChildren(10210) below supply two
        // levels of sub-items under this index.
        BasePanel<PortraitMenuListener> portraitPanel = new PortraitMenu(this);
        portraitPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(portraitPanel);

        menuItem = new LayoutNode(10008);
        menuItem.count = R.string.edit_mosaic;

        menuItem.startPosition = R.drawable.edit_icon_mosaic;
        menuItem.endPosition = R.drawable.edit_icon_mosaic;
        BasePanel<MosaicMenuListener> mosaicPanel = new MosaicMenu();
        mosaicPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(mosaicPanel);

        menuItem = new LayoutNode(10009);
        menuItem.count = R.string.edit_brush;

        menuItem.startPosition = R.drawable.edit_icon_brush;
        menuItem.endPosition = R.drawable.edit_icon_brush;
        BasePanel<BrushMenuListener> brushPanel = new BrushPanel();
        brushPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(brushPanel);

        menuItem = new LayoutNode(10002);
        menuItem.count = R.string.adjust;

        menuItem.startPosition = R.drawable.edit_icon_adjust;
        menuItem.endPosition = R.drawable.edit_icon_adjust;
        BasePanel<AdjustMenuListener> adjustPanel = new AdjustMenuPanel(this);
        adjustPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(adjustPanel);

        menuItem = new LayoutNode(10010);
        menuItem.count = R.string.crop;

        menuItem.startPosition = R.drawable.edit_icon_crop;
        menuItem.endPosition = R.drawable.edit_icon_crop;
        BasePanel<DataCallback> cropPanel = new CropOperationPanel();
        cropPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(cropPanel);

        menuItem = new LayoutNode(10003);
        menuItem.count = R.string.edit_text;

        menuItem.startPosition = R.drawable.edit_icon_text;
        menuItem.endPosition = R.drawable.edit_icon_text;
        BasePanel<TextMenuListener> textPanel = new TextMenuPanel();
        textPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(textPanel);

        menuItem = new LayoutNode(10012);
        menuItem.count = com.fennomex.camera.lite.R.string.curve_filter;

        menuItem.startPosition = R.drawable.edit_icon_curve;
        menuItem.endPosition = R.drawable.edit_icon_curve;
        BasePanel<CurveMenuListener> curvePanel = new CurvePanel();
        curvePanel.setNode(menuItem);
        editTabMenuView.addMenuItem(curvePanel);

        menuItem = new LayoutNode(10011);
        menuItem.count = R.string.warp_twirl;

        menuItem.startPosition = R.drawable.puzzle_icon_rotate;
        menuItem.endPosition = R.drawable.puzzle_icon_rotate;
        // Index 10011 is served by RotateMenu, typed by WarpMenuListener.
        BasePanel<WarpMenuListener> warpPanel = new RotateMenu();
        warpPanel.setNode(menuItem);
        editTabMenuView.addMenuItem(warpPanel);
    }

    /**
     * Drops every registered presenter; getPresenter returns null until putPresenter runs again.
     */
    public void clearPresenters() {
        this.presenterMap.clear();
    }

    /**
     * Returns a new list on each call for the three parent indices. Any other index gives null,
     * not an empty list, so callers must check. For example, getChildren(10013) gives nodes 10210
     * and 10211 with labels but no icons, and getChildren(10210) gives 10207 and 10201.
     */
    @Override
    public List<LayoutNode> getChildren(int i) {
        List<LayoutNode> arrayList;
        if (i == 10002) {
            arrayList = new ArrayList<>();
            LayoutNode menuItem = new LayoutNode(10201);
            menuItem.count = R.string.brightness;
            menuItem.startPosition = R.drawable.edit_icon_brightness;
            arrayList.add(menuItem);
            menuItem = new LayoutNode(10202);
            menuItem.count = R.string.contrast;
            menuItem.startPosition = R.drawable.edit_icon_contrast;
            arrayList.add(menuItem);
            menuItem = new LayoutNode(10203);
            menuItem.count = R.string.sharpen;
            menuItem.startPosition = R.drawable.edit_icon_sharpen;
            arrayList.add(menuItem);
            menuItem = new LayoutNode(10204);
            menuItem.count = R.string.saturation;
            menuItem.startPosition = R.drawable.edit_icon_saturation;
            arrayList.add(menuItem);
            menuItem = new LayoutNode(10205);
            menuItem.count = R.string.vignette;
            menuItem.startPosition = R.drawable.edit_icon_vignette;
            arrayList.add(menuItem);
            menuItem = new LayoutNode(10206);
            menuItem.count = R.string.temperature;
            menuItem.startPosition = R.drawable.edit_icon_temperature;
            arrayList.add(menuItem);
        } else if (i == 10013) {
            arrayList = new ArrayList<>();
            LayoutNode menuItem = new LayoutNode(10210);
            menuItem.count = R.string.portrait_title;
            arrayList.add(menuItem);
            menuItem = new LayoutNode(10211);
            menuItem.count = com.fennomex.camera.lite.R.string.blur;
            arrayList.add(menuItem);
        } else if (i == 10210) {
            arrayList = new ArrayList<>();
            LayoutNode menuItem = new LayoutNode(10207);
            menuItem.count = R.string.auto;
            menuItem.startPosition = R.drawable.edit_icon_portrait_auto;
            arrayList.add(menuItem);
            // 10201 also appears under the adjust tab; both nodes share the index and so the same
            // presenter entry.
            menuItem = new LayoutNode(10201);
            menuItem.count = R.string.brightness;
            menuItem.startPosition = R.drawable.edit_icon_brightness;
            arrayList.add(menuItem);
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Only indices 10201 to 10208 get a SimplePanel. Any other index, such as 10210 or 10211, and
     * null input return null.
     */
    public OperationPanel createMenuItem(LayoutNode presentationModel) {
        if (presentationModel == null) {
            return null;
        }
        switch (presentationModel.index) {
            case 10201:
            case 10202:
            case 10203:
            case 10204:
            case 10205:
            case 10206:
            case 10207:
            case 10208:
                return  new SimplePanel(presentationModel);
            default:
                return null;
        }
    }
}
