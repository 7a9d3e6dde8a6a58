/*
 * Draws one input texture through a shader into a frame buffer. drawFrame gives the canvas a
 * lambda that sets the texture id and the orientation matrix from getCachedMatrix, calls the
 * onSizeChanged hook with the canvas size, then draws the shared 1x1 plane with the shader. The
 * orientation lives in an OrientationProperty delegate whose afterChange nulls cachedMatrix, so
 * the next getCachedMatrix call rebuilds it from the new orientation. Subclasses pick a shader and
 * set its uniforms.
 */
package renmera;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty;

public class GlImageFilter implements FrameDrawer, FilterHolder {
    /**
     * Property handle the delegate receives on each get and set of textureOrientation.
     */
    static final KProperty[] textureOrientationProperties = {(KProperty) Reflection.mutableProperty1((MutablePropertyReference1) new MutablePropertyReference1Impl((KDeclarationContainer) Reflection.getOrCreateKotlinClass(GlImageFilter.class), "textureOrientation", "getTextureOrientation()Lcom/core/graphics/geom/ImageOrientation;"))};
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * One static renderer shared by every instance; only the shader it draws with changes per
     * call.
     */
    private static final GeometryRenderer identityShaderInput = new GeometryRenderer((MeshData) new PlaneGeometry(1, 1));
    private Matrix2D cachedMatrix;
    private FilterParams shader;
    private final ReadWriteProperty textureOrientationDelegate;

    /**
     * Lets the orientation delegate clear the cache from outside the class.
     */
    public static final void access$setCachedMatrix$p(GlImageFilter baseImageFilter2, Matrix2D matrix2D) {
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
        Intrinsics.checkNotNullParameter(filterParams, "<set-?>");
        this.shader = filterParams;
    }

    public final void setTextureOrientation(ImageOrientation imageOrientation) {
        Intrinsics.checkNotNullParameter(imageOrientation, "<set-?>");
        this.textureOrientationDelegate.setValue(this, textureOrientationProperties[0], imageOrientation);
    }

    public final ImageOrientation getTextureOrientation() {
        return (ImageOrientation) this.textureOrientationDelegate.getValue(this, textureOrientationProperties[0]);
    }

    // Built lazily and dropped again whenever the texture orientation changes.
    public final Matrix2D getCachedMatrix() {
        if (this.cachedMatrix == null) {
            this.cachedMatrix = GlHelper.INSTANCE.orientationMatrix(getTextureOrientation(), false);
        }
        Matrix2D m2d = this.cachedMatrix;
        Intrinsics.checkNotNull(m2d);
        return m2d;
    }

    public GlImageFilter(FilterParams filterParams, ImageOrientation imageOrientation, int defaultMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 2 is checked: when set, the orientation argument is replaced by UP, which is
        // how subclasses can pass null.
        this(filterParams, (defaultMask & 2) != 0 ? ImageOrientation.UP : imageOrientation);
    }

    public GlImageFilter(FilterParams filterParams, ImageOrientation imageOrientation) {
        Intrinsics.checkNotNullParameter(filterParams, "shader");
        Intrinsics.checkNotNullParameter(imageOrientation, "textureOrientation");
        // The delegate must exist before setTextureOrientation runs, or that call would hit a null
        // field; it starts at UP and the real orientation is set two lines down.
        this.textureOrientationDelegate = (ReadWriteProperty) new OrientationProperty(ImageOrientation.UP, ImageOrientation.UP, this);
        setShader(filterParams);
        setTextureOrientation(imageOrientation);
    }

    /**
     * Empty hook called on every draw with the canvas width and height before the plane is drawn;
     * subclasses can override it.
     */
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void drawFrame(final int textureId, final FrameBuffer canvas, boolean clear) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Binds the texture and its orientation matrix, then renders the shader into the canvas.
        final class DrawAction extends Lambda implements Function0 {
            DrawAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                drawToCanvas();
                return Unit.INSTANCE;
            }

            public final void drawToCanvas() {
                // Texture and transform must be on the shader before the draw call below reads it.
                GlImageFilter.this.getFilter().setTextureId(textureId);
                GlImageFilter.this.getFilter().setTextureTransform(GlImageFilter.this.getCachedMatrix());
                GlImageFilter.this.onSizeChanged(canvas.getWidth(), canvas.getHeight());
                GlImageFilter.Companion.getIdentityShader().draw(GlImageFilter.this.getFilter());
            }
        }
        // The clear flag goes to the canvas, which runs DrawAction.
        canvas.draw(clear, (Function0) new DrawAction());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final GeometryRenderer getIdentityShader() {
            return GlImageFilter.access$getIdentityShader$cp();
        }
    }
}
