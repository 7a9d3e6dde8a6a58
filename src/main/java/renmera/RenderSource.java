/*
 * Draws one bitmap onto a frame buffer, fitted into a target width and height according to a
 * FitConfig. The GL texture and all four matrices are created lazily on first access and cached,
 * so the first access must happen where a GL context is current. getMvpMatrix composes the
 * texture-size, content-fit and render matrices; setSize clears only the size-dependent caches and
 * pushes a rebuilt matrix into the PlaneModel shader. draw gives the frame buffer a callback that
 * sets the texture and position transforms and draws the texture through the PlaneModel.
 */
package renmera;

import android.graphics.Bitmap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RenderSource {
    private Bitmap bitmap;
    private Texture texture;
    private ImageOrientation orientation;
    private FitConfig fitConfig;
    private int width;
    private int height;
    private Matrix2D orientationMatrix;
    private Matrix2D renderMatrix;
    private Matrix2D textureSizeMatrix;
    private Matrix2D mvpMatrix;
    /**
     * Created in the constructor and owned by this source; its shader receives the transforms
     * before each draw.
     */
    private PlaneModel renderState;

    public RenderSource(Bitmap bitmap, ImageOrientation imageOrientation, FitConfig fitConfig, int i, int i2) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(imageOrientation, "orientation");
        Intrinsics.checkNotNullParameter(fitConfig, "fitConfig");
        this.renderState = new PlaneModel();
        this.bitmap = bitmap;
        this.orientation = imageOrientation;
        this.fitConfig = fitConfig;
        this.width = i;
        this.height = i2;
    }

    public final PlaneModel getRenderState() {
        return this.renderState;
    }

    public final Texture getTexture() {
        if (this.texture == null) {
            // Mask bit 2 makes the Texture constructor use ImageOrientation.UP in place of the
            // null, so the texture size is never swapped; orientation reaches the output only
            // through getOrientationMatrix.
            this.texture = new Texture(this.bitmap, null, 2, null);
        }
        Texture texture = this.texture;
        Intrinsics.checkNotNull(texture);
        return texture;
    }

    public final Matrix2D getOrientationMatrix() {
        if (this.orientationMatrix == null) {
            // Built once, since nothing in this class changes orientation after construction.
            this.orientationMatrix = GlHelper.INSTANCE.orientationMatrix(this.orientation, true);
        }
        Matrix2D matrix2D = this.orientationMatrix;
        Intrinsics.checkNotNull(matrix2D);
        return matrix2D;
    }

    public final Matrix2D getRenderMatrix() {
        if (this.renderMatrix == null) {
            this.renderMatrix = GlHelper.INSTANCE.renderMatrix(new CGSize(this.width, this.height));
        }
        Matrix2D matrix2D = this.renderMatrix;
        Intrinsics.checkNotNull(matrix2D);
        return matrix2D;
    }

    public final Matrix2D getTextureSizeMatrix() {
        if (this.textureSizeMatrix == null) {
            // Reads the texture size, so calling this first also uploads the bitmap.
            this.textureSizeMatrix = GlHelper.INSTANCE.textureMatrix(getTexture().getInfo().getSize());
        }
        Matrix2D matrix2D = this.textureSizeMatrix;
        Intrinsics.checkNotNull(matrix2D);
        return matrix2D;
    }

    public final Matrix2D getMvpMatrix() {
        if (this.mvpMatrix == null) {
            // Composes texture-size scaling, the fit of the texture rect into the target rect per
            // fitConfig, and the render matrix into clip space; cached until setSize clears it.
            this.mvpMatrix = getTextureSizeMatrix().times(getTexture().getInfo().getSize().toRect().contentTransform(new CGSize(this.width, this.height).toRect(), this.fitConfig)).times(getRenderMatrix());
        }
        Matrix2D matrix2D = this.mvpMatrix;
        Intrinsics.checkNotNull(matrix2D);
        return matrix2D;
    }

    /**
     * Only renderMatrix and mvpMatrix depend on the target size, so only they are cleared; the MVP
     * is rebuilt at once for the shader, which can upload the texture if it does not exist yet.
     */
    public final void setSize(int n, int n2) {
        this.width = n;
        this.height = n2;
        this.renderMatrix = null;
        this.mvpMatrix = null;
        this.renderState.getShader().setPositionTransform(getMvpMatrix());
    }

    /**
     * The boolean goes to FrameBuffer.draw unchanged; all GL drawing sits in the callback below.
     */
    public final void draw(FrameBuffer frameBuffer, boolean bl) {
        Intrinsics.checkNotNullParameter(frameBuffer, "canvas");
        final class DrawCallback
        extends Lambda
                implements Function0 {
            DrawCallback() {
                super(0);
            }

            /**
             * Both transforms are set on every call, so the shader matches this source's current
             * matrices; getTexture uploads the bitmap on the first draw.
             */
            public final void apply() {
                RenderSource.this.getRenderState().getShader().setTextureTransform(RenderSource.this.getOrientationMatrix());
                RenderSource.this.getRenderState().getShader().setPositionTransform(RenderSource.this.getMvpMatrix());
                RenderSource.this.getRenderState().draw(RenderSource.this.getTexture().getTextureId());
            }

            /**
             * Function0 entry point; returns Unit, the Kotlin value for a lambda with no result.
             */
            public Object invoke() {
                apply();
                return Unit.INSTANCE;
            }
        }
        frameBuffer.draw(bl, new DrawCallback());
    }
}
