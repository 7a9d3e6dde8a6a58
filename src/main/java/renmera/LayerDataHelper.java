/*
 * Bridges a layer editing view and a rendering operation view, turning each layer edit into a call
 * or a LayerOperation for the renderer. The constructor links the two views to each other and to
 * this helper, then listens to layer matrix, index and reset events, mapping each layer's bitmap
 * corners through its matrix into a Quad in the operation view's coordinates. Public apply methods
 * look up a layer's index with layerView.getLayerIndex and then either call operationView directly
 * or build a LayerOperation to send through applyOperation. A MaskLayer fills the mask settings
 * and undo layer B; any other layer fills the origin settings and undo layer A. Shared state is
 * the last base bitmap, used to scale blur geometry, the refresh-paused flag and two scratch
 * corner arrays, so a mapped result must be read before the next mapping.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterLoader;
import com.camera.lite.business.filter.FilterManager;
import com.app.camera.lite.business.view.EditParamsProvider;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.BitmapUtil;

import java.io.File;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Translates layer edits from LayersEditView into LayerOperation operations for LayerOperationView.
 * Index -1 stands for the background throughout.
 */
public class LayerDataHelper {
    public final String label = "";
    private final LayersEditView layerView;
    private final LayerOperationView operationView;
    /**
     * Holds the unmapped bitmap corners as four x,y pairs; every mapBitmapCorners call overwrites
     * it.
     */
    private final float[] bitmapCorners = new float[8];
    /**
     * Receives the mapped corners inside computeBitmapQuad, which copies them into a new Quad
     * right away, because the next mapping overwrites this array.
     */
    private final float[] mappedCorners = new float[8];
    /**
     * LUT bitmaps keyed by filter file path. WeakHashMap entries can vanish once no other strong
     * reference to the same key String remains, so a miss just decodes the file again.
     */
    private final WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<>();
    private final boolean locked = false;
    /**
     * Last non-null bitmap passed to setBaseBitmap. applyBlurConfig divides its width by the
     * display width to scale blur geometry; while it is null the scale stays 1.
     */
    private Bitmap currentBitmap;
    /**
     * While true, applyLayerVisibility drops every request; setRefreshPaused(false) clears it and
     * replays all layers.
     */
    private boolean refreshPaused = false;

    /**
     * Links the two views both ways and to this helper, then installs the listener that forwards
     * every layer geometry change.
     */
    public LayerDataHelper(LayerOperationView op, LayersEditView layers) {
        operationView = op;
        layerView = layers;
        layers.setGLDataHelper(this);
        operationView.setLayerOperationView(layers);
        // Each matrix change maps the layer's bitmap corners through the new matrix and sends the
        // quad with the raw matrix. The instanceof checks run in this order, so a layer matching
        // more than one type takes the first branch.
        layers.setOnLayerListener(new LayerTransformListener() {
            @Override
            public void onLayerMatrixChanged(BaseLayer layer, Matrix matrix) {
                if (layer instanceof StrokeLayerGroup) {
                    Bitmap bmp = layer.getBitmap();
                    // A layer with no bitmap has no corners to map, so nothing is sent for it.
                    if (bmp == null) return;
                    Quad quad = mapBitmapQuad(matrix, bmp);
                    int index = indexOfLayer(layer);
                    // Only layers that getLayerIndex places in the list are forwarded; a negative
                    // index sends nothing.
                    if (index >= 0 && op != null) {
                        op.transformLayer(layer.getLayerId(), quad, index, matrix);
                    }
                } else if (layer instanceof MaskLayer) {
                    Bitmap bmp = ((MaskLayer) layer).getLayerBitmap();
                    if (bmp == null) return;
                    Quad mask = mapBitmapQuad(matrix, bmp);
                    // Identity comparison: only the exact background mask instance goes to
                    // setLayerRect, which takes no index; any other mask is moved at its own
                    // index.
                    if (layer == layers.getBackgroundLayerMask()) {
                        op.setLayerRect(layer.getLayerId(), mask, matrix);
                    } else {
                        int index = indexOfLayer(layer);
                        if (index >= 0 && op != null) {
                            op.transformLayerWithRect(layer.getLayerId(), mask, index, matrix);
                        }
                    }
                } else if (layer instanceof BitmapLayer) {
                    Bitmap bmp = layer.getBitmap();
                    if (bmp == null) return;
                    Quad quad = mapBitmapQuad(matrix, bmp);
                    if (op != null) {
                        // Any other BitmapLayer is sent as a watermark rect, with no index.
                        op.setWatermarkRect(layer.getLayerId(), quad, matrix);
                    }
                }
            }

            @Override
            public void onLayerIndexChanged(BaseLayer layer, int newIndex) {
                // An index of -1 is ignored; the boolean tells the operation view whether the
                // moved layer is a mask.
                if (newIndex != -1) {
                    op.setLayerVisible(newIndex, layer instanceof MaskLayer);
                }
            }

            @Override
            public void onLayerAdjust(BaseLayer layer, int pos) {
                // Forwards the host draft's hFlipped flag for the layer at pos. A layer without a
                // host draft, or pos -1, sends nothing.
                if (pos != -1) {
                    MaterialDraft host = layer.getHost();
                    if (host == null) return;
                    op.setWatermarkVisible(host.hFlipped, pos);
                }
            }

            @Override
            public void onReset() {
                // On reset the background slot (-1) is shown again.
                op.setLayerVisible(-1, true);
            }
        });
    }

    /**
     * Asks the operation view to render again; notifyViewUpdate and notifyLayerRefresh make the
     * same call.
     */
    public void commitOperation() {
        if (operationView != null) {
            operationView.scheduleRender();
        }
    }

    /**
     * Exports every layer through the renderer, merged into one result or not according to
     * exportMerged, and reports back through callback.
     */
    public void applyBlendMode(boolean exportMerged, LayerRenderer.ExportCallback callback) {
        operationView.exportAllLayers(exportMerged, callback);
    }

    public void applyLayerMode(BaseLayer layer, LayerRenderer.ExportCallback callback) {
        // The index comes straight from getLayerIndex and is passed on unchecked.
        int idx = indexOfLayer(layer);
        operationView.exportLayer(idx, callback);
    }

