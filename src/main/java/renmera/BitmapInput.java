package renmera;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * The start of the bitmap pipeline: uploads the bitmap as a texture once and hands it on each
 * render. The first argument, the view it renders for, is not needed offscreen and may be null.
 */
public class BitmapInput extends GlSource {
    private final Bitmap bitmap;
    private int textureId = -1;

    public BitmapInput(Object view, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void render() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (textureId == -1) {
            textureId = ImageRenderer.loadTexture(bitmap, -1);
        }
        deliver(textureId, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void release() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
