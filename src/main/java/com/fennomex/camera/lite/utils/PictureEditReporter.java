/*
 * Sends analytics events for the picture edit page and its tool menu through StatEvents. Each
 * method fixes the event name (picture_edit_page or picture_edit_menu), the tool name and an
 * action such as back, save, close or apply, and passes the picture path through; every other slot
 * is null. Methods with the same argument layout pass the same trailing integer, so a new method
 * should copy it from one shaped like it. INSTANCE is the only instance and it holds no state.
 */
package com.fennomex.camera.lite.utils;

import renmera.StatEvents;

public final class PictureEditReporter {

    public static final PictureEditReporter INSTANCE = new PictureEditReporter();

    private PictureEditReporter() {}

    /**
     * Page impression and the only show event here; only the path varies.
     */
    public final void reportEditPageShow(String picPath) {
        StatEvents.logShow("picture_edit_page", picPath, (String)null, (String)null, (String)null,
                (String)null, (Long)null, (String)null, (String)null, (Long)null,
                (String)null, 2044, (Object)null);
    }

    /**
     * The page-level back and save events put the action in the fourth slot, not the tenth slot
     * the menu events use, and both pass 131060.
     */
    public final void reportEditPageBack(String picPath) {
        StatEvents.logClick("picture_edit_page", picPath, null, "back", null,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, 131060, null);
    }

    public final void reportEditPageSave(String picPath) {
        StatEvents.logClick("picture_edit_page", picPath, null, "save", null,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, 131060, null);
    }

    /**
     * Frame, filter and spiral events put fromPage in the ninth slot and close or save in the
     * tenth, and all pass 130292.
     */
    public final void reportFrameClose(String picPath, String fromPage) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "frame", null,
                null, null, null, fromPage, "close",
                null, null, null, null, null,
                null, null, 130292, null);
    }

    /**
     * Same as frame close except for "save"; both report whatever fromPage the caller gives.
     */
    public final void reportFrameSave(String picPath, String fromPage) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "frame", null,
                null, null, null, fromPage, "save",
                null, null, null, null, null,
                null, null, 130292, null);
    }

    /**
     * The filter pair repeats the frame layout with the tool name "filter".
     */
    public final void reportFilterClose(String picPath, String fromPage) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "filter", null,
                null, null, null, fromPage, "close",
                null, null, null, null, null,
                null, null, 130292, null);
    }

    public final void reportFilterSave(String picPath, String fromPage) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "filter", null,
                null, null, null, fromPage, "save",
                null, null, null, null, null,
                null, null, 130292, null);
    }

    /**
     * The spiral pair uses the same fromPage layout, so the caller must supply the page name here
     * too.
     */
    public final void reportSpiralClose(String picPath, String fromPage) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "spiral", null,
                null, null, null, fromPage, "close",
                null, null, null, null, null,
                null, null, 130292, null);
    }

    public final void reportSpiralSave(String picPath, String fromPage) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "spiral", null,
                null, null, null, fromPage, "save",
                null, null, null, null, null,
                null, null, 130292, null);
    }

    /**
     * Sticker apply reuses the fromPage layout, with the material id in the ninth slot instead of
     * a page name, so it also passes 130292.
     */
    public final void reportStickerApply(String picPath, String materialId) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "sticker", null,
                null, null, null, materialId, "apply",
                null, null, null, null, null,
                null, null, 130292, null);
    }

    /**
     * From here to the end the ninth slot stays null, and every close and save event passes
     * 130548.
     */
    public final void reportStickerClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "sticker", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportStickerSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "sticker", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    /**
     * Portrait close and save differ only in the tenth-slot action; the same close/save pair
     * repeats for each later tool.
     */
    public final void reportPortraitClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "portrait", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportPortraitSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "portrait", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    /**
     * Mosaic events carry only the path, so they cannot tell which page opened the tool.
     */
    public final void reportMosaicClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "mosaic", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportMosaicSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "mosaic", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    /**
     * The brush pair follows the same path-only layout.
     */
    public final void reportBrushClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "brush", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportBrushSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "brush", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    /**
     * Adjust close and save are a pair; both use the null-ninth-slot layout.
     */
    public final void reportAdjustClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "adjust", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportAdjustSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "adjust", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    /**
     * Crop events record neither a fromPage nor a material id.
     */
    public final void reportCropClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "crop", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportCropSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "crop", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    /**
     * Text close pairs with text save below; only the action string differs.
     */
    public final void reportTextClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "text", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportTextSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "text", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    /**
     * Curves uses the same path-only layout and trailing value as the tools above.
     */
    public final void reportCurvesClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "curves", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportCurvesSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "curves", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    public final void reportRotateClose(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "rotate", null,
                null, null, null, null, "close",
                null, null, null, null, null,
                null, null, 130548, null);
    }

    /**
     * Rotate save matches rotate close except for the action string.
     */
    public final void reportRotateSave(String picPath) {
        StatEvents.logClick("picture_edit_menu", picPath, null, "rotate", null,
                null, null, null, null, "save",
                null, null, null, null, null,
                null, null, 130548, null);
    }
}
