/*
 * Callback that adds sticker statistics reporting and a retry hook to BaseCallback.
 */
package renmera;

public interface StickerCallback extends BaseCallback {
    void onStickerStatistics(String event, String label);

    void onRetry();
}
