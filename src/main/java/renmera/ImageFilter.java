package renmera;

import android.opengl.GLES20;

import kotlin.Unit;

/**
 * A one-pass GL program over two textures, kept by ShaderManager under its key like every other
 * shader program: uTexture0 is the image drawn (the bottom layer) and uTexture1 a second input
 * such as a blend layer (the image itself when none is set), mixed in by uIntensity. A subclass
 * gives the fragment shader, which reads vTextureCoord0 and vTextureCoord1, its name and its key.
 * It can also draw itself into a FrameBuffer: the quad comes from QuadBuffers, which feeds
 * position, texture and flipped texture coordinates to the attribute slots this program reports.
 */
public class ImageFilter extends ShaderProgram2 implements Counted, FrameDrawer {

    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord0;\n"
            + "attribute vec2 aTextureCoord1;\n"
            + "varying highp vec2 vTextureCoord0;\n"
            + "varying highp vec2 vTextureCoord1;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord0 = aTextureCoord0;\n"
            + "    vTextureCoord1 = aTextureCoord1;\n"
            + "}\n";

    private QuadBuffers quad;
    private int inputTexture = -1;
    private int secondTexture = -1;
    private float intensity = 1.0f;

    @Override
    public String getVertexShader() {
        return VERTEX_SHADER;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * 0 keeps the bottom image, 1 the full effect.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * The texture read as uTexture0 when QuadBuffers draws this program directly (draw sets it
     * itself).
     */
    public void setInputTexture(int textureId) {
        this.inputTexture = textureId;
    }

    /**
     * The texture read as uTexture1; -1 reads the drawn image again.
     */
    public void setSecondTexture(int textureId) {
        this.secondTexture = textureId;
    }

    public void draw(int textureId, FrameBuffer target) {
        draw(textureId, target, true);
    }

    /**
     * Draws the texture through the program into the target. GL thread only; the program is
     * built on the first draw.
     */
    public void draw(int textureId, FrameBuffer target, boolean clear) {
        if (!isReady()) {
            load();
        }
        if (quad == null) {
            quad = new QuadBuffers();
        }
        inputTexture = textureId;
        target.draw(clear, () -> {
            quad.draw(this);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void drawFrame(int textureId, FrameBuffer canvas, boolean clear) {
        draw(textureId, canvas, clear);
    }

    /**
     * Uniforms of the subclass's shader beyond the two textures and the intensity; the program is
     * in use when this runs.
     */
    protected void onApplyUniforms(int programId) {
    }

    @Override
    public int getType() {
        return GLES20.glGetAttribLocation(getProgramId(), "aPosition");
    }

    @Override
    public int getCount() {
        return GLES20.glGetAttribLocation(getProgramId(), "aTextureCoord0");
    }

    @Override
    public int getIndex() {
        return GLES20.glGetAttribLocation(getProgramId(), "aTextureCoord1");
    }

    /**
     * Makes the program current and binds the inputs; QuadBuffers calls this before each draw.
     */
    @Override
    public void reset() {
        int program = getProgramId();
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture0"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture == -1 ? inputTexture : secondTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture1"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uIntensity"), intensity);
        onApplyUniforms(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
