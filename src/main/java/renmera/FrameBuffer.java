/*
 * Owns one offscreen GL framebuffer with an RGBA color texture and a 16-bit depth renderbuffer,
 * all sized to width by height. allocate creates and attaches the three objects, release deletes
 * them, and update does both to change the size. The id arrays are reused, so the getters always
 * report the latest ids. draw and clear bind the framebuffer, set blending and the viewport, do
 * their work and unbind again. Every method issues GLES20 calls and so needs a current GL context
 * on the calling thread.
 */
package renmera;

import android.opengl.GLES20;
import android.util.Log;

import com.core.graphics.GraphicsFlag;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FrameBuffer  {
    private final int[] framebufferIds;
    private final int[] textureIds;
    private final int[] renderbufferIds;
    private int width;
    private int height;
    /**
     * Set by FrameBufferPool: 0 for the ping buffer and 1 for the pong buffer.
     */
    private int index;
    /**
     * Wraps the current texture id; release clears it so that getTexture rebuilds it with the new
     * id and size.
     */
    private Texture cachedTexture;

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getFramebufferId() {
        return this.framebufferIds[0];
    }

    public final int getTextureId() {
        return this.textureIds[0];
    }

    public final int getRenderbufferId() {
        return this.renderbufferIds[0];
    }

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        this.framebufferIds = new int[1];
        this.textureIds = new int[1];
        this.renderbufferIds = new int[1];
        this.allocate();
    }

    public final Texture getTexture() {
        if (this.cachedTexture == null) {
            // The Texture is built once and reused until release, and its info always gives the UP
            // orientation.
            TextureInfo info = new TextureInfo(this.width, this.height, ImageOrientation.UP);
            this.cachedTexture = new Texture(this.getTextureId(), info);
        }
        return this.cachedTexture;
    }

    /**
     * The callback runs with this framebuffer bound and the viewport covering it, and blending
     * uses premultiplied-alpha factors (source times one, destination times one minus source
     * alpha). With clear set to true the buffer starts as opaque white, not transparent.
     */
    public final void draw(boolean clear, Function0<Unit> draw) {
        Intrinsics.checkNotNullParameter(draw, "draw");

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.getFramebufferId());

        if (clear) {
            GLES20.glColorMask(true, true, true, true);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        GLES20.glViewport(0, 0, this.width, this.height);
        draw.invoke();

        // Unbinding afterwards means GL calls made outside draw go to the default framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Uses the same binding, blending and unbinding as draw, but clears to the given 0..1 color
     * and draws nothing.
     */
    public final void clear(float red, float green, float blue, float alpha) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.getFramebufferId());
        GLES20.glColorMask(true, true, true, true);
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, this.width, this.height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * The size is stored before allocate so the new texture and renderbuffer get it; the old GL
     * objects are deleted first, and the ids may change.
     */
    public final void update( int width,  int height) {
        this.width = width;
        this.height = height;
        this.release();
        this.allocate();
    }

    /**
     * Both limit queries write into the same array, so width and height are compared only with the
     * renderbuffer limit; for example, a limit of 4096 rejects a 5000x100 buffer with
     * IllegalArgumentException before any object is created.
     */
    public final void allocate() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        if (GraphicsFlag.INSTANCE.isEnabled()) {
            Log.i("info", "max texture size: " + size[0]);
        }

        GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, size, 0);
        if (GraphicsFlag.INSTANCE.isEnabled()) {
            Log.i("info", "max renderbuffer size: " + size[0]);
        }

        if (this.width > size[0] || this.height > size[0]) {
            throw new IllegalArgumentException("GL_MAX_RENDERBUFFER_SIZE " + size[0]);
        }

        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.getRenderbufferId());
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, this.height);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.getTextureId());
        // Null data allocates storage without initial pixels, so the contents are undefined until
        // the buffer is drawn or cleared.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
        // Clamping to the edge, with no mipmaps, keeps non-power-of-two sizes usable as textures
        // in GLES 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);

        // Attaches the texture as color and the renderbuffer as depth, then unbinds.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.getTextureId(), 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.getRenderbufferId());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Deletes all three GL objects; the buffer cannot be drawn to again until allocate runs.
     */
    public final void release() {
        GLES20.glDeleteTextures(1, this.textureIds, 0);
        GLES20.glDeleteRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);

        this.cachedTexture = null;
    }
}
