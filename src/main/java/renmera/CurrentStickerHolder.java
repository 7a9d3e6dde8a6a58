/*
 * Keeps a single ResourceItem in a static field reached through INSTANCE;
 * StickerListAdapter.applyUserResource reads it and resets it to null after copying its state.
 */
package renmera;

public final class CurrentStickerHolder {
    public static final CurrentStickerHolder INSTANCE = new CurrentStickerHolder();

    private static ResourceItem currentSticker;

    private CurrentStickerHolder() {
    }

    public final ResourceItem getCurrentSticker() {
        return currentSticker;
    }

    public final void setCurrentSticker(ResourceItem resourceItem) {
        currentSticker = resourceItem;
    }
}
