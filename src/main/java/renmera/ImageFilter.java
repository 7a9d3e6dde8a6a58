package renmera;

import android.opengl.GLES20;

import kotlin.Unit;

/**
 * A one-pass GL filter over two textures: uTexture0 is the image drawn (the bottom layer) and
 * uTexture1 a second input such as a blend layer (the image itself when none is set), mixed in by
 * uIntensity. A subclass gives the fragment shader, which reads vTextureCoord0 and vTextureCoord1,
 * and a name and a key that identify it. The quad comes from QuadBuffers, which feeds position,
 * texture and flipped texture coordinates to the attribute slots this filter reports.
 */
public abstract class ImageFilter implements Counted, FrameDrawer {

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

    private static final int POSITION_SLOT = 0;
    private static final int TEXTURE0_SLOT = 1;
    private static final int TEXTURE1_SLOT = 2;

    private ShaderProgram program;
    private QuadBuffers quad;
    private int inputTexture = -1;
    private int secondTexture = -1;
    private float intensity = 1.0f;

    public abstract String getName();

    public abstract String getKey();

    public abstract String getFragmentShader();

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
     * The texture read as uTexture1; -1 reads the drawn image again.
     */
    public void setSecondTexture(int textureId) {
        this.secondTexture = textureId;
    }

    public void draw(int textureId, FrameBuffer target) {
        draw(textureId, target, true);
    }

    /**
     * Draws the texture through the filter into the target. GL thread only; the program is built
     * on the first draw.
     */
    public void draw(int textureId, FrameBuffer target, boolean clear) {
        prepare();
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

    private void prepare() {
        if (program == null) {
            program = new ShaderProgram(VERTEX_SHADER, getFragmentShader());
            program.bindAttribute("aPosition");
            program.bindAttribute("aTextureCoord0");
            program.bindAttribute("aTextureCoord1");
            program.link();
        }
        if (quad == null) {
            quad = new QuadBuffers();
        }
    }

    /**
     * Uniforms of the subclass's shader beyond the two textures and the intensity; the program is
     * in use when this runs.
     */
    protected void onApplyUniforms(ShaderProgram program) {
    }

    @Override
    public int getType() {
        return POSITION_SLOT;
    }

    @Override
    public int getCount() {
        return TEXTURE0_SLOT;
    }

    @Override
    public int getIndex() {
        return TEXTURE1_SLOT;
    }

    /**
     * Makes the program current and binds the inputs; QuadBuffers calls this before each draw.
     */
    @Override
    public void reset() {
        program.use();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(program.getUniformLocation("uTexture0"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture == -1 ? inputTexture : secondTexture);
        GLES20.glUniform1i(program.getUniformLocation("uTexture1"), 1);
        GLES20.glUniform1f(program.getUniformLocation("uIntensity"), intensity);
        onApplyUniforms(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