    public void setBaseBitmap(Bitmap bmp, MaterialDraft draft, boolean isFirstLayer) {
        // A null bitmap is ignored completely, so currentBitmap and the view keep the previous
        // image.
        if (bmp == null) return;
        // Set before buildBaseOperation so that applyBlurConfig scales blur geometry against this
        // bitmap and not the previous one.
        currentBitmap = bmp;
        // Rendering is enabled before the background operation is sent.
        operationView.enableRender();
        buildBaseOperation(draft, bmp, isFirstLayer);
        layerView.setImageBitmap(bmp);
    }

    public void applyImageLayer(MaskLayer maskLayer) {
        Bitmap bmp = maskLayer.getLayerBitmap();
        if (bmp == null) return;
        Quad quad = mapBitmapQuad(maskLayer.getTransform(), bmp);
        // Mode 1 selects Shear; every other mode value falls back to Cover. The same rule is used
        // wherever a mask mode is converted.
        CoverShearMode mode =
                maskLayer.getMode() == 1 ? CoverShearMode.Shear : CoverShearMode.Cover;
        // Sends the background mask bitmap with its mapped quad; it takes no layer index.
        operationView.setBackgroundMask(bmp, quad, mode);
    }

    public void flushView() {
        operationView.clearAllLayers();
    }

    public void applyLayerImage(BaseLayer layer, MaskLayer mask) {
        Bitmap bmp = mask.getLayerBitmap();
        if (bmp == null) return;
        // Geometry comes from the mask's own transform, while the target index comes from the
        // owning layer.
        Quad quad = mapBitmapQuad(mask.getTransform(), bmp);
        int idx = indexOfLayer(layer);
        CoverShearMode mode =
                mask.getMode() == 1 ? CoverShearMode.Shear : CoverShearMode.Cover;
        operationView.setLayerMaskBitmap(idx, bmp, quad, mode);
    }

    public void applyHandingOpacity(BlendParams blend) {
        int idx = indexOfLayer(layerView.getHandingLayer());
        boolean isMask = layerView.getHandingLayer() instanceof MaskLayer;
        // Opacity is kept as 0 to 100 and sent as a fraction: 75 becomes 0.75. The index is that
        // of the layer currently being handled.
        operationView.setLayerBlend(idx, blend.getBlendMode(), blend.opacity / 100.0f, isMask);
    }

    public void applyBackgroundOpacity(BlendParams blend) {
        // The background is always sent as a mask layer (true) at index -1.
        operationView.setLayerBlend(-1, blend.getBlendMode(), blend.opacity / 100.0f, true);
    }

    public void applyLayerOpacity(BaseLayer layer, BlendParams blend, int index) {
        boolean isMask = layer instanceof MaskLayer;
        operationView.setLayerBlend(index, blend.getBlendMode(), blend.opacity / 100.0f, isMask);
    }

    public void applyIntPair(int a, int b) {
        // Both indices are passed to switchLayer unchanged.
        operationView.switchLayer(a, b);
    }

    public void applyShapeToBackground(MaskLayer mask, int type) {
        CoverShearMode mode =
                type == 1 ? CoverShearMode.Shear : CoverShearMode.Cover;
        // This uses index -1, as applyShapeToHanding does for the background mask.
        operationView.setLayerMask(-1, mask, mode);
    }

    public void applyShapeToHanding(MaskLayer mask, int type) {
        CoverShearMode mode =
                type == 1 ? CoverShearMode.Shear : CoverShearMode.Cover;
        // Identity comparison with the background mask sends the shape to -1. Otherwise the index
        // of the handled group layer is used, so a mask inside a group targets its group's slot.
        if (layerView.getHandingLayer() == layerView.getBackgroundLayerMask()) {
            operationView.setLayerMask(-1, mask, mode);
        } else {
            int idx = indexOfLayer(layerView.getHandingGroupLayer());
            operationView.setLayerMask(idx, mask, mode);
        }
    }

    public void applyModifyLayer(BaseLayer layer) {
        // Full rebuild with the picture visible: bitmap, geometry, blend and every draft effect.
        int idx = indexOfLayer(layer);
        LayerOperation state = buildLayerOperationDefault(layer, idx, ActionType.Modify);
        operationView.applyOperation(state);
    }

    public void applyLayerState(BaseLayer layer) {
        int idx = indexOfLayer(layer);
        // Sends only the picture-enabled flag, derived from layer.locked, plus the redraw flag,
        // with no geometry.
        LayerOperation state = buildLayerState(layer, idx);
        operationView.applyOperation(state);
    }

    public void applyLayerModify(BaseLayer layer) {
        int idx = indexOfLayer(layer);
        // Sends only the layer's mapped geometry, with no bitmap or effects.
        LayerOperation state = buildLayerOperation(layer, idx, ActionType.Modify);
        operationView.applyOperation(state);
    }

    /**
     * Builds an operation that carries only the layer's mapped quad and marks redraw enabled and
     * flip-vertical in the matching undo state.
     */
    private LayerOperation buildLayerOperation(BaseLayer layer, int index, ActionType action) {
        boolean isMask = layer instanceof MaskLayer;
        LayerOperation operation = new LayerOperation();
        LayerConfig layerData = new LayerConfig();
        operation.setActionType(action);
        layerData.setLayerId(layer.getLayerId());
        // A mask at index -1 is addressed as the Background kind. A non-mask at -1 is still sent
        // with selected index -1.
        if (index == -1 && isMask) {
            operation.setLayerKind(LayerKind.Background);
        } else {
            operation.setSelectedIndex(index);
        }
        operation.setLayer(layerData);
        Matrix matrix = layer.getTransform();
        EditState state;
        LayerSettings params;
        // Masks map the corners of getLayerBitmap, other layers those of getBitmap; each side
        // writes to its own settings slot and undo layer.
        if (isMask) {
            params = layerData.getComboData().getMask();
            state = operation.getUndoState().getLayerB();
            Quad mappedQuad = mapBitmapQuad(matrix, ((MaskLayer) layer).getLayerBitmap());
            // A null quad, meaning no bitmap, leaves the rect unset.
            if (mappedQuad != null) params.getPicture().setRect(mappedQuad);
        } else {
            params = layerData.getComboData().getOrigin();
            state = operation.getUndoState().getLayerA();
            Quad mappedQuad = mapBitmapQuad(matrix, layer.getBitmap());
            if (mappedQuad != null) params.getPicture().setRect(mappedQuad);
        }
        state.getRedraw().setEnabled(true);
        state.getRedraw().setFlipVertical(true);
        return operation;
    }

