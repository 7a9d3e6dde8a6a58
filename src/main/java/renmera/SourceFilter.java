package renmera;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The first pass of the camera preview: it samples the camera's external (OES) texture through the
 * SurfaceTexture's transform matrix and draws it either to the screen or, once a framebuffer is set
 * up, into a 2D texture the filters after it can read.
 */
public class SourceFilter extends GlFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n"
            + "}";

    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final float[] transform = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private int transformUniform = -1;
    private int sourceTexture = -1;

    public SourceFilter(Context context) {
        super("Source", VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * The SurfaceTexture's transform of the latest frame (16 floats, column-major).
     */
    public void setTransform(float[] matrix) {
        if (matrix != null && matrix.length >= 16) {
            System.arraycopy(matrix, 0, transform, 0, 16);
        }
    }

    /**
     * The size the pass draws at on screen.
     */
    public void setSize(int width, int height) {
        setOutputSize(width, height);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        transformUniform = GLES20.glGetUniformLocation(getProgramHandle(), "uTexMatrix");
    }

    @Override
    public int onDraw(int textureId, FloatBuffer cube, FloatBuffer textureBuffer) {
        sourceTexture = textureId;
        return super.onDraw(textureId, cube, textureBuffer);
    }

    @Override
    public int drawToTexture(int textureId) {
        sourceTexture = textureId;
        return super.drawToTexture(textureId);
    }

    @Override
    protected void onDrawArraysPre() {
        // The camera frame lives in an external texture, so it is bound to that target on unit 0.
        if (sourceTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, sourceTexture);
        }
        GLES20.glUniformMatrix4fv(transformUniform, 1, false, transform, 0);
    }

    @Override
    protected void onDrawArraysPost() {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
