package renmera;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The end of the bitmap pipeline: reads the texture it receives back into a bitmap and tells
 * the listener, if any.
 */
public class FilterOutput implements FilterTarget {

    public interface OutputListener {
        void onBitmapReady(Bitmap bitmap);
    }

    private final OutputListener listener;
    private Bitmap bitmap;

    public FilterOutput(OutputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTextureReady(int textureId, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        int[] pixels = new int[width * height];
        buffer.rewind();
        // The pipeline keeps the uploaded bitmap's row order (row 0 is the bitmap's top), so rows
        // map straight across; only the byte order changes from RGBA to ARGB.
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int r = buffer.get() & 0xff;
                int g = buffer.get() & 0xff;
                int b = buffer.get() & 0xff;
                int a = buffer.get() & 0xff;
                pixels[row + x] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (listener != null) {
            listener.onBitmapReady(bitmap);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Drops the reference to the last bitmap; the caller owns it.
     */
    public void release() {
        bitmap = null;
    }
}