    public void buildBaseOperation(MaterialDraft draft, Bitmap bmp, boolean isFirstLayer) {
        // A null draft sends nothing, so the base bitmap gets no background operation.
        if (draft != null) {
            LayerOperation state = buildBackgroundOperation(draft, bmp, isFirstLayer);
            operationView.applyOperation(state);
        }
    }

    private Bitmap loadFilterBitmap(Filter filter) {
        Bitmap result = null;
        // Returns null for a null filter, the default filter or an empty path, and does not touch
        // the cache in those cases.
        if (filter != null && filter != FilterManager.INSTANCE.getDefaultFilter() && !TextUtils.isEmpty(filter.path)) {
            result = bitmapCache.get(filter.path);
            if (result == null) {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                result = BitmapFactory.decodeFile(filter.path);
            }
            // The result, null included, goes back under the path. Because get also returns null
            // for a stored null, such a path is decoded again on the next call.
            bitmapCache.put(filter.path, result);
        }
        return result;
    }

    /**
     * Builds the background Modify operation from the draft. Each reset call marks one section of
     * undo layer A before the matching apply call fills that section's values: adjust, then blur,
     * then LUT and cartoon.
     */
    private LayerOperation buildBackgroundOperation(MaterialDraft draft, Bitmap bmp, boolean isFirstLayer) {
        LayerOperation operation = new LayerOperation();
        LayerConfig layerData = new LayerConfig();
        operation.setActionType(ActionType.Modify);
        operation.setLayerKind(LayerKind.Background);
        operation.setLayer(layerData);
        LayerSettings params = layerData.getComboData().getOrigin();
        EditState state = operation.getUndoState().getLayerA();
        if (isFirstLayer) {
            // On the first layer the picture is sent disabled, but the bitmap is still attached
            // below.
            params.getPicture().setEnabled(false);
        } else {
            params.getPicture().setEnabled(true);
        }
        params.getPicture().setBitmap(bmp);
        state.getRedraw().setFlipHorizontal(true);
        state.getRedraw().setEnabled(true);
        resetEffectFlags(state);
        applyAdjustConfig(params, draft.filterInfo);
        resetShadowFlags(state);
        applyBlurConfig(params, draft.frameInfo);
        resetMaskFlags(state);
        applyStickerConfig(params, draft.styleInfo, bmp);
        return operation;
    }

    /**
     * Marks all eight blur flags on the given undo state. applyBlurConfig fills the values that go
     * with them.
     */
    private void resetShadowFlags(EditState editState) {
        editState.getBlur().setEnabled(true);
        editState.getBlur().setGaussian(true);
        editState.getBlur().setZoom(true);
        editState.getBlur().setRadial(true);
        editState.getBlur().setMotion(true);
        editState.getBlur().setLinear(true);
        editState.getBlur().setSharpen(true);
        editState.getBlur().setSmooth(true);
    }

    private void applyBlurConfig(LayerSettings params, BlurConfig blur) {
        // A null config only disables blur and leaves all other blur values unset.
        if (blur == null) {
            params.getBlur().setEnabled(false);
            return;
        }
        boolean enabled = true;
        RectF viewRect = layerView.getDisplayRect();
        // Blur geometry is stored in bitmap pixels and converted to view coordinates here.
        float scaleRatio = 1.0f;
        if (currentBitmap != null && viewRect != null) {
            scaleRatio = (currentBitmap.getWidth() * 1.0f) / viewRect.width();
        }
        // Without a display rect the offsets are 0 and the scale stays 1, so blur values pass
        // through in bitmap pixels.
        int left = viewRect != null ? (int) viewRect.left : 0;
        int top = viewRect != null ? (int) viewRect.top : 0;
        // Size is kept as 0 to 100 and sent as a fraction: 50 becomes 0.5.
        float innerRadius = blur.size / 100.0f;
        int outerRadius = (int) (blur.radius / scaleRatio);
        int centerX = left + (int) (blur.centerX / scaleRatio);
        int centerY = top + (int) (blur.centerY / scaleRatio);
        float angle = blur.angle;
        BlurShape shape = BlurShape.None;
        BlurType type = BlurType.None;
        float extra = 0.0f;
        // Type 101 is a Gaussian circle, 102 a Gaussian between two lines, and 1 to 6 choose a
        // full-image type. Type 0 disables blur. Any other value stays enabled with type and shape
        // None.
        switch (blur.type) {
            case 101:
                shape = BlurShape.Circle;
                type = BlurType.Gaussian;
                break;
            case 102:
                shape = BlurShape.TwoLines;
                type = BlurType.Gaussian;
                break;
            case 6:
                type = BlurType.Boken;
                break;
            case 5:
                type = BlurType.Pixelation;
                break;
            case 4:
                type = BlurType.RadialZoom;
                break;
            case 3:
                type = BlurType.RadialSpin;
                break;
            case 2:
                type = BlurType.Motion;
                // Only motion blur uses the extra value: a blurAngle of 50 gives 1.8 × 50 = 90.
                extra = 1.8f * blur.blurAngle;
                break;
            case 1:
                type = BlurType.Gaussian;
                break;
            case 0:
                enabled = false;
                break;
            default:
                break;
        }
        // Setters receive these values: setCenterX gets innerRadius, setCenterY gets extra,
        // setWidth and setHeight get the view-space center, and setFeather gets outerRadius.
        params.getBlur().setEnabled(enabled);
        params.getBlur().setCenterX(innerRadius);
        params.getBlur().setBlurType(type);
        params.getBlur().setCenterY(extra);
        params.getBlur().setShape(shape);
        params.getBlur().setWidth(centerX);
        params.getBlur().setHeight(centerY);
        params.getBlur().setAngle(angle);
        params.getBlur().setFeather(outerRadius);
    }

