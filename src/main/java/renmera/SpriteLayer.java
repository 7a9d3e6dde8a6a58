/*
 * Draws one bitmap layer through its FilterChain2 node. The texture, the size-based overlay matrix
 * and the orientation-based texture matrix are built on first use and reused. The combined
 * position matrix is cached under a lock until invalidateCache clears it. render does nothing
 * without a node; otherwise it hands the framebuffer a callback that loads alpha and both matrices
 * into the node's drawer shader and draws the layer's texture.
 */
package renmera;

import android.graphics.Bitmap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SpriteLayer {
    private FilterChain2 node;
    private Matrix2D cachedMatrix;
    private Matrix2D cachedOverlay;
    private Matrix2D cachedTexture;
    private Bitmap bitmap;
    private BlendMode blendMode;
    private Texture params;
    private Matrix2D matrix;
    private float alpha;
    private boolean visible;

    public static final void renderNode(SpriteLayer layer, FilterChain2 shader) {
        layer.renderNodeInternal(shader);
    }

    public final FilterChain2 getNode() {
        return this.node;
    }

    /**
     * Created from the bitmap on first access and reused afterwards; the overlay and texture
     * matrices derive from it.
     */
    public final Texture getParams() {
        if (this.params == null) {
            this.params = new Texture(this.bitmap, null, 2, null);
        }
        Texture texture = this.params;
        Intrinsics.checkNotNull(texture);
        return texture;
    }

    public final int getTextureId() {
        return getParams().getTextureId();
    }

    public final Matrix2D getMatrix() {
        return this.matrix;
    }

    public final Matrix2D getCachedMatrix() {
        Matrix2D base;
        // The lock makes checking and filling cachedMatrix one step when several threads call
        // this.
        synchronized (this) {
            if (getNode() != null) {
                if (this.cachedMatrix == null) {
                    // Product order is overlay, then the layer matrix, then the node's transform;
                    // matrix products do not commute, so reordering changes the result.
                    Matrix2D basic = getOverlay().times(getMatrix());
                    FilterChain2 node = getNode();
                    Intrinsics.checkNotNull(node);
                    this.cachedMatrix = basic.times(node.getTransform());
                }
                base = this.cachedMatrix;
                Intrinsics.checkNotNull(base);
            } else {
                // Without a node the identity is returned and nothing is cached.
                base = Matrix2D.IDENTITY;
            }
        }
        return base;
    }

    public final Matrix2D getCachedTexture() {
        if (this.cachedTexture == null) {
            this.cachedTexture = GlHelper.INSTANCE.orientationMatrix(getParams().getInfo().getOrientation(), true);
        }
        Matrix2D matrix2D = this.cachedTexture;
        Intrinsics.checkNotNull(matrix2D);
        return matrix2D;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final BlendMode getBlendMode() {
        return this.blendMode;
    }

    public final Matrix2D getOverlay() {
        if (this.cachedOverlay == null) {
            CGSize size = getParams().getSize();
            this.cachedOverlay = GlHelper.INSTANCE.textureMatrix(size);
        }
        Matrix2D matrix2D = this.cachedOverlay;
        Intrinsics.checkNotNull(matrix2D);
        return matrix2D;
    }

    private final void renderNodeInternal(FilterChain2 shader) {
        // Only ALPHA blending passes the layer's alpha to the shader; any other mode draws at 1.0,
        // so alpha 0.5 with SCREEN still uses 1.0.
        if (this.blendMode == BlendMode.ALPHA) {
            shader.getDrawer().getShader().setAlpha(this.alpha);
        } else {
            shader.getDrawer().getShader().setAlpha(1.0f);
        }
        shader.getDrawer().getShader().setTextureTransform(getCachedTexture());
        shader.getDrawer().getShader().setPositionTransform(getCachedMatrix());
        shader.getDrawer().draw(getTextureId());
    }

    public final void render(FrameBuffer framebuffer, boolean depthMask) {
        Intrinsics.checkNotNullParameter(framebuffer, "canvas");
        // With no node the framebuffer is never touched.
        if (this.node == null) {
            return;
        }
        final class RenderAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                SpriteLayer layer = SpriteLayer.this;
                FilterChain2 node = layer.getNode();
                Intrinsics.checkNotNull(node);
                SpriteLayer.renderNode(layer, node);
            }

            RenderAction() {
                super(0);
            }
        }
        framebuffer.draw(depthMask, new RenderAction());
    }

    public final void invalidateCache() {
        // Only the combined matrix is dropped, so the next getCachedMatrix rebuilds it from the
        // current matrix and node transform; the texture and its matrices stay cached.
        this.cachedMatrix = null;
    }
}
