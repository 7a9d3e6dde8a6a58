package renmera;

import android.opengl.GLES20;

/**
 * The last pass of a filter chain: copies a texture unchanged onto whatever framebuffer is bound
 * (the view's surface, or the target the caller bound), over the whole viewport.
 */
public final class Copier extends ImageFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord0;\n"
            + "uniform sampler2D uTexture0;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(uTexture0, vTextureCoord0);\n"
            + "}\n";

    private QuadBuffers quad;

    @Override
    public String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    public String getKey() {
        return "copier";
    }

    /**
     * Draws the texture into the bound framebuffer. GL thread only; the program is built on the
     * first draw.
     */
    public void draw(int textureId) {
        if (!isReady()) {
            load();
        }
        if (quad == null) {
            quad = new QuadBuffers();
        }
        setInputTexture(textureId);
        GLES20.glDisable(GLES20.GL_BLEND);
        quad.draw(this);
    }
}
