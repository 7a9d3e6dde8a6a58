package renmera;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Cuts a picture out along a mask on the GPU: each pixel keeps as much of itself as the mask is
 * marked there and is transparent where the mask is not. The mask is read from its red channel,
 * which in a painted (premultiplied) mask follows both a red or white mark and the paint's alpha.
 * The mask must have the picture's size.
 */
public class MaskBuilder extends GlFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float mark = texture2D(maskTexture, textureCoordinate).r;\n"
            + "    gl_FragColor = color * mark;\n"
            + "}";

    private Bitmap mask;
    private int maskTextureId = -1;
    private int maskUniform = -1;

    public MaskBuilder() {
        super("MaskBuilder", VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * The mask to cut along; it is uploaded on the next draw.
     */
    public void setBitmap(Bitmap mask) {
        this.mask = mask;
        runOnDraw(() -> {
            if (maskTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);
                maskTextureId = -1;
            }
        });
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        maskUniform = GLES20.glGetUniformLocation(getProgramHandle(), "maskTexture");
    }

    @Override
    protected void onDrawArraysPre() {
        if (maskTextureId == -1 && mask != null && !mask.isRecycled()) {
            maskTextureId = ImageRenderer.loadTexture(mask, -1);
        }
        if (maskTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
            GLES20.glUniform1i(maskUniform, 2);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        if (maskTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);
            maskTextureId = -1;
        }
    }
}