    private Bitmap processBitmap(Bitmap source, EffectInfo effectInfo) {
        // An invalid source yields null, which applyStickerConfig treats as cartoon disabled.
        if (BitmapUtil.isInvalid(source)) return null;
        BitmapFilterPipeline pipeline = new BitmapFilterPipeline();
        pipeline.setBitmap(source);
        Bitmap result = pipeline.applyFilter(effectInfo);
        // The pipeline is released after each call; a new one is built every time.
        pipeline.release();
        return result;
    }

    /**
     * Builds an operation that only sets the picture enabled flag, with a locked layer disabled,
     * and marks redraw. No geometry or bitmap is included.
     */
    private LayerOperation buildLayerState(BaseLayer layer, int index) {
        boolean isMask = layer instanceof MaskLayer;
        LayerOperation operation = new LayerOperation();
        operation.setActionType(ActionType.Modify);
        LayerConfig layerData = new LayerConfig();
        layerData.setLayerId(layer.getLayerId());
        if (index == -1 && isMask) {
            operation.setLayerKind(LayerKind.Background);
        } else {
            operation.setSelectedIndex(index);
        }
        operation.setLayer(layerData);
        LayerSettings params;
        EditState state;
        if (isMask) {
            params = layerData.getComboData().getMask();
            state = operation.getUndoState().getLayerB();
        } else {
            params = layerData.getComboData().getOrigin();
            state = operation.getUndoState().getLayerA();
        }
        if (layer.locked) {
            params.getPicture().setEnabled(false);
        } else {
            params.getPicture().setEnabled(true);
        }
        state.getRedraw().setEnabled(true);
        return operation;
    }

    /**
     * Marks the 2D LUT, 3D LUT and cartoon flags on the undo state; applyStickerConfig fills their
     * values.
     */
    private void resetMaskFlags(EditState editState) {
        editState.getLut().setFlipVertical(true);
        editState.getLut().setFlipHorizontal(true);
        editState.getLut().setEnabled5(true);
        editState.getLut().setEnabled(true);
        editState.getLut3d().setEnabled(true);
        editState.getLut3d().setVisible(true);
        editState.getLut3d().setEnabled4(true);
        editState.getCartoon().setEnabled(true);
        editState.getCartoon().setOutline(true);
    }

    /**
     * Effect type 0 selects a LUT filter by id and always disables cartoon. Any other type
     * disables the 2D LUT and renders a cartoon bitmap from the effect's EditParams target. A null
     * effect disables both the 2D LUT and cartoon.
     */
    private void applyStickerConfig(LayerSettings params, FilterEffect effect, Bitmap bmp) {
        Bitmap processed;
        if (effect != null) {
            if (effect.type == 0) {
                // Effect id 200070 sends the 2D LUT disabled and looks up no filter.
                if (effect.id != 200070) {
                    Filter filter = FilterManager.INSTANCE.getFilter(effect.id);
                    if (filter == null) {
                        // When getFilter finds nothing, the backup lookup is tried before giving
                        // up.
                        filter = FilterManager.INSTANCE.findBackupFilter(effect.id);
                    }
                    if (filter != null) {
                        if (filter.type == 0) {
                            // For a 2D LUT, effect.progress is sent as the LUT radius.
                            processed = loadFilterBitmap(filter);
                            params.getLut().setBitmap(processed);
                            params.getLut().setRadius(effect.progress);
                            params.getLut().setEnabled(true);
                        } else if (filter.type == 1) {
                            // The cube is loaded once from filter.path and stored on the filter,
                            // so later calls here and in applyFilter and applyLayerFilter reuse
                            // it.
                            if (filter.cube == null) {
                                filter.cube = FilterLoader.open(new File(filter.path)).load();
                            }
                            // A filter of type 1 leaves the 2D LUT flag untouched and sets only
                            // the 3D LUT. A filter type other than 0 or 1 sets neither.
                            if (filter.cube != null) {
                                params.getLut3d().setData(filter.cube);
                                params.getLut3d().setRatio(effect.progress);
                                params.getLut3d().setEnabled(true);
                            } else {
                                params.getLut3d().setEnabled(false);
                            }
                        }
                    } else {
                        params.getLut().setEnabled(false);
                    }
                } else {
                    params.getLut().setEnabled(false);
                }
                params.getCartoon().setEnabled(false);
            } else {
                params.getLut().setEnabled(false);
                // Cartoon is enabled only when params, a target, a source bitmap and a processed
                // result all exist; each missing step disables it.
                EditParams filterParams = EditParamsProvider.createParams(CameraApp.getGlobalContext(), effect.id);
                if (filterParams != null && filterParams.target != null) {
                    if (bmp != null) {
                        processed = processBitmap(bmp, filterParams.target);
                        if (processed != null) {
                            params.getCartoon().setEnabled(true);
                            params.getCartoon().setBitmap(processed);
                        } else {
                            params.getCartoon().setEnabled(false);
                        }
                    } else {
                        params.getCartoon().setEnabled(false);
                    }
                } else {
                    params.getCartoon().setEnabled(false);
                }
            }
        } else {
            params.getLut().setEnabled(false);
            params.getCartoon().setEnabled(false);
        }
    }

    /**
     * Marks every adjust field on the undo state: two flags for each field, three for temperature.
     * applyAdjustConfig fills the values.
     */
    private void resetEffectFlags(EditState editState) {
        editState.getAdjust().getBrightness().setEnabled(true);
        editState.getAdjust().getBrightness().setEnabled2(true);
        editState.getAdjust().getContrast().setEnabled(true);
        editState.getAdjust().getContrast().setEnabled2(true);
        editState.getAdjust().getSaturation().setEnabled(true);
        editState.getAdjust().getSaturation().setEnabled2(true);
        editState.getAdjust().getTemperature().setEnabled(true);
        editState.getAdjust().getTemperature().setExtraEnabled(true);
        editState.getAdjust().getTemperature().setVisible(true);
        editState.getAdjust().getSharpness().setEnabled(true);
        editState.getAdjust().getSharpness().setEnabled2(true);
        editState.getAdjust().getHue().setEnabled(true);
        editState.getAdjust().getHue().setEnabled2(true);
        editState.getAdjust().getHighlights().setEnabled(true);
        editState.getAdjust().getHighlights().setEnabled2(true);
        editState.getAdjust().getShadows().setEnabled(true);
        editState.getAdjust().getShadows().setEnabled2(true);
    }

