/*
 * Defines the layer editing surface that the touch operation classes drive. They read
 * getLayerOperationListener and getHandingGroupLayer to notify listeners, and call dispatchTouch,
 * deleteSelected, undo, isModified or onSelectionChanged from touch callbacks. Setters that return
 * LayerEditor allow chained calls. Default methods give do-nothing or fixed answers, so an
 * implementation needs to override only what it supports.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.List;

public interface LayerEditor {

    /**
     * Deselects by passing null to onLayerDeselected, so any override of onLayerDeselected must
     * accept a null layer; the default body does nothing.
     */
    default void clearSelection() {
        onLayerDeselected(null);
    }

    LayerEditor setLayerOperationListener(LayerListener listener);

    LayerEditor setLayerOpacity(BaseLayer layer, int opacity);

    LayerEditor setLayerScale(BaseLayer layer, int mode, float scale);

    LayerEditor setEditable(boolean editable);

    MaskLayer addBitmapLayer(Bitmap bitmap);

    MaskLayer replaceStickerBitmap(StrokeLayerGroup group, Bitmap bitmap);

    BitmapLayer addBackgroundLayer(Bitmap bitmap, boolean removeOld, boolean flag, WatermarkBean watermarkBean, boolean flag2);

    void reset();

    LayerEditor addLayer(BaseLayer layer, boolean above);

    void refreshWatermark();

    void selectEffectsLayer();

    void zoomTo(float scale, OnAngleChangeListener listener);

    void setDisplayBounds(int left, int top, int right, int bottom);

    /**
     * DragOperation forwards each move event here while the handled group layer is dragged.
     */
    void dispatchTouch(MotionEvent event);

    default void onLayerSelected(BaseLayer layer) {  }

    void moveLayer(BaseLayer layer, float scale, float rotation);

    void transformLayer(BaseLayer layer, float scale, float delta, float rotation, float scale2);

    void clearLayers();

    void setSelectable(boolean selectable);

    /**
     * The default answers false for every point and size.
     */
    default boolean isTouchInside(int x, int y, int width, int height) {
        return false;
    }

    boolean isLayerSelectable(BaseLayer layer);

    default LayerEditor setSelectionEnabled(boolean enabled) {
        return this;
    }

    void refresh();

    void removeLayer(BaseLayer layer);

    int getLayerIndex(BaseLayer layer);

    BaseLayer getSelectedLayer();

    void invalidateView();

    default void onLayerDeselected(BaseLayer layer) {
    }

    LayerEditor selectLayer(BaseLayer layer);

    boolean hasLayers();

    void commitChanges();

    void moveLayerToBack(BaseLayer layer);

    ColorAdjust getBackgroundEditRendererBean();

    MaterialDraft getBackgroundLayerElement();

    BaseLayer getBackgroundLayerMask();

    default ColorFilter getColorFilter() {
        return null;
    }

    StrokeLayerGroup getCurrentEffectsSticker();

    List<StrokeLayerGroup> getCutoutLayerList();

    RectF getDisplayRect();

    ColorAdjust getEditRendererBean();

    /**
     * This is the layer that the drag, tap, long-press and other operations hand to their
     * LayerListener callbacks.
     */
    BaseLayer getHandingGroupLayer();

    BaseLayer getHandingLayer();

    /**
     * The default of 255 is full opacity on Android's 0–255 alpha scale.
     */
    default int getImageAlphaVal() {
        return 255;
    }

    Matrix getImageMatrix();

    /**
     * May be null; each operation shown checks it before calling a callback.
     */
    LayerListener getLayerOperationListener();

    List<BaseLayer> getLayersList();

    StrokeLayerGroup getMainCutoutSticker();

    float getScale();

    int getSelectMode();

    Rect getStickerClipRect();

    int getStickerCount();

    boolean getTransparentBackground();

    BaseLayer getWatermarkLayer();

    /**
     * UndoOperation calls this on finger up and does not consult canUndo first.
     */
    void undo();

    void duplicateLayer(BaseLayer layer);

    void lockLayer(BaseLayer layer);

    /**
     * CommitOperation calls this on finger up and ignores the result.
     */
    boolean isModified();

    default void onSelectionChanged() {
    }

    void editLayer(BaseLayer layer);

    default void onDragStart() {
    }

    void mirrorLayer(BaseLayer layer);

    /**
     * DeleteOperation calls this on finger up.
     */
    void deleteSelected();

    void alignLayer(BaseLayer layer);

    void resetTransform();

    boolean isLayerLocked(BaseLayer layer);

    boolean isEditMode();

    boolean isBackgroundEditable();

    boolean isRotatable();

    boolean isZoomed();

    void updateLayers();

    default void setApplyTemplateFlag(boolean val) {
    }

    void setBackgroundDeleteEnable(boolean removeOld);

    void setBackgroundEditRendererBean(ColorAdjust colorAdjust);

    void setBackgroundFilterData(FilterEffect filterEffect);

    void setBackgroundLayerElement(MaterialDraft material);

    void setBackgroundLayerMask(MaskLayer material);

    default void setBackgroundLayerSelectEnable(boolean flag) {
    }

    void setBgImageBitmap(Bitmap file);

    void setBorder(boolean flag);

    void setBringToFrontCurrentSticker(BaseLayer layer);

    void setDeleteIconEnable(boolean enable);

    void setDrawMode(int mode);

    void setEditRendererBean(ColorAdjust colorAdjust);

    void setEnableDoubleClickTip(boolean show);

    default void setEnableSingleClickTip(boolean enable) {
    }

    void setEraserType(int type);

    void setIcons(boolean removeOld);

    void setLockedHandlingLayer(boolean removeOld);

    void setOnScaleChangeListener(OnScaleChangeListener listener);

    void setOnViewDragListener(OnViewDragListener listener);

    default void setOperationIconTurnDownEnable(boolean flag) {
    }

    void setPenSize(int size);

    default void setPenType(int type) {
    }

    default void setScaleType(ImageView.ScaleType scaleType) {
    }

    default void setTemplateMode(int mode) {
    }

    void setTransparentBackground(boolean flag);

    default void setTransparentBackgroundResId(int resId) {
    }

    default void setViewVisibility(int visibility) {
    }

    default void setWatermarkClickEnable(boolean flag) {
    }

    void setZoomable(boolean flag);

    void restoreState();

    void saveState();

    void disableTouch();

    void clearCache();

    /**
     * Defaults to false, so implementations that support undo must override it.
     */
    default boolean canUndo() {
        return false;
    }

    default void onRestore() {
    }
}
