/*
 * Completes the save-or-select step started by CutoutSelectListener.setFilter. It marks the
 * pending sticker downloaded unless JuheSwitch allows, applies it through saveWithCallback, and
 * clears the page's pending state.
 */
package renmera;

import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.fennomex.camera.account.JuheSwitch;

/**
 save listener
 */
class CutoutSaveListener implements PromotionFlags.SaveOrSelectListener {
    final CutoutSelectListener selectListener;

    CutoutSaveListener(CutoutSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onSaveOrSelectListener() {
        ResourceItem pendingSticker = selectListener.pendingSticker;
        if (pendingSticker == null) {
            return;
        }
        if(!JuheSwitch.isJuheAllowed()) {
            ResourceCacheKt.lockResourceAsync(pendingSticker.getId());
            pendingSticker.setDownloaded(true);
        }
        CutoutEditPage.saveWithCallback(selectListener.editPage, pendingSticker, saved -> {
            onSaveResult(saved);
        });
        selectListener.editPage.clearPendingState();
    }


    /**
     * On success the layer tool receives the sticker and selectionChanged is set, so
     * CutoutSelectListener.hasStickerChanged returns true from then on.
     */
    private void onSaveResult(boolean saved) {
        if (saved) {
            selectListener.editPage.dispatcher.getLayerTool().setTemplate(selectListener.pendingSticker);
            selectListener.selectionChanged = true;
            selectListener.currentSticker = selectListener.pendingSticker;
        }
    }
}
