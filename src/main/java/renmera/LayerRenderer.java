/*
 * Composites a stack of image layers with OpenGL ES 2.0 for a GLSurfaceView and can read the
 * result back as a Bitmap. Any thread queues LayerOperation objects through enqueueOperation. On
 * the GL thread, each onDrawFrame drains that queue, which adds, modifies, swaps or removes layers
 * or raises export flags. It then renders the background, the common layers from last to first,
 * the magnifier, the watermark and the output, feeding each pass's result texture into the next.
 * Scissored clears blank everything outside the background quad, and export requests render into a
 * FrameBuffer2, read the region back, flip it and hand the Bitmap to ExportCallback.
 */
package renmera;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class LayerRenderer implements GLSurfaceView.Renderer {
    /**
     * First pass of every frame; its base node's screen quad also sets the scissor region that
     * onDrawFrame keeps and reads back.
     */
    private NamedLayerInfo backgroundLayer;
    /**
     * Config paired with backgroundLayer; updateLayerSize overwrites its origin size on every
     * surface size change, as it does for the other three fixed configs.
     */
    private LayerConfig backgroundConfig;
    private NamedLayerInfo outputLayer;
    private LayerConfig outputConfig;
    private NamedLayerInfo watermarkLayer;
    private LayerConfig watermarkConfig;
    /**
     * Driven through MultiPassRenderer rather than render(), and updated by applyMagnifierParams
     * instead of applyLayerParams.
     */
    private NamedLayer magnifierLayer;
    private LayerConfig magnifierConfig;

    /**
     * Copies of the operations handled since the last drawn frame; onDrawFrame hands this list to
     * onFrameRendered and then clears it.
     */
    private ArrayList<LayerOperation> processedOps = new ArrayList();
    /**
     * Guarded by this object's monitor: enqueueOperation appends and processOperations consumes
     * from index 0, so operations apply in arrival order.
     */
    private ArrayList<LayerOperation> pendingOps = new ArrayList();
    /**
     * Common layers; drawLayers walks this list from the end, so the last element sits directly on
     * the background and element 0 feeds the magnifier.
     */
    private ArrayList<NamedLayerInfo> layers = new ArrayList();

    /**
     * Width and height of the kept region, both computed by applyScissorRegion; they size the
     * glReadPixels calls of both export paths.
     */
    private int scissorWidth;
    private int scissorHeight;
    /**
     * Set by an ExportAllLayers request; onDrawFrame then renders into a FrameBuffer2 and
     * exportBitmap clears the flag after reading.
     */
    private boolean exportAllPending;
    /**
     * Set by ExportOneLayerWithoutWatermark; renderOneLayer clears it once its bitmap is built.
     */
    private boolean exportOnePending;
    /**
     * -1 selects the background for a single-layer export, other values index layers, and -9 is
     * the value held while no such export is pending.
     */
    private int exportLayerIndex;
    /**
     * Skips the watermark pass during an all-layers export and picks FrameBuffer2 slot 1 instead
     * of slot 0.
     */
    private boolean exportWithoutWatermark;
    /**
     * While false, onDrawFrame still applies queued operations but only clears to clearColor and
     * never calls the listener.
     */
    private boolean drawEnabled;

    /**
     * RGBA clear color used for disabled frames and set just before the output pass; at least four
     * floats are read.
     */
    private float[] clearColor;
    /**
     * Two slots, created lazily by the first export: slot 1 when exportWithoutWatermark is set,
     * slot 0 otherwise.
     */
    private ArrayList<FrameBuffer2> frameBuffers;
    /**
     * Last size passed to onSurfaceChanged; used for viewport, layer sizes, export buffers and the
     * scissor math.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Created in onSurfaceCreated and set to null by release; addLayer drops its operation while
     * this is null.
     */
    private ShaderManager glHelper;
    private boolean surfaceReady;
    /**
     * Set by onSurfaceCreated so the next onSurfaceChanged binds the fixed layers to shaders once.
     */
    private boolean layersNeedInit;

    /**
     * Set when onSurfaceChanged receives a null GL object; onDrawFrame then applies viewport and
     * sizes on the GL thread.
     */
    private boolean viewChangePending;
    /**
     * Left and bottom edge of the kept region in GL window coordinates, where y counts up from the
     * bottom.
     */
    private int scissorLeft;
    private int scissorBottom;

    private LayerListener layerListener;
    private ExportCallback exportCallback;
    private boolean debugLog;

    /**
     * Called from onDrawFrame on the render thread. onFrameRendered receives processedOps itself,
     * which is cleared as soon as the call returns, so a listener that keeps the entries must copy
     * them. onLayersChanged follows only on frames where processOperations handled an Add.
     */
    public interface LayerListener {
        void onFrameRendered(ArrayList<LayerOperation> operations);

        void onLayersChanged();
    }

    /**
     * Receives the exported image from exportBitmap or renderOneLayer on the render thread; its
     * size is scissorWidth by scissorHeight.
     */
    public interface ExportCallback {
        void onFinish(Bitmap bitmap);
    }

    public final NamedLayerInfo getBackgroundLayer() {
        return this.backgroundLayer;
    }

    public final LayerConfig getBackgroundConfig() {
        return this.backgroundConfig;
    }

    public final NamedLayerInfo getOutputLayer() {
        return this.outputLayer;
    }

    public final LayerConfig getOutputConfig() {
        return this.outputConfig;
    }

    public final NamedLayerInfo getWatermarkLayer() {
        return this.watermarkLayer;
    }

    public final LayerConfig getWatermarkConfig() {
        return this.watermarkConfig;
    }

    public final NamedLayer getMagnifierLayer() {
        return this.magnifierLayer;
    }

    public final LayerConfig getMagnifierConfig() {
        return this.magnifierConfig;
    }

    /**
     * Returns the live list that the render thread mutates while handling operations, not a copy.
     */
    public final ArrayList<NamedLayerInfo> getLayers() {
        return this.layers;
    }

    /**
     * Stores the array reference itself, so later edits to the caller's array change the color of
     * the next frame.
     */
    public final void setClearColor(float[] color) {
        this.clearColor = color;
    }

    public final void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    public final void setLayerListener(LayerListener layerListener) {
        this.layerListener = layerListener;
    }

    public final void setExportCallback(ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
    }

    {
        // Runs before any constructor body and builds the four fixed layers with their preset
        // configs; common layers start empty.
        NamedLayerInfo backgroundInfo = new NamedLayerInfo("Background", 1111);
        this.backgroundLayer = backgroundInfo;
        LayerConfig backgroundData = LayerPresets.INSTANCE.createBackgroundLayer();
        this.backgroundConfig = backgroundData;
        NamedLayerInfo outputInfo = new NamedLayerInfo("Output", 9999);
        this.outputLayer = outputInfo;
        LayerConfig outputData = LayerPresets.INSTANCE.createDefaultLayer();
        this.outputConfig = outputData;
        NamedLayerInfo watermarkInfo = new NamedLayerInfo("Watermark", 8888);
        this.watermarkLayer = watermarkInfo;
        LayerConfig watermarkData = LayerPresets.INSTANCE.createHiddenLayer();
        this.watermarkConfig = watermarkData;
        NamedLayer namedLayer = new NamedLayer("Magnifier", 7777);
        this.magnifierLayer = namedLayer;
        LayerConfig magnifierData = LayerPresets.INSTANCE.createEmptyLayer();
        this.magnifierConfig = magnifierData;
        // Opaque white until setClearColor replaces it.
        this.clearColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        // The capacity only reserves room; the list stays empty until the first export adds its
        // two slots.
        this.frameBuffers = new ArrayList(2);
        // Idle marker for exportLayerIndex, restored after each single-layer export.
        this.exportLayerIndex = -9;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (this.debugLog) {
            Log.d("shiyang", "shiyang renderer onSurfaceCreated");
        }
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // The mask combines the color, depth and stencil buffer bits, so all three are cleared.
        GLES20.glClear(17664);
        if (this.glHelper == null) {
            ShaderManager shaderManager = new ShaderManager();
            this.glHelper = shaderManager;
            if (shaderManager != null) {
                shaderManager.init();
            }
        }
        this.surfaceReady = true;
        this.layersNeedInit = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (this.debugLog) {
            Log.d("shiyang", "shiyang renderer onSurfaceChanged (w,h)=(" + width + "," + height + ")");
        }
        boolean ready = this.surfaceReady;
        // A size change before onSurfaceCreated is ignored entirely, so the size is not recorded
        // either.
        if (!ready) {
            if (this.debugLog) {
                Log.d("shiyang", "shiyang renderer onSurfaceChanged surfaceHasCreated=" + ready);
                return;
            }
            return;
        }
        // Runs once per created surface; it is skipped when the GL object is null, and
        // layersNeedInit then stays set for a later call.
        if (gl != null && this.layersNeedInit) {
            ShaderManager shaderManager = this.glHelper;
            if (shaderManager != null) {
                getBackgroundLayer().applyComboData(getBackgroundConfig().getComboData(), shaderManager);
                getWatermarkLayer().applyComboData(getWatermarkConfig().getComboData(), shaderManager);
                // The magnifier is a NamedLayer and uses prepare where the other fixed layers use
                // applyComboData.
                getMagnifierLayer().prepare(getMagnifierConfig().getComboData(), shaderManager);
                getOutputLayer().applyComboData(getOutputConfig().getComboData(), shaderManager);
            }
            // Resets the quads of the three NamedLayerInfo fixed layers to a Quad built from its
            // default arguments.
            this.backgroundLayer.setQuadA(new Quad(null, null, null, null, 15, null));
            this.watermarkLayer.setQuadA(new Quad(null, null, null, null, 15, null));
            this.outputLayer.setQuadA(new Quad(null, null, null, null, 15, null));
            this.layersNeedInit = false;
        }
        // Recorded even when GL work is deferred, because onDrawFrame reads these fields to catch
        // up.
        this.viewWidth = width;
        this.viewHeight = height;
        if (gl != null) {
            GLES20.glViewport(0, 0, width, height);
            updateLayerSize(width, height);
        } else {
            this.viewChangePending = true;
        }
        if (this.debugLog) {
            Log.d("shiyang", "shiyang renderer onSurfaceChanged end");
        }
    }

    /**
     * Builds a fresh layer from the operation's config and inserts it. A selectedIndex in [0,
     * size) inserts before the existing element; any other value appends. With three layers, index
     * 1 puts the new layer at 1 and shifts the old 1 and 2 to 2 and 3, while index 3 or -1 appends
     * it at 3.
     */
    private final void addLayer(LayerOperation op) {
        LayerConfig layer = op.getLayer();
        int selectedIndex = op.getSelectedIndex();
        if (this.debugLog) {
            Log.w("shiyang", "shiyang doAdding layer " + selectedIndex);
        }
        // A null config drops the operation; processOperations still records it in processedOps
        // and reports an added layer.
        if (layer == null) {
            return;
        }
        NamedLayerInfo namedLayerInfo = new NamedLayerInfo(null, 0, 3, null);
        ShaderManager shaderManager = this.glHelper;
        // Without a ShaderManager, either before onSurfaceCreated or after release, the layer is
        // not built at all.
        if (shaderManager == null) {
            return;
        }
        if (shaderManager != null) {
            namedLayerInfo.applyComboData(layer.getComboData(), shaderManager);
        }
        // Sized to the current view before the parameters are copied; applyLayerParams resizes it
        // again if the config carries size flags.
        namedLayerInfo.onSizeChanged(this.viewWidth, this.viewHeight);
        LayerPairHolder layerPairHolder = new LayerPairHolder();
        // Both states come from createState(true), and applyLayerParams copies each parameter
        // whose flag reads true in them.
        layerPairHolder.setLayerA(StateFactory.INSTANCE.createState(true));
        layerPairHolder.setLayerB(StateFactory.INSTANCE.createState(true));
        applyLayerParams(namedLayerInfo, layerPairHolder, layer);
        if (selectedIndex >= 0 && selectedIndex < this.layers.size()) {
            this.layers.add(selectedIndex, namedLayerInfo);
        } else {
            this.layers.add(namedLayerInfo);
        }
    }

    /**
     * Copies the erase and blend settings from layerData into the magnifier's own origin combo
     * data, each guarded by a flag of the holder's layer A; layer B is never read. Unlike
     * applyLayerParams, it writes only combo data and lets the final MultiPassRenderer.update call
     * push the result into rendering.
     */
    private final void applyMagnifierParams(NamedLayer namedLayer, LayerPairHolder layerPairHolder, LayerConfig layerData) {
        if (layerPairHolder.getLayerA().getErase().isEnabled()) {
            namedLayer.getComboData().getOrigin().getErase().setEnabled(layerData.getComboData().getOrigin().getErase().isEnabled());
        }
        if (layerPairHolder.getLayerA().getErase().getTouchRectUpdateLabel().getEnabled()) {
            namedLayer.getComboData().getOrigin().getErase().getTouchRect().setEnabled(layerData.getComboData().getOrigin().getErase().getTouchRect().isEnabled());
        }
        // The touch rect's visible label gates its start point and the locked label gates its end
        // point; the show rect below follows the same pattern.
        if (layerPairHolder.getLayerA().getErase().getTouchRectUpdateLabel().getVisible()) {
            namedLayer.getComboData().getOrigin().getErase().getTouchRect().setStartX(layerData.getComboData().getOrigin().getErase().getTouchRect().getStartX());
            namedLayer.getComboData().getOrigin().getErase().getTouchRect().setStartY(layerData.getComboData().getOrigin().getErase().getTouchRect().getStartY());
        }
        if (layerPairHolder.getLayerA().getErase().getTouchRectUpdateLabel().getLocked()) {
            namedLayer.getComboData().getOrigin().getErase().getTouchRect().setEndX(layerData.getComboData().getOrigin().getErase().getTouchRect().getEndX());
            namedLayer.getComboData().getOrigin().getErase().getTouchRect().setEndY(layerData.getComboData().getOrigin().getErase().getTouchRect().getEndY());
        }
        if (layerPairHolder.getLayerA().getErase().getShowRectUpdateLabel().getEnabled()) {
            namedLayer.getComboData().getOrigin().getErase().getShowRect().setEnabled(layerData.getComboData().getOrigin().getErase().getShowRect().isEnabled());
        }
        if (layerPairHolder.getLayerA().getErase().getShowRectUpdateLabel().getVisible()) {
            namedLayer.getComboData().getOrigin().getErase().getShowRect().setStartX(layerData.getComboData().getOrigin().getErase().getShowRect().getStartX());
            namedLayer.getComboData().getOrigin().getErase().getShowRect().setStartY(layerData.getComboData().getOrigin().getErase().getShowRect().getStartY());
        }
        if (layerPairHolder.getLayerA().getErase().getShowRectUpdateLabel().getLocked()) {
            namedLayer.getComboData().getOrigin().getErase().getShowRect().setEndX(layerData.getComboData().getOrigin().getErase().getShowRect().getEndX());
            namedLayer.getComboData().getOrigin().getErase().getShowRect().setEndY(layerData.getComboData().getOrigin().getErase().getShowRect().getEndY());
        }
        // The selected label moves brush size and feather together.
        if (layerPairHolder.getLayerA().getErase().getShowRectUpdateLabel().getSelected()) {
            namedLayer.getComboData().getOrigin().getErase().getShowRect().setBrushSize(layerData.getComboData().getOrigin().getErase().getShowRect().getBrushSize());
            namedLayer.getComboData().getOrigin().getErase().getShowRect().setFeather(layerData.getComboData().getOrigin().getErase().getShowRect().getFeather());
        }
        if (layerPairHolder.getLayerA().getBlend().isEnabled()) {
            namedLayer.getComboData().getOrigin().getBlend().setEnabled(layerData.getComboData().getOrigin().getBlend().isEnabled());
        }
        // The invert flag gates the blend mode and preserveAlpha gates the alpha.
        if (layerPairHolder.getLayerA().getBlend().isInvert()) {
            namedLayer.getComboData().getOrigin().getBlend().setBlendMode(layerData.getComboData().getOrigin().getBlend().getBlendMode());
        }
        if (layerPairHolder.getLayerA().getBlend().isPreserveAlpha()) {
            namedLayer.getComboData().getOrigin().getBlend().setAlpha(layerData.getComboData().getOrigin().getBlend().getAlpha());
        }
        // Refresh using the default value of its argument
        MultiPassRenderer.update(namedLayer, 0.0f, 1, null);
    }

    /**
     * Copies parameters from layerData into the target layer, guarded one by one. A flag on the
     * holder's layer A moves a value of the origin section, and a flag on layer B moves a value of
     * the mask section. Each copy first writes the layer's combo data and then pushes that stored
     * value into the matching render setter, so the two stay equal. Fields whose flag is false
     * keep their old values in both places.
     */
    private final void applyLayerParams(NamedLayerInfo namedLayerInfo, LayerPairHolder layerPairHolder, LayerConfig layerData) {
        // Width and height each call onSizeChanged. When both flags are set, a layer at 400x300
        // receiving 800x600 is resized to 800x300 and then to 800x600.
        if (layerPairHolder.getLayerA().getSize().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getSize().setWidth(layerData.getComboData().getOrigin().getSize().getWidth());
            namedLayerInfo.setRenderWidth(namedLayerInfo.getComboData().getOrigin().getSize().getWidth());
            namedLayerInfo.onSizeChanged(namedLayerInfo.getRenderWidth(), namedLayerInfo.getRenderHeight());
        }
        if (layerPairHolder.getLayerA().getSize().isVisible()) {
            namedLayerInfo.getComboData().getOrigin().getSize().setHeight(layerData.getComboData().getOrigin().getSize().getHeight());
            namedLayerInfo.setRenderHeight(namedLayerInfo.getComboData().getOrigin().getSize().getHeight());
            namedLayerInfo.onSizeChanged(namedLayerInfo.getRenderWidth(), namedLayerInfo.getRenderHeight());
        }
        if (layerPairHolder.getLayerA().getRedraw().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getPicture().setEnabled(layerData.getComboData().getOrigin().getPicture().isEnabled());
            namedLayerInfo.setLevelEnabled(namedLayerInfo.getComboData().getOrigin().getPicture().isEnabled());
        }
        // The isFlipVertical flag gates the picture rect, which becomes quad A; isFlipHorizontal
        // below gates the source bitmap.
        if (layerPairHolder.getLayerA().getRedraw().isFlipVertical()) {
            namedLayerInfo.getComboData().getOrigin().getPicture().setRect(layerData.getComboData().getOrigin().getPicture().getRect());
            namedLayerInfo.setQuadA(namedLayerInfo.getComboData().getOrigin().getPicture().getRect());
        }
        if (layerPairHolder.getLayerA().getRedraw().isFlipHorizontal()) {
            namedLayerInfo.getComboData().getOrigin().getPicture().setBitmap(layerData.getComboData().getOrigin().getPicture().getBitmap());
            namedLayerInfo.setSourceBitmap(namedLayerInfo.getComboData().getOrigin().getPicture().getBitmap());
        }
        // The autoCrop flag moves the picture's visible value, which is passed on to setFlipped.
        if (layerPairHolder.getLayerA().getRedraw().isAutoCrop()) {
            namedLayerInfo.getComboData().getOrigin().getPicture().setVisible(layerData.getComboData().getOrigin().getPicture().isVisible());
            namedLayerInfo.setFlipped(namedLayerInfo.getComboData().getOrigin().getPicture().isVisible());
        }
        if (layerPairHolder.getLayerA().getCartoon().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getCartoon().setEnabled(layerData.getComboData().getOrigin().getCartoon().isEnabled());
            namedLayerInfo.setCartoonEnabled(namedLayerInfo.getComboData().getOrigin().getCartoon().isEnabled());
        }
        if (layerPairHolder.getLayerA().getCartoon().isOutline()) {
            namedLayerInfo.getComboData().getOrigin().getCartoon().setBitmap(layerData.getComboData().getOrigin().getCartoon().getBitmap());
            namedLayerInfo.setSecondBitmap(namedLayerInfo.getComboData().getOrigin().getCartoon().getBitmap());
        }
        if (layerPairHolder.getLayerA().getLut().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getLut().setEnabled(layerData.getComboData().getOrigin().getLut().isEnabled());
            namedLayerInfo.setLutEnabled(namedLayerInfo.getComboData().getOrigin().getLut().isEnabled());
        }
        if (layerPairHolder.getLayerA().getLut().isFlipHorizontal()) {
            namedLayerInfo.getComboData().getOrigin().getLut().setBitmap(layerData.getComboData().getOrigin().getLut().getBitmap());
            namedLayerInfo.setThirdBitmap(namedLayerInfo.getComboData().getOrigin().getLut().getBitmap());
        }
        // The LUT radius is passed to setLutFilterIntensity.
        if (layerPairHolder.getLayerA().getLut().getEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getLut().setRadius(layerData.getComboData().getOrigin().getLut().getRadius());
            namedLayerInfo.setLutFilterIntensity(namedLayerInfo.getComboData().getOrigin().getLut().getRadius());
        }
        if (layerPairHolder.getLayerA().getLut3d().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getLut3d().setEnabled(layerData.getComboData().getOrigin().getLut3d().isEnabled());
            namedLayerInfo.setLut3dEnabled(namedLayerInfo.getComboData().getOrigin().getLut3d().isEnabled());
        }
        // getEnabled gates the 3D LUT data bytes and getVisible gates its ratio, which is passed
        // to setLut3dIntensity.
        if (layerPairHolder.getLayerA().getLut3d().getEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getLut3d().setData(layerData.getComboData().getOrigin().getLut3d().getData());
            namedLayerInfo.setDataBytes(namedLayerInfo.getComboData().getOrigin().getLut3d().getData());
        }
        if (layerPairHolder.getLayerA().getLut3d().getVisible()) {
            namedLayerInfo.getComboData().getOrigin().getLut3d().setRatio(layerData.getComboData().getOrigin().getLut3d().getRatio());
            namedLayerInfo.setLut3dIntensity(namedLayerInfo.getComboData().getOrigin().getLut3d().getRatio());
        }
        if (layerPairHolder.getLayerA().getBlur().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setEnabled(layerData.getComboData().getOrigin().getBlur().isEnabled());
            namedLayerInfo.setBlurEnabled(namedLayerInfo.getComboData().getOrigin().getBlur().isEnabled());
        }
        if (layerPairHolder.getLayerA().getBlur().isGaussian()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setBlurType(layerData.getComboData().getOrigin().getBlur().getBlurType());
            namedLayerInfo.setBlurType(namedLayerInfo.getComboData().getOrigin().getBlur().getBlurType());
        }
        // Blur center X feeds setBlurStrength and center Y feeds setMotionDegree; width and height
        // feed the shape center setters.
        if (layerPairHolder.getLayerA().getBlur().isRadial()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setCenterX(layerData.getComboData().getOrigin().getBlur().getCenterX());
            namedLayerInfo.setBlurStrength(namedLayerInfo.getComboData().getOrigin().getBlur().getCenterX());
        }
        if (layerPairHolder.getLayerA().getBlur().isZoom()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setCenterY(layerData.getComboData().getOrigin().getBlur().getCenterY());
            namedLayerInfo.setMotionDegree(namedLayerInfo.getComboData().getOrigin().getBlur().getCenterY());
        }
        if (layerPairHolder.getLayerA().getBlur().isMotion()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setShape(layerData.getComboData().getOrigin().getBlur().getShape());
            namedLayerInfo.setShapeType(namedLayerInfo.getComboData().getOrigin().getBlur().getShape());
        }
        if (layerPairHolder.getLayerA().getBlur().isLinear()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setWidth(layerData.getComboData().getOrigin().getBlur().getWidth());
            namedLayerInfo.setShapeCenterX(namedLayerInfo.getComboData().getOrigin().getBlur().getWidth());
            namedLayerInfo.getComboData().getOrigin().getBlur().setHeight(layerData.getComboData().getOrigin().getBlur().getHeight());
            namedLayerInfo.setShapeCenterY(namedLayerInfo.getComboData().getOrigin().getBlur().getHeight());
        }
        if (layerPairHolder.getLayerA().getBlur().isSharpen()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setAngle(layerData.getComboData().getOrigin().getBlur().getAngle());
            namedLayerInfo.setShapeDegree(namedLayerInfo.getComboData().getOrigin().getBlur().getAngle());
        }
        if (layerPairHolder.getLayerA().getBlur().isSmooth()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setFeather(layerData.getComboData().getOrigin().getBlur().getFeather());
            namedLayerInfo.setShapeRadius(namedLayerInfo.getComboData().getOrigin().getBlur().getFeather());
        }
        if (layerPairHolder.getLayerA().getBlur().isVignette()) {
            namedLayerInfo.getComboData().getOrigin().getBlur().setInverted(layerData.getComboData().getOrigin().getBlur().isInverted());
            namedLayerInfo.setShapeTest(namedLayerInfo.getComboData().getOrigin().getBlur().isInverted());
        }
        // The brightness settings feed the vignette setters, setVignetteEnabled and
        // setVignetteAmount.
        if (layerPairHolder.getLayerA().getAdjust().getBrightness().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getBrightness().setEnabled(layerData.getComboData().getOrigin().getAdjust().getBrightness().isEnabled());
            namedLayerInfo.setVignetteEnabled(namedLayerInfo.getComboData().getOrigin().getAdjust().getBrightness().isEnabled());
        }
        if (layerPairHolder.getLayerA().getAdjust().getBrightness().isEnabled2()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getBrightness().setValue(layerData.getComboData().getOrigin().getAdjust().getBrightness().getValue());
            namedLayerInfo.setVignetteAmount(namedLayerInfo.getComboData().getOrigin().getAdjust().getBrightness().getValue());
        }
        if (layerPairHolder.getLayerA().getAdjust().getContrast().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getContrast().setEnabled(layerData.getComboData().getOrigin().getAdjust().getContrast().isEnabled());
            namedLayerInfo.setContrastEnabled(namedLayerInfo.getComboData().getOrigin().getAdjust().getContrast().isEnabled());
        }
        if (layerPairHolder.getLayerA().getAdjust().getContrast().isEnabled2()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getContrast().setValue(layerData.getComboData().getOrigin().getAdjust().getContrast().getValue());
            namedLayerInfo.setContrast(namedLayerInfo.getComboData().getOrigin().getAdjust().getContrast().getValue());
        }
        if (layerPairHolder.getLayerA().getAdjust().getSaturation().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getSaturation().setEnabled(layerData.getComboData().getOrigin().getAdjust().getSaturation().isEnabled());
            namedLayerInfo.setSaturationEnabled(namedLayerInfo.getComboData().getOrigin().getAdjust().getSaturation().isEnabled());
        }
        if (layerPairHolder.getLayerA().getAdjust().getSaturation().isEnabled2()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getSaturation().setValue(layerData.getComboData().getOrigin().getAdjust().getSaturation().getValue());
            namedLayerInfo.setSaturation(namedLayerInfo.getComboData().getOrigin().getAdjust().getSaturation().getValue());
        }
        if (layerPairHolder.getLayerA().getAdjust().getTemperature().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getTemperature().setEnabled(layerData.getComboData().getOrigin().getAdjust().getTemperature().isEnabled());
            namedLayerInfo.setTemperatureEnabled(namedLayerInfo.getComboData().getOrigin().getAdjust().getTemperature().isEnabled());
        }
        // Temperature uses isExtraEnabled for value0, which goes to setTemperature, and isVisible
        // for value1, which goes to setTint.
        if (layerPairHolder.getLayerA().getAdjust().getTemperature().isExtraEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getTemperature().setValue0(layerData.getComboData().getOrigin().getAdjust().getTemperature().getValue0());
            namedLayerInfo.setTemperature(namedLayerInfo.getComboData().getOrigin().getAdjust().getTemperature().getValue0());
        }
        if (layerPairHolder.getLayerA().getAdjust().getTemperature().isVisible()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getTemperature().setValue1(layerData.getComboData().getOrigin().getAdjust().getTemperature().getValue1());
            namedLayerInfo.setTint(namedLayerInfo.getComboData().getOrigin().getAdjust().getTemperature().getValue1());
        }
        if (layerPairHolder.getLayerA().getAdjust().getSharpness().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getSharpness().setEnabled(layerData.getComboData().getOrigin().getAdjust().getSharpness().isEnabled());
            namedLayerInfo.setSharpnessEnabled(namedLayerInfo.getComboData().getOrigin().getAdjust().getSharpness().isEnabled());
        }
        if (layerPairHolder.getLayerA().getAdjust().getSharpness().isEnabled2()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getSharpness().setValue(layerData.getComboData().getOrigin().getAdjust().getSharpness().getValue());
            namedLayerInfo.setSharpness(namedLayerInfo.getComboData().getOrigin().getAdjust().getSharpness().getValue());
        }
        if (layerPairHolder.getLayerA().getAdjust().getHue().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getHue().setEnabled(layerData.getComboData().getOrigin().getAdjust().getHue().isEnabled());
            namedLayerInfo.setHueEnabled(namedLayerInfo.getComboData().getOrigin().getAdjust().getHue().isEnabled());
        }
        if (layerPairHolder.getLayerA().getAdjust().getHue().isEnabled2()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getHue().setValue(layerData.getComboData().getOrigin().getAdjust().getHue().getValue());
            namedLayerInfo.setHue(namedLayerInfo.getComboData().getOrigin().getAdjust().getHue().getValue());
        }
        if (layerPairHolder.getLayerA().getAdjust().getHighlights().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getHighlights().setEnabled(layerData.getComboData().getOrigin().getAdjust().getHighlights().isEnabled());
            namedLayerInfo.setHighlightsEnabled(namedLayerInfo.getComboData().getOrigin().getAdjust().getHighlights().isEnabled());
        }
        if (layerPairHolder.getLayerA().getAdjust().getHighlights().isEnabled2()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getHighlights().setValue(layerData.getComboData().getOrigin().getAdjust().getHighlights().getValue());
            namedLayerInfo.setHighlights(namedLayerInfo.getComboData().getOrigin().getAdjust().getHighlights().getValue());
        }
        if (layerPairHolder.getLayerA().getAdjust().getShadows().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getShadows().setEnabled(layerData.getComboData().getOrigin().getAdjust().getShadows().isEnabled());
            namedLayerInfo.setShadowsEnabled(namedLayerInfo.getComboData().getOrigin().getAdjust().getShadows().isEnabled());
        }
        if (layerPairHolder.getLayerA().getAdjust().getShadows().isEnabled2()) {
            namedLayerInfo.getComboData().getOrigin().getAdjust().getShadows().setValue(layerData.getComboData().getOrigin().getAdjust().getShadows().getValue());
            namedLayerInfo.setShadows(namedLayerInfo.getComboData().getOrigin().getAdjust().getShadows().getValue());
        }
        // Erase enabled drives setEdgeEnabled and its bitmap becomes the fourth bitmap.
        if (layerPairHolder.getLayerA().getErase().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getErase().setEnabled(layerData.getComboData().getOrigin().getErase().isEnabled());
            namedLayerInfo.setEdgeEnabled(namedLayerInfo.getComboData().getOrigin().getErase().isEnabled());
        }
        if (layerPairHolder.getLayerA().getErase().getEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getErase().setBitmap(layerData.getComboData().getOrigin().getErase().getBitmap());
            namedLayerInfo.setFourthBitmap(namedLayerInfo.getComboData().getOrigin().getErase().getBitmap());
        }
        if (layerPairHolder.getLayerA().getBlend().isEnabled()) {
            namedLayerInfo.getComboData().getOrigin().getBlend().setEnabled(layerData.getComboData().getOrigin().getBlend().isEnabled());
            namedLayerInfo.setBlendEnabled(namedLayerInfo.getComboData().getOrigin().getBlend().isEnabled());
        }
        if (layerPairHolder.getLayerA().getBlend().isInvert()) {
            namedLayerInfo.getComboData().getOrigin().getBlend().setBlendMode(layerData.getComboData().getOrigin().getBlend().getBlendMode());
            namedLayerInfo.setBlendMode(namedLayerInfo.getComboData().getOrigin().getBlend().getBlendMode());
        }
        if (layerPairHolder.getLayerA().getBlend().isPreserveAlpha()) {
            namedLayerInfo.getComboData().getOrigin().getBlend().setAlpha(layerData.getComboData().getOrigin().getBlend().getAlpha());
            namedLayerInfo.setBlendIntensity(namedLayerInfo.getComboData().getOrigin().getBlend().getAlpha());
        }
        // From here on the flags come from layer B and the values from the mask section, using the
        // Mask-prefixed setters.
        if (layerPairHolder.getLayerB().getRedraw().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getPicture().setEnabled(layerData.getComboData().getMask().getPicture().isEnabled());
            namedLayerInfo.setMaskEnabled(namedLayerInfo.getComboData().getMask().getPicture().isEnabled());
        }
        if (layerPairHolder.getLayerB().getRedraw().isFlipVertical()) {
            namedLayerInfo.getComboData().getMask().getPicture().setRect(layerData.getComboData().getMask().getPicture().getRect());
            namedLayerInfo.setQuadB(namedLayerInfo.getComboData().getMask().getPicture().getRect());
        }
        if (layerPairHolder.getLayerB().getRedraw().isFlipHorizontal()) {
            namedLayerInfo.getComboData().getMask().getPicture().setBitmap(layerData.getComboData().getMask().getPicture().getBitmap());
            namedLayerInfo.setSixthBitmap(namedLayerInfo.getComboData().getMask().getPicture().getBitmap());
        }
        // layerB.isEnabled gates the mask type, which is passed to setCoverShearMode.
        if (layerPairHolder.getLayerB().isEnabled()) {
            namedLayerInfo.getComboData().getMask().setMaskType(layerData.getComboData().getMask().getMaskType());
            namedLayerInfo.setCoverShearMode(namedLayerInfo.getComboData().getMask().getMaskType());
        }
        // The mask cartoon settings drive setMaskEraseEnabled and the fifth bitmap; the mask LUT
        // below drives setMaskEdgeEnabled and the seventh bitmap.
        if (layerPairHolder.getLayerB().getCartoon().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getCartoon().setEnabled(layerData.getComboData().getMask().getCartoon().isEnabled());
            namedLayerInfo.setMaskEraseEnabled(namedLayerInfo.getComboData().getMask().getCartoon().isEnabled());
        }
        if (layerPairHolder.getLayerB().getCartoon().isOutline()) {
            namedLayerInfo.getComboData().getMask().getCartoon().setBitmap(layerData.getComboData().getMask().getCartoon().getBitmap());
            namedLayerInfo.setFifthBitmap(namedLayerInfo.getComboData().getMask().getCartoon().getBitmap());
        }
        if (layerPairHolder.getLayerB().getLut().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getLut().setEnabled(layerData.getComboData().getMask().getLut().isEnabled());
            namedLayerInfo.setMaskEdgeEnabled(namedLayerInfo.getComboData().getMask().getLut().isEnabled());
        }
        if (layerPairHolder.getLayerB().getLut().isFlipHorizontal()) {
            namedLayerInfo.getComboData().getMask().getLut().setBitmap(layerData.getComboData().getMask().getLut().getBitmap());
            namedLayerInfo.setSeventhBitmap(namedLayerInfo.getComboData().getMask().getLut().getBitmap());
        }
        if (layerPairHolder.getLayerB().getLut().getEnabled()) {
            namedLayerInfo.getComboData().getMask().getLut().setRadius(layerData.getComboData().getMask().getLut().getRadius());
            namedLayerInfo.setMaskLutIntensity(namedLayerInfo.getComboData().getMask().getLut().getRadius());
        }
        if (layerPairHolder.getLayerB().getBlur().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getBlur().setEnabled(layerData.getComboData().getMask().getBlur().isEnabled());
            namedLayerInfo.setMaskBlurEnabled(namedLayerInfo.getComboData().getMask().getBlur().isEnabled());
        }
        if (layerPairHolder.getLayerB().getBlur().isGaussian()) {
            namedLayerInfo.getComboData().getMask().getBlur().setBlurType(layerData.getComboData().getMask().getBlur().getBlurType());
            namedLayerInfo.setMaskBlurType(namedLayerInfo.getComboData().getMask().getBlur().getBlurType());
        }
        if (layerPairHolder.getLayerB().getBlur().isRadial()) {
            namedLayerInfo.getComboData().getMask().getBlur().setCenterX(layerData.getComboData().getMask().getBlur().getCenterX());
            namedLayerInfo.setMaskBlurStrength(namedLayerInfo.getComboData().getMask().getBlur().getCenterX());
        }
        if (layerPairHolder.getLayerB().getBlur().isZoom()) {
            namedLayerInfo.getComboData().getMask().getBlur().setCenterY(layerData.getComboData().getMask().getBlur().getCenterY());
            namedLayerInfo.setMaskMotionDegree(namedLayerInfo.getComboData().getMask().getBlur().getCenterY());
        }
        if (layerPairHolder.getLayerB().getBlur().isMotion()) {
            namedLayerInfo.getComboData().getMask().getBlur().setShape(layerData.getComboData().getMask().getBlur().getShape());
            namedLayerInfo.setMaskShapeType(namedLayerInfo.getComboData().getMask().getBlur().getShape());
        }
        if (layerPairHolder.getLayerB().getBlur().isLinear()) {
            namedLayerInfo.getComboData().getMask().getBlur().setWidth(layerData.getComboData().getMask().getBlur().getWidth());
            namedLayerInfo.setMaskShapeCenterX(namedLayerInfo.getComboData().getMask().getBlur().getWidth());
            namedLayerInfo.getComboData().getMask().getBlur().setHeight(layerData.getComboData().getMask().getBlur().getHeight());
            namedLayerInfo.setMaskShapeCenterY(namedLayerInfo.getComboData().getMask().getBlur().getHeight());
        }
        if (layerPairHolder.getLayerB().getBlur().isSharpen()) {
            namedLayerInfo.getComboData().getMask().getBlur().setAngle(layerData.getComboData().getMask().getBlur().getAngle());
            namedLayerInfo.setMaskShapeDegree(namedLayerInfo.getComboData().getMask().getBlur().getAngle());
        }
        if (layerPairHolder.getLayerB().getBlur().isSmooth()) {
            namedLayerInfo.getComboData().getMask().getBlur().setFeather(layerData.getComboData().getMask().getBlur().getFeather());
            namedLayerInfo.setMaskShapeRadius(namedLayerInfo.getComboData().getMask().getBlur().getFeather());
        }
        if (layerPairHolder.getLayerB().getBlur().isVignette()) {
            namedLayerInfo.getComboData().getMask().getBlur().setInverted(layerData.getComboData().getMask().getBlur().isInverted());
            namedLayerInfo.setMaskShapeTest(namedLayerInfo.getComboData().getMask().getBlur().isInverted());
        }
        if (layerPairHolder.getLayerB().getAdjust().getBrightness().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getBrightness().setEnabled(layerData.getComboData().getMask().getAdjust().getBrightness().isEnabled());
            namedLayerInfo.setMaskVignetteEnabled(namedLayerInfo.getComboData().getMask().getAdjust().getBrightness().isEnabled());
        }
        if (layerPairHolder.getLayerB().getAdjust().getBrightness().isEnabled2()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getBrightness().setValue(layerData.getComboData().getMask().getAdjust().getBrightness().getValue());
            namedLayerInfo.setMaskVignetteAmount(namedLayerInfo.getComboData().getMask().getAdjust().getBrightness().getValue());
        }
        if (layerPairHolder.getLayerB().getAdjust().getContrast().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getContrast().setEnabled(layerData.getComboData().getMask().getAdjust().getContrast().isEnabled());
            namedLayerInfo.setMaskContrastEnabled(namedLayerInfo.getComboData().getMask().getAdjust().getContrast().isEnabled());
        }
        if (layerPairHolder.getLayerB().getAdjust().getContrast().isEnabled2()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getContrast().setValue(layerData.getComboData().getMask().getAdjust().getContrast().getValue());
            namedLayerInfo.setMaskContrast(namedLayerInfo.getComboData().getMask().getAdjust().getContrast().getValue());
        }
        if (layerPairHolder.getLayerB().getAdjust().getSaturation().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getSaturation().setEnabled(layerData.getComboData().getMask().getAdjust().getSaturation().isEnabled());
            namedLayerInfo.setMaskSaturationEnabled(namedLayerInfo.getComboData().getMask().getAdjust().getSaturation().isEnabled());
        }
        if (layerPairHolder.getLayerB().getAdjust().getSaturation().isEnabled2()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getSaturation().setValue(layerData.getComboData().getMask().getAdjust().getSaturation().getValue());
            namedLayerInfo.setMaskSaturation(namedLayerInfo.getComboData().getMask().getAdjust().getSaturation().getValue());
        }
        if (layerPairHolder.getLayerB().getAdjust().getTemperature().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getTemperature().setEnabled(layerData.getComboData().getMask().getAdjust().getTemperature().isEnabled());
            namedLayerInfo.setMaskTemperatureEnabled(namedLayerInfo.getComboData().getMask().getAdjust().getTemperature().isEnabled());
        }
        if (layerPairHolder.getLayerB().getAdjust().getTemperature().isExtraEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getTemperature().setValue0(layerData.getComboData().getMask().getAdjust().getTemperature().getValue0());
            namedLayerInfo.setMaskTemperature(namedLayerInfo.getComboData().getMask().getAdjust().getTemperature().getValue0());
        }
        if (layerPairHolder.getLayerB().getAdjust().getTemperature().isVisible()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getTemperature().setValue1(layerData.getComboData().getMask().getAdjust().getTemperature().getValue1());
            namedLayerInfo.setMaskTint(namedLayerInfo.getComboData().getMask().getAdjust().getTemperature().getValue1());
        }
        if (layerPairHolder.getLayerB().getAdjust().getSharpness().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getSharpness().setEnabled(layerData.getComboData().getMask().getAdjust().getSharpness().isEnabled());
            namedLayerInfo.setMaskSharpnessEnabled(namedLayerInfo.getComboData().getMask().getAdjust().getSharpness().isEnabled());
        }
        if (layerPairHolder.getLayerB().getAdjust().getSharpness().isEnabled2()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getSharpness().setValue(layerData.getComboData().getMask().getAdjust().getSharpness().getValue());
            namedLayerInfo.setMaskSharpness(namedLayerInfo.getComboData().getMask().getAdjust().getSharpness().getValue());
        }
        if (layerPairHolder.getLayerB().getAdjust().getHue().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getHue().setEnabled(layerData.getComboData().getMask().getAdjust().getHue().isEnabled());
            namedLayerInfo.setMaskHueEnabled(namedLayerInfo.getComboData().getMask().getAdjust().getHue().isEnabled());
        }
        if (layerPairHolder.getLayerB().getAdjust().getHue().isEnabled2()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getHue().setValue(layerData.getComboData().getMask().getAdjust().getHue().getValue());
            namedLayerInfo.setMaskHue(namedLayerInfo.getComboData().getMask().getAdjust().getHue().getValue());
        }
        if (layerPairHolder.getLayerB().getAdjust().getHighlights().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getHighlights().setEnabled(layerData.getComboData().getMask().getAdjust().getHighlights().isEnabled());
            namedLayerInfo.setMaskHighlightsEnabled(namedLayerInfo.getComboData().getMask().getAdjust().getHighlights().isEnabled());
        }
        if (layerPairHolder.getLayerB().getAdjust().getHighlights().isEnabled2()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getHighlights().setValue(layerData.getComboData().getMask().getAdjust().getHighlights().getValue());
            namedLayerInfo.setMaskHighlights(namedLayerInfo.getComboData().getMask().getAdjust().getHighlights().getValue());
        }
        if (layerPairHolder.getLayerB().getAdjust().getShadows().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getShadows().setEnabled(layerData.getComboData().getMask().getAdjust().getShadows().isEnabled());
            namedLayerInfo.setMaskShadowsEnabled(namedLayerInfo.getComboData().getMask().getAdjust().getShadows().isEnabled());
        }
        if (layerPairHolder.getLayerB().getAdjust().getShadows().isEnabled2()) {
            namedLayerInfo.getComboData().getMask().getAdjust().getShadows().setValue(layerData.getComboData().getMask().getAdjust().getShadows().getValue());
            namedLayerInfo.setMaskShadows(namedLayerInfo.getComboData().getMask().getAdjust().getShadows().getValue());
        }
        if (layerPairHolder.getLayerB().getBlend().isEnabled()) {
            namedLayerInfo.getComboData().getMask().getBlend().setEnabled(layerData.getComboData().getMask().getBlend().isEnabled());
            namedLayerInfo.setMaskBlendEnabled(namedLayerInfo.getComboData().getMask().getBlend().isEnabled());
        }
        if (layerPairHolder.getLayerB().getBlend().isInvert()) {
            namedLayerInfo.getComboData().getMask().getBlend().setBlendMode(layerData.getComboData().getMask().getBlend().getBlendMode());
            namedLayerInfo.setMaskBlendMode(namedLayerInfo.getComboData().getMask().getBlend().getBlendMode());
        }
        if (layerPairHolder.getLayerB().getBlend().isPreserveAlpha()) {
            namedLayerInfo.getComboData().getMask().getBlend().setAlpha(layerData.getComboData().getMask().getBlend().getAlpha());
            namedLayerInfo.setMaskBlendIntensity(namedLayerInfo.getComboData().getMask().getBlend().getAlpha());
        }
    }

    /**
     * Applies a Modify operation to the layer named by its LayerKind, using the operation's
     * undo-state holder as the change flags. Background, Watermark and Common layers go through
     * applyLayerParams and the magnifier through applyMagnifierParams. None and any other kind
     * change nothing.
     */
    private final void modifyLayer(LayerOperation op) {
        int selectedIndex;
        LayerConfig layer = op.getLayer();
        if (layer == null) {
            return;
        }
        LayerPairHolder changes = op.getUndoState();
        LayerKind layerType = op.getLayerKind();
        switch (layerType) {
            case Background:
                if (this.debugLog) {
                    Log.w("shiyang", "shiyang doModifying layer tpye is Background");
                }
                // Forces the blend flag on and the incoming blend to disabled, so every background
                // modify leaves blending off. Both objects belong to the operation and stay
                // altered.
                changes.getLayerA().getBlend().setEnabled(true);
                layer.getComboData().getOrigin().getBlend().setEnabled(false);
                applyLayerParams(this.backgroundLayer, changes, layer);
                // With the picture-enabled flag set, effects are skipped exactly when the picture
                // is disabled; a disabled picture gives setSkipEffects(true).
                if (changes.getLayerA().getRedraw().isEnabled()) {
                    this.backgroundLayer.setSkipEffects(!layer.getComboData().getOrigin().getPicture().isEnabled());
                    return;
                }
                return;
            case Common:
                selectedIndex = op.getSelectedIndex();
                // An index outside [0, size) drops the modify; both in-range branches apply the
                // same parameters and differ only in logging.
                if (selectedIndex < 0 || selectedIndex >= this.layers.size()) {
                    if (this.debugLog) {
                        Log.e("shiyang", "shiyang doModifying  layerIndex " + selectedIndex + " is illgal");
                        return;
                    }
                    return;
                } else if (this.debugLog) {
                    Log.w("shiyang", "shiyang doModifying layer tpye is Common " + selectedIndex);
                    applyLayerParams(this.layers.get(selectedIndex), changes, layer);
                    return;
                } else {
                    applyLayerParams(this.layers.get(selectedIndex), changes, layer);
                    return;
                }
            case Magnifier:
                if (this.debugLog) {
                    Log.w("shiyang", "shiyang doModifying layer tpye is Magnifier");
                }
                applyMagnifierParams(this.magnifierLayer, changes, layer);
                return;
            case Watermark:
                if (this.debugLog) {
                    Log.w("shiyang", "shiyang doModifying layer tpye is Watermark");
                }
                applyLayerParams(this.watermarkLayer, changes, layer);
                return;
            case None:
                if (this.debugLog) {
                    Log.w("shiyang", "shiyang doModifying layer tpye is none, do noting");
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Swaps the layers at selectedIndex and targetId when both lie in [0, size); otherwise it only
     * logs. With [A, B, C], indices 0 and 2 give [C, B, A], and equal indices leave the list
     * unchanged.
     */
    private final void switchLayers(LayerOperation op) {
        int selectedIndex = op.getSelectedIndex();
        int targetId = op.getTargetId();
        if (selectedIndex >= 0 && selectedIndex < this.layers.size() && targetId >= 0 && targetId < this.layers.size()) {
            if (this.debugLog) {
                Log.w("shiyang", "shiyang switch i0=" + selectedIndex + ", i1=" + targetId);
            }
            NamedLayerInfo namedLayerInfo = this.layers.get(selectedIndex);
            NamedLayerInfo selectedLayer = namedLayerInfo;
            this.layers.set(selectedIndex, this.layers.get(targetId));
            this.layers.set(targetId, selectedLayer);
            return;
        }
        if (this.debugLog) {
            Log.e("shiyang", "shiyang doSwitching Indices " + selectedIndex + " or " + targetId + " is illgal");
        }
    }

    /**
     * Calls ensureBuffers on the layer, as release and removeAllCommonLayers do for layers they
     * drop, then removes it, so later layers shift down one index.
     */
    private final void removeLayer(LayerOperation op) {
        int selectedIndex = op.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < this.layers.size()) {
            this.layers.get(selectedIndex).ensureBuffers();
            this.layers.remove(selectedIndex);
            return;
        }
        if (this.debugLog) {
            Log.e("shiyang", "shiyang doRemoving layerIndex " + selectedIndex + " is illgal");
        }
    }

    /**
     * Empties the common layer list; the fixed layers are untouched.
     */
    private final void removeAllCommonLayers() {
        if (this.debugLog) {
            Log.w("shiyang", "shiyang doRemovingAllCommon");
        }
        Iterator<NamedLayerInfo> it = this.layers.iterator();
        while (it.hasNext()) {
            it.next().ensureBuffers();
        }
        this.layers.clear();
    }

    // Returns true when a layer was added, so that only one layer is added per frame.
    private final synchronized boolean processOperations() {
        // The whole drain holds the monitor, so enqueueOperation blocks until the drain finishes.
        // With the queue [Modify, Add, Remove], the first frame applies Modify and Add and returns
        // true, and the next frame applies Remove and returns false.
        if (this.pendingOps.size() == 0) {
            return false;
        }
        while (!this.pendingOps.isEmpty()) {
            LayerOperation op = this.pendingOps.get(0);
            // Null entries are dropped without being recorded in processedOps.
            if (op == null) {
                if (this.debugLog) {
                    Log.e("shiyang", "shiyang updateLayers op == null");
                }
                this.pendingOps.remove(0);
            } else {
                ActionType actionType = op.getActionType();
                switch (actionType) {
                    case Add:
                        addLayer(op);
                        // The Add case records and removes its operation here, because the early
                        // return skips the shared bookkeeping at the end of the loop.
                        this.processedOps.add(op.copyState());
                        this.pendingOps.remove(0);
                        return true;
                    case Modify:
                        modifyLayer(op);
                        break;
                    case Switch:
                        switchLayers(op);
                        break;
                    case Remove:
                        removeLayer(op);
                        break;
                    case RemoveAllCommon:
                        removeAllCommonLayers();
                        break;
                    case ExportAllLayers:
                        this.exportAllPending = true;
                        this.exportWithoutWatermark = false;
                        break;
                    case ExportAllLayersWithoutWatermark:
                        this.exportAllPending = true;
                        this.exportWithoutWatermark = true;
                        break;
                    // Only the layer index is stored; the watermark flag is left as it is, because
                    // renderOneLayer never runs the watermark pass.
                    case ExportOneLayerWithoutWatermark:
                        this.exportOnePending = true;
                        this.exportLayerIndex = op.getSelectedIndex();
                        break;
                }
                // Action types matched by no case are still recorded and removed, so the loop
                // always ends.
                this.processedOps.add(op.copyState());
                this.pendingOps.remove(0);
            }
        }
        return false;
    }

    /**
     * Writes the new size into each fixed config's origin size and resizes all fixed layers and
     * every common layer. The magnifier uses resize and the others onSizeChanged; the common
     * layers' own configs keep their stored sizes.
     */
    private final void updateLayerSize(int width, int height) {
        LayerConfig backgroundData = this.backgroundConfig;
        backgroundData.getComboData().getOrigin().getSize().setWidth(width);
        backgroundData.getComboData().getOrigin().getSize().setHeight(height);
        this.backgroundLayer.onSizeChanged(width, height);
        LayerConfig watermarkData = this.watermarkConfig;
        watermarkData.getComboData().getOrigin().getSize().setWidth(width);
        watermarkData.getComboData().getOrigin().getSize().setHeight(height);
        this.watermarkLayer.onSizeChanged(width, height);
        LayerConfig magnifierData = this.magnifierConfig;
        magnifierData.getComboData().getOrigin().getSize().setWidth(width);
        magnifierData.getComboData().getOrigin().getSize().setHeight(height);
        this.magnifierLayer.resize(width, height);
        LayerConfig outputData = this.outputConfig;
        outputData.getComboData().getOrigin().getSize().setWidth(width);
        outputData.getComboData().getOrigin().getSize().setHeight(height);
        this.outputLayer.onSizeChanged(width, height);
        Iterator<NamedLayerInfo> it = this.layers.iterator();
        while (it.hasNext()) {
            it.next().onSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (this.viewChangePending) {
            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
            updateLayerSize(this.viewWidth, this.viewHeight);
            this.viewChangePending = false;
        }
        boolean processed = processOperations();
        if (!this.drawEnabled) {
            GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
            GLES20.glClear(17664);
            return;
        }
        // The single-layer export runs on its own cleared target before the normal frame, which
        // clears again and redraws over it.
        if (this.exportOnePending) {
            clearScreen();
            renderOneLayer(this.exportLayerIndex);
        }
        clearScreen();
        // Stage 0 draws to the screen; during an all-layers export it also renders the output into
        // a FrameBuffer2 and leaves that bound.
        drawLayers(0);
        // While an export buffer is bound, these scissored clears and the region fields apply to
        // that buffer, which exportBitmap reads next.
        updateScissor();
        // Waits for the GPU, so the frame is complete before listeners run and before pixels are
        // read.
        GLES20.glFinish();
        LayerListener listener = this.layerListener;
        if (listener != null) {
            listener.onFrameRendered(this.processedOps);
        }
        this.processedOps.clear();
        if (processed) {
            LayerListener listener2 = this.layerListener;
            if (listener2 != null) {
                listener2.onLayersChanged();
            }
        }
        // exportBitmap reads the bound buffer and clears both export flags. The redraw at stage 2
        // then goes to the default framebuffer with the watermark and restores the on-screen image
        // and scissor.
        if (this.exportAllPending) {
            exportBitmap();
            clearScreen();
            drawLayers(2);
            applyScissorRegion(this.backgroundLayer.getBaseNode().getCoordinates().toScreen(this.viewWidth, this.viewHeight));
            GLES20.glFinish();
        }
    }

    // Draws background, common layers (last to first), magnifier, watermark and output in turn,
    // each pass taking the previous pass's texture as input.
    private final void drawLayers(int renderStage) {
        int[] inputTextures = {-1};
        // The background starts the chain with -1 in place of an input texture.
        this.backgroundLayer.render(inputTextures, 0, -1);
        int[] textures = {this.backgroundLayer.getResultTextureId()};
        // Each pass receives the previous result texture as input. With layers [L0, L1], the chain
        // runs background, L1, L0, magnifier.
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            NamedLayerInfo namedLayerInfo = this.layers.get(i);
            namedLayerInfo.render(textures, 0, -1);
            textures = new int[]{this.layers.get(i).getResultTextureId()};
        }
        // Takes the last common layer's result, or the background's when the list is empty.
        MultiPassRenderer.render(this.magnifierLayer, textures, 0, 0, 6, null);
        int[] outputTextures = {this.magnifierLayer.getOutputTexture()};
        // The watermark is skipped only when exportWithoutWatermark is set and the stage is not 2.
        // Stage 0 with the flag set sends the magnifier output straight to the output pass.
        if (!this.exportWithoutWatermark || 2 == renderStage) {
            this.watermarkLayer.render(outputTextures, 0, -1);
            outputTextures = new int[]{this.watermarkLayer.getResultTextureId()};
        }
        GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
        this.outputLayer.render(outputTextures, 0, -1);
        // During an all-layers export, the output is rendered a second time into a freshly
        // allocated FrameBuffer2 at view size. That buffer is left bound for updateScissor and
        // exportBitmap, and exportBitmap releases it after reading.
        if (this.exportAllPending && renderStage < 2) {
            if (this.frameBuffers.isEmpty()) {
                this.frameBuffers.add(new FrameBuffer2());
                this.frameBuffers.add(new FrameBuffer2());
            }
            int bufferIndex = this.exportWithoutWatermark ? 1 : 0;
            this.frameBuffers.set(bufferIndex, new FrameBuffer2());
            this.frameBuffers.get(bufferIndex).allocate(this.viewWidth, this.viewHeight);
            this.outputLayer.render(outputTextures, this.frameBuffers.get(bufferIndex).getFramebufferId(), this.frameBuffers.get(bufferIndex).getTextureId());
            GLES20.glBindFramebuffer(36160, this.frameBuffers.get(bufferIndex).getFramebufferId());
        }
    }

    /**
     * Clears to fully transparent black, unlike the clearColor used for disabled frames.
     */
    private final void clearScreen() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(17664);
    }

    private final void updateScissor() {
        applyScissorRegion(this.backgroundLayer.getBaseNode().getCoordinates().toScreen(this.viewWidth, this.viewHeight));
    }

    // Clears the four areas around the quad and remembers the region inside it.
    private final void applyScissorRegion(Quad quad) {
        GLES20.glEnable(3089);
        int left = (int) Math.ceil(quad.getLeftTop().getX());
        this.scissorLeft = left;
        // A strip is cleared only when its edge lies inside the view; the region fields are stored
        // even when it does not.
        if (left >= 0 && left <= this.viewWidth) {
            GLES20.glScissor(0, 0, left, this.viewHeight);
            GlErrorChecker.checkGlError$default("scissor 0", false, 2, null);
            GLES20.glClear(17664);
        }
        int right = (int) Math.floor(quad.getRightBottom().getX());
        this.scissorWidth = right - left;
        if (right >= 0 && right <= this.viewWidth) {
            GLES20.glScissor(right, 0, this.viewWidth - right, this.viewHeight);
            GlErrorChecker.checkGlError$default("scissor 1", false, 2, null);
            GLES20.glClear(17664);
        }
        int bottom = this.viewHeight - ((int) Math.floor(quad.getLeftBottom().getY()));
        this.scissorBottom = bottom;
        if (bottom >= 0 && bottom <= this.viewHeight) {
            GLES20.glScissor(0, 0, this.viewWidth, bottom);
            GlErrorChecker.checkGlError$default("scissor 2", false, 2, null);
            GLES20.glClear(17664);
        }
        int top = this.viewHeight - ((int) Math.ceil(quad.getLeftTop().getY()));
        this.scissorHeight = top - bottom;
        if (top >= 0 && top <= this.viewHeight) {
            GLES20.glScissor(0, top, this.viewWidth, this.viewHeight - top);
            GlErrorChecker.checkGlError$default("scissor 3", false, 2, null);
            GLES20.glClear(17664);
        }
        // Turns the scissor test off again so later draws are not clipped.
        GLES20.glDisable(3089);
    }

    /**
     * Renders one layer alone into an offscreen buffer and reads it back as a Bitmap. An index of
     * -1 selects the background and any other value indexes layers. The layer is rebuilt from a
     * copy of its combo data, so its live state is not changed.
     */
    private final void renderOneLayer(int layerIndex) {
        LayerConfig layerData = new LayerConfig(null, 0, null, 7, null);
        if (-1 == layerIndex) {
            layerData.setLayerId(this.backgroundLayer.getLayerId());
            layerData.setLayerName(this.backgroundLayer.registerEffects());
            layerData.setComboData(this.backgroundLayer.getComboData().copy());
            // Blending is disabled so the layer comes out on its own rather than merged with
            // anything under it.
            layerData.getComboData().getOrigin().getBlend().setEnabled(false);
        } else {
            layerData.setLayerId(this.layers.get(layerIndex).getLayerId());
            layerData.setLayerName(this.layers.get(layerIndex).registerEffects());
            layerData.setComboData(this.layers.get(layerIndex).getComboData().copy());
            layerData.getComboData().getOrigin().getBlend().setEnabled(false);
        }
        // A temporary layer built the same way addLayer builds one; ensureBuffers is called on it
        // once the pixels have been read.
        NamedLayerInfo namedLayerInfo = new NamedLayerInfo(null, 0, 3, null);
        ShaderManager shaderManager = this.glHelper;
        if (shaderManager != null) {
            namedLayerInfo.applyComboData(layerData.getComboData(), shaderManager);
        }
        namedLayerInfo.onSizeChanged(this.viewWidth, this.viewHeight);
        LayerPairHolder layerPairHolder = new LayerPairHolder();
        layerPairHolder.setLayerA(StateFactory.INSTANCE.createState(true));
        layerPairHolder.setLayerB(StateFactory.INSTANCE.createState(true));
        applyLayerParams(namedLayerInfo, layerPairHolder, layerData);
        if (this.debugLog) {
            Log.e("shiyang", "shiyang renderOneLayer " + namedLayerInfo.printLayer(true, true));
        }
        int[] inputTextures = {-1};
        namedLayerInfo.render(inputTextures, 0, -1);
        int[] textures = {namedLayerInfo.getResultTextureId()};
        // The on-screen output pass clears to white, and the FrameBuffer2 pass after it produces
        // the pixels that are read.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.outputLayer.render(textures, 0, -1);
        if (this.frameBuffers.isEmpty()) {
            this.frameBuffers.add(new FrameBuffer2());
            this.frameBuffers.add(new FrameBuffer2());
        }
        int bufferIndex = this.exportWithoutWatermark ? 1 : 0;
        this.frameBuffers.set(bufferIndex, new FrameBuffer2());
        this.frameBuffers.get(bufferIndex).allocate(this.viewWidth, this.viewHeight);
        this.outputLayer.render(textures, this.frameBuffers.get(bufferIndex).getFramebufferId(), this.frameBuffers.get(bufferIndex).getTextureId());
        GLES20.glBindFramebuffer(36160, this.frameBuffers.get(bufferIndex).getFramebufferId());
        // The layer's quad may be rotated, so the read area is its axis-aligned bounding box.
        // Corners (100,200), (300,150), (350,400) and (150,450) give x from 100 to 350 and y from
        // 150 to 450.
        Quad quad = namedLayerInfo.getBaseNode().getCoordinates().toScreen(this.viewWidth, this.viewHeight);
        float minX = Math.min(Math.min(quad.getLeftTop().getX(), quad.getLeftBottom().getX()), Math.min(quad.getRightTop().getX(), quad.getRightBottom().getX()));
        float maxX = Math.max(Math.max(quad.getLeftTop().getX(), quad.getLeftBottom().getX()), Math.max(quad.getRightTop().getX(), quad.getRightBottom().getX()));
        float minY = Math.min(Math.min(quad.getLeftTop().getY(), quad.getLeftBottom().getY()), Math.min(quad.getRightTop().getY(), quad.getRightBottom().getY()));
        float maxY = Math.max(Math.max(quad.getLeftTop().getY(), quad.getLeftBottom().getY()), Math.max(quad.getRightTop().getY(), quad.getRightBottom().getY()));
        // The box corners are passed in the order min/min, max/min, min/max, max/max.
        applyScissorRegion(new Quad(new Vec2(minX, minY), new Vec2(maxX, minY), new Vec2(minX, maxY), new Vec2(maxX, maxY)));
        GLES20.glFinish();
        // The read region is the one applyScissorRegion just computed from the bounding box.
        IntBuffer bitmapBuffer = IntBuffer.allocate(this.scissorWidth * this.scissorHeight);
        // Reads RGBA bytes from the still-bound export buffer.
        GLES20.glReadPixels(this.scissorLeft, this.scissorBottom, this.scissorWidth, this.scissorHeight, 6408, 5121, bitmapBuffer);
        // Rebinds the default framebuffer and releases the export buffer, since its pixels are now
        // copied.
        GLES20.glBindFramebuffer(36160, 0);
        int readIndex = this.exportWithoutWatermark ? 1 : 0;
        this.frameBuffers.get(readIndex).release();
        int[] pixels = bitmapBuffer.array();
        // Flip the rows, since glReadPixels starts at the bottom row
        int rows = this.scissorHeight;
        if (rows > 0) {
            int row = 0, nextRow;
            do {
                nextRow = row + 1;
                int cols = this.scissorWidth;
                if (cols > 0) {
                    int col = 0, nextCol;
                    do {
                        nextCol = col + 1;
                        // Only rows in the upper half swap with their mirror row. With a height of
                        // 5, rows 0 and 1 swap with 4 and 3 and row 2 stays; with a height of 4,
                        // rows 0 and 1 swap with 3 and 2.
                        if (nextRow <= this.scissorHeight / 2) {
                            int rowStart = row * cols;
                            int upper = rowStart + col;
                            int lower = (((this.scissorHeight - 1) - row) * cols) + col;
                            int pixel = pixels[upper];
                            pixels[upper] = pixels[lower];
                            pixels[lower] = pixel;
                        }
                        col = nextCol;
                    } while (nextCol < cols);
                }
                row = nextRow;
            } while (nextRow < rows);
        }
        // copyPixelsFromBuffer copies the bytes unconverted, and the RGBA byte order from
        // glReadPixels matches ARGB_8888's memory layout.
        Bitmap bitmap = Bitmap.createBitmap(this.scissorWidth, this.scissorHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
        namedLayerInfo.ensureBuffers();
        this.exportOnePending = false;
        // Restores the idle marker and clears the pending flag, so the export happens once per
        // request.
        this.exportLayerIndex = -9;
        ExportCallback exportCallback = this.exportCallback;
        if (exportCallback != null) {
            exportCallback.onFinish(bitmap);
        }
        if (this.debugLog) {
            Log.e("shiyang", "shiyang export one layer bitmap finished");
        }
    }

    /**
     * Calls ensureBuffers on each layer, releases the magnifier and any export buffers, and
     * destroys the shader manager. It also drops all queued and processed operations, so
     * operations queued before this call never apply. With glHelper null, adds are dropped until
     * onSurfaceCreated creates a new manager.
     */
    public final void release() {
        this.backgroundLayer.ensureBuffers();
        Iterator<NamedLayerInfo> it = this.layers.iterator();
        while (it.hasNext()) {
            it.next().ensureBuffers();
        }
        this.watermarkLayer.ensureBuffers();
        this.magnifierLayer.release();
        this.outputLayer.ensureBuffers();
        this.layers.clear();
        this.pendingOps.clear();
        this.processedOps.clear();
        Iterator<FrameBuffer2> it2 = this.frameBuffers.iterator();
        while (it2.hasNext()) {
            it2.next().release();
        }
        ShaderManager shaderManager = this.glHelper;
        if (shaderManager != null) {
            shaderManager.destroy();
        }
        this.glHelper = null;
    }

    /**
     * Synchronizes on the same monitor as processOperations. The operation applies on the next
     * drawn or undrawn frame, or a frame later when an Add sits ahead of it; null is accepted and
     * dropped during processing.
     */
    public final void enqueueOperation(LayerOperation layerOperation) {
        synchronized (this) {
            this.pendingOps.add(layerOperation);
        }
    }

    /**
     * Reads the region computed by updateScissor from the FrameBuffer2 that drawLayers left bound,
     * so it must run after drawLayers(0) and updateScissor in the same frame. It then releases
     * that buffer, flips the rows as renderOneLayer does, and clears both export flags before
     * delivering the bitmap.
     */
    private final void exportBitmap() {
        IntBuffer bitmapBuffer = IntBuffer.allocate(this.scissorWidth * this.scissorHeight);
        GLES20.glReadPixels(this.scissorLeft, this.scissorBottom, this.scissorWidth, this.scissorHeight, 6408, 5121, bitmapBuffer);
        GLES20.glBindFramebuffer(36160, 0);
        int bufferIndex = this.exportWithoutWatermark ? 1 : 0;
        this.frameBuffers.get(bufferIndex).release();
        int[] pixels = bitmapBuffer.array();
        // Flip the rows, since glReadPixels starts at the bottom row
        int rows = this.scissorHeight;
        if (rows > 0) {
            int row = 0, nextRow;
            do {
                nextRow = row + 1;
                int cols = this.scissorWidth;
                if (cols > 0) {
                    int col = 0, nextCol;
                    do {
                        nextCol = col + 1;
                        // Rows swap only in the upper half, as in renderOneLayer: a height of 5
                        // swaps rows 0 and 1 with 4 and 3.
                        if (nextRow <= this.scissorHeight / 2) {
                            int rowStart = row * cols;
                            int upper = rowStart + col;
                            int lower = (((this.scissorHeight - 1) - row) * cols) + col;
                            int pixel = pixels[upper];
                            pixels[upper] = pixels[lower];
                            pixels[lower] = pixel;
                        }
                        col = nextCol;
                    } while (nextCol < cols);
                }
                row = nextRow;
            } while (nextRow < rows);
        }
        Bitmap bitmap = Bitmap.createBitmap(this.scissorWidth, this.scissorHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
        // Clearing both flags here makes the following drawLayers(2) skip the offscreen render and
        // draw the watermark again.
        this.exportAllPending = false;
        this.exportWithoutWatermark = false;
        ExportCallback exportCallback = this.exportCallback;
        if (exportCallback != null) {
            exportCallback.onFinish(bitmap);
        }
        if (this.debugLog) {
            Log.e("shiyang", "shiyang export bitmap finished");
        }
    }
}
