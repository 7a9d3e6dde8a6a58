/*
 * Wraps a StickerEditView inflated from a layout and forwards bitmap, layer, filter and
 * color-adjust calls to it, mostly to its sticker view. setEditMode applies editing presets to the
 * inner view, and preset 0 is applied during construction. The current filter, its percent and the
 * background bitmap are also kept here, so their getters return them without asking the inner
 * view.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.camera.lite.business.filter.Filter;
import com.fennomex.camera.lite.R;

import java.util.List;

public class StickerEditView2 extends FrameLayout{
    private StickerEditView stickerLayout;
    private Filter currentFilter;
    private float currentFilterPercent;
    private Bitmap backgroundBitmap;

    /**
     * LoadingView from the layout; enableEditing shows it and disableEditing hides it, and both do
     * nothing when the layout lacks it.
     */
    private LoadingView editLayer;
    private boolean editEnabled=false;

    public void enableEditing(){
        if(null!=editLayer){
            editLayer.show();
        }
    }

    public void disableEditing(){
        if(null!=editLayer){
            editLayer.hide();
        }
    }

    public StickerEditView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    /**
     * The inner view is set to non-zoomable, edit mode and unselectable stickers before preset 0
     * is applied.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.publish_edit_view_layout, this);
        stickerLayout = findViewById(R.id.sticker_layout);
        editLayer=findViewById(com.renmera.photo.editor.R.id.je);
        stickerLayout.setZoomable(false);
        stickerLayout.setEditMode(true);
        stickerLayout.getStickerView().setSelectable(false);
        stickerLayout.setOperationIconTurnDownEnable(true);
        setEditMode(0);
    }

    public LayerEditor getStickerView() {
        return stickerLayout==null?null:stickerLayout.getStickerView();
    }


    public void setOnStickerOperationListener(LayerListener listener) {
        stickerLayout.setLayerOperationListener(listener);
    }

    /**
     * Preset 8 locks both the handling layer and locked-layer editing. Preset 1 locks only the
     * handling layer and turns on delete icons, background delete and watermark clicks. Preset 0
     * unlocks both and turns watermark clicks off. Settings a preset does not name keep their
     * previous values, and any other mode changes nothing.
     */
    public void  setEditMode(int mode){
        switch (mode){
            case 8:
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(true);
                stickerLayout.setLockedLayersEdit(true);
                stickerLayout.setBackgroundLayerSelectEnable(false);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                stickerLayout.setZoomable(false);
                break;
            case 0:
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(false);
                stickerLayout.setLockedLayersEdit(false);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                stickerLayout.setBackgroundLayerSelectEnable(false);
                stickerLayout.setZoomable(false);
                stickerLayout.setWatermarkClickEnable(false);
                break;
            case 1:
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(true);
                stickerLayout.setLockedLayersEdit(false);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                stickerLayout.setDeleteIconEnable(true);
                stickerLayout.setBackgroundDeleteEnable(true);
                stickerLayout.setZoomable(false);
                stickerLayout.setWatermarkClickEnable(true);
                break;
        }
    }


    /**
     * Same as setBackgroundBitmap without fitting to width.
     */
    public void setBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap, false);
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap, boolean fitToWidth) {
        // A null bitmap is ignored, so the previous one is kept.
        if (backgroundBitmap == null) {
            return;
        }
        this.backgroundBitmap = backgroundBitmap;
        stickerLayout.setBackgroundBitmap(backgroundBitmap, fitToWidth);
    }

    public void addLayer(BaseLayer layer) {
        stickerLayout.attachLayer(layer);
    }
    public void selectLayer(StrokeLayerGroup layer) {
        stickerLayout.sendLayerBackward(layer);
    }
    public Matrix getImageMatrix() {
        return getStickerLayout().getStickerView().getImageMatrix();
    }


    public void clearHandlingLayer() {
        stickerLayout.getStickerView().isLayerSelectable(null);
    }


    public void refreshWatermark() {
        BaseLayer watermarkLayer = stickerLayout.getStickerView().getWatermarkLayer();
        stickerLayout.getStickerView().isLayerSelectable(watermarkLayer);
    }

    public Filter getCurrentFilter() {
        return currentFilter;
    }


    /**
     * Never returns null. Without an inner view or a stored bean, it returns a new default
     * ColorAdjust that is not attached to the inner view.
     */
    public ColorAdjust getEditRendererBean(){
        if (stickerLayout == null) {
            return new ColorAdjust();
        }
        ColorAdjust ColorAdjust = stickerLayout.getBackgroundEditRendererBean();
        if (ColorAdjust == null) {
            ColorAdjust = new ColorAdjust();
        }
        return ColorAdjust;
    }

    public void setEditRendererBean(ColorAdjust colorAdjust){
        if (stickerLayout == null) {
            return;
        }
        stickerLayout.setEditRendererBean(colorAdjust);
    }

    public float getCurrentFilterPercent() {
        return currentFilterPercent;
    }


    /**
     * Writes percent into the filter's own intensity, changing that shared object. A null filter
     * clears currentFilter but leaves the previous percent, and is still passed on to the inner
     * view.
     */
    public void applyFilterToLayer(BaseLayer layer, Filter filter, float percent, LayoutNode layoutNode) {
        currentFilter = filter;
        if (currentFilter != null) {
            currentFilter.intensity = percent;
            currentFilterPercent = percent;
        }
        if (stickerLayout == null) {
            return;
        }
        stickerLayout.applyFilter(layer, currentFilter, percent, layoutNode);
    }

    public void moveLayerUp() {
        // Compares the handling layer's index with the last index of the layer list, and shows a
        // toast when that layer is already last.
        if(stickerLayout.getStickerView().getLayerIndex(stickerLayout.getHandingLayer())==stickerLayout.getStickerView().getLayersList().size()-1){
            ToastUtils.showToast(getContext(),R.string.last_layer_yet);
        }else{
            stickerLayout.getStickerView().clearLayers();
        }
    }

    public void setZoomable(boolean zoomable) {
        stickerLayout.setZoomable(zoomable);
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public List<BaseLayer> getStickerList() {
        return getStickerLayout().getStickerView().getLayersList();
    }


    /**
     * Border and icons always switch together.
     */
    public void setBorder(boolean border) {
        if(stickerLayout != null) {
            stickerLayout.setBorder(border);
            stickerLayout.setIcons(border);
        }
    }

    public StickerEditView getStickerLayout() {
        return stickerLayout;
    }

    /**
     * Reports 0 layers when there is no inner view.
     */
    public int getStickerSize() {
        if(stickerLayout != null) {
            return stickerLayout.getStickerView().getLayersList().size();
        };
        return 0;
    }

    /**
     * Returns null when there is no inner view.
     */
    public BaseLayer getHandingLayer() {
        if(stickerLayout != null) {
            return stickerLayout.getHandingLayer();
        };
        return null;
    }

    public void deselectLayer() {
        if(stickerLayout != null) {
            stickerLayout.setHandlingLayer(null);
        };
    }

    public void removeLayer(StrokeLayerGroup layer) {
        stickerLayout.addLayer(layer);
    }

    public void moveLayerTo(StrokeLayerGroup layer, int layer2) {
        stickerLayout.setLayerOpacity(layer, layer2);
    }

    public MaterialDraft getBackgroundLayerElement() {
        return stickerLayout.getStickerView().getBackgroundLayerElement();
    }

    public void setBackgroundLayerElement(MaterialDraft layerElement) {
        stickerLayout.getStickerView().setBackgroundLayerElement(layerElement);
    }

    public ColorAdjust getBackgroundEditRendererBean() {
        return stickerLayout.getBackgroundEditRendererBean();
    }

    public FilterEffect getBackgroundEditFilter() {
        return stickerLayout.getStickerView().getBackgroundLayerElement().styleInfo;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void commitEdits() {
        stickerLayout.getStickerView().commitChanges();
    }

    public void setPreviewMode(boolean previewMode) {
        stickerLayout.setPreviewMode(previewMode);
    }
}
