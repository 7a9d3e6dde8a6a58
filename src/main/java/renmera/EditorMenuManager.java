/*
 * Builds lists of LayoutNode menu items for a cutout editor by parent menu id, and lazily creates
 * and caches one tool panel per item kind. getChildren picks a list by fixed ids (21100, 21101,
 * 21102, 22022, 22010) or by id ranges, and it shares item sets with addAlternateMenu and
 * addMenuItems. createTool maps a node's index to a cached panel and rebinds the node on every
 * call. Several getters fetch callbacks registered through putViewHolder, keyed by menu id, so
 * registration has to come before their first call. The constructor starts a background
 * sticker-picture check that sets the static hasPictures flag.
 */
package renmera;

import android.content.Context;
import android.util.SparseArray;

import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class EditorMenuManager extends BaseEditPresenter {
    /**
     * Static and shared by every instance; checkHasPictures sets it to true, and nothing in this
     * class sets it back to false.
     */
    public static boolean hasPictures = false;
    private final boolean enabled = true;

    /**
     * Cached on first use, so every list built by addFullMenu or addMenuItems holds these same two
     * node instances.
     */
    private LayoutNode moveUpItem;
    private LayoutNode moveDownItem;
    /**
     * Built once by addMenuItems and then reused across calls; its id 22010 is also a getChildren
     * key and a createTool case.
     */
    LayoutNode enhanceItem;

    /**
     * Reads the "key_cut_develop_mode" preference, which is false when unset.
     */
    public static boolean isCutDevelopMode() {
        return PrefsUtils.getBoolean("key_cut_develop_mode", false);
    }

    /**
     * Keyed by menu id. getViewHolder looks entries up by node index, and SparseArray returns null
     * when no entry matches.
     */
    private SparseArray<BaseCallback> viewHolders = new SparseArray<>();

    private EditHistory dataStore = new EditHistory();
    public EditHistory getDataStore() {
        return dataStore;
    }

    /**
     * Registering the same id again replaces the earlier holder. The tool getters read it only
     * when they first create their panel.
     */
    public void putViewHolder(int id, BaseCallback viewHolder) {
        viewHolders.put(id, viewHolder);
    }
    /**
     * Throws NullPointerException for a null node, since the index is read directly.
     */
    public BaseCallback getViewHolder(LayoutNode menuItem) {
        return viewHolders.get(menuItem.index);
    }

    /**
     * 分类处理
     */
    @Override
    public List<LayoutNode> getChildren(int menuId) {
        // A new list is built on each call; an id that matches no case or range gives an empty
        // list.
        List<LayoutNode> menuItems = new ArrayList<>();
        switch (menuId) {
            case 21100:
                // Each node is built from its id; the count field receives a string resource and
                // startPosition a drawable, the pattern used by every item in this class.
                LayoutNode templateMenuItem = new LayoutNode(22019);
                templateMenuItem.count = R.string.template;
                templateMenuItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
                menuItems.add(templateMenuItem);
                LayoutNode albumMenuItem = new LayoutNode(22006);
                albumMenuItem.count = org.natural.R.string.background;
                albumMenuItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_background;
                menuItems.add(albumMenuItem);
                LayoutNode cutoutMenuItem = new LayoutNode(22018);
                cutoutMenuItem.count = R.string.effects;
                cutoutMenuItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_effects;
                menuItems.add(cutoutMenuItem);
                LayoutNode filterMainMenu = new LayoutNode(22021);
                filterMainMenu.count = com.camera.menu.R.string.filter;
                filterMainMenu.startPosition = com.camera.menu.R.drawable.edit_icon_filter_v2;
                menuItems.add(filterMainMenu);
                LayoutNode adjustMenuItem = new LayoutNode(22022);
                adjustMenuItem.count = com.camera.menu.R.string.adjust;
                adjustMenuItem.startPosition = com.camera.menu.R.drawable.edit_icon_brightness;
                menuItems.add(adjustMenuItem);
                LayoutNode waterMarkMenuItem = new LayoutNode(22025);
                waterMarkMenuItem.count = R.string.watermark;
                waterMarkMenuItem.startPosition = com.camera.menu.R.drawable.edit_icon_water_mark;
                menuItems.add(waterMarkMenuItem);
                break;
            // Shares its item set with ids 21450 to 21499 through addAlternateMenu.
            case 21102:
                addAlternateMenu(menuItems);
                break;
            // Eight items. This is the 21100 set plus mask and blur, with adjust moved after
            // watermark.
            case 21101:
                LayoutNode templateMB = new LayoutNode(22019);
                templateMB.count = R.string.template;
                templateMB.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;

                menuItems.add(templateMB);
                LayoutNode albumMB = new LayoutNode(22006);
                albumMB.count = org.natural.R.string.background;
                albumMB.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_background;

                menuItems.add(albumMB);
                LayoutNode effectsMB = new LayoutNode(22018);
                effectsMB.count = R.string.effects;
                effectsMB.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_effects;
                menuItems.add(effectsMB);
                LayoutNode filterMB = new LayoutNode(22021);
                filterMB.count = com.camera.menu.R.string.filter;
                filterMB.startPosition = com.camera.menu.R.drawable.edit_icon_filter_v2;
                menuItems.add(filterMB);
                LayoutNode maskMB = new LayoutNode(22024);
                maskMB.count = R.string.mask;
                maskMB.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_mask;
                menuItems.add(maskMB);
                LayoutNode watermarkMB = new LayoutNode(22025);
                watermarkMB.count = R.string.watermark;
                watermarkMB.startPosition = com.camera.menu.R.drawable.edit_icon_water_mark;
                menuItems.add(watermarkMB);
                LayoutNode ajustMB = new LayoutNode(22022);
                ajustMB.count = com.camera.menu.R.string.adjust;
                ajustMB.startPosition = com.camera.menu.R.drawable.edit_icon_brightness;
                menuItems.add(ajustMB);
                LayoutNode blurMB = new LayoutNode(22007);
                blurMB.count = R.string.blur;
                blurMB.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_blur;
                menuItems.add(blurMB);
                break;
            // The eight adjustment sub-items mix ids from the 220xx and 120xx series.
            case 22022:

                LayoutNode brightnessItem = new LayoutNode(22001);
                brightnessItem.count = com.camera.menu.R.string.brightness;
                brightnessItem.startPosition = com.camera.menu.R.drawable.edit_icon_brightness;
                menuItems.add(brightnessItem);


                LayoutNode contrastItem = new LayoutNode(22002);
                contrastItem.count = com.camera.menu.R.string.contrast;
                contrastItem.startPosition = com.camera.menu.R.drawable.edit_icon_contrast;
                menuItems.add(contrastItem);

                LayoutNode saturationItem = new LayoutNode(22003);
                saturationItem.count = com.camera.menu.R.string.saturation;
                saturationItem.startPosition = com.camera.menu.R.drawable.edit_icon_saturation;
                menuItems.add(saturationItem);

                LayoutNode sharpenItem = new LayoutNode(12032);
                sharpenItem.count = com.camera.menu.R.string.sharpen;
                sharpenItem.startPosition = com.camera.menu.R.drawable.edit_icon_sharpen;
                menuItems.add(sharpenItem);

                LayoutNode hueItem = new LayoutNode(12034);
                hueItem.count = R.string.hue;
                hueItem.startPosition = com.camera.menu.R.drawable.edit_icon_hue;
                menuItems.add(hueItem);

                LayoutNode highlightsItem = new LayoutNode(12035);
                highlightsItem.count = R.string.highlights;
                highlightsItem.startPosition = com.camera.menu.R.drawable.edit_icon_highlights;
                menuItems.add(highlightsItem);

                LayoutNode shadowItem = new LayoutNode(12036);
                shadowItem.count = R.string.shadow;
                shadowItem.startPosition = com.camera.menu.R.drawable.edit_icon_shadow;
                menuItems.add(shadowItem);

                LayoutNode tempItem = new LayoutNode(12033);
                tempItem.count = com.camera.menu.R.string.temperature;
                tempItem.startPosition = com.camera.menu.R.drawable.edit_icon_temperature;
                menuItems.add(tempItem);

                break;
            // The brightness item here uses id 22015, distinct from 22001 in the 22022 list,
            // although both share a label.
            case 22010:
                LayoutNode autoItem = new LayoutNode(22017);
                autoItem.count = com.camera.menu.R.string.auto;
                autoItem.startPosition = com.camera.menu.R.drawable.edit_icon_blend_auto;
                menuItems.add(autoItem);

                LayoutNode toneItem = new LayoutNode(22014);
                toneItem.count = R.string.tone;
                toneItem.startPosition = com.camera.menu.R.drawable.edit_icon_blend_tone;
                menuItems.add(toneItem);

                LayoutNode brightnessItem2 = new LayoutNode(22015);
                brightnessItem2.count = com.camera.menu.R.string.brightness;
                brightnessItem2.startPosition = com.camera.menu.R.drawable.edit_icon_brightness;
                menuItems.add(brightnessItem2);

                LayoutNode edgeItem = new LayoutNode(22016);
                edgeItem.count = R.string.edge;
                edgeItem.startPosition = com.camera.menu.R.drawable.edit_icon_edge;
                menuItems.add(edgeItem);


                break;
            // Worked cases: 21200 goes to addMenuItems, 21460 to addAlternateMenu, and 21500, the
            // id of getEffectsItem, matches neither range and yields an empty list.
            default:
                // layer menus are identified by id ranges
                if (menuId >= 21150 && menuId < 21450) {
                    addMenuItems(menuItems, menuId);
                } else if (menuId >= 21450 && menuId < 21500) {
                    addAlternateMenu(menuItems);
                }
                break;
        }
        return menuItems;
    }



    /**
     * Appends nine freshly created nodes on each call. Unlike addMenuItems, it adds no enhance,
     * copy, eraser, save-sticker or move items.
     */
    private void addAlternateMenu(List<LayoutNode> menuItems) {
        LayoutNode templateItem = new LayoutNode(22019);
        templateItem.count = R.string.template;
        templateItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
        menuItems.add(templateItem);

        LayoutNode albumItem = new LayoutNode(22006);
        albumItem.count = org.natural.R.string.background;
        albumItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_background;
        menuItems.add(albumItem);

        LayoutNode overlayItem = new LayoutNode(22013);
        overlayItem.count = R.string.blend;
        overlayItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_overlay;
        menuItems.add(overlayItem);

        LayoutNode cutoutItem = new LayoutNode(22018);
        cutoutItem.count = R.string.effects;
        cutoutItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_effects;
        menuItems.add(cutoutItem);

        LayoutNode filterItem = new LayoutNode(22021);
        filterItem.count = com.camera.menu.R.string.filter;
        filterItem.startPosition = com.camera.menu.R.drawable.edit_icon_filter_v2;
        menuItems.add(filterItem);

        LayoutNode maskItem = new LayoutNode(22024);
        maskItem.count = R.string.mask;
        maskItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_mask;
        menuItems.add(maskItem);

        LayoutNode waterMarkItem = new LayoutNode(22025);
        waterMarkItem.count = R.string.watermark;
        waterMarkItem.startPosition = com.camera.menu.R.drawable.edit_icon_water_mark;
        menuItems.add(waterMarkItem);

        LayoutNode adjustItem = new LayoutNode(22022);
        adjustItem.count = com.camera.menu.R.string.adjust;
        adjustItem.startPosition = com.camera.menu.R.drawable.edit_icon_brightness;
        menuItems.add(adjustItem);

        LayoutNode blurItem = new LayoutNode(22007);
        blurItem.count = R.string.blur;
        blurItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_blur;
        menuItems.add(blurItem);
    }


    /**
     * Appends thirteen items; the last two are the cached move-up and move-down nodes. getChildren
     * does not call this method.
     */
    public void addFullMenu(List<LayoutNode> menuItems) {
        LayoutNode templateItem = new LayoutNode(22019);
        templateItem.count = R.string.template;
        templateItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
        menuItems.add(templateItem);

        LayoutNode albumItem = new LayoutNode(22006);
        albumItem.count = org.natural.R.string.background;
        albumItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_background;
        menuItems.add(albumItem);

        LayoutNode overlayItem = new LayoutNode(22013);
        overlayItem.count = R.string.blend;
        overlayItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_overlay;
        menuItems.add(overlayItem);

        LayoutNode cutoutItem = new LayoutNode(22018);
        cutoutItem.count = R.string.effects;
        cutoutItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_effects;
        menuItems.add(cutoutItem);

        LayoutNode filterItem = new LayoutNode(22021);
        filterItem.count = com.camera.menu.R.string.filter;
        filterItem.startPosition = com.camera.menu.R.drawable.edit_icon_filter_v2;
        menuItems.add(filterItem);

        LayoutNode maskItem = new LayoutNode(22024);
        maskItem.count = R.string.mask;
        maskItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_mask;
        menuItems.add(maskItem);

        LayoutNode waterMarkItem = new LayoutNode(22025);
        waterMarkItem.count = R.string.watermark;
        waterMarkItem.startPosition = com.camera.menu.R.drawable.edit_icon_water_mark;
        menuItems.add(waterMarkItem);

        LayoutNode adjustItem = new LayoutNode(22022);
        adjustItem.count = com.camera.menu.R.string.adjust;
        adjustItem.startPosition = com.camera.menu.R.drawable.edit_icon_brightness;
        menuItems.add(adjustItem);

        LayoutNode blurItem = new LayoutNode(22007);
        blurItem.count = R.string.blur;
        blurItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_blur;
        menuItems.add(blurItem);

        LayoutNode copyItem = new LayoutNode(22026);
        copyItem.count = com.camera.menu.R.string.gallery_copy;
        copyItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_copy;
        menuItems.add(copyItem);

        LayoutNode saveSticker = new LayoutNode(22009);
        saveSticker.count = R.string.save_sticker;
        saveSticker.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_save_sticker;
        menuItems.add(saveSticker);

        menuItems.add(getMoveUpItem());
        menuItems.add(getMoveDownItem());
    }

    /**
     * Lazily builds node 22011 once; later calls return the same instance.
     */
    private LayoutNode getMoveUpItem() {
        if (moveUpItem == null) {
            moveUpItem = new LayoutNode(22011);
            moveUpItem.count = R.string.move_up;
            moveUpItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_bring_up;
        }
        return moveUpItem;
    }

    /**
     * Same lazy pattern as getMoveUpItem, with id 22012.
     */
    private LayoutNode getMoveDownItem() {
        if (moveDownItem == null) {
            moveDownItem = new LayoutNode(22012);
            moveDownItem.count = R.string.move_down;
            moveDownItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_bring_down;
        }
        return moveDownItem;
    }

    /**
     * Builds the layer menu: 14 items, or 15 when parentId is in 21150 to 21199, which adds the
     * copy item. For example, 21180 gets copy and 21300 does not. The move nodes come last.
     */
    public void addMenuItems(List<LayoutNode> menuItems, int parentId) {
        LayoutNode templateItem = new LayoutNode(22019);
        templateItem.count = R.string.template;
        templateItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
        menuItems.add(templateItem);

        LayoutNode albumItem = new LayoutNode(22006);
        albumItem.count = org.natural.R.string.background;
        albumItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_background;
        menuItems.add(albumItem);


        if (enhanceItem == null) {
            enhanceItem = new LayoutNode(22010);
            enhanceItem.count = R.string.enhance;
            enhanceItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_enhance;
        }
        menuItems.add(enhanceItem);

        LayoutNode overlayItem = new LayoutNode(22013);
        overlayItem.count = R.string.blend;
        overlayItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_overlay;
        menuItems.add(overlayItem);

        LayoutNode cutoutItem = new LayoutNode(22018);
        cutoutItem.count = R.string.effects;
        cutoutItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_effects;
        menuItems.add(cutoutItem);

        LayoutNode filterItem = new LayoutNode(22021);
        filterItem.count = com.camera.menu.R.string.filter;
        filterItem.startPosition = com.camera.menu.R.drawable.edit_icon_filter_v2;
        menuItems.add(filterItem);

        LayoutNode maskItem = new LayoutNode(22024);
        maskItem.count = R.string.mask;
        maskItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_mask;
        menuItems.add(maskItem);

        LayoutNode waterMarkItem = new LayoutNode(22025);
        waterMarkItem.count = R.string.watermark;
        waterMarkItem.startPosition = com.camera.menu.R.drawable.edit_icon_water_mark;
        menuItems.add(waterMarkItem);

        LayoutNode adjustItem = new LayoutNode(22022);
        adjustItem.count = com.camera.menu.R.string.adjust;
        adjustItem.startPosition = com.camera.menu.R.drawable.edit_icon_brightness;
        menuItems.add(adjustItem);

        // The copy item goes between adjust and the eraser, so its presence shifts the positions
        // of the later items by one.
        if (parentId >= 21150 && parentId < 21200) {
            LayoutNode copyItem = new LayoutNode(22026);
            copyItem.count = com.camera.menu.R.string.gallery_copy;
            copyItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_copy;
            menuItems.add(copyItem);
        }

        LayoutNode brushItem = new LayoutNode(22008);
        brushItem.count = com.camera.menu.R.string.brush_eraser;
        brushItem.startPosition = com.camera.menu.R.drawable.edit_icon_eraser;
        menuItems.add(brushItem);

        LayoutNode blurItem = new LayoutNode(22007);
        blurItem.count = R.string.blur;
        blurItem.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_blur;
        menuItems.add(blurItem);

        LayoutNode saveSticker = new LayoutNode(22009);
        saveSticker.count = R.string.save_sticker;
        saveSticker.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_save_sticker;
        menuItems.add(saveSticker);

        menuItems.add(getMoveUpItem());
        menuItems.add(getMoveDownItem());
    }


    /**
     * Cached panels, each created on first request. The getters for templateTool, cutoutTool,
     * effectsToolB and adjustTool bind their callback only at creation.
     */
    private RecyclerViewPanel editTool;
    OperationTemplatePreviewView templateTool;
    SaveSharePanel cutoutTool;
    OperationMakeHeadItem effectsToolB;
    RemakePreviewItem adjustTool;
    private CutEditResTabPage albumTool;
    private CutEditResTabPage frameTool;
    private EraserOperationView eraserTool;
    private BlurOperationPanel blurTool;
    private CutEditStickerTabPage stickerTool;
    private CutoutStickerPanel statusTool;
    private AdjustPanelFragment blendTool;
    private EffectsOperationView effectsTool;
    private MaskPanel maskTool;
    private EditBlendPresenter toneTool;
    private EditOverlayPresenter overlayTool;
    private OperationTemplateView layerTool;
    private FilterOperationView filterTool;
    private WatermarkPanel watermarkTool;

    /**
     * Wraps this manager with node 21001. resetTools clears the cache, so the next call builds a
     * fresh panel.
     */
    public RecyclerViewPanel getEditTool() {
        if (editTool == null) {
            LayoutNode template = new LayoutNode(21001);
            template.count = com.camera.menu.R.string.edit;
            template.startPosition = com.camera.menu.R.drawable.edit_icon_adjust_v2;
            template.endPosition = com.camera.menu.R.drawable.edit_icon_adjust_v2;
            editTool = new RecyclerViewPanel(this);
            editTool.setMenuItem(template);
        }
        return editTool;
    }

    /**
     * Node 22032 picks the callback registered under that id; an unregistered id gives a null
     * callback. A holder of another type makes the cast throw ClassCastException.
     */
    public OperationTemplatePreviewView getTemplateTool() {
        if (templateTool == null) {
            LayoutNode template = new LayoutNode(22032);
            template.count = R.string.template;
            template.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
            template.endPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
            // The locked flag is applied only here, at creation, so a later setLocked call does
            // not change an existing panel.
            templateTool = new OperationTemplateSimplifyView();
            ((OperationTemplateSimplifyView) templateTool).setEmotion(locked);
            templateTool.setMenuItem(template);
            StickerCallback2 viewHolder = (StickerCallback2) getViewHolder(template);
            templateTool.setCallback(viewHolder);
        }
        return templateTool;
    }

    /**
     * Uses node 22033 and the StickerEditCallback registered under 22033, with the same rules as
     * getTemplateTool.
     */
    public SaveSharePanel getCutoutTool() {
        if (cutoutTool == null) {
            LayoutNode template = new LayoutNode(22033);
            template.count = R.string.template;
            template.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
            template.endPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
            cutoutTool = new SaveSharePanel();
            cutoutTool.setMenuItem(template);
            StickerEditCallback viewHolder = (StickerEditCallback) getViewHolder(template);
            cutoutTool.setCallback(viewHolder);
        }
        return cutoutTool;
    }

    /**
     * Uses node 22035 and the ParamCallback registered under that id.
     */
    public OperationMakeHeadItem getEffectsToolB() {
        if (effectsToolB == null) {
            LayoutNode template = new LayoutNode(22035);
            template.count = R.string.template;
            template.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
            template.endPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
            effectsToolB = new OperationMakeHeadItem();
            effectsToolB.setMenuItem(template);
            ParamCallback viewHolder = (ParamCallback) getViewHolder(template);
            effectsToolB.setCallback(viewHolder);
        }
        return effectsToolB;
    }

    /**
     * Uses node 22034 and the CommunityCallback registered under that id.
     */
    public RemakePreviewItem getAdjustTool() {
        if (adjustTool == null) {
            LayoutNode template = new LayoutNode(22034);
            template.count = R.string.template;
            template.startPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
            template.endPosition = com.camera.menu.R.drawable.cutout_edit_icon_template;
            adjustTool = new RemakePreviewItem();
            adjustTool.setMenuItem(template);
            CommunityCallback viewHolder = (CommunityCallback) getViewHolder(template);
            adjustTool.setCallback(viewHolder);
        }
        return adjustTool;
    }

    /**
     * Stays null until createTool has handled a 22005 or 22006 node.
     */
    public CutEditResTabPage getAlbumTool() {
        return albumTool;
    }

    /**
     * Kept separately from albumTool, although both use constructor argument 4 for node 22005, so
     * the two panels are different instances.
     */
    public CutEditResTabPage getFrameTool() {
        if (frameTool == null) {
            frameTool = new CutEditResTabPage(4);
            LayoutNode menuItem = new LayoutNode(22005);
            menuItem.count = com.camera.menu.R.string.album_title;
            menuItem.startPosition = com.camera.menu.R.drawable.edit_icon_frame;
            menuItem.endPosition = com.camera.menu.R.drawable.edit_icon_frame;
            frameTool.setMenuItem(menuItem);
        }
        return frameTool;
    }

    /**
     * Stays null until createTool has handled a 22019 node.
     */
    public OperationTemplateView getLayerTool() {
        return layerTool;
    }

    /**
     * Stays null until createTool has handled a 22025 node.
     */
    public WatermarkPanel getWatermarkTool() {
        return watermarkTool;
    }

    /**
     * Cleared by resetTools, so a later call builds a new panel with node 23105.
     */
    public CutEditStickerTabPage getStickerTool() {
        if (stickerTool == null) {
            stickerTool = new CutEditStickerTabPage(1);
            LayoutNode menuItem = new LayoutNode(23105);
            menuItem.count = com.camera.menu.R.string.sticker;
            menuItem.startPosition = com.camera.menu.R.drawable.edit_icon_sticker;
            stickerTool.setMenuItem(menuItem);
        }
        return stickerTool;
    }

    /**
     * Uses constructor argument 5 and node 23106; this panel is not cleared by resetTools.
     */
    public CutoutStickerPanel getStatusTool() {
        if (statusTool == null) {
            statusTool = new CutoutStickerPanel(5);
            LayoutNode menuItem = new LayoutNode(23106);
            menuItem.count = R.string.status_title;
            menuItem.startPosition = com.camera.menu.R.drawable.edit_icon_status;
            statusTool.setMenuItem(menuItem);
        }
        return statusTool;
    }

    private CutoutCropPage smartCropHolder;
    LayoutNode smartCropItem;
    /**
     * The single node 23103 is shared by every caller and by getSmartCropHolder.
     */
    public LayoutNode getSmartCropItem() {
        if (smartCropItem == null) {
            smartCropItem = new LayoutNode(23103);
            smartCropItem.count = com.camera.menu.R.string.smart_crop;
            smartCropItem.startPosition = R.drawable.icon_layer_cutout;
        }
        return smartCropItem;
    }

    public CutoutCropPage getSmartCropHolder() {
        if (smartCropHolder == null) {
            smartCropHolder = new CutoutCropPage();
            smartCropHolder.setMenuItem(getSmartCropItem());
        }
        return smartCropHolder;
    }

    /**
     * Read only by getTemplateTool, when it creates the panel.
     */
    private boolean locked = false;

    public void setLocked(boolean lock) {
        locked = lock;
    }

    /**
     * 根据LayoutNode 创建相应的Tool
     */
    public OperationPanel createTool(LayoutNode menuItem) {
        if (menuItem == null) {
            return null;
        }
        switch (menuItem.index) {
            case 22010:
                return getToneTool(menuItem);
            case 22013:
                return getOverlayTool(menuItem);
            case 22018:
                return getEffectsTool(menuItem);
            case 22019:
                return getLayerTool(menuItem);
            // Nodes with id 22021 are labelled filter in the menus but map to AdjustPanelFragment;
            // id 22022, labelled adjust, maps to FilterOperationView.
            case 22021:
                return getBlendTool(menuItem);
            case 22022:
                return getFilterTool(menuItem);
            case 22024:
                return getMaskTool(menuItem);
            case 22025:
                if (watermarkTool == null) {
                    watermarkTool = new WatermarkPanel();
                }
                watermarkTool.setMenuItem(menuItem);
                return watermarkTool;
            // The 22005 and 22006 cases share albumTool, so its constructor argument depends on
            // which id arrives first. If 22006 comes first, the panel is built with 0, and a later
            // 22005 reuses it.
            case 22005:
                if (albumTool == null) {
                    albumTool = new CutEditResTabPage(4);
                }
                albumTool.setMenuItem(menuItem);
                return albumTool;
            case 22006:
                if (albumTool == null) {
                    albumTool = new CutEditResTabPage(0);
                }
                albumTool.setMenuItem(menuItem);
                return albumTool;
            case 22007:
                return getBlurTool(menuItem);
            case 22008:
                return getEraserTool(menuItem);
            default:
                return new SimplePanel(menuItem);
        }
    }

    /**
     * Like the helpers below, creates the panel once and then rebinds the given node on each call.
     */
    private MaskPanel getMaskTool(LayoutNode menuItem) {
        if (maskTool == null) {
            maskTool = new MaskPanel();
        }
        maskTool.setMenuItem(menuItem);
        return maskTool;
    }

    /**
     * The panel receives this manager at construction.
     */
    private EditBlendPresenter getToneTool(LayoutNode menuItem) {
        if (toneTool == null) {
            toneTool = new EditBlendPresenter(this);
        }
        toneTool.setMenuItem(menuItem);
        return toneTool;
    }

    /**
     * The overlay and effects panels are both constructed with true.
     */
    private EditOverlayPresenter getOverlayTool(LayoutNode menuItem) {
        if (overlayTool == null) {
            overlayTool = new EditOverlayPresenter(true);
        }
        overlayTool.setMenuItem(menuItem);
        return overlayTool;
    }

    private EffectsOperationView getEffectsTool(LayoutNode menuItem) {
        if (effectsTool == null) {
            effectsTool = new EffectsOperationView(true);
        }
        effectsTool.setMenuItem(menuItem);
        return effectsTool;
    }

    private AdjustPanelFragment getBlendTool(LayoutNode menuItem) {
        if (blendTool == null) {
            blendTool = new AdjustPanelFragment(this);
        }
        blendTool.setMenuItem(menuItem);
        return blendTool;
    }

    private OperationTemplateView getLayerTool(LayoutNode menuItem) {
        if (layerTool == null) {
            layerTool = new OperationTemplateView();
        }
        layerTool.setMenuItem(menuItem);
        return layerTool;
    }

    private FilterOperationView getFilterTool(LayoutNode menuItem) {
        if (filterTool == null) {
            filterTool = new FilterOperationView();
        }
        filterTool.setMenuItem(menuItem);
        return filterTool;
    }

    private EraserOperationView getEraserTool(LayoutNode menuItem) {
        if (eraserTool == null) {
            eraserTool = new EraserOperationView();
        }
        eraserTool.setMenuItem(menuItem);
        return eraserTool;
    }

    private BlurOperationPanel getBlurTool(LayoutNode menuItem) {
        if (blurTool == null) {
            blurTool = new BlurOperationPanel();
        }
        blurTool.setMenuItem(menuItem);
        return blurTool;
    }

    CutEditMainTab cutoutMenuTool;
    /**
     * Cached node 21004, built once together with the tab.
     */
    public CutEditMainTab getCutEditMainTab() {
        if (cutoutMenuTool == null) {
            cutoutMenuTool = new CutEditMainTab();
            LayoutNode menuItem = new LayoutNode(21004);
            menuItem.count = com.camera.menu.R.string.edit;
            menuItem.startPosition = com.camera.menu.R.drawable.edit_icon_cut;
            cutoutMenuTool.setMenuItem(menuItem);
        }
        return cutoutMenuTool;
    }

    private LayoutNode allItem;
    private LayoutNode backgroundItem;
    LayoutNode maskItem;
    LayoutNode effectsItem;

    /**
     * These cached nodes carry the getChildren keys 21100, 21101 and 21102. The effects node 21500
     * falls outside every branch, so its children list is empty.
     */
    public LayoutNode getAllItem() {
        if (allItem == null) {
            allItem = new LayoutNode(21100);
            allItem.count = R.string.all;
        }
        return allItem;
    }

    public LayoutNode getBackgroundItem() {
        if (backgroundItem == null) {
            backgroundItem = new LayoutNode(21101);
            backgroundItem.count = org.natural.R.string.background;
        }
        return backgroundItem;
    }

    public LayoutNode getMaskItem() {
        if (maskItem == null) {
            maskItem = new LayoutNode(21102);
            maskItem.count = R.string.mask;
        }
        return maskItem;
    }

    public LayoutNode getEffectsItem() {
        if (effectsItem == null) {
            effectsItem = new LayoutNode(21500);
            effectsItem.count = R.string.effects;
        }
        return effectsItem;
    }

    /**
     * Clears only four panels and the holders. Panels such as templateTool keep the callbacks they
     * captured, and getViewHolder returns null until holders are registered again.
     */
    public void resetTools() {
        stickerTool = null;
        statusTool = null;
        blendTool = null;
        editTool = null;
        viewHolders.clear();
    }

    /**
     * The cast binds before the division, so the width is cut to int and then integer-divided; for
     * example, 1080 gives 360 and 1081 also gives 360.
     */
    public static int getItemWidth(Context context) {
        return (int) ScreenUtils.getScreenWidth(context) / 3;
    }

    /**
     * A null or empty result leaves the flag unchanged.
     */
    private static void checkHasPictures() {
        List<Picture> pictures = MediaUtils.getStickerPictures(CameraApp.getGlobalContext());
        if (pictures != null && pictures.size() > 0) {
            hasPictures = true;
        }
    }

    /**
     * Every construction repeats the query. Until the task finishes, readers of hasPictures may
     * still see false.
     */
    public EditorMenuManager() {
        // look up stored pictures off the main thread
        Task.callInBackground(() -> {
            checkHasPictures();
            return null;
        });
    }

    /**
     * True for the enhance id 22010 and the blend id 22013.
     */
    public static boolean isBlendId(int id) {
        return id == 22010 || id == 22013;
    }
}