    /**
     * Neutral values (1.0, or 0.0 for shadows and highlights) disable a field; otherwise it is
     * rescaled. Comparisons are exact float equality, so 1.0000001 counts as a change. A null
     * adjust disables all eight fields.
     */
    private void applyAdjustConfig(LayerSettings params, ColorAdjust adjust) {
        if (adjust != null) {
            if (adjust.brightness == 1.0f) {
                params.getAdjust().getBrightness().setEnabled(false);
            } else {
                params.getAdjust().getBrightness().setEnabled(true);
                // Brightness is centered and halved: 1.4 becomes (1.4 − 1) × 0.5 = 0.2.
                params.getAdjust().getBrightness().setValue((adjust.brightness - 1.0f) * 0.5f);
            }
            if (adjust.contrast == 1.0f) {
                params.getAdjust().getContrast().setEnabled(false);
            } else {
                params.getAdjust().getContrast().setEnabled(true);
                params.getAdjust().getContrast().setValue(adjust.contrast);
            }
            if (adjust.exposure == 1.0f) {
                params.getAdjust().getSaturation().setEnabled(false);
            } else {
                params.getAdjust().getSaturation().setEnabled(true);
                // The exposure value fills the saturation slot, unscaled.
                params.getAdjust().getSaturation().setValue(adjust.exposure);
            }
            if (adjust.saturation == 1.0f) {
                params.getAdjust().getTemperature().setEnabled(false);
            } else {
                params.getAdjust().getTemperature().setEnabled(true);
                // The saturation value fills both temperature values, centered: 1.2 becomes 0.2
                // twice.
                params.getAdjust().getTemperature().setValue0(adjust.saturation - 1.0f);
                params.getAdjust().getTemperature().setValue1(adjust.saturation - 1.0f);
            }
            if (adjust.hue == 1.0f) {
                params.getAdjust().getHue().setEnabled(false);
            } else {
                params.getAdjust().getHue().setEnabled(true);
                params.getAdjust().getHue().setValue(adjust.hue - 1.0f);
            }
            if (adjust.sharpen == 1.0f) {
                params.getAdjust().getSharpness().setEnabled(false);
            } else {
                params.getAdjust().getSharpness().setEnabled(true);
                params.getAdjust().getSharpness().setValue(adjust.sharpen - 1.0f);
            }
            if (adjust.shadows == 0.0f) {
                params.getAdjust().getShadows().setEnabled(false);
            } else {
                params.getAdjust().getShadows().setEnabled(true);
                // Shadows are halved: 0.6 becomes 0.3.
                params.getAdjust().getShadows().setValue(adjust.shadows * 0.5f);
            }
            if (adjust.highlights == 0.0f) {
                params.getAdjust().getHighlights().setEnabled(false);
            } else {
                params.getAdjust().getHighlights().setEnabled(true);
                // Highlights are inverted and halved: 0.6 becomes 1 − 0.3 = 0.7.
                params.getAdjust().getHighlights().setValue(1.0f - adjust.highlights * 0.5f);
            }
        } else {
            params.getAdjust().getBrightness().setEnabled(false);
            params.getAdjust().getContrast().setEnabled(false);
            params.getAdjust().getSaturation().setEnabled(false);
            params.getAdjust().getShadows().setEnabled(false);
            params.getAdjust().getSharpness().setEnabled(false);
            params.getAdjust().getHue().setEnabled(false);
            params.getAdjust().getHighlights().setEnabled(false);
            params.getAdjust().getTemperature().setEnabled(false);
        }
    }

    private LayerOperation buildLayerOperationDefault(BaseLayer layer, int index, ActionType action) {
        return buildLayerOperationFull(layer, index, action, true);
    }

    /**
     * Builds a full description of the layer: bitmap, mapped quad, blend, adjust, LUT and cartoon,
     * blur, and a cleared erase bitmap. The picture and blend enabled flags both follow isVisible.
     */
    private LayerOperation buildLayerOperationFull(BaseLayer layer, int index, ActionType action, boolean isVisible) {
        boolean isMask = layer instanceof MaskLayer;
        LayerOperation operation = new LayerOperation();
        operation.setActionType(action);
        LayerConfig layerData = new LayerConfig();
        layerData.setLayerId(layer.getLayerId());
        // Same background rule as buildLayerOperation: only a mask at -1 becomes the Background
        // kind.
        if (index == -1 && isMask) {
            operation.setLayerKind(LayerKind.Background);
        } else {
            operation.setSelectedIndex(index);
        }
        operation.setLayer(layerData);
        Matrix matrix = layer.getTransform();
        EditState state;
        LayerSettings params;
        if (isMask) {
            MaskLayer maskLayer = (MaskLayer) layer;
            params = layerData.getComboData().getMask();
            // Masks also carry their Cover or Shear mode, and the whole undo layer B is marked
            // enabled.
            params.setMaskType(maskLayer.getMode() == 1 ? CoverShearMode.Shear : CoverShearMode.Cover);
            state = operation.getUndoState().getLayerB();
            state.setEnabled(true);
            params.getPicture().setBitmap(maskLayer.getLayerBitmap());
            Quad mappedQuad = mapBitmapQuad(matrix, maskLayer.getLayerBitmap());
            if (mappedQuad != null) params.getPicture().setRect(mappedQuad);
        } else {
            params = layerData.getComboData().getOrigin();
            state = operation.getUndoState().getLayerA();
            params.getPicture().setBitmap(layer.getBitmap());
            Quad mappedQuad = mapBitmapQuad(matrix, layer.getBitmap());
            if (mappedQuad != null) params.getPicture().setRect(mappedQuad);
        }
        params.getPicture().setEnabled(isVisible);
        state.getBlend().setEnabled(true);
        state.getBlend().setInvert(true);
        state.getBlend().setPreserveAlpha(true);
        state.getRedraw().setEnabled(true);
        state.getRedraw().setFlipHorizontal(true);
        state.getRedraw().setFlipVertical(true);
        // layer.getHost() must be non-null here; draft fields are read with no guard.
        MaterialDraft draft = layer.getHost();
        if (!isMask) {
            state.getRedraw().setAutoCrop(true);
            // For non-mask layers, the host's hFlipped flag is sent as picture visibility and
            // auto-crop is marked.
            params.getPicture().setVisible(draft.hFlipped);
        }
        if (draft.effectInfo != null) {
            params.getBlend().setBlendMode(draft.effectInfo.getBlendMode());
            // Draft opacity is kept as 0 to 100 and sent as a fraction, for example 40 becomes
            // 0.4.
            params.getBlend().setAlpha(draft.effectInfo.opacity / 100.0f);
            params.getBlend().setEnabled(isVisible);
        } else {
            params.getBlend().setEnabled(isVisible);
        }
        // Every reset call precedes its matching apply call, so each section is both flagged and
        // filled.
        resetEffectFlags(state);
        applyAdjustConfig(params, draft.filterInfo);
        resetMaskFlags(state);
        applyStickerConfig(params, draft.styleInfo, layer.getBitmap());
        resetShadowFlags(state);
        applyBlurConfig(params, draft.frameInfo);
        resetMagnifierFlags(state);
        // A null bitmap sends the erase section disabled with no bitmap.
        applyMaskBitmap(params, null);
        return operation;
    }

