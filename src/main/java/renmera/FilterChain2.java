/*
 * Renders one frame by ping-ponging between two pooled offscreen buffers. The input image, or a
 * background clear, goes into the current buffer, and each visible layer is then drawn or blended
 * on top. Each filter reads the current buffer and writes the other one, and the copier finally
 * receives whichever texture ended up current. The shared FrameBufferPool index decides which
 * buffer is current, so draw resets it first, and every pass must read the current texture before
 * it flips. resize rebuilds the pool and drops the cached transform and blend sprite so they are
 * recreated at the new size, while addFilter and draw lock on the chain itself.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class FilterChain2 implements  FrameBufferPoolHolder {
    private  Copier copier;
    /**
     * ARGB int used only when there is no input image; the constructor's -1 has every channel at
     * 255, so the clear becomes opaque white.
     */
    private int backgroundColor;
    private  RenderSource inputImage;
    private  List<SpriteLayer> layers;
    private  List<FrameDrawer> filters;
    private  Model drawer;
    private final FrameBufferPool frameBufferPool;
    /**
     * Built lazily by getTransform and set to null by resize, so the next call rebuilds it for the
     * new width and height.
     */
    private Matrix2D transformCache;
    /**
     * Lazily created MULTIPLY blend sprite that is reused for every non-ALPHA layer; resize drops
     * it so it is rebuilt afterwards.
     */
    private BlendSprite blendCache;
    private int width;
    private int height;

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setInputImage( RenderSource inputImage) {
        this.inputImage = inputImage;
    }

    public final  RenderSource getInputImage() {
        return this.inputImage;
    }

    public final  List<SpriteLayer> getLayers() {
        return this.layers;
    }

    public final  List<FrameDrawer> getFilters() {
        return this.filters;
    }

    public final  Copier getCopier() {
        return this.copier;
    }

    @Override
    public  FrameBufferPool getFrameBufferPool() {
        return this.frameBufferPool;
    }

    public final Model getDrawer() {
        return this.drawer;
    }

    /**
     * The pool's buffers are not created here; each one is created lazily the first time it is
     * accessed.
     */
    public FilterChain2(int width, int height) {
        this.backgroundColor = -1;
        this.layers = (List<SpriteLayer>)(new ArrayList<SpriteLayer>());
        this.filters = (List<FrameDrawer>)(new ArrayList<FrameDrawer>());
        this.width = width;
        this.height = height;
        this.copier = new Copier();
        this.frameBufferPool = new FrameBufferPool(width, height);
        this.drawer = (Model)(new PlaneModel());
    }

    public final Matrix2D getTransform() {
        if (this.transformCache == null) {
            CGSize size = new CGSize(this.width, this.height);
            this.transformCache = GlHelper.INSTANCE.renderMatrix(size);
        }

        return this.transformCache;
    }

    public final BlendSprite getBlendFilter() {
        if (this.blendCache == null) {
            this.blendCache = new BlendSprite(BlendMode.MULTIPLY);
        }

        return this.blendCache;
    }

    /**
     * Replaces the input with a new RenderSource sized to the chain's current width and height; a
     * later resize updates it through setSize.
     */
    public final void setBitmap( Bitmap bitmap,  ImageOrientation orientation,  FitConfig fitConfig) {
        Intrinsics.checkNotNullParameter((Object)bitmap, "bitmap");
        Intrinsics.checkNotNullParameter((Object)orientation, "orientation");
        Intrinsics.checkNotNullParameter((Object)fitConfig, "fitConfig");
        this.inputImage = new RenderSource(bitmap, orientation, fitConfig, this.width, this.height);
    }

    /**
     * The pool releases its buffers and recreates them lazily only when the size really changes,
     * while the cached transform and blend sprite are always dropped and each layer invalidates
     * its own cache.
     */
    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (this.inputImage != null) {
            this.inputImage.setSize(width, height);
        }
        this.getFrameBufferPool().resize(width, height);
        this.blendCache = null;
        this.transformCache = null;
        for (SpriteLayer layer : this.layers) {
            layer.invalidateCache();
        }

    }

    /**
     * Filters that are equal to one already in the list are ignored, so each filter appears once
     * and runs once per draw, in insertion order.
     */
    public final void addFilter( FrameDrawer filter) {
        Intrinsics.checkNotNullParameter((Object)filter, "filter");
        synchronized (this) {
            if (!this.getFilters().contains(filter)) {
                this.getFilters().add(filter);
            }
        }

    }

    public final void draw() {
        synchronized (this) {
            // Index 0 makes the pong buffer current, so every frame starts from the same buffer.
            this.getFrameBufferPool().reset();
            // With no input, flip makes ping current and it is cleared to the background color;
            // for example -1 gives 1.0 for all four channels.
            if (this.getInputImage() == null) {
                float red = (float)Color.red(this.getBackgroundColor()) / 255.0F;
                float green = (float)Color.green(this.getBackgroundColor()) / 255.0F;
                float blue = (float)Color.blue(this.getBackgroundColor()) / 255.0F;
                float alpha = (float)Color.alpha(this.getBackgroundColor()) / 255.0F;
                FrameBufferPoolKt.flipFrameBuffer(this).clear(red, green, blue, alpha);
            } else {
                // With an input, the image is drawn with clearing into the pong buffer, which is
                // current after reset.
                FrameBuffer buffer = FrameBufferPoolKt.getCurrentFrameBuffer(this);
                RenderSource source = this.getInputImage();
                if (source != null) {
                    source.draw(buffer, true);
                }
            }

            for (SpriteLayer layer : this.getLayers()) {
                // Layers whose alpha is exactly 0, and layers that are not visible, are skipped.
                if (((double)layer.getAlpha() == 0.0 ? 1 : 0) == 0 && layer.isVisible()) {
                    if (layer.getBlendMode() == BlendMode.ALPHA) {
                        // ALPHA layers draw straight onto the current buffer without clearing, so
                        // no flip happens for them.
                        layer.render(FrameBufferPoolKt.getCurrentFrameBuffer(this), false);
                        continue;
                    }
                    // Other blend modes render the layer into the main buffer, then blend it onto the chain.
                    layer.render(FrameBufferPoolKt.getMainFrameBuffer(this), true);
                    // current must be fetched before flipFrameBuffer changes which buffer counts
                    // as current; for example, with pong current the blend reads pong plus main,
                    // writes into ping, and ping becomes current.
                    FrameBuffer current = FrameBufferPoolKt.getCurrentFrameBuffer(this);
                    FrameBuffer target = FrameBufferPoolKt.flipFrameBuffer(this);
                    this.getBlendFilter().draw(current.getTexture().getTextureId(), FrameBufferPoolKt.getMainFrameBuffer(this).getTexture().getTextureId(), layer.getAlpha(), target, true);
                }
            }

            for (FrameDrawer filter : this.getFilters()) {
                // Java evaluates arguments left to right, so the texture id is taken from the
                // current buffer before the flip, and the filter's output buffer then becomes
                // current for the next filter.
                filter.drawFrame(FrameBufferPoolKt.getCurrentFrameBuffer(this).getTexture().getTextureId(), FrameBufferPoolKt.flipFrameBuffer(this), true);
            }

            // The copier gets the texture of the last buffer written; with no blended layers and
            // no filters, that is the buffer the input or the clear went into.
            this.getCopier().draw(FrameBufferPoolKt.getCurrentFrameBuffer(this).getTexture().getTextureId());
        }

    }
}
