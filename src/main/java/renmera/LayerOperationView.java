/*
 * Turns layer editing requests into LayerOperation objects, queues them on a single LayerRenderer
 * and asks for a render each time. Most editing methods follow the same steps. Each builds a fresh
 * operation and picks its target, either a selected index or the Background, Watermark or Common
 * layer kind. It writes new values into the origin (primary) or mask (secondary) part of the layer
 * config and sets the matching flags on the undo state's LayerA or LayerB. It then hands the
 * operation to commitOperation. setupRenderer must run first: it configures GL and wires the
 * listener that feeds rendered operations back to the attached LayersEditView and export results
 * to the stored callback. The renderer is released when the view leaves its window.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.common.util.BitmapUtil;

import java.util.ArrayList;

/**
 * GL surface view that routes layer editing operations (e.g. layer removal,
 * layer switch, rect adjustments) into the layered GL renderer defined in [LayerRenderer].
 */
public final class LayerOperationView extends EditGLSurfaceView {

    /**
     * The one renderer behind this view. Every operation, the layer lookups in setLayerImage and
     * the release in pauseRendering all go through this instance.
     */
    private LayerRenderer renderer = new LayerRenderer();
    /**
     * Overlay editing view. It receives the operation list after each rendered frame, and when
     * attached through setLayerOperationView it reports rectangle changes back here.
     */
    @Nullable private LayersEditView layerView;
    /**
     * A single slot shared by all exports. Each export call overwrites it, and the renderer's
     * finish callback reads it only when the export finishes.
     */
    @Nullable private LayerRenderer.ExportCallback exportCallback;