    public void applyAdjustAll(ColorAdjust adjust) {
        if (adjust == null) {
            // A null adjust is replaced by a new default ColorAdjust, so the whole image is reset
            // rather than skipped.
            operationView.applyRendererBean(new ColorAdjust(), null);
        } else {
            operationView.applyRendererBean(adjust, null);
        }
    }

    public void applyAdjustBackground(ColorAdjust adjust) {
        if (adjust == null) return;
        BaseLayer bg = layerView.getBackgroundLayerMask();
        if (bg != null) {
            // Requires the background layer to be a MaskLayer; the cast otherwise throws.
            operationView.applyRendererBean(adjust, (MaskLayer) bg);
        }
    }

    public void applyAdjustSelected(ColorAdjust adjust) {
        if (adjust == null) return;
        // Mode 0 adjusts every layer, its group mask and the background, storing a copy in each
        // host draft. Mode 1 adjusts only the handled layer, and mode 2 only the whole image;
        // neither stores anything. Other modes do nothing.
        int mode = layerView.getSelectMode();
        switch (mode) {
            case 0:
                // The count is read once, before the loop.
                int layerCount = layerView.getLayersList().size();
                List<BaseLayer> layers = layerView.getLayersList();
                for (int i = 0; i < layerCount; i++) {
                    BaseLayer layer = layers.get(i);
                    // Each host receives its own copy() result rather than the shared adjust
                    // object.
                    layer.getHost().filterInfo = adjust.copy();
                    operationView.applyRendererBeanToLayer(adjust, i, null);
                    if (layer instanceof StrokeLayerGroup) {
                        MaskLayer mask = ((StrokeLayerGroup) layer).getMaskLayer();
                        if (mask != null) {
                            mask.getHost().filterInfo = adjust.copy();
                            // A group's mask is adjusted at its group's index i.
                            operationView.applyRendererBeanToLayer(adjust, i, mask);
                        }
                    }
                }
                // With a transparent background, neither the whole image nor the background mask
                // is adjusted.
                if (!layerView.getTransparentBackground()) {
                    operationView.applyRendererBean(adjust, null);
                    BaseLayer bg = layerView.getBackgroundLayerMask();
                    if (bg != null) {
                        bg.getHost().filterInfo = adjust.copy();
                        operationView.applyRendererBean(adjust, (MaskLayer) bg);
                    }
                }
                break;
            case 1:
                // The index comes from the handled group layer. The mask argument is set only when
                // the handled layer is itself a MaskLayer.
                int idx = indexOfLayer(layerView.getHandingGroupLayer());
                BaseLayer handing = layerView.getHandingLayer();
                MaskLayer mask = null;
                if (handing instanceof MaskLayer) mask = (MaskLayer) handing;
                if (handing == layerView.getBackgroundLayerMask()) {
                    operationView.applyRendererBean(adjust, (MaskLayer) handing);
                } else {
                    operationView.applyRendererBeanToLayer(adjust, idx, mask);
                }
                break;
            case 2:
                operationView.applyRendererBean(adjust, null);
                break;
        }
    }

    public void applyAdjustLayer(ColorAdjust adjust, int index, MaskLayer mask) {
        operationView.applyRendererBeanToLayer(adjust, index, mask);
    }

    private int indexOfLayer(BaseLayer layer) {
        return layerView.getLayerIndex(layer);
    }

    public void applyFilter(Filter filter, float alpha) {
        // A null filter clears the background texture with alpha 1. A type 1 filter whose cube has
        // not been loaded sends nothing. Filter types other than 0 or 1 are ignored.
        if (filter == null) {
            operationView.setBackgroundTexture(null, 1.0f, null);
        } else if (filter.type == 1) {
            if (filter.cube == null) return;
            operationView.setLayerCube(-1, alpha, filter.cube);
        } else if (filter.type == 0) {
            Bitmap lut = loadFilterBitmap(filter);
            operationView.setBackgroundTexture(lut, alpha, filter.name);
        }
    }

    public void applyLayerFilter(BaseLayer layer, Filter filter, float alpha) {
        int idx = indexOfLayer(layer);
        boolean isMaskGroup = false;
        if (layer instanceof MaskLayer) {
            ((MaskLayer) layer).markDirty();
            isMaskGroup = true;
        }
        if (filter == null) {
            operationView.setLayerTexture(idx, isMaskGroup, null, 1.0f, null);
            return;
        }
        if (filter.type == 0) {
            Bitmap lut = loadFilterBitmap(filter);
            operationView.setLayerTexture(idx, isMaskGroup, lut, alpha, filter.name);
        } else if (filter.type == 1 && filter.cube != null) {
            // A type 1 filter without a loaded cube is skipped silently, since no cube is loaded
            // here.
            operationView.setLayerCube(idx, alpha, filter.cube);
        }
    }

    public void applyFilterConfig(int index, boolean isMask, EditParams params) {
        operationView.setLayerImage(index, isMask, params);
    }

