/*
 * Runs one pass of an image effect offscreen. Each incoming texture is drawn as a full-viewport
 * quad through the subclass's fragment shader into a texture this stage owns, and that texture is
 * handed on through deliver. The target texture, framebuffer and program are made lazily on the
 * first frame, remade when the input size changes, and freed by release. Settings from setParam
 * are uploaded on every draw, so a change shows at the next input, not at render. Every GL call
 * needs an OpenGL ES 2.0 context current on the calling thread.
 */
package renmera;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An art effect of the edit screen (oil, pencil, watercolour, …) as a stage of the bitmap
 * pipeline: it draws the texture it receives through its fragment shader into its own texture and
 * hands that on. The shader reads the picture as inputImageTexture at textureCoordinate, its size
 * as texelSize (one pixel in texture units), and each numeric setting (setParam) as a float
 * uniform of the setting's name. key names the effect's look for effects that have variants.
 */
public abstract class EffectInfo extends GlSource implements FilterTarget {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}";
    /**
     * Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right, covering
     * all of clip space.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Matches QUAD corner by corner, so texture (0,0) lands on the bottom-left of the output and
     * the picture is not flipped.
     */
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected final Context context;
    protected final String key;
    /**
     * Keeps settings in the order first set; setting a name again replaces its value in place.
     */
    private final Map<String, Float> params = new LinkedHashMap<>();

    /**
     * GL object ids; 0 means not made yet or released, which ensureTarget, render and release all
     * test.
     */
    private int program;
    private int frameBuffer;
    private int texture;
    private int width;
    private int height;
    private final FloatBuffer quadBuffer;
    private final FloatBuffer textureBuffer;

    protected EffectInfo(Context context, String key) {
        this.context = context;
        this.key = key;
        // glVertexAttribPointer reads client memory directly, hence direct native-order buffers of
        // 4 bytes per float.
        quadBuffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadBuffer.put(QUAD).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(TEXTURE).position(0);
    }

    /**
     * The effect's fragment shader.
     */
    protected abstract String getFragmentShader();

    /**
     * Sets a numeric setting, read by the shader as the float uniform of that name.
     */
    public void setParam(String name, float value) {
        params.put(name, value);
    }

    public float getParam(String name, float fallback) {
        Float value = params.get(name);
        return value == null ? fallback : value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onTextureReady(int textureId, int width, int height) {
        // Must run before the program check: a size change calls release, which also deletes the
        // program, so it is rebuilt just below.
        ensureTarget(width, height);
        if (program == 0) {
            program = TextureUtils2.createProgram(VERTEX_SHADER, getFragmentShader());
            // On a compile or link failure the frame is dropped and nothing is delivered; the next
            // input tries again.
            if (program == 0) {
                return;
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        quadBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quadBuffer);
        GLES20.glEnableVertexAttribArray(position);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        // One pixel in texture units, e.g. a 1080×720 input gives (1/1080, 1/720) ≈ (0.000926,
        // 0.00139).
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "texelSize"), 1f / width, 1f / height);
        for (Map.Entry<String, Float> e : params.entrySet()) {
            // A name the shader does not declare gets location -1, which glUniform1f ignores.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, e.getKey()), e.getValue());
        }
        // Four strip vertices form two triangles that fill the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        deliver(texture, width, height);
    }

    private void ensureTarget(int width, int height) {
        // Same size with a live framebuffer reuses the target: 1080×720 then 1080×720 reuses it,
        // then 720×1080 rebuilds it.
        if (frameBuffer != 0 && this.width == width && this.height == height) {
            return;
        }
        release();
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Null data allocates storage only; the clear and draw in onTextureReady fill it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping with no mipmaps keeps a texture whose sides are not powers of two
        // complete under OpenGL ES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Hands the last result on again; the effect renders when its input arrives.
     */
    @Override
    public void render() {
        // Before the first frame or after release there is no result, so nothing goes out.
        if (texture != 0) {
            deliver(texture, width, height);
        }
    }

    @Override
    public void release() {
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = 0;
        }
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            frameBuffer = 0;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // With the size zeroed too, the next onTextureReady always rebuilds the target.
        width = 0;
        height = 0;
    }
}
