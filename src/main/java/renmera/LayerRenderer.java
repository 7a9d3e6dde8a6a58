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
    private NamedLayerInfo backgroundLayer;
    private LayerData backgroundConfig;
    private NamedLayerInfo outputLayer;
    private LayerData outputConfig;
    private NamedLayerInfo watermarkLayer;
    private LayerData watermarkConfig;
    private NamedLayer magnifierLayer;
    private LayerData magnifierConfig;

    private ArrayList<EditState> processedOps = new ArrayList();
    private ArrayList<EditState> pendingOps = new ArrayList();
    private ArrayList<NamedLayerInfo> layers = new ArrayList();

    private int scissorWidth;
    private int scissorHeight;
    private boolean exportAllPending;
    private boolean exportOnePending;
    private int exportLayerIndex;
    private boolean exportWithoutWatermark;
    private boolean drawEnabled;

    private float[] clearColor;
    private ArrayList<FrameBuffer> frameBuffers;
    private int viewWidth;
    private int viewHeight;

    private ShaderManager glHelper;
    private boolean surfaceReady;
    private boolean layersNeedInit;

    private boolean viewChangePending;
    private int scissorLeft;
    private int scissorBottom;

    private LayerListener layerListener;
    private ExportCallback exportCallback;
    private boolean debugLog;

    public interface LayerListener {
        void onFrameRendered(ArrayList<EditState> operations);

        void onLayersChanged();
    }

    public interface ExportCallback {
        void onFinish(Bitmap bitmap);
    }

    public final NamedLayerInfo getBackgroundLayer() {
        return this.backgroundLayer;
    }

    public final LayerData getBackgroundConfig() {
        return this.backgroundConfig;
    }

    public final NamedLayerInfo getOutputLayer() {
        return this.outputLayer;
    }

    public final LayerData getOutputConfig() {
        return this.outputConfig;
    }

    public final NamedLayerInfo getWatermarkLayer() {
        return this.watermarkLayer;
    }

    public final LayerData getWatermarkConfig() {
        return this.watermarkConfig;
    }

    public final NamedLayer getMagnifierLayer() {
        return this.magnifierLayer;
    }

    public final LayerData getMagnifierConfig() {
        return this.magnifierConfig;
    }

    public final ArrayList<NamedLayerInfo> getLayers() {
        return this.layers;
    }

    /**
     * Read on every frame, and only the first four values are used. The array is kept by
     * reference, so later writes to it show on the next frame.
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
        NamedLayerInfo backgroundInfo = new NamedLayerInfo("Background", 1111);
        this.backgroundLayer = backgroundInfo;
        LayerData backgroundData = Presets.INSTANCE.createBackgroundData();
        this.backgroundConfig = backgroundData;
        NamedLayerInfo outputInfo = new NamedLayerInfo("Output", 9999);
        this.outputLayer = outputInfo;
        LayerData outputData = Presets.INSTANCE.createOutputData();
        this.outputConfig = outputData;
        NamedLayerInfo watermarkInfo = new NamedLayerInfo("Watermark", 8888);
        this.watermarkLayer = watermarkInfo;
        LayerData watermarkData = Presets.INSTANCE.createWatermarkData();
        this.watermarkConfig = watermarkData;
        NamedLayer namedLayer = new NamedLayer("Magnifier", 7777);
        this.magnifierLayer = namedLayer;
        LayerData magnifierData = Presets.INSTANCE.createMagnifierData();
        this.magnifierConfig = magnifierData;
        this.clearColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        this.frameBuffers = new ArrayList(2);
        // -9 matches neither -1 nor any list index. It is restored after each single-layer export.
        this.exportLayerIndex = -9;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (this.debugLog) {
            Log.d("shiyang", "shiyang renderer onSurfaceCreated");
        }
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // 17664 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT.
        GLES20.glClear(17664);
        // ShaderManager is built once and kept across surface re-creation. release() sets it to
        // null, so the next surface builds a new one.
        if (this.glHelper == null) {
            ShaderManager shaderManager = new ShaderManager();
            this.glHelper = shaderManager;
            if (shaderManager != null) {
                shaderManager.init();
            }
        }
        this.surfaceReady = true;
        // Each new surface makes onSurfaceChanged set up the four fixed layers again.
        this.layersNeedInit = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (this.debugLog) {
            Log.d("shiyang", "shiyang renderer onSurfaceChanged (w,h)=(" + width + "," + height + ")");
        }
        boolean ready = this.surfaceReady;
        // Nothing is stored until onSurfaceCreated has run, not even the size.
        if (!ready) {
            if (this.debugLog) {
                Log.d("shiyang", "shiyang renderer onSurfaceChanged surfaceHasCreated=" + ready);
                return;
            }
            return;
        }
        // Runs once per surface creation. Without glHelper, the quads are still set and the flag
        // still cleared, so setup is not retried.
        if (gl != null && this.layersNeedInit) {
            ShaderManager shaderManager = this.glHelper;
            if (shaderManager != null) {
                getBackgroundLayer().a(getBackgroundConfig().getComboData(), shaderManager);
                getWatermarkLayer().a(getWatermarkConfig().getComboData(), shaderManager);
                getMagnifierLayer().a(getMagnifierConfig().getComboData(), shaderManager);
                getOutputLayer().a(getOutputConfig().getComboData(), shaderManager);
            }
            // The magnifier gets no quad here.
            this.backgroundLayer.a(new Quad(null, null, null, null, 15, null));
            this.watermarkLayer.a(new Quad(null, null, null, null, 15, null));
            this.outputLayer.a(new Quad(null, null, null, null, 15, null));
            this.layersNeedInit = false;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        // With no gl, the size is kept, and the viewport and layer sizes are applied on the next
        // onDrawFrame.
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
     * Builds a new layer from op's data and inserts it at the selected index, shifting later ones.
     * It appends when the index is negative or not below the size. A null layer or missing
     * glHelper adds nothing, yet the op is still recorded and processOperations still reports a
     * change.
     */
    private final void addLayer(EditState op) {
        LayerData layer = op.getLayer();
        int selectedIndex = op.getSelectedIndex();
        if (this.debugLog) {
            Log.w("shiyang", "shiyang doAdding layer " + selectedIndex);
        }
        if (layer == null) {
            return;
        }
        NamedLayerInfo namedLayerInfo = new NamedLayerInfo(null, 0, 3, null);
        ShaderManager shaderManager = this.glHelper;
        if (shaderManager == null) {
            return;
        }
        if (shaderManager != null) {
            namedLayerInfo.a(layer.getComboData(), shaderManager);
        }
        // Sized to the current view, like the fixed layers.
        namedLayerInfo.a(this.viewWidth, this.viewHeight);
        // Both halves come from createState(true), as in renderOneLayer, before the flagged values
        // are copied over.
        LayerPairHolder layerPairHolder = new LayerPairHolder();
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
     * Only values flagged in getLayerA are written, and only into the magnifier's stored data.
     * Nothing is passed on per value, so the final refresh is what applies them. getLayerB is not
     * read.
     */
    private final void applyMagnifierParams(NamedLayer namedLayer, LayerPairHolder layerPairHolder, LayerData layerData) {
        if (layerPairHolder.getLayerA().i().i()) {
            namedLayer.f().a().i().b(layerData.getComboData().a().i().j());
        }
        if (layerPairHolder.getLayerA().i().b().a()) {
            namedLayer.f().a().i().b().a(layerData.getComboData().a().i().b().a());
        }
        if (layerPairHolder.getLayerA().i().b().b()) {
            namedLayer.f().a().i().b().a(layerData.getComboData().a().i().b().b());
            namedLayer.f().a().i().b().b(layerData.getComboData().a().i().b().c());
        }
        if (layerPairHolder.getLayerA().i().b().c()) {
            namedLayer.f().a().i().b().c(layerData.getComboData().a().i().b().d());
            namedLayer.f().a().i().b().d(layerData.getComboData().a().i().b().e());
        }
        if (layerPairHolder.getLayerA().i().c().a()) {
            namedLayer.f().a().i().c().a(layerData.getComboData().a().i().c().a());
        }
        if (layerPairHolder.getLayerA().i().c().b()) {
            namedLayer.f().a().i().c().a(layerData.getComboData().a().i().c().b());
            namedLayer.f().a().i().c().b(layerData.getComboData().a().i().c().c());
        }
        if (layerPairHolder.getLayerA().i().c().c()) {
            namedLayer.f().a().i().c().c(layerData.getComboData().a().i().c().d());
            namedLayer.f().a().i().c().d(layerData.getComboData().a().i().c().e());
        }
        if (layerPairHolder.getLayerA().i().c().d()) {
            namedLayer.f().a().i().c().e(layerData.getComboData().a().i().c().f());
            namedLayer.f().a().i().c().f(layerData.getComboData().a().i().c().g());
        }
        if (layerPairHolder.getLayerA().j().i()) {
            namedLayer.f().a().j().b(layerData.getComboData().a().j().j());
        }
        if (layerPairHolder.getLayerA().j().a()) {
            namedLayer.f().a().j().a(layerData.getComboData().a().j().a());
        }
        if (layerPairHolder.getLayerA().j().b()) {
            namedLayer.f().a().j().a(layerData.getComboData().a().j().b());
        }
        // Refresh using the default value of its argument
        MagnifierLayerBase.refresh$default(namedLayer, 0.0f, 1, null);
    }

    /**
     * For each flag set in layerPairHolder, the matching value from layerData's combo data is
     * written into namedLayerInfo's stored data and then passed to namedLayerInfo. getLayerA flags
     * cover the a() half and getLayerB flags the b() half. Unset flags leave that value as it was,
     * and blocks run in source order.
     */
    private final void applyLayerParams(NamedLayerInfo namedLayerInfo, LayerPairHolder layerPairHolder, LayerData layerData) {
        if (layerPairHolder.getLayerA().b().a()) {
            namedLayerInfo.c().a().a().a(layerData.getComboData().a().a().a());
            namedLayerInfo.a(namedLayerInfo.c().a().a().a());
            // The first value is the one updateLayerSize fills with the view width, the second the
            // height. After either changes, both are passed again together.
            namedLayerInfo.a(namedLayerInfo.a(), namedLayerInfo.b());
        }
        if (layerPairHolder.getLayerA().b().b()) {
            namedLayerInfo.c().a().a().b(layerData.getComboData().a().a().b());
            namedLayerInfo.b(namedLayerInfo.c().a().a().b());
            namedLayerInfo.a(namedLayerInfo.a(), namedLayerInfo.b());
        }
        if (layerPairHolder.getLayerA().c().i()) {
            namedLayerInfo.c().a().b().b(layerData.getComboData().a().b().j());
            namedLayerInfo.c(namedLayerInfo.c().a().b().j());
        }
        if (layerPairHolder.getLayerA().c().b()) {
            namedLayerInfo.c().a().b().a(layerData.getComboData().a().b().b());
            namedLayerInfo.a(namedLayerInfo.c().a().b().b());
        }
        if (layerPairHolder.getLayerA().c().a()) {
            namedLayerInfo.c().a().b().a(layerData.getComboData().a().b().a());
            namedLayerInfo.a(namedLayerInfo.c().a().b().a());
        }
        if (layerPairHolder.getLayerA().c().c()) {
            namedLayerInfo.c().a().b().a(layerData.getComboData().a().b().c());
            namedLayerInfo.a(namedLayerInfo.c().a().b().c());
        }
        if (layerPairHolder.getLayerA().d().i()) {
            namedLayerInfo.c().a().d().b(layerData.getComboData().a().d().j());
            namedLayerInfo.d(namedLayerInfo.c().a().d().j());
        }
        if (layerPairHolder.getLayerA().d().a()) {
            namedLayerInfo.c().a().d().a(layerData.getComboData().a().d().a());
            namedLayerInfo.b(namedLayerInfo.c().a().d().a());
        }
        if (layerPairHolder.getLayerA().e().i()) {
            namedLayerInfo.c().a().e().b(layerData.getComboData().a().e().j());
            namedLayerInfo.f(namedLayerInfo.c().a().e().j());
        }
        if (layerPairHolder.getLayerA().e().a()) {
            namedLayerInfo.c().a().e().a(layerData.getComboData().a().e().a());
            namedLayerInfo.c(namedLayerInfo.c().a().e().a());
        }
        if (layerPairHolder.getLayerA().e().d()) {
            namedLayerInfo.c().a().e().a(layerData.getComboData().a().e().d());
            namedLayerInfo.a(namedLayerInfo.c().a().e().d());
        }
        if (layerPairHolder.getLayerA().f().i()) {
            namedLayerInfo.c().a().f().b(layerData.getComboData().a().f().j());
            namedLayerInfo.g(namedLayerInfo.c().a().f().j());
        }
        if (layerPairHolder.getLayerA().f().a()) {
            namedLayerInfo.c().a().f().a(layerData.getComboData().a().f().a());
            namedLayerInfo.a(namedLayerInfo.c().a().f().a());
        }
        if (layerPairHolder.getLayerA().f().b()) {
            namedLayerInfo.c().a().f().a(layerData.getComboData().a().f().b());
            namedLayerInfo.b(namedLayerInfo.c().a().f().b());
        }
        if (layerPairHolder.getLayerA().g().i()) {
            namedLayerInfo.c().a().g().b(layerData.getComboData().a().g().j());
            namedLayerInfo.e(namedLayerInfo.c().a().g().j());
        }
        if (layerPairHolder.getLayerA().g().a()) {
            namedLayerInfo.c().a().g().a(layerData.getComboData().a().g().a());
            namedLayerInfo.a(namedLayerInfo.c().a().g().a());
        }
        if (layerPairHolder.getLayerA().g().b()) {
            namedLayerInfo.c().a().g().a(layerData.getComboData().a().g().b());
            namedLayerInfo.c(namedLayerInfo.c().a().g().b());
        }
        if (layerPairHolder.getLayerA().g().c()) {
            namedLayerInfo.c().a().g().b(layerData.getComboData().a().g().c());
            namedLayerInfo.d(namedLayerInfo.c().a().g().c());
        }
        if (layerPairHolder.getLayerA().g().d()) {
            namedLayerInfo.c().a().g().a(layerData.getComboData().a().g().d());
            namedLayerInfo.a(namedLayerInfo.c().a().g().d());
        }
        if (layerPairHolder.getLayerA().g().e()) {
            namedLayerInfo.c().a().g().a(layerData.getComboData().a().g().e());
            namedLayerInfo.c(namedLayerInfo.c().a().g().e());
            namedLayerInfo.c().a().g().b(layerData.getComboData().a().g().f());
            namedLayerInfo.d(namedLayerInfo.c().a().g().f());
        }
        if (layerPairHolder.getLayerA().g().f()) {
            namedLayerInfo.c().a().g().c(layerData.getComboData().a().g().g());
            namedLayerInfo.e(namedLayerInfo.c().a().g().g());
        }
        if (layerPairHolder.getLayerA().g().g()) {
            namedLayerInfo.c().a().g().d(layerData.getComboData().a().g().h());
            namedLayerInfo.f(namedLayerInfo.c().a().g().h());
        }
        if (layerPairHolder.getLayerA().g().h()) {
            namedLayerInfo.c().a().g().a(layerData.getComboData().a().g().i());
            namedLayerInfo.E(namedLayerInfo.c().a().g().i());
        }
        if (layerPairHolder.getLayerA().h().a().i()) {
            namedLayerInfo.c().a().h().a().b(layerData.getComboData().a().h().a().j());
            namedLayerInfo.h(namedLayerInfo.c().a().h().a().j());
        }
        if (layerPairHolder.getLayerA().h().a().a()) {
            namedLayerInfo.c().a().h().a().a(layerData.getComboData().a().h().a().a());
            namedLayerInfo.g(namedLayerInfo.c().a().h().a().a());
        }
        if (layerPairHolder.getLayerA().h().b().i()) {
            namedLayerInfo.c().a().h().b().b(layerData.getComboData().a().h().b().j());
            namedLayerInfo.i(namedLayerInfo.c().a().h().b().j());
        }
        if (layerPairHolder.getLayerA().h().b().a()) {
            namedLayerInfo.c().a().h().b().a(layerData.getComboData().a().h().b().a());
            namedLayerInfo.h(namedLayerInfo.c().a().h().b().a());
        }
        if (layerPairHolder.getLayerA().h().c().i()) {
            namedLayerInfo.c().a().h().c().b(layerData.getComboData().a().h().c().j());
            namedLayerInfo.j(namedLayerInfo.c().a().h().c().j());
        }
        if (layerPairHolder.getLayerA().h().c().a()) {
            namedLayerInfo.c().a().h().c().a(layerData.getComboData().a().h().c().a());
            namedLayerInfo.i(namedLayerInfo.c().a().h().c().a());
        }
        if (layerPairHolder.getLayerA().h().d().i()) {
            namedLayerInfo.c().a().h().d().b(layerData.getComboData().a().h().d().j());
            namedLayerInfo.k(namedLayerInfo.c().a().h().d().j());
        }
        if (layerPairHolder.getLayerA().h().d().a()) {
            namedLayerInfo.c().a().h().d().a(layerData.getComboData().a().h().d().a());
            namedLayerInfo.j(namedLayerInfo.c().a().h().d().a());
        }
        if (layerPairHolder.getLayerA().h().d().b()) {
            namedLayerInfo.c().a().h().d().b(layerData.getComboData().a().h().d().b());
            namedLayerInfo.k(namedLayerInfo.c().a().h().d().b());
        }
        if (layerPairHolder.getLayerA().h().e().i()) {
            namedLayerInfo.c().a().h().e().b(layerData.getComboData().a().h().e().j());
            namedLayerInfo.l(namedLayerInfo.c().a().h().e().j());
        }
        if (layerPairHolder.getLayerA().h().e().a()) {
            namedLayerInfo.c().a().h().e().a(layerData.getComboData().a().h().e().a());
            namedLayerInfo.l(namedLayerInfo.c().a().h().e().a());
        }
        if (layerPairHolder.getLayerA().h().f().i()) {
            namedLayerInfo.c().a().h().f().b(layerData.getComboData().a().h().f().j());
            namedLayerInfo.m(namedLayerInfo.c().a().h().f().j());
        }
        if (layerPairHolder.getLayerA().h().f().a()) {
            namedLayerInfo.c().a().h().f().a(layerData.getComboData().a().h().f().a());
            namedLayerInfo.m(namedLayerInfo.c().a().h().f().a());
        }
        if (layerPairHolder.getLayerA().h().g().i()) {
            namedLayerInfo.c().a().h().g().b(layerData.getComboData().a().h().g().j());
            namedLayerInfo.n(namedLayerInfo.c().a().h().g().j());
        }
        if (layerPairHolder.getLayerA().h().g().a()) {
            namedLayerInfo.c().a().h().g().a(layerData.getComboData().a().h().g().a());
            namedLayerInfo.n(namedLayerInfo.c().a().h().g().a());
        }
        if (layerPairHolder.getLayerA().h().h().i()) {
            namedLayerInfo.c().a().h().h().b(layerData.getComboData().a().h().h().j());
            namedLayerInfo.o(namedLayerInfo.c().a().h().h().j());
        }
        if (layerPairHolder.getLayerA().h().h().a()) {
            namedLayerInfo.c().a().h().h().a(layerData.getComboData().a().h().h().a());
            namedLayerInfo.o(namedLayerInfo.c().a().h().h().a());
        }
        if (layerPairHolder.getLayerA().i().i()) {
            namedLayerInfo.c().a().i().b(layerData.getComboData().a().i().j());
            namedLayerInfo.p(namedLayerInfo.c().a().i().j());
        }
        if (layerPairHolder.getLayerA().i().a()) {
            namedLayerInfo.c().a().i().a(layerData.getComboData().a().i().a());
            namedLayerInfo.d(namedLayerInfo.c().a().i().a());
        }
        if (layerPairHolder.getLayerA().j().i()) {
            namedLayerInfo.c().a().j().b(layerData.getComboData().a().j().j());
            namedLayerInfo.q(namedLayerInfo.c().a().j().j());
        }
        if (layerPairHolder.getLayerA().j().a()) {
            namedLayerInfo.c().a().j().a(layerData.getComboData().a().j().a());
            namedLayerInfo.a(namedLayerInfo.c().a().j().a());
        }
        if (layerPairHolder.getLayerA().j().b()) {
            namedLayerInfo.c().a().j().a(layerData.getComboData().a().j().b());
            namedLayerInfo.p(namedLayerInfo.c().a().j().b());
        }
        if (layerPairHolder.getLayerB().c().i()) {
            namedLayerInfo.c().b().b().b(layerData.getComboData().b().b().j());
            namedLayerInfo.r(namedLayerInfo.c().b().b().j());
        }
        if (layerPairHolder.getLayerB().c().b()) {
            namedLayerInfo.c().b().b().a(layerData.getComboData().b().b().b());
            namedLayerInfo.b(namedLayerInfo.c().b().b().b());
        }
        if (layerPairHolder.getLayerB().c().a()) {
            namedLayerInfo.c().b().b().a(layerData.getComboData().b().b().a());
            namedLayerInfo.f(namedLayerInfo.c().b().b().a());
        }
        if (layerPairHolder.getLayerB().a()) {
            namedLayerInfo.c().b().a(layerData.getComboData().b().c());
            namedLayerInfo.a(namedLayerInfo.c().b().c());
        }
        if (layerPairHolder.getLayerB().d().i()) {
            namedLayerInfo.c().b().d().b(layerData.getComboData().b().d().j());
            namedLayerInfo.s(namedLayerInfo.c().b().d().j());
        }
        if (layerPairHolder.getLayerB().d().a()) {
            namedLayerInfo.c().b().d().a(layerData.getComboData().b().d().a());
            namedLayerInfo.e(namedLayerInfo.c().b().d().a());
        }
        if (layerPairHolder.getLayerB().e().i()) {
            namedLayerInfo.c().b().e().b(layerData.getComboData().b().e().j());
            namedLayerInfo.u(namedLayerInfo.c().b().e().j());
        }
        if (layerPairHolder.getLayerB().e().a()) {
            namedLayerInfo.c().b().e().a(layerData.getComboData().b().e().a());
            namedLayerInfo.g(namedLayerInfo.c().b().e().a());
        }
        if (layerPairHolder.getLayerB().e().d()) {
            namedLayerInfo.c().b().e().a(layerData.getComboData().b().e().d());
            namedLayerInfo.q(namedLayerInfo.c().b().e().d());
        }
        if (layerPairHolder.getLayerB().g().i()) {
            namedLayerInfo.c().b().g().b(layerData.getComboData().b().g().j());
            namedLayerInfo.t(namedLayerInfo.c().b().g().j());
        }
        if (layerPairHolder.getLayerB().g().a()) {
            namedLayerInfo.c().b().g().a(layerData.getComboData().b().g().a());
            namedLayerInfo.b(namedLayerInfo.c().b().g().a());
        }
        if (layerPairHolder.getLayerB().g().b()) {
            namedLayerInfo.c().b().g().a(layerData.getComboData().b().g().b());
            namedLayerInfo.r(namedLayerInfo.c().b().g().b());
        }
        if (layerPairHolder.getLayerB().g().c()) {
            namedLayerInfo.c().b().g().b(layerData.getComboData().b().g().c());
            namedLayerInfo.s(namedLayerInfo.c().b().g().c());
        }
        if (layerPairHolder.getLayerB().g().d()) {
            namedLayerInfo.c().b().g().a(layerData.getComboData().b().g().d());
            namedLayerInfo.b(namedLayerInfo.c().b().g().d());
        }
        if (layerPairHolder.getLayerB().g().e()) {
            namedLayerInfo.c().b().g().a(layerData.getComboData().b().g().e());
            namedLayerInfo.e(namedLayerInfo.c().b().g().e());
            namedLayerInfo.c().b().g().b(layerData.getComboData().b().g().f());
            namedLayerInfo.f(namedLayerInfo.c().b().g().f());
        }
        if (layerPairHolder.getLayerB().g().f()) {
            namedLayerInfo.c().b().g().c(layerData.getComboData().b().g().g());
            namedLayerInfo.t(namedLayerInfo.c().b().g().g());
        }
        if (layerPairHolder.getLayerB().g().g()) {
            namedLayerInfo.c().b().g().d(layerData.getComboData().b().g().h());
            namedLayerInfo.u(namedLayerInfo.c().b().g().h());
        }
        if (layerPairHolder.getLayerB().g().h()) {
            namedLayerInfo.c().b().g().a(layerData.getComboData().b().g().i());
            namedLayerInfo.F(namedLayerInfo.c().b().g().i());
        }
        if (layerPairHolder.getLayerB().h().a().i()) {
            namedLayerInfo.c().b().h().a().b(layerData.getComboData().b().h().a().j());
            namedLayerInfo.v(namedLayerInfo.c().b().h().a().j());
        }
        if (layerPairHolder.getLayerB().h().a().a()) {
            namedLayerInfo.c().b().h().a().a(layerData.getComboData().b().h().a().a());
            namedLayerInfo.v(namedLayerInfo.c().b().h().a().a());
        }
        if (layerPairHolder.getLayerB().h().b().i()) {
            namedLayerInfo.c().b().h().b().b(layerData.getComboData().b().h().b().j());
            namedLayerInfo.w(namedLayerInfo.c().b().h().b().j());
        }
        if (layerPairHolder.getLayerB().h().b().a()) {
            namedLayerInfo.c().b().h().b().a(layerData.getComboData().b().h().b().a());
            namedLayerInfo.w(namedLayerInfo.c().b().h().b().a());
        }
        if (layerPairHolder.getLayerB().h().c().i()) {
            namedLayerInfo.c().b().h().c().b(layerData.getComboData().b().h().c().j());
            namedLayerInfo.x(namedLayerInfo.c().b().h().c().j());
        }
        if (layerPairHolder.getLayerB().h().c().a()) {
            namedLayerInfo.c().b().h().c().a(layerData.getComboData().b().h().c().a());
            namedLayerInfo.x(namedLayerInfo.c().b().h().c().a());
        }
        if (layerPairHolder.getLayerB().h().d().i()) {
            namedLayerInfo.c().b().h().d().b(layerData.getComboData().b().h().d().j());
            namedLayerInfo.y(namedLayerInfo.c().b().h().d().j());
        }
        if (layerPairHolder.getLayerB().h().d().a()) {
            namedLayerInfo.c().b().h().d().a(layerData.getComboData().b().h().d().a());
            namedLayerInfo.y(namedLayerInfo.c().b().h().d().a());
        }
        if (layerPairHolder.getLayerB().h().d().b()) {
            namedLayerInfo.c().b().h().d().b(layerData.getComboData().b().h().d().b());
            namedLayerInfo.z(namedLayerInfo.c().b().h().d().b());
        }
        if (layerPairHolder.getLayerB().h().e().i()) {
            namedLayerInfo.c().b().h().e().b(layerData.getComboData().b().h().e().j());
            namedLayerInfo.z(namedLayerInfo.c().b().h().e().j());
        }
        if (layerPairHolder.getLayerB().h().e().a()) {
            namedLayerInfo.c().b().h().e().a(layerData.getComboData().b().h().e().a());
            namedLayerInfo.A(namedLayerInfo.c().b().h().e().a());
        }
        if (layerPairHolder.getLayerB().h().f().i()) {
            namedLayerInfo.c().b().h().f().b(layerData.getComboData().b().h().f().j());
            namedLayerInfo.A(namedLayerInfo.c().b().h().f().j());
        }
        if (layerPairHolder.getLayerB().h().f().a()) {
            namedLayerInfo.c().b().h().f().a(layerData.getComboData().b().h().f().a());
            namedLayerInfo.B(namedLayerInfo.c().b().h().f().a());
        }
        if (layerPairHolder.getLayerB().h().g().i()) {
            namedLayerInfo.c().b().h().g().b(layerData.getComboData().b().h().g().j());
            namedLayerInfo.B(namedLayerInfo.c().b().h().g().j());
        }
        if (layerPairHolder.getLayerB().h().g().a()) {
            namedLayerInfo.c().b().h().g().a(layerData.getComboData().b().h().g().a());
            namedLayerInfo.C(namedLayerInfo.c().b().h().g().a());
        }
        if (layerPairHolder.getLayerB().h().h().i()) {
            namedLayerInfo.c().b().h().h().b(layerData.getComboData().b().h().h().j());
            namedLayerInfo.C(namedLayerInfo.c().b().h().h().j());
        }
        if (layerPairHolder.getLayerB().h().h().a()) {
            namedLayerInfo.c().b().h().h().a(layerData.getComboData().b().h().h().a());
            namedLayerInfo.D(namedLayerInfo.c().b().h().h().a());
        }
        if (layerPairHolder.getLayerB().j().i()) {
            namedLayerInfo.c().b().j().b(layerData.getComboData().b().j().j());
            namedLayerInfo.D(namedLayerInfo.c().b().j().j());
        }
        if (layerPairHolder.getLayerB().j().a()) {
            namedLayerInfo.c().b().j().a(layerData.getComboData().b().j().a());
            namedLayerInfo.b(namedLayerInfo.c().b().j().a());
        }
        if (layerPairHolder.getLayerB().j().b()) {
            namedLayerInfo.c().b().j().a(layerData.getComboData().b().j().b());
            namedLayerInfo.E(namedLayerInfo.c().b().j().b());
        }
    }

    /**
     * Applies only the flagged changes in op to the existing layer chosen by getLayerKind. A null
     * layer is ignored.
     */
    private final void modifyLayer(EditState op) {
        int selectedIndex;
        LayerData layer = op.getLayer();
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
                // For the background this flag is always forced on and the value set to false
                // before applying, whatever the caller sent. These writes change op itself, so the
                // recorded copy shows them.
                changes.getLayerA().j().h(true);
                layer.getComboData().a().j().b(false);
                applyLayerParams(this.backgroundLayer, changes, layer);
                // When this flag is set, the background also receives the inverse of the new
                // value.
                if (changes.getLayerA().c().i()) {
                    this.backgroundLayer.b(!layer.getComboData().a().b().j());
                    return;
                }
                return;
            case Common:
                selectedIndex = op.getSelectedIndex();
                // An out-of-range index is ignored, and it is logged only when debugLog is on.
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

    private final void switchLayers(EditState op) {
        int selectedIndex = op.getSelectedIndex();
        int targetId = op.getTargetId();
        // Both indices must be in range or nothing changes. Equal indices leave the list as it is.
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

    private final void removeLayer(EditState op) {
        int selectedIndex = op.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < this.layers.size()) {
            // g() runs before the layer leaves the list, as in release() and
            // removeAllCommonLayers.
            this.layers.get(selectedIndex).g();
            this.layers.remove(selectedIndex);
            return;
        }
        if (this.debugLog) {
            Log.e("shiyang", "shiyang doRemoving layerIndex " + selectedIndex + " is illgal");
        }
    }

    /**
     * Only the common list is emptied. Background, watermark, magnifier and output stay.
     */
    private final void removeAllCommonLayers() {
        if (this.debugLog) {
            Log.w("shiyang", "shiyang doRemovingAllCommon");
        }
        Iterator<NamedLayerInfo> it = this.layers.iterator();
        while (it.hasNext()) {
            it.next().g();
        }
        this.layers.clear();
    }

    // Returns true when a layer was added, so that only one layer is added per frame.
    private final synchronized boolean processOperations() {
        if (this.pendingOps.size() == 0) {
            return false;
        }
        // Ops are taken from the front, so they apply in the order they were enqueued. An Add ends
        // the loop after itself, and anything queued behind it waits for the next frame. Null
        // entries are dropped without being recorded.
        while (!this.pendingOps.isEmpty()) {
            EditState op = this.pendingOps.get(0);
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
                        // Export only raises flags here. The readback happens later in the same
                        // onDrawFrame, once the frame is drawn.
                        this.exportAllPending = true;
                        this.exportWithoutWatermark = false;
                        break;
                    case ExportAllLayersWithoutWatermark:
                        this.exportAllPending = true;
                        this.exportWithoutWatermark = true;
                        break;
                    case ExportOneLayerWithoutWatermark:
                        this.exportOnePending = true;
                        // -1 selects the background in renderOneLayer. Any other value must be a
                        // valid index into layers when the frame runs.
                        this.exportLayerIndex = op.getSelectedIndex();
                        break;
                }
                // Every non-Add op is recorded after it has run, including action types with no
                // case here. The copyState() result therefore reflects any changes modifyLayer
                // wrote into the op.
                this.processedOps.add(op.copyState());
                this.pendingOps.remove(0);
            }
        }
        return false;
    }

    /**
     * Writes the view size into each fixed layer's stored data and into the live layer, then
     * resizes every common layer.
     */
    private final void updateLayerSize(int width, int height) {
        LayerData backgroundData = this.backgroundConfig;
        backgroundData.getComboData().a().a().a(width);
        backgroundData.getComboData().a().a().b(height);
        this.backgroundLayer.a(width, height);
        LayerData watermarkData = this.watermarkConfig;
        watermarkData.getComboData().a().a().a(width);
        watermarkData.getComboData().a().a().b(height);
        this.watermarkLayer.a(width, height);
        LayerData magnifierData = this.magnifierConfig;
        magnifierData.getComboData().a().a().a(width);
        magnifierData.getComboData().a().a().b(height);
        this.magnifierLayer.a(width, height);
        LayerData outputData = this.outputConfig;
        outputData.getComboData().a().a().a(width);
        outputData.getComboData().a().a().b(height);
        this.outputLayer.a(width, height);
        Iterator<NamedLayerInfo> it = this.layers.iterator();
        while (it.hasNext()) {
            it.next().a(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // A size that arrived with a null gl is applied here, before ops run and before anything
        // is drawn.
        if (this.viewChangePending) {
            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
            updateLayerSize(this.viewWidth, this.viewHeight);
            this.viewChangePending = false;
        }
        boolean processed = processOperations();
        // With drawing off, ops are still applied, but processedOps is neither reported nor
        // cleared, so the records pile up until drawing is enabled again. onLayersChanged is not
        // called either.
        if (!this.drawEnabled) {
            GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
            GLES20.glClear(17664);
            return;
        }
        // The single-layer export renders into and reads its own framebuffer first. The clear and
        // full draw below then replace whatever it left on screen.
        if (this.exportOnePending) {
            clearScreen();
            renderOneLayer(this.exportLayerIndex);
        }
        clearScreen();
        // Stage 0. When exportAllPending is set, drawLayers also renders the output into a
        // framebuffer and leaves it bound. updateScissor then clears around the image inside that
        // buffer, and exportBitmap reads from it.
        drawLayers(0);
        updateScissor();
        // glFinish ensures drawing has completed before the listener is told the frame was
        // rendered.
        GLES20.glFinish();
        LayerListener listener = this.layerListener;
        if (listener != null) {
            listener.onFrameRendered(this.processedOps);
        }
        this.processedOps.clear();
        // processed is true only when an Add ran this frame.
        if (processed) {
            LayerListener listener2 = this.layerListener;
            if (listener2 != null) {
                listener2.onLayersChanged();
            }
        }
        // After the readback the frame is drawn again with stage 2 into the default framebuffer,
        // always with the watermark, and the scissor clear is repeated for the screen.
        if (this.exportAllPending) {
            exportBitmap();
            clearScreen();
            drawLayers(2);
            applyScissorRegion(this.backgroundLayer.e().B().a(this.viewWidth, this.viewHeight));
            GLES20.glFinish();
        }
    }

    // Draws background, common layers (last to first), magnifier, watermark and output in turn,
    // each pass taking the previous pass's texture as input.
    private final void drawLayers(int renderStage) {
        // The background gets -1 as its input texture, since nothing is drawn before it.
        int[] inputTextures = {-1};
        LayerBase.render$default(this.backgroundLayer, inputTextures, 0, 0, 6, null);
        int[] textures = {this.backgroundLayer.f()};
        // The list is walked from the end, so index 0 is applied last. Each layer's f() output is
        // the next pass's input.
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            NamedLayerInfo namedLayerInfo = this.layers.get(i);
            LayerBase.render$default(namedLayerInfo, textures, 0, 0, 6, null);
            textures = new int[]{this.layers.get(i).f()};
        }
        MagnifierLayerBase.render$default(this.magnifierLayer, textures, 0, 0, 6, null);
        int[] outputTextures = {this.magnifierLayer.l()};
        // The watermark pass is skipped only for a watermark-free export on a stage below 2. Stage
        // 2 always includes it.
        if (!this.exportWithoutWatermark || 2 == renderStage) {
            LayerBase.render$default(this.watermarkLayer, outputTextures, 0, 0, 6, null);
            outputTextures = new int[]{this.watermarkLayer.f()};
        }
        GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
        LayerBase.render$default(this.outputLayer, outputTextures, 0, 0, 6, null);
        // The export copy is made only on a stage below 2, never on the redraw.
        if (this.exportAllPending && renderStage < 2) {
            // Both slots are created together, once. Slot 1 serves exports without watermark and
            // slot 0 the rest. exportBitmap must pick the same slot, which holds as long as
            // exportWithoutWatermark does not change between the two calls.
            if (this.frameBuffers.isEmpty()) {
                this.frameBuffers.add(new FrameBuffer());
                this.frameBuffers.add(new FrameBuffer());
            }
            int bufferIndex = this.exportWithoutWatermark ? 1 : 0;
            // Each export puts a new FrameBuffer into the slot and then sizes it to the view.
            this.frameBuffers.set(bufferIndex, new FrameBuffer());
            this.frameBuffers.get(bufferIndex).a(this.viewWidth, this.viewHeight);
            this.outputLayer.render(outputTextures, this.frameBuffers.get(bufferIndex).a(), this.frameBuffers.get(bufferIndex).b());
            // 36160 is GL_FRAMEBUFFER. The buffer stays bound here, and the readback binds 0
            // again.
            GLES20.glBindFramebuffer(36160, this.frameBuffers.get(bufferIndex).a());
        }
    }

    /**
     * Clears to transparent black, unlike the white used in onSurfaceCreated and renderOneLayer.
     */
    private final void clearScreen() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(17664);
    }

    private final void updateScissor() {
        applyScissorRegion(this.backgroundLayer.e().B().a(this.viewWidth, this.viewHeight));
    }

    // Clears the four areas around the quad and remembers the region inside it.
    private final void applyScissorRegion(Quad quad) {
        // 3089 is GL_SCISSOR_TEST. It is on only while the four strips around the quad are
        // cleared, and is switched off at the end so later draws are not clipped.
        GLES20.glEnable(3089);
        // The left edge rounds up and the right edge rounds down, so the kept region never reaches
        // outside the quad. Example in a 1080x1920 view: a().a() of 100.4 and d().a() of 980.7
        // give left 101, right 980 and scissorWidth 879.
        int left = (int) Math.ceil(quad.a().a());
        this.scissorLeft = left;
        // A strip is cleared only when its edge lies inside the view. scissorLeft and scissorWidth
        // are stored either way, and the readbacks use them as stored.
        if (left >= 0 && left <= this.viewWidth) {
            GLES20.glScissor(0, 0, left, this.viewHeight);
            GlErrorChecker.checkGlError$default("scissor 0", false, 2, null);
            GLES20.glClear(17664);
        }
        int right = (int) Math.floor(quad.d().a());
        this.scissorWidth = right - left;
        if (right >= 0 && right <= this.viewWidth) {
            GLES20.glScissor(right, 0, this.viewWidth - right, this.viewHeight);
            GlErrorChecker.checkGlError$default("scissor 1", false, 2, null);
            GLES20.glClear(17664);
        }
        // Quad y values are measured from the top, and GL window y from the bottom, hence
        // viewHeight minus y. Example with a height of 1920: c().b() of 1620.5 gives bottom 1920 -
        // 1620 = 300, and a().b() of 300.2 gives top 1920 - 301 = 1619, so scissorHeight is 1319.
        int bottom = this.viewHeight - ((int) Math.floor(quad.c().b()));
        this.scissorBottom = bottom;
        if (bottom >= 0 && bottom <= this.viewHeight) {
            GLES20.glScissor(0, 0, this.viewWidth, bottom);
            GlErrorChecker.checkGlError$default("scissor 2", false, 2, null);
            GLES20.glClear(17664);
        }
        int top = this.viewHeight - ((int) Math.ceil(quad.a().b()));
        this.scissorHeight = top - bottom;
        if (top >= 0 && top <= this.viewHeight) {
            GLES20.glScissor(0, top, this.viewWidth, this.viewHeight - top);
            GlErrorChecker.checkGlError$default("scissor 3", false, 2, null);
            GLES20.glClear(17664);
        }
        GLES20.glDisable(3089);
    }

    /**
     * Renders one layer alone, without the other layers, magnifier or watermark, through
     * outputLayer into a framebuffer. The cropped result goes to exportCallback. -1 means the
     * background; any other value must be a valid index into layers.
     */
    private final void renderOneLayer(int layerIndex) {
        LayerData layerData = new LayerData(null, 0, null, 7, null);
        if (-1 == layerIndex) {
            layerData.setLayerId(this.backgroundLayer.getLayerId());
            layerData.setEffects(this.backgroundLayer.registerEffects());
            layerData.setComboData(this.backgroundLayer.c().c());
            // j().b(false) is set on the export data, as modifyLayer does for the background.
            layerData.getComboData().a().j().b(false);
        } else {
            layerData.setLayerId(this.layers.get(layerIndex).getLayerId());
            layerData.setEffects(this.layers.get(layerIndex).registerEffects());
            layerData.setComboData(this.layers.get(layerIndex).c().c());
            layerData.getComboData().a().j().b(false);
        }
        // A temporary layer built from the chosen layer's data is drawn instead of the live one.
        // It gets g() after the readback.
        NamedLayerInfo namedLayerInfo = new NamedLayerInfo(null, 0, 3, null);
        ShaderManager shaderManager = this.glHelper;
        if (shaderManager != null) {
            namedLayerInfo.a(layerData.getComboData(), shaderManager);
        }
        namedLayerInfo.a(this.viewWidth, this.viewHeight);
        LayerPairHolder layerPairHolder = new LayerPairHolder();
        layerPairHolder.setLayerA(StateFactory.INSTANCE.createState(true));
        layerPairHolder.setLayerB(StateFactory.INSTANCE.createState(true));
        applyLayerParams(namedLayerInfo, layerPairHolder, layerData);
        if (this.debugLog) {
            Log.e("shiyang", "shiyang renderOneLayer " + namedLayerInfo.printLayer(true, true));
        }
        int[] inputTextures = {-1};
        LayerBase.render$default(namedLayerInfo, inputTextures, 0, 0, 6, null);
        int[] textures = {namedLayerInfo.f()};
        // This pass clears to white, unlike the clearColor used in drawLayers.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        LayerBase.render$default(this.outputLayer, textures, 0, 0, 6, null);
        if (this.frameBuffers.isEmpty()) {
            this.frameBuffers.add(new FrameBuffer());
            this.frameBuffers.add(new FrameBuffer());
        }
        int bufferIndex = this.exportWithoutWatermark ? 1 : 0;
        this.frameBuffers.set(bufferIndex, new FrameBuffer());
        this.frameBuffers.get(bufferIndex).a(this.viewWidth, this.viewHeight);
        this.outputLayer.render(textures, this.frameBuffers.get(bufferIndex).a(), this.frameBuffers.get(bufferIndex).b());
        GLES20.glBindFramebuffer(36160, this.frameBuffers.get(bufferIndex).a());
        Quad quad = namedLayerInfo.e().B().a(this.viewWidth, this.viewHeight);
        // The crop is the axis-aligned box around all four corners, so a quad that is not
        // axis-aligned is cropped to its bounds. Example: corners (100,200), (300,150), (120,400)
        // and (320,380) give x 100..320 and y 150..400.
        float minX = Math.min(Math.min(quad.a().a(), quad.c().a()), Math.min(quad.b().a(), quad.d().a()));
        float maxX = Math.max(Math.max(quad.a().a(), quad.c().a()), Math.max(quad.b().a(), quad.d().a()));
        float minY = Math.min(Math.min(quad.a().b(), quad.c().b()), Math.min(quad.b().b(), quad.d().b()));
        float maxY = Math.max(Math.max(quad.a().b(), quad.c().b()), Math.max(quad.b().b(), quad.d().b()));
        applyScissorRegion(new Quad(new Vec2(minX, minY), new Vec2(maxX, minY), new Vec2(minX, maxY), new Vec2(maxX, maxY)));
        GLES20.glFinish();
        // scissorWidth and scissorHeight come from the applyScissorRegion call just above.
        // createBitmap rejects a width or height of zero or less, so the layer must cover at least
        // one pixel of the view.
        IntBuffer bitmapBuffer = IntBuffer.allocate(this.scissorWidth * this.scissorHeight);
        // 6408 is GL_RGBA and 5121 is GL_UNSIGNED_BYTE, giving four bytes per pixel, one int each.
        // The read comes from the framebuffer bound above.
        GLES20.glReadPixels(this.scissorLeft, this.scissorBottom, this.scissorWidth, this.scissorHeight, 6408, 5121, bitmapBuffer);
        // Binding 0 sends later drawing back to the default framebuffer.
        GLES20.glBindFramebuffer(36160, 0);
        int readIndex = this.exportWithoutWatermark ? 1 : 0;
        this.frameBuffers.get(readIndex).d();
        int[] pixels = bitmapBuffer.array();
        // Flip the rows, since glReadPixels starts at the bottom row
        int rows = this.scissorHeight;
        if (rows > 0) {
            int row = 0;
            do {
                int nextRow = row + 1;
                int cols = this.scissorWidth;
                if (cols > 0) {
                    int col = 0;
                    do {
                        int nextCol = col + 1;
                        // Only rows in the top half swap with their mirror row, so each pair is
                        // swapped once. With a height of 5, rows 0 and 1 swap with 4 and 3, and
                        // row 2 stays. With a height of 4, rows 0 and 1 swap with 3 and 2.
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
        namedLayerInfo.g();
        // The flags are reset before the callback, which runs on the render thread.
        this.exportOnePending = false;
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
     * Calls g() on every layer (m() on the magnifier) and d() on every framebuffer, and destroys
     * glHelper. Pending and recorded ops are dropped without reaching the listener.
     */
    public final void release() {
        this.backgroundLayer.g();
        Iterator<NamedLayerInfo> it = this.layers.iterator();
        while (it.hasNext()) {
            it.next().g();
        }
        this.watermarkLayer.g();
        this.magnifierLayer.m();
        this.outputLayer.g();
        this.layers.clear();
        this.pendingOps.clear();
        this.processedOps.clear();
        Iterator<FrameBuffer> it2 = this.frameBuffers.iterator();
        while (it2.hasNext()) {
            it2.next().d();
        }
        ShaderManager shaderManager = this.glHelper;
        if (shaderManager != null) {
            shaderManager.destroy();
        }
        this.glHelper = null;
    }

    /**
     * The op is applied in order on a later onDrawFrame, with at most one Add per frame.
     */
    public final void enqueueOperation(EditState layerOperation) {
        this.pendingOps.add(layerOperation);
    }

    /**
     * Reads the region kept by updateScissor from the framebuffer that drawLayers(0) left bound in
     * this frame. The pixels are flipped and passed to exportCallback.
     */
    private final void exportBitmap() {
        IntBuffer bitmapBuffer = IntBuffer.allocate(this.scissorWidth * this.scissorHeight);
        GLES20.glReadPixels(this.scissorLeft, this.scissorBottom, this.scissorWidth, this.scissorHeight, 6408, 5121, bitmapBuffer);
        GLES20.glBindFramebuffer(36160, 0);
        int bufferIndex = this.exportWithoutWatermark ? 1 : 0;
        // The slot matches the one drawLayers used, because exportWithoutWatermark is reset only
        // further below.
        this.frameBuffers.get(bufferIndex).d();
        int[] pixels = bitmapBuffer.array();
        // Flip the rows, since glReadPixels starts at the bottom row
        int rows = this.scissorHeight;
        if (rows > 0) {
            int row = 0;
            do {
                int nextRow = row + 1;
                int cols = this.scissorWidth;
                if (cols > 0) {
                    int col = 0;
                    do {
                        int nextCol = col + 1;
                        // Only top-half rows swap with their mirror, so each pair is swapped once.
                        // With a height of 5, rows 0 and 1 swap with 4 and 3, and row 2 is left
                        // alone.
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
        // exportWithoutWatermark drops back to false, so the next frame draws the watermark again.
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