    public void applyLayerVisibility(BaseLayer layer, int index, boolean isVisible) {
        // Skipped for a null layer, while refresh is paused, or when getBitmap is null; this check
        // uses getBitmap for masks too.
        if (layer == null || refreshPaused) return;
        if (layer.getBitmap() == null) return;
        // Masks are sent as Modify and other layers as Add.
        LayerOperation operation = buildLayerOperationFull(layer, index, layer instanceof MaskLayer ? ActionType.Modify : ActionType.Add, isVisible);
        operationView.applyOperation(operation);
    }

    public void applyLayerAt(BaseLayer layer, int index) {
        applyLayerVisibility(layer, index, true);
    }

    public void setRefreshPaused(boolean paused) {
        // Pausing only sets the flag. Resuming replays every layer in two passes and then
        // schedules a render.
        refreshPaused = paused;
        if (!paused) {
            // First pass sends full operations with the picture hidden (false), including each
            // group mask at its group's index.
            List<BaseLayer> layers = layerView.getLayersList();
            for (int i = 0; i < layers.size(); i++) {
                BaseLayer layer = layers.get(i);
                applyLayerVisibility(layer, i, false);
                if (layer instanceof StrokeLayerGroup) {
                    MaskLayer mask = ((StrokeLayerGroup) layer).getMaskLayer();
                    if (mask != null) {
                        applyLayerVisibility(mask, i, false);
                    }
                }
            }
            // Second pass must follow the first: its state operations set picture enabled from
            // each layer's locked flag, which shows again the pictures the first pass sent hidden.
            for (int i = 0; i < layers.size(); i++) {
                BaseLayer layer = layers.get(i);
                applyLayerState(layer);
                if (layer instanceof StrokeLayerGroup) {
                    MaskLayer mask = ((StrokeLayerGroup) layer).getMaskLayer();
                    if (mask != null) {
                        applyLayerState(mask);
                    }
                }
            }
            // Render is requested 500 ms later through the layer view's message queue.
            layerView.postDelayed(() -> notifyLayerRefresh(), 500L);
        }
    }

    private void notifyLayerRefresh() {
        if (operationView != null) {
            operationView.scheduleRender();
        }
    }

    public void notifyViewUpdate() {
        if (operationView != null) {
            operationView.scheduleRender();
        }
    }

    public void applyWatermarkLayer(BaseLayer layer) {
        if (layer == null) return;
        LayerConfig layerData = new LayerConfig();
        // The bitmap is attached before the null check, but a null bitmap still returns without
        // sending anything.
        layerData.getComboData().getOrigin().getPicture().setBitmap(layer.getBitmap());
        layerData.setLayerId(layer.getLayerId());
        Bitmap bitmap = layer.getBitmap();
        if (bitmap == null) return;
        Quad quad = mapBitmapQuad(layer.getTransform(), bitmap);
        if (quad != null) {
            layerData.getComboData().getOrigin().getPicture().setRect(quad);
        }
        operationView.setWatermarkLayer(layerData);
    }

    public void clearView() {
        operationView.clearWatermark();
    }

    public Quad mapBitmapQuad(Matrix matrix, Bitmap bmp) {
        // Maps pixel corners through the matrix, then converts them with toNdc using the operation
        // view's width and height. A null bitmap gives null.
        Quad result = computeBitmapQuad(matrix, bmp);
        if (result == null) return null;
        return result.toNdc(operationView.getWidth(), operationView.getHeight());
    }

    private Quad computeBitmapQuad(Matrix matrix, Bitmap bmp) {
        // Copies the shared corner array into a new Quad, so the Quad stays valid after later
        // mappings.
        Quad quad = new Quad();
        if (bmp != null) {
            mapBitmapCorners(matrix, bmp, mappedCorners);
            float tlx = mappedCorners[0];
            float tly = mappedCorners[1];
            float trx = mappedCorners[2];
            float trY = mappedCorners[3];
            float blx = mappedCorners[4];
            float bly = mappedCorners[5];
            float brx = mappedCorners[6];
            float bry = mappedCorners[7];
            quad.getLeftTop().setX(tlx);
            quad.getLeftTop().setY(tly);
            quad.getRightTop().setX(trx);
            quad.getRightTop().setY(trY);
            quad.getLeftBottom().setX(blx);
            quad.getLeftBottom().setY(bly);
            quad.getRightBottom().setX(brx);
            quad.getRightBottom().setY(bry);
            return quad;
        }
        return null;
    }

    // Corner order: top-left, top-right, bottom-left, bottom-right.
    public void mapBitmapCorners(Matrix matrix, Bitmap bmp, float[] result) {
        // Corners are (0,0), (w,0), (0,h) and (w,h). Example: a 100×50 bitmap under a matrix that
        // scales by 2 and translates by (10,20) maps to (10,20), (210,20), (10,120) and (210,120).
        // matrix and bmp must be non-null.
        bitmapCorners[0] = 0.0f;
        bitmapCorners[1] = 0.0f;
        bitmapCorners[2] = bmp.getWidth();
        bitmapCorners[3] = 0.0f;
        bitmapCorners[4] = 0.0f;
        bitmapCorners[5] = bmp.getHeight();
        bitmapCorners[6] = bmp.getWidth();
        bitmapCorners[7] = bmp.getHeight();
        matrix.mapPoints(result, bitmapCorners);
    }

    public void applyBlurToLayer(BaseLayer layer, BlurConfig blurConfig, boolean markBackground) {
        LayerOperation operation = new LayerOperation();
        LayerConfig layerData = new LayerConfig();
        // Stores the config on the host draft first, so later full rebuilds through
        // buildLayerOperationFull reuse it.
        layer.getHost().frameInfo = blurConfig;
        operation.setActionType(ActionType.Modify);
        // markBackground adds the Background kind, but the selected index is still set from the
        // layer.
        if (markBackground) {
            operation.setLayerKind(LayerKind.Background);
        }
        operation.setSelectedIndex(indexOfLayer(layer));
        operation.setLayer(layerData);
        LayerSettings params = layerData.getComboData().getOrigin();
        EditState state = operation.getUndoState().getLayerA();
        if (layer instanceof MaskLayer) {
            params = layerData.getComboData().getMask();
            state = operation.getUndoState().getLayerB();
        }
        resetShadowFlags(state);
        applyBlurConfig(params, blurConfig);
        operationView.applyOperation(operation);
    }

