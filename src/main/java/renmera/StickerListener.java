/*
 * Sticker callbacks. Only onStickerApplied must be implemented; reset and change default to
 * no-ops.
 */
package renmera;

public interface StickerListener {
    default void onReset(){

    }

    default void onStickerChanged(ResourceItem sticker){

    }

    void onStickerApplied(ResourceItem sticker, int group);
}
