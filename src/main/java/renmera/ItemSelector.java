/*
 * Controllable selector that picks a watermark item, exposes a sticker layer and reports when it
 * is done.
 */
package renmera;

public interface ItemSelector extends Controllable {

    BaseLayer getSticker();

    void selectItem(WatermarkBean item);
    default void onClear() {
    }

    void onDone();
}