    public void applyBlurAll(BlurConfig blurConfig) {
        // Applies blur to the background kind with no index and stores nothing in any draft.
        LayerOperation operation = new LayerOperation();
        LayerConfig layerData = new LayerConfig();
        operation.setActionType(ActionType.Modify);
        operation.setLayerKind(LayerKind.Background);
        operation.setLayer(layerData);
        LayerSettings params = layerData.getComboData().getOrigin();
        EditState state = operation.getUndoState().getLayerA();
        resetShadowFlags(state);
        applyBlurConfig(params, blurConfig);
        operationView.applyOperation(operation);
    }

    public void applyEraserStroke(BaseLayer layer, EditSnapshot strokeStart, List<EditSnapshot> strokePoints) {
        // Null points and size 0 send both magnifier rects disabled.
        applyEraserStrokeFull(layer, strokeStart, strokePoints, null, null, 0);
    }

    /**
     * Only a StrokeLayerGroup yields a rendered stroke bitmap; any other layer, or a null render,
     * returns without sending anything. When it does render, two operations follow: the erase
     * bitmap on the selected layer, then the magnifier overlay.
     */
    public synchronized void applyEraserStrokeFull(BaseLayer layer, EditSnapshot startPoint, List<EditSnapshot> path, Point endPoint, Point rebrushPoint, int brushSize) {
        // The method is synchronized, so concurrent stroke updates on this helper run one at a
        // time.
        if (layer == null) return;
        Bitmap renderedBitmap = null;
        if (layer instanceof StrokeLayerGroup) {
            StrokeLayer strokeLayer = ((StrokeLayerGroup) layer).getBaseLayer();
            // Buffers are prepared before each render of the stroke path.
            strokeLayer.prepareBuffers();
            renderedBitmap = strokeLayer.renderStrokes(startPoint, path);
        }
        if (renderedBitmap == null) return;
        if (startPoint != null) {
            // The touch point is logged only for strokes with a start point.
            Log.i("", "updateLayerEraser touchPoint: " + endPoint);
        }
        LayerOperation operation = new LayerOperation();
        LayerConfig layerData = new LayerConfig();
        int layerIndex = indexOfLayer(layer);
        operation.setActionType(ActionType.Modify);
        operation.setSelectedIndex(layerIndex);
        operation.setLayer(layerData);
        LayerSettings params = layerData.getComboData().getOrigin();
        // First operation: marks the erase flags on undo layer A and attaches the rendered bitmap
        // to the selected layer's origin settings.
        resetMagnifierFlags(operation.getUndoState().getLayerA());
        applyMaskBitmap(params, renderedBitmap);
        operationView.applyOperation(operation);

        // Second operation targets the Magnifier kind, with no index, and carries the touch and
        // show rectangles.
        LayerOperation magnOp = new LayerOperation();
        LayerConfig magnData = new LayerConfig();
        magnOp.setLayerKind(LayerKind.Magnifier);
        magnOp.setActionType(ActionType.Modify);
        magnOp.setLayer(magnData);
        EditState state = magnOp.getUndoState().getLayerA();
        LayerSettings magnParams = magnData.getComboData().getOrigin();
        resetMagnifierShape(state);
        applyMagnifier(magnParams, endPoint, rebrushPoint, brushSize);
        operationView.applyOperation(magnOp);
    }

    private void applyMaskBitmap(LayerSettings params, Bitmap bmp) {
        // Erase is enabled only when a bitmap is given. The bitmap is set either way, so null also
        // clears it.
        if (bmp == null) {
            params.getErase().setEnabled(false);
        } else {
            params.getErase().setEnabled(true);
        }
        params.getErase().setBitmap(bmp);
    }

    private void resetMagnifierFlags(EditState state) {
        // Marks the erase section's two flags on the undo state.
        state.getErase().setEnabled(true);
        state.getErase().setEnabled3(true);
    }

    /**
     * Called with the touch point as start and the rebrush point as end; when start is non-null,
     * end must be non-null too. Without a start point both rects are disabled, but erase stays
     * enabled.
     */
    private void applyMagnifier(LayerSettings params, Point start, Point end, int size) {
        params.getErase().setEnabled(true);
        if (start != null) {
            params.getErase().getShowRect().setEnabled(true);
            params.getErase().getTouchRect().setEnabled(true);

            EraseRect eraseRect = params.getErase().getTouchRect();
            // Integer division: a size of 41 gives a touch rect extent of 20 on both axes.
            int halfWidth = size / 2;
            eraseRect.setEndX(halfWidth);
            params.getErase().getTouchRect().setEndY(halfWidth);

            params.getErase().getTouchRect().setStartX(start.x);
            params.getErase().getTouchRect().setStartY(start.y);

            // The show rect is sent with feather -1 and brush size -3 as fixed values, and it
            // spans the full size from the end point.
            params.getErase().getShowRect().setFeather(-1);
            params.getErase().getShowRect().setBrushSize(-3);
            params.getErase().getShowRect().setEndX(size);
            params.getErase().getShowRect().setEndY(size);

            params.getErase().getShowRect().setStartX(end.x);
            params.getErase().getShowRect().setStartY(end.y);
        } else {
            params.getErase().getShowRect().setEnabled(false);
            params.getErase().getTouchRect().setEnabled(false);
        }
    }

    /**
     * Marks the erase section plus the update flags of both the show and touch rects, so the
     * renderer picks up the values applyMagnifier sets.
     */
    private void resetMagnifierShape(EditState state) {
        state.getErase().setEnabled(true);
        state.getErase().getShowRectUpdateLabel().setEnabled(true);
        state.getErase().getShowRectUpdateLabel().setSelected(true);
        state.getErase().getShowRectUpdateLabel().setVisible(true);
        state.getErase().getShowRectUpdateLabel().setLocked(true);
        state.getErase().getTouchRectUpdateLabel().setEnabled(true);
        state.getErase().getTouchRectUpdateLabel().setVisible(true);
        state.getErase().getTouchRectUpdateLabel().setLocked(true);
    }
}
