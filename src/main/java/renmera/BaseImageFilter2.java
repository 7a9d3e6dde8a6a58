package renmera;

/**
 * Draws a texture through a shader into a frame buffer. The orientation matrix is cached and
 * rebuilt after the orientation changes.
 */
public class BaseImageFilter2 implements FrameDrawer, FilterHolder {
    static final ddi[] textureOrientationProperties = {(ddi) dby.a((dbr) new dbs((ddd) dby.b(BaseImageFilter2.class), "textureOrientation", "getTextureOrientation()Lcom/core/graphics/geom/ImageOrientation;"))};
    public static final Companion Companion = new Companion((dbf) null);
    /**
     * One 1x1 plane is shared by every filter instance for rendering.
     */
    private static final GeometryRenderer identityShaderInput = new GeometryRenderer((MeshData) new PlaneGeometry(1, 1));
    private Matrix2D cachedMatrix;
    private FilterParams shader;
    private final dcn textureOrientationDelegate;

    public static final void access$setCachedMatrix$p(BaseImageFilter2 baseImageFilter2, Matrix2D matrix2D) {
        baseImageFilter2.cachedMatrix = matrix2D;
    }

    public static final GeometryRenderer access$getIdentityShader$cp() {
        return identityShaderInput;
    }

    @Override
    public FilterParams getFilter() {
        return this.shader;
    }

    public void setShader(FilterParams filterParams) {
        dbm.d(filterParams, "<set-?>");
        this.shader = filterParams;
    }

    public final void setTextureOrientation(ImageOrientation imageOrientation) {
        dbm.d(imageOrientation, "<set-?>");
        this.textureOrientationDelegate.a(this, textureOrientationProperties[0], imageOrientation);
    }

    public final ImageOrientation getTextureOrientation() {
        return (ImageOrientation) this.textureOrientationDelegate.a(this, textureOrientationProperties[0]);
    }

    // Built lazily and dropped again whenever the texture orientation changes.
    public final Matrix2D getCachedMatrix() {
        // Rebuilds with orientationMatrix(orientation, false) only while the cache is null.
        if (this.cachedMatrix == null) {
            this.cachedMatrix = GlHelper.INSTANCE.orientationMatrix(getTextureOrientation(), false);
        }
        Matrix2D m2d = this.cachedMatrix;
        dbm.a(m2d);
        return m2d;
    }

    /**
     * Mask 2 gives orientation UP.
     */
    public BaseImageFilter2(FilterParams filterParams, ImageOrientation imageOrientation, int i, dbf defaultConstructorMarker) {
        this(filterParams, (i & 2) != 0 ? ImageOrientation.UP : imageOrientation);
    }

    public BaseImageFilter2(FilterParams filterParams, ImageOrientation imageOrientation) {
        dbm.d(filterParams, "shader");
        dbm.d(imageOrientation, "textureOrientation");
        // The delegate must exist before setTextureOrientation writes through it. Its starting
        // value is UP.
        this.textureOrientationDelegate = (dcn) new OrientationProperty(ImageOrientation.UP, ImageOrientation.UP, this);
        setShader(filterParams);
        // Setting the orientation also clears the cached matrix through OrientationProperty.
        setTextureOrientation(imageOrientation);
    }

    /**
     * Called on every draw with the canvas size, before rendering. It does nothing here.
     */
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void drawFrame(final int textureId, final FrameBuffer canvas, boolean clear) {
        // Texture and matrix are set fresh inside each draw, so one filter can render different
        // textures. The clear flag goes straight to canvas.draw.
        dbm.d(canvas, "canvas");
        // Binds the texture and its orientation matrix, then renders the shader into the canvas.
        final class DrawAction extends dbn implements dac {
            DrawAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                drawToCanvas();
                return cwr.a;
            }

            public final void drawToCanvas() {
                BaseImageFilter2.this.getFilter().setInputTexture(textureId);
                BaseImageFilter2.this.getFilter().setTextureMatrix(BaseImageFilter2.this.getCachedMatrix());
                BaseImageFilter2.this.onSizeChanged(canvas.getWidth(), canvas.getHeight());
                BaseImageFilter2.Companion.getIdentityShader().render((ShaderProgram) BaseImageFilter2.this.getFilter());
            }
        }
        canvas.draw(clear, (dac) new DrawAction());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(dbf defaultConstructorMarker) {
            this();
        }

        public final GeometryRenderer getIdentityShader() {
            return BaseImageFilter2.access$getIdentityShader$cp();
        }
    }
}
