/*
 * Completes the save-or-select step for BlendPageListener, working on that listener's
 * selectedSticker and pendingSticker. While the page allows blurry output, it only marks the
 * selected sticker as downloaded. Otherwise it applies the pending sticker through
 * saveWithCallback and, on success, makes it the selected one.
 */
package renmera;

import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.fennomex.camera.account.JuheSwitch;

/**
 save listener
 */
class BlendSaveListener implements PromotionFlags.SaveOrSelectListener {
    final BlendPageListener pageListener;

    BlendSaveListener(BlendPageListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onSaveOrSelectListener() {
        if (pageListener.editPage.blurryAllowed) {
            // Unless JuheSwitch allows, the sticker id goes to lockResourceAsync and the sticker
            // is marked downloaded, which later isDownloaded checks see.
            if(!JuheSwitch.isJuheAllowed() && pageListener.selectedSticker != null) {
                ResourceCacheKt.lockResourceAsync(pageListener.selectedSticker.getId());
                pageListener.selectedSticker.setDownloaded(true);
            }
        } else {
            ResourceItem pendingSticker = pageListener.pendingSticker;
            // With no pending sticker, no selection was deferred, so there is nothing to apply.
            if (pendingSticker == null) {
                return;
            }
            if(!JuheSwitch.isJuheAllowed()) {
                ResourceCacheKt.lockResourceAsync(pendingSticker.getId());
                pendingSticker.setDownloaded(true);
            }
            CutoutEditPage.saveWithCallback(pageListener.editPage, pendingSticker, (saved) -> {
                onSaveResult(saved);
            });
            pageListener.editPage.clearPendingState();
        }
    }


    /**
     * Only a successful save updates the blend page, the selection and the bitmap helper's source.
     */
    private void onSaveResult(boolean saved) {
        if (saved) {
            if (pageListener.editPage.blendPage != null) {
                pageListener.editPage.blendPage.setTemplate(pageListener.pendingSticker);
            }
            pageListener.selectedSticker = pageListener.pendingSticker;
            pageListener.editPage.bitmapHelper.setCurrentSource(pageListener.pendingSticker);
        }
    }
}