    public LayerOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sends the new view size to the renderer whenever the layout bounds change. For example,
        // bounds 0..1080 by 0..1920 pass a size of 1080 x 1920. No GL object is passed here.
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            renderer.onSurfaceChanged(null, right - left, bottom - top);
        }
    }

    /**
     * Configure the GL surface and wire renderer callbacks.
     */
    public void setupRenderer() {
        // Requests an OpenGL ES 2.0 context. This must happen before setRenderer, which is why the
        // configuration calls come first.
        setEGLContextClientVersion(2);
        setConfig(8, 8, 8, 8, 16, 8);
        setRenderer(renderer);
        // Frames are drawn only on request, so every change must be followed by a render request;
        // commitOperation does this for each operation.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Asks the view to keep the EGL context across pause, so GL objects owned by the renderer
        // can outlive a pause where the device allows it.
        setPreserveEGLContextOnPause(true);

        // Renderer events are bridged back to the view here. Rendered operations go to the
        // overlay, and layer changes trigger repaints.
        renderer.setLayerListener(
                new LayerRenderer.LayerListener() {
                    @Override
                    public void onFrameRendered(@NonNull ArrayList<LayerOperation> operation) {
                        // The overlay is read at event time, so a view attached or replaced later
                        // still receives frame data. When none is attached, the data is dropped.
                        LayersEditView layerOperation = getLayerOperation();
                        if (layerOperation != null) {
                            layerOperation.applyLayerData(operation);
                        }
                    }

                    @Override
                    public void onLayersChanged() {
                        // Renders once right away, then once more 500 ms later through the view's
                        // message queue. This gives a second repaint after layers change.
                        scheduleRender();
                        postDelayed(() -> postRender(LayerOperationView.this), 500L);
                    }

                    private void postRender(@NonNull LayerOperationView view) {
                        view.scheduleRender();
                    }
                });

        // The renderer only sees this fixed forwarder. The actual target is looked up through
        // getExportBitmapCallback when the export finishes, so it is whatever the last export call
        // or setter stored.
        renderer.setExportCallback(
                new LayerRenderer.ExportCallback() {
                    @Override
                    public void onFinish(@Nullable Bitmap bitmap) {
                        LayerRenderer.ExportCallback exportBitmapCallback = getExportBitmapCallback();
                        if (exportBitmapCallback != null) {
                            exportBitmapCallback.onFinish(bitmap);
                        }
                    }
                }
        );
    }

    /**
     * Passes the background colour of the GL surface to the renderer.
     */
    public void setGLBackgroundColor(@NonNull float[] color) {
        renderer.setClearColor(color);
    }

    @Nullable
    public final LayerRenderer.ExportCallback getExportBitmapCallback() {
        return exportCallback;
    }

    public final void setExportBitmapCallback(
            @Nullable LayerRenderer.ExportCallback exportBitmapCallback) {
        this.exportCallback = exportBitmapCallback;
    }

    /**
     * Stores the callback before queuing, so the finish event from the renderer reaches it. For
     * example, withWatermark true queues ExportAllLayers and false queues
     * ExportAllLayersWithoutWatermark. No layer config is set on this operation.
     */
    public final void exportAllLayers(
            boolean withWatermark, @Nullable LayerRenderer.ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
        LayerOperation op = new LayerOperation();
        if (withWatermark) {
            op.setActionType(ActionType.ExportAllLayers);
        } else {
            op.setActionType(ActionType.ExportAllLayersWithoutWatermark);
        }
        commitOperation(op);
    }

    /**
     * Exports only the layer at index i, without the watermark, and replaces the stored export
     * callback the same way exportAllLayers does.
     */
    public final void exportLayer(int i, @Nullable LayerRenderer.ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
        LayerOperation op = new LayerOperation();
        op.setActionType(ActionType.ExportOneLayerWithoutWatermark);
        op.setSelectedIndex(i);
        commitOperation(op);
    }

    @Nullable
    public final LayersEditView getLayerOperation() {
        return layerView;
    }

    /**
     * Only stores the overlay. Unlike setLayerOperationView, it registers no matrix listener, so
     * background rectangle changes will not be forwarded.
     */
    public final void setLayerOperation(@Nullable LayersEditView layerView) {
        this.layerView = layerView;
    }

    /**
     * Stores the overlay and subscribes to its matrix changes. Each rectangle it reports becomes a
     * background rect operation through notifyMatrixChanged.
     */
    public final void setLayerOperationView(@Nullable LayersEditView layerView) {
        this.layerView = layerView;
        if (layerView != null) {
            layerView.setOnMatrixChangeListener(
                    (rect) -> notifyMatrixChanged(LayerOperationView.this, rect));
        }
    }

    /**
     * A null rectangle from the overlay is ignored, so no operation is queued for it.
     */
    private static void notifyMatrixChanged(LayerOperationView view, RectF rect) {
        if (rect != null) {
            view.setBackgroundRect(rect);
        }
    }

    /** Remove all common layers. */
    public void clearAllLayers() {
        LayerOperation editState = new LayerOperation();
        editState.setActionType(ActionType.RemoveAllCommon);
        commitOperation(editState);
    }

    /** Apply a blend configuration to a specific layer or the background. */
    public void setLayerBlend(int layerIndex, @NonNull LayerBlendMode targetBlendMode, float opacity, boolean secondary) {
        // Blend settings go into either the mask (secondary true) or the origin (secondary false)
        // part. An index of -1 targets the background kind instead of a selected index.
        LayerOperation operation = new LayerOperation();
        // The config is created fresh for this call, and only the fields written below carry new
        // values.
        operation.setLayer(new LayerConfig(null, 0, null, 7, null));
        operation.setActionType(ActionType.Modify);
        // The value -1 is the background sentinel used throughout this class. Any other value is
        // passed as the selected index unchanged.
        if (layerIndex == -1) {
            operation.setLayerKind(LayerKind.Background);
        } else {
            operation.setSelectedIndex(layerIndex);
        }

        if (secondary) {
            // The undo flags go on LayerB, the secondary side, to match the mask blend values
            // written just below.
            operation.getUndoState().getLayerB().getBlend().setEnabled(true);
            operation.getUndoState().getLayerB().getBlend().setInvert(true);
            operation.getUndoState().getLayerB().getBlend().setPreserveAlpha(true);
            LayerConfig layer = operation.getLayer();
            if (layer != null) {
                layer.getComboData().getMask().getBlend().setEnabled(true);
                layer.getComboData().getMask().getBlend().setBlendMode(targetBlendMode);
                layer.getComboData().getMask().getBlend().setAlpha(opacity);
            }
        } else {
            // The undo flags go on LayerA, the primary side, to match the origin blend values
            // written below.
            operation.getUndoState().getLayerA().getBlend().setEnabled(true);
            operation.getUndoState().getLayerA().getBlend().setInvert(true);
            operation.getUndoState().getLayerA().getBlend().setPreserveAlpha(true);
            LayerConfig layer2 = operation.getLayer();
            if (layer2 != null) {
                layer2.getComboData().getOrigin().getBlend().setEnabled(true);
                layer2.getComboData().getOrigin().getBlend().setBlendMode(targetBlendMode);
                layer2.getComboData().getOrigin().getBlend().setAlpha(opacity);
            }
        }

        commitOperation(operation);
    }

    /** Assign mask metadata to a layer. */
    public void setLayerMask(int layerIndex, @Nullable MaskLayer bitmapLayer, @NonNull CoverShearMode maskType) {
        // Only the mask type and the LayerB enabled flag are written. An index of -1 selects the
        // background kind.
        LayerOperation operation = new LayerOperation();
        operation.setLayer(new LayerConfig(null, 0, null, 7, null));
        operation.setActionType(ActionType.Modify);
        if (layerIndex == -1) {
            operation.setLayerKind(LayerKind.Background);
        } else {
            operation.setSelectedIndex(layerIndex);
        }
        operation.getUndoState().getLayerB().setEnabled(true);

        LayerConfig layer = operation.getLayer();
        if (layer != null) {
            layer.getComboData().getMask().setMaskType(maskType);
        }

        commitOperation(operation);
    }

    /** Apply global colour adjustments onto the background layer. */
    public void applyRendererBean(@NonNull ColorAdjust rendererBean, @Nullable MaskLayer maskLayer) {
        // Always targets the background layer kind. The per-layer variant is
        // applyRendererBeanToLayer.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        op.setLayerKind(LayerKind.Background);

        applyRendererParams(op, rendererBean, maskLayer);

        commitOperation(op);
    }

    /** Hand a prepared operation to the renderer and request a render. */
    public void applyOperation(@NonNull LayerOperation op2) {
        // The caller's operation is committed as it is, with no fields added.
        commitOperation(op2);
    }


    /** Writes the adjustments to the secondary data when a mask layer is given, else to the primary data. */
    private void applyRendererParams(LayerOperation state, ColorAdjust bean, @Nullable MaskLayer maskBmp) {
        // Only whether maskBmp is null matters here. Non-null writes to the mask data and LayerB
        // flags; null writes to the origin data and LayerA flags. Both branches use the same
        // formulas.
        if (maskBmp != null) {
            // All eight adjustment entries are flagged on LayerB. This happens even when the value
            // below is neutral and the entry gets disabled.
            state.getUndoState().getLayerB().getAdjust().getBrightness().setEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getBrightness().setEnabled2(true);
            state.getUndoState().getLayerB().getAdjust().getContrast().setEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getContrast().setEnabled2(true);
            state.getUndoState().getLayerB().getAdjust().getSaturation().setEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getSaturation().setEnabled2(true);
            state.getUndoState().getLayerB().getAdjust().getTemperature().setEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getTemperature().setExtraEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getTemperature().setVisible(true);
            state.getUndoState().getLayerB().getAdjust().getSharpness().setEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getSharpness().setEnabled2(true);
            state.getUndoState().getLayerB().getAdjust().getHue().setEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getHue().setEnabled2(true);
            state.getUndoState().getLayerB().getAdjust().getHighlights().setEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getHighlights().setEnabled2(true);
            state.getUndoState().getLayerB().getAdjust().getShadows().setEnabled(true);
            state.getUndoState().getLayerB().getAdjust().getShadows().setEnabled2(true);
            LayerConfig layer = state.getLayer();
            if (layer != null) {
                // A brightness of 1.0 is neutral and disables the entry. Otherwise the value is
                // (brightness - 1) * 0.5, so 1.4 gives 0.2 and 0.6 gives -0.2.
                if (bean.brightness == 1.0f) {
                    layer.getComboData().getMask().getAdjust().getBrightness().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getAdjust().getBrightness().setEnabled(true);
                    layer.getComboData().getMask().getAdjust().getBrightness().setValue((bean.brightness - 1) * 0.5f);
                }
                // Contrast is neutral at 1.0; any other value is passed on unchanged, so 1.2 stays
                // 1.2.
                if (bean.contrast == 1.0f) {
                    layer.getComboData().getMask().getAdjust().getContrast().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getAdjust().getContrast().setEnabled(true);
                    layer.getComboData().getMask().getAdjust().getContrast().setValue(bean.contrast);
                }
                // The exposure field is neutral at 1.0. Otherwise it is stored unchanged in the
                // saturation entry.
                if (bean.exposure == 1.0f) {
                    layer.getComboData().getMask().getAdjust().getSaturation().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getAdjust().getSaturation().setEnabled(true);
                    layer.getComboData().getMask().getAdjust().getSaturation().setValue(bean.exposure);
                }
                // The saturation field is neutral at 1.0. Otherwise saturation - 1 goes into both
                // values of the temperature entry, so 1.3 gives 0.3 for each.
                if (bean.saturation == 1.0f) {
                    layer.getComboData().getMask().getAdjust().getTemperature().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getAdjust().getTemperature().setEnabled(true);
                    TemperatureAdjust saturation = layer.getComboData().getMask().getAdjust().getTemperature();
                    float f = bean.saturation;
                    saturation.setValue0(f - 1);
                    layer.getComboData().getMask().getAdjust().getTemperature().setValue1(bean.saturation - 1);
                }
                // Sharpen is neutral at 1.0 and is stored as sharpen - 1, so 1.5 gives 0.5.
                if (bean.sharpen == 1.0f) {
                    layer.getComboData().getMask().getAdjust().getSharpness().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getAdjust().getSharpness().setEnabled(true);
                    layer.getComboData().getMask().getAdjust().getSharpness().setValue(bean.sharpen - 1);
                }
                // Hue is neutral at 1.0 and is stored as hue - 1, so 0.8 gives -0.2.
                if (bean.hue == 1.0f) {
                    layer.getComboData().getMask().getAdjust().getHue().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getAdjust().getHue().setEnabled(true);
                    layer.getComboData().getMask().getAdjust().getHue().setValue(bean.hue - 1);
                }
                // Highlights are neutral at 0.0, not 1.0. The value is (1 - highlights * 0.5) *
                // 0.5, so 0.4 gives 0.4 and -1.0 gives 0.75.
                if (bean.highlights == 0.0f) {
                    layer.getComboData().getMask().getAdjust().getHighlights().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getAdjust().getHighlights().setEnabled(true);
                    layer.getComboData().getMask().getAdjust().getHighlights().setValue((1.0f - bean.highlights * 0.5f) * 0.5f);
                }
                // Shadows are neutral at 0.0 and are halved, so 0.6 gives 0.3.
                if (bean.shadows == 0.0f) {
                    layer.getComboData().getMask().getAdjust().getShadows().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getAdjust().getShadows().setEnabled(true);
                    layer.getComboData().getMask().getAdjust().getShadows().setValue(bean.shadows * 0.5f);
                }
            }
        } else {
            // Primary branch: the same eight flags are set on LayerA, and the same neutral checks
            // and formulas follow on the origin data.
            state.getUndoState().getLayerA().getAdjust().getBrightness().setEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getBrightness().setEnabled2(true);
            state.getUndoState().getLayerA().getAdjust().getContrast().setEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getContrast().setEnabled2(true);
            state.getUndoState().getLayerA().getAdjust().getSaturation().setEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getSaturation().setEnabled2(true);
            state.getUndoState().getLayerA().getAdjust().getTemperature().setEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getTemperature().setExtraEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getTemperature().setVisible(true);
            state.getUndoState().getLayerA().getAdjust().getSharpness().setEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getSharpness().setEnabled2(true);
            state.getUndoState().getLayerA().getAdjust().getHue().setEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getHue().setEnabled2(true);
            state.getUndoState().getLayerA().getAdjust().getHighlights().setEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getHighlights().setEnabled2(true);
            state.getUndoState().getLayerA().getAdjust().getShadows().setEnabled(true);
            state.getUndoState().getLayerA().getAdjust().getShadows().setEnabled2(true);
            LayerConfig layer = state.getLayer();
            if (layer != null) {
                if (bean.brightness == 1.0f) {
                    layer.getComboData().getOrigin().getAdjust().getBrightness().setEnabled(false);
                } else {
                    layer.getComboData().getOrigin().getAdjust().getBrightness().setEnabled(true);
                    layer.getComboData().getOrigin().getAdjust().getBrightness().setValue((bean.brightness - 1) * 0.5f);
                }
                if (bean.contrast == 1.0f) {
                    layer.getComboData().getOrigin().getAdjust().getContrast().setEnabled(false);
                } else {
                    layer.getComboData().getOrigin().getAdjust().getContrast().setEnabled(true);
                    layer.getComboData().getOrigin().getAdjust().getContrast().setValue(bean.contrast);
                }
                if (bean.exposure == 1.0f) {
                    layer.getComboData().getOrigin().getAdjust().getSaturation().setEnabled(false);
                } else {
                    layer.getComboData().getOrigin().getAdjust().getSaturation().setEnabled(true);
                    layer.getComboData().getOrigin().getAdjust().getSaturation().setValue(bean.exposure);
                }
                if (bean.saturation == 1.0f) {
                    layer.getComboData().getOrigin().getAdjust().getTemperature().setEnabled(false);
                } else {
                    layer.getComboData().getOrigin().getAdjust().getTemperature().setEnabled(true);
                    TemperatureAdjust saturation2 = layer.getComboData().getOrigin().getAdjust().getTemperature();
                    float f2 = bean.saturation;
                    saturation2.setValue0(f2 - 1);
                    layer.getComboData().getOrigin().getAdjust().getTemperature().setValue1(bean.saturation - 1);
                }
                if (bean.sharpen == 1.0f) {
                    layer.getComboData().getOrigin().getAdjust().getSharpness().setEnabled(false);
                } else {
                    layer.getComboData().getOrigin().getAdjust().getSharpness().setEnabled(true);
                    layer.getComboData().getOrigin().getAdjust().getSharpness().setValue(bean.sharpen - 1);
                }
                if (bean.hue == 1.0f) {
                    layer.getComboData().getOrigin().getAdjust().getHue().setEnabled(false);
                } else {
                    layer.getComboData().getOrigin().getAdjust().getHue().setEnabled(true);
                    layer.getComboData().getOrigin().getAdjust().getHue().setValue(bean.hue - 1);
                }
                if (bean.highlights == 0.0f) {
                    layer.getComboData().getOrigin().getAdjust().getHighlights().setEnabled(false);
                } else {
                    layer.getComboData().getOrigin().getAdjust().getHighlights().setEnabled(true);
                    layer.getComboData().getOrigin().getAdjust().getHighlights().setValue((1.0f - bean.highlights * 0.5f) * 0.5f);
                }
                if (bean.shadows == 0.0f) {
                    layer.getComboData().getOrigin().getAdjust().getShadows().setEnabled(false);
                } else {
                    layer.getComboData().getOrigin().getAdjust().getShadows().setEnabled(true);
                    layer.getComboData().getOrigin().getAdjust().getShadows().setValue(bean.shadows * 0.5f);
                }
            }
        }
    }

    /** Apply colour adjustments to a specific layer. */
    public void applyRendererBeanToLayer(@NonNull ColorAdjust rendererBean, int layerIndex, @Nullable MaskLayer maskLayer) {
        // Targets the layer by selected index only; no layer kind is set.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        op.setSelectedIndex(layerIndex);

        applyRendererParams(op, rendererBean, maskLayer);
        commitOperation(op);
    }

    /** Apply a background rectangle transform. */
    private void setBackgroundRect(@NonNull RectF rect) {
        // Converts the overlay's rectangle in view pixels into corners scaled by the current view
        // width and height. Before the first layout both sizes are 0.
        Quad dstNormalized = new Quad(null, null, null, null, 15, null);
        dstNormalized.setFromRect(rect);
        Quad dstCorners = dstNormalized.toNdc(((float) getWidth()), ((float) getHeight()));

        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setLayerKind(LayerKind.Background);
        op.setActionType(ActionType.Modify);
        // The LayerA redraw flag goes with the origin picture rect that is replaced below. The
        // same pairing appears in the other rect setters.
        op.getUndoState().getLayerA().getRedraw().setFlipVertical(true);

        LayerConfig layer = op.getLayer();
        if (layer != null) {
            layer.getComboData().getOrigin().getPicture().setRect(dstCorners);
        }

        commitOperation(op);
    }

    /** Replace a layer rectangle. */
    public void transformLayer(int layerIndex, @NonNull Quad dstQuad, int touchId, @Nullable Matrix matrix) {
        // Writes the quad to the origin picture and sets the LayerA flag.
        applyTransform(layerIndex, dstQuad, touchId, matrix, false);
    }

    /** Apply a layer rectangle transform to the secondary layer. */
    public void transformLayerWithRect(int layerIndex, @NonNull Quad dstCorners, int touchId, @Nullable Matrix matrix) {
        // Writes the quad to the mask picture and sets the LayerB flag.
        applyTransform(layerIndex, dstCorners, touchId, matrix, true);
    }

    /**
     * The two indices go to different places. touchId becomes the selected index, and layerIndex
     * becomes the config's layer id. For example, transformLayer(3, q, 5, m) selects index 5 and
     * sets layer id 3.
     */
    private void applyTransform(int layerIndex, Quad dstCorners, int touchId, @Nullable Matrix matrix, boolean useSecondary) {
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        op.setSelectedIndex(touchId);
        op.setMatrix(matrix);
        if (useSecondary) {
            op.getUndoState().getLayerB().getRedraw().setFlipVertical(true);
        } else {
            op.getUndoState().getLayerA().getRedraw().setFlipVertical(true);
        }

        LayerConfig layer = op.getLayer();
        if (layer != null) {
            layer.setLayerId(layerIndex);
            if (useSecondary) {
                layer.getComboData().getMask().getPicture().setRect(dstCorners);
            } else {
                layer.getComboData().getOrigin().getPicture().setRect(dstCorners);
            }
        }
        commitOperation(op);
    }

    /** Apply a rectangle transform to the secondary data of the background. */
    public void setLayerRect(int layerIndex, @NonNull Quad dstCorners, @Nullable Matrix matrix) {
        // Targets the background kind and also stamps the layer id. It enables the mask picture
        // and sets both its enabled and its vertical redraw flags on LayerB.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        op.setLayerKind(LayerKind.Background);
        op.setMatrix(matrix);
        LayerConfig layer = op.getLayer();
        if (layer != null) {
            layer.getComboData().getMask().getPicture().setEnabled(true);
            layer.getComboData().getMask().getPicture().setRect(dstCorners);
            layer.setLayerId(layerIndex);
        }
        op.getUndoState().getLayerB().getRedraw().setEnabled(true);
        op.getUndoState().getLayerB().getRedraw().setFlipVertical(true);

        commitOperation(op);
    }

    /** Set the watermark rectangle transform. */
    public void setWatermarkRect(int layerId, @NonNull Quad dstCorners, @Nullable Matrix matrix) {
        // Targets the watermark kind. The quad goes to the origin picture and the layer id is
        // stamped on the config.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        op.setLayerKind(LayerKind.Watermark);
        op.setMatrix(matrix);
        op.getUndoState().getLayerA().getRedraw().setFlipVertical(true);
        LayerConfig layer = op.getLayer();
        if (layer != null) {
            layer.getComboData().getOrigin().getPicture().setRect(dstCorners);
            layer.setLayerId(layerId);
        }
        commitOperation(op);
    }

    /** Clears the secondary source of the layer when visible is true, removes the layer otherwise. */
    public void setLayerVisible(int layerId, boolean visible) {
        // With visible true, the mask bitmap is cleared and turned off, and an index of -1 also
        // sets the background kind. With visible false, a Remove is queued for the index, and -1
        // gets no background kind.
        LayerOperation op = new LayerOperation();
        if (visible) {
            op.setLayer(new LayerConfig(null, 0, null, 7, null));
            op.setSelectedIndex(layerId);
            if (layerId == -1) {
                op.setLayerKind(LayerKind.Background);
            }
            op.setActionType(ActionType.Modify);
            LayerConfig layer = op.getLayer();
            if (layer != null) {
                layer.getComboData().getMask().getPicture().setBitmap(null);
                layer.getComboData().getMask().getPicture().setEnabled(false);
            }
            op.getUndoState().getLayerB().getRedraw().setEnabled(true);
            op.getUndoState().getLayerB().getRedraw().setFlipHorizontal(true);
        } else {
            op.setLayer(new LayerConfig(null, 0, null, 7, null));
            op.setSelectedIndex(layerId);
            op.setActionType(ActionType.Remove);
        }
        commitOperation(op);
    }

    /** Turn off the primary source of the watermark layer. */
    public void clearWatermark() {
        // Only turns off the origin picture of the watermark kind and flags LayerA redraw. The
        // overlay is then invalidated so it repaints along with the change.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        LayerConfig layer = op.getLayer();
        if (layer != null) {
            layer.getComboData().getOrigin().getPicture().setEnabled(false);
        }
        op.setActionType(ActionType.Modify);
        op.setLayerKind(LayerKind.Watermark);
        op.getUndoState().getLayerA().getRedraw().setEnabled(true);
        commitOperation(op);
        LayersEditView layersEditView = this.layerView;
        if (layersEditView != null) {
            layersEditView.invalidate();
        }
    }

    /** Set the shown state of the primary source of the selected layer. */
    public void setWatermarkVisible(boolean visible, int blendPhotoId) {
        // Sets the origin picture's shown state on the layer chosen by blendPhotoId, with no layer
        // kind set. The LayerA redraw auto-crop flag goes with it, and the overlay is then
        // invalidated.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        LayerConfig layer = op.getLayer();
        if (layer != null) {
            layer.getComboData().getOrigin().getPicture().setVisible(visible);
        }
        op.getUndoState().getLayerA().getRedraw().setAutoCrop(true);
        op.setSelectedIndex(blendPhotoId);
        op.setActionType(ActionType.Modify);
        commitOperation(op);
        LayersEditView layersEditView = this.layerView;
        if (layersEditView != null) {
            layersEditView.invalidate();
        }
    }

    /**
     * Without a filter in {@code param}, turns the bitmap and texture layers off; otherwise
     * renders the filter on the CPU and commits the result as the layer bitmap.
     */
    public void setLayerImage(int layerId, boolean secondary, @Nullable EditParams param) {
        // A filter is applied in three ways. Without a target it is cleared. With a target and a
        // valid source bitmap it is rendered on the calling thread. Otherwise nothing is queued.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        op.setSelectedIndex(layerId);
        if (-1 == layerId) {
            op.setLayerKind(LayerKind.Background);
        }

        // This covers both a null param and a null target. Both the cartoon and lut entries are
        // turned off on the chosen side, with their flags set.
        if ((param == null ? null : param.target) == null) {
            if (secondary) {
                LayerConfig layer = op.getLayer();
                if (layer != null) {
                    layer.getComboData().getMask().getCartoon().setEnabled(false);
                    layer.getComboData().getMask().getLut().setEnabled(false);
                }
                op.getUndoState().getLayerB().getCartoon().setEnabled(true);
                op.getUndoState().getLayerB().getLut().setEnabled(true);
            } else {
                LayerConfig layer2 = op.getLayer();
                if (layer2 != null) {
                    layer2.getComboData().getOrigin().getCartoon().setEnabled(false);
                    layer2.getComboData().getOrigin().getLut().setEnabled(false);
                }
                op.getUndoState().getLayerA().getCartoon().setEnabled(true);
                op.getUndoState().getLayerA().getLut().setEnabled(true);
            }
            commitOperation(op);
            return;
        }

        // An index of -1 reads the background source bitmap. Any other index is read from the
        // renderer's layer list and cast to NamedLayerInfo, so it must be a valid position in that
        // list.
        Bitmap originBitmap = -1 == layerId ? renderer.getBackgroundLayer().getSourceBitmap() :  ((NamedLayerInfo)renderer.getLayers().get(layerId)).getSourceBitmap();
        // A missing source bitmap, or one BitmapUtil reports as invalid, ends the call silently
        // with no operation queued.
        if (originBitmap != null && !BitmapUtil.isInvalid(originBitmap)) {
            // A new pipeline is used per call and released right after filtering. Only the
            // returned bitmap is kept.
            BitmapFilterPipeline bitmapFilterManager = new BitmapFilterPipeline();
            bitmapFilterManager.setBitmap(originBitmap);
            Bitmap resultBitmap = bitmapFilterManager.applyFilter(param.target);
            bitmapFilterManager.release();

            // A null filter result also ends the call without queuing anything.
            if (resultBitmap == null) {
                return;
            }

            if (secondary) {
                LayerConfig layer3 = op.getLayer();
                if (layer3 != null) {
                    // bitmap
                    layer3.getComboData().getMask().getCartoon().setEnabled(true);
                    layer3.getComboData().getMask().getCartoon().setBitmap(resultBitmap);
                    // texture
                    layer3.getComboData().getMask().getLut().setEnabled(false);
                }
                // bitmap
                op.getUndoState().getLayerB().getCartoon().setEnabled(true);
                // Besides the enabled flag, the outline flag is set on LayerB's cartoon entry
                // whenever a filtered bitmap is applied to the mask side.
                op.getUndoState().getLayerB().getCartoon().setOutline(true);
                // texture
                op.getUndoState().getLayerB().getLut().setEnabled(true);
            } else {
                LayerConfig layer4 = op.getLayer();
                if (layer4 != null) {
                    layer4.getComboData().getOrigin().getCartoon().setEnabled(true);
                    layer4.getComboData().getOrigin().getCartoon().setBitmap(resultBitmap);

                    layer4.getComboData().getOrigin().getLut().setEnabled(false);
                }
                op.getUndoState().getLayerA().getCartoon().setEnabled(true);
                // The primary side gets the same cartoon enabled and outline flags on LayerA as
                // the mask side gets on LayerB.
                op.getUndoState().getLayerA().getCartoon().setOutline(true);
                op.getUndoState().getLayerA().getLut().setEnabled(true);
            }
            commitOperation(op);
        }
    }

    /**
     * Apply or remove a texture overlay for the specified layer. Passing `null`
     * as bitmap turns the texture layer off.
     */
    public void setLayerTexture(int layerId, boolean secondary, @Nullable Bitmap bitmap, float alpha, @Nullable String textureName) {
        // The alpha is stored as the lut radius. In the secondary branch the texture goes to the
        // mask lut, but the cartoon that gets disabled is the origin one.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));

        // An index of -1 selects the background kind. Any other index is the selected index, and
        // the two are never set together.
        if (-1 == layerId) {
            op.setLayerKind(LayerKind.Background);
        } else {
            op.setSelectedIndex(layerId);
        }
        op.setActionType(ActionType.Modify);
        if (secondary) {
            LayerConfig layer = op.getLayer();
            if (layer != null) {
                // bitmap
                layer.getComboData().getOrigin().getCartoon().setEnabled(false);
                // texture
                if (bitmap == null) {
                    layer.getComboData().getMask().getLut().setEnabled(false);
                } else {
                    layer.getComboData().getMask().getLut().setBitmap(bitmap);
                    layer.getComboData().getMask().getLut().setEnabled(true);
                    layer.getComboData().getMask().getLut().setRadius(alpha);
                }
            }

            // texture
            op.getUndoState().getLayerB().getLut().setFlipHorizontal(true);
            op.getUndoState().getLayerB().getLut().setEnabled(true);
            op.getUndoState().getLayerB().getLut().setEnabled5(true);
            // bitmap
            op.getUndoState().getLayerB().getCartoon().setEnabled(true);
        } else {
            LayerConfig layer2 = op.getLayer();
            if (layer2 != null) {
                // bitmap
                layer2.getComboData().getOrigin().getCartoon().setEnabled(false);
                // texture layer
                if (bitmap == null) {
                    layer2.getComboData().getOrigin().getLut().setEnabled(false);
                } else {
                    layer2.getComboData().getOrigin().getLut().setBitmap(bitmap);
                    layer2.getComboData().getOrigin().getLut().setEnabled(true);
                    layer2.getComboData().getOrigin().getLut().setRadius(alpha);
                }
            }

            // texture
            op.getUndoState().getLayerA().getLut().setFlipHorizontal(true);
            op.getUndoState().getLayerA().getLut().setEnabled(true);
            op.getUndoState().getLayerA().getLut().setEnabled5(true);
            // bitmap
            op.getUndoState().getLayerA().getCartoon().setEnabled(true);
        }

        // Runs for both branches, so setting any texture also clears the origin cube data and
        // disables the origin cartoon.
        hideWatermark(op);
        commitOperation(op);
    }

    /** Send a switch operation between two layers. */
    public void switchLayer(int layerId, int forwardLayerId) {
        // Queues a Switch that carries the layer in the selected index and the other layer in the
        // target id.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setSelectedIndex(layerId);
        op.setActionType(ActionType.Switch);
        op.setTargetId(forwardLayerId);
        commitOperation(op);
    }

    /**
     * Replace the background texture layer; a `null` bitmap turns it off.
     */
    public void setBackgroundTexture(@Nullable Bitmap bitmap, float alpha, @Nullable String textureName) {
        // Behaves the same as setLayerTexture's primary branch, fixed to the background kind.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        op.setLayerKind(LayerKind.Background);
        LayerConfig layer = op.getLayer();
        if (layer != null) {
            // bitmap
            layer.getComboData().getOrigin().getCartoon().setEnabled(false);
            // texture layer
            if (bitmap == null) {
                layer.getComboData().getOrigin().getLut().setEnabled(false);
            } else {
                layer.getComboData().getOrigin().getLut().setBitmap(bitmap);
                layer.getComboData().getOrigin().getLut().setEnabled(true);
                layer.getComboData().getOrigin().getLut().setRadius(alpha);
            }
        }

        // texture
        op.getUndoState().getLayerA().getLut().setFlipHorizontal(true);
        op.getUndoState().getLayerA().getLut().setEnabled(true);
        op.getUndoState().getLayerA().getLut().setEnabled5(true);
        // bitmap
        op.getUndoState().getLayerA().getCartoon().setEnabled(true);

        // Clears the origin cube here too, so a background texture and a cube are not both left
        // enabled on the origin data.
        hideWatermark(op);
        commitOperation(op);
    }

    /** Turn off the primary bitmap layer and clear the primary cube layer. */
    private void hideWatermark(LayerOperation operation) {
        // Used by both texture setters. Disabling the cube and nulling its data, with the LayerA
        // lut3d and cartoon flags, makes the texture replace any previous cube.
        LayerConfig layer = operation.getLayer();
        if (layer != null) {
            layer.getComboData().getOrigin().getCartoon().setEnabled(false);

            layer.getComboData().getOrigin().getLut3d().setEnabled(false);
            layer.getComboData().getOrigin().getLut3d().setData(null);
        }
        operation.getUndoState().getLayerA().getLut3d().setEnabled(true);
        operation.getUndoState().getLayerA().getCartoon().setEnabled(true);
    }

    /** Turn off the primary bitmap layer and clear the primary texture layer. */
    private void resetBackgroundTexture(LayerOperation operation) {
        // Used by setLayerCube after the cube is written. It touches only the cartoon and lut
        // entries, so the cube set just before stays in place.
        LayerConfig layer = operation.getLayer();
        if (layer != null) {
            // bitmap
            layer.getComboData().getOrigin().getCartoon().setEnabled(false);
            // texture
            layer.getComboData().getOrigin().getLut().setBitmap(null);
            layer.getComboData().getOrigin().getLut().setEnabled(false);
        }
        operation.getUndoState().getLayerA().getLut().setFlipHorizontal(true);
        operation.getUndoState().getLayerA().getLut().setEnabled(true);
        // bitmap
        operation.getUndoState().getLayerA().getCartoon().setEnabled(true);
    }

    /** Apply a colour cube on the specified layer. */
    public void setLayerCube(int layerId, float alpha, @NonNull byte[] cube) {
        // An index of -1 targets the background kind. Any other index targets the Common kind at
        // that selected index. The alpha is stored as the cube ratio.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        if (layerId == -1) {
            op.setLayerKind(LayerKind.Background);
        } else {
            op.setLayerKind(LayerKind.Common);
            op.setSelectedIndex(layerId);
        }
        LayerConfig layer = op.getLayer();
        if (layer != null) {
            // bitmap
            layer.getComboData().getOrigin().getCartoon().setEnabled(false);
            // texture
            layer.getComboData().getOrigin().getLut().setEnabled(false);
            // cube layer
            layer.getComboData().getOrigin().getLut3d().setData(cube);
            layer.getComboData().getOrigin().getLut3d().setEnabled(true);
            layer.getComboData().getOrigin().getLut3d().setRatio(alpha);
        }

        // cube layer
        op.getUndoState().getLayerA().getLut3d().setEnabled4(true);
        op.getUndoState().getLayerA().getLut3d().setEnabled(true);
        op.getUndoState().getLayerA().getLut3d().setVisible(true);

        resetBackgroundTexture(op);
        commitOperation(op);
    }

    /** Assign a mask layer to the background. */
    public void setBackgroundMask(@NonNull Bitmap bitmap, @NonNull Quad quad, @NonNull CoverShearMode maskType) {
        // Installs a full mask on the background: picture bitmap, quad, mask type, and a Normal
        // blend at alpha 1.0. Every matching LayerB flag is set, so the redraw, mask and blend
        // parts are all marked.
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setActionType(ActionType.Modify);
        op.setLayerKind(LayerKind.Background);

        LayerConfig layer = op.getLayer();
        if (layer != null) {
            layer.getComboData().getMask().getPicture().setEnabled(true);
            layer.getComboData().getMask().getPicture().setBitmap(bitmap);
            layer.getComboData().getMask().getPicture().setEnabled(true);
            layer.getComboData().getMask().getPicture().setRect(quad);

            layer.getComboData().getMask().setMaskType(maskType);
            layer.getComboData().getMask().getBlend().setEnabled(true);
            layer.getComboData().getMask().getBlend().setBlendMode(LayerBlendMode.Normal);
            layer.getComboData().getMask().getBlend().setAlpha(1.0f);
        }
        // transform
        op.getUndoState().getLayerB().getRedraw().setFlipHorizontal(true);
        op.getUndoState().getLayerB().getRedraw().setEnabled(true);
        op.getUndoState().getLayerB().getRedraw().setFlipVertical(true);
        // mask
        op.getUndoState().getLayerB().setEnabled(true);
        // blend
        op.getUndoState().getLayerB().getBlend().setEnabled(true);
        op.getUndoState().getLayerB().getBlend().setInvert(true);
        op.getUndoState().getLayerB().getBlend().setPreserveAlpha(true);
        commitOperation(op);
    }

    /**
     * Applies the same full mask as setBackgroundMask, but to the layer at the selected index,
     * with no layer kind set.
     */
    public void setLayerMaskBitmap(int layerId, @NonNull Bitmap bitmap, @NonNull Quad quad, @NonNull CoverShearMode maskType) {
        LayerOperation op = new LayerOperation();
        op.setLayer(new LayerConfig(null, 0, null, 7, null));
        op.setSelectedIndex(layerId);
        op.setActionType(ActionType.Modify);
        LayerConfig layer = op.getLayer();
        if (layer != null) {
            layer.getComboData().getMask().getPicture().setBitmap(bitmap);
            layer.getComboData().getMask().getPicture().setEnabled(true);
            layer.getComboData().getMask().getPicture().setRect(quad);

            layer.getComboData().getMask().setMaskType(maskType);
            layer.getComboData().getMask().getBlend().setEnabled(true);
            layer.getComboData().getMask().getBlend().setBlendMode(LayerBlendMode.Normal);
            layer.getComboData().getMask().getBlend().setAlpha(1.0f);
        }
        // transform
        op.getUndoState().getLayerB().getRedraw().setFlipHorizontal(true);
        op.getUndoState().getLayerB().getRedraw().setEnabled(true);
        op.getUndoState().getLayerB().getRedraw().setFlipVertical(true);
        // mask
        op.getUndoState().getLayerB().setEnabled(true);
        // blend
        op.getUndoState().getLayerB().getBlend().setEnabled(true);
        op.getUndoState().getLayerB().getBlend().setInvert(true);
        op.getUndoState().getLayerB().getBlend().setPreserveAlpha(true);
        commitOperation(op);
    }

    /** Commit a watermark layer definition. */
    public void setWatermarkLayer(@Nullable LayerConfig layerData) {
        // The given config is used as is and may be null; none of the null checks from the other
        // methods apply. The overlay is invalidated after commit.
        LayerOperation op = new LayerOperation();
        op.setLayer(layerData);
        op.setActionType(ActionType.Modify);
        op.setLayerKind(LayerKind.Watermark);
        op.getUndoState().getLayerA().getRedraw().setFlipHorizontal(true);
        op.getUndoState().getLayerA().getRedraw().setEnabled(true);
        op.getUndoState().getLayerA().getRedraw().setFlipVertical(true);
        commitOperation(op);
        LayersEditView layersEditView = this.layerView;
        if (layersEditView != null) {
            layersEditView.invalidate();
        }
    }

    /**
     * Every edit goes through here. The operation is queued on the renderer, and scheduleRender is
     * called right after it, which matters because the surface only draws on request.
     */
    private void commitOperation(LayerOperation operation) {
        renderer.enqueueOperation(operation);
        scheduleRender();
    }

    public void enableRender() {
        // Turns drawing back on. It only flips the renderer flag; nothing here reverses the
        // release done in pauseRendering.
        renderer.setDrawEnabled(true);
    }

    public void pauseRendering() {
        // Drawing is turned off before the renderer is released.
        renderer.setDrawEnabled(false);
        renderer.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops drawing and releases the renderer through pauseRendering.
        pauseRendering();
    }
}
