/*
 * Controllable callback for sticker selection, adding and removal, with undo, redo, clear, commit
 * and refresh, plus the layer manager and drafts; stop is abstract, while start and onDismiss are
 * no-ops.
 */
package renmera;

import java.util.List;

public interface StickerEditCallback extends Controllable {

    void onStickerSelected(BaseLayer sticker);

    void onStickerRemoved(BaseLayer sticker);

    void onStickerAdded(BaseLayer sticker);

    List<BaseLayer> getStickers();

    void setEnabled(boolean enabled);

    LayerManager getManager();

    void onRedo();

    void onClear();

    void onUndo();

    MaterialDraft getStickerList();

    void onCommit();

    @Override
    default void start(){
    }

    void onRefresh();

    @Override
    void stop();
    default void onDismiss() {}
}
