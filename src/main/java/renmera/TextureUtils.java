package renmera;

import android.graphics.Bitmap;
import android.opengl.GLES31;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Texture 工具
 *
 */
public final class TextureUtils {
    public static final TextureUtils INSTANCE = new TextureUtils();
    private static final boolean DEBUG;

    private TextureUtils() {
    }

    /**
     * Sets the sampling and wrap parameters but allocates no storage. Call updateTexture or
     * updateTextureBySize before sampling. Leaves binding 0.
     */
    public final int createTexture() {
        int[] iArr = new int[1];
        GLES31.glGenTextures(1, iArr, 0);
        // The numbers passed to checkGlErrorCode are only labels that tell the steps apart in the
        // log.
        GlErrorChecker.INSTANCE.checkGlErrorCode(111);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, iArr[0]);
        GlErrorChecker.INSTANCE.checkGlErrorCode(222);
        GLES31.glTexParameterf(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_NEAREST);
        GlErrorChecker.INSTANCE.checkGlErrorCode(333);
        GLES31.glTexParameterf(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GlErrorChecker.INSTANCE.checkGlErrorCode(444);
        GLES31.glTexParameterf(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GlErrorChecker.INSTANCE.checkGlErrorCode(555);
        GLES31.glTexParameterf(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        GlErrorChecker.INSTANCE.checkGlErrorCode(666);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, 0);
        GlErrorChecker.INSTANCE.checkGlErrorCode(888);
        return iArr[0];
    }

    /**
     * Same filter and wrap values as createTexture on the 3D target, plus one more parameter set
     * to the same wrap value. No storage is allocated.
     */
    public final int create3DTexture() {
        int[] iArr = new int[1];
        GLES31.glGenTextures(1, iArr, 0);
        GlErrorChecker.INSTANCE.checkGlErrorCode(111);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_3D, iArr[0]);
        GlErrorChecker.INSTANCE.checkGlErrorCode(222);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_3D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_NEAREST);
        GlErrorChecker.INSTANCE.checkGlErrorCode(333);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_3D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GlErrorChecker.INSTANCE.checkGlErrorCode(444);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_3D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GlErrorChecker.INSTANCE.checkGlErrorCode(555);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_3D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        GlErrorChecker.INSTANCE.checkGlErrorCode(666);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_3D, GLES31.GL_TEXTURE_WRAP_R, GLES31.GL_CLAMP_TO_EDGE);
        GlErrorChecker.INSTANCE.checkGlErrorCode(777);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_3D, 0);
        GlErrorChecker.INSTANCE.checkGlErrorCode(888);
        return iArr[0];
    }

    /**
     * Bit 4 of i2 defaults z to false, so the texture stays bound after the upload.
     */
    public static /* synthetic */ void updateTexture$default(TextureUtils pUGLTextureUtils, int i, Bitmap bitmap, boolean z, int i2, Object obj) {
        if ((i2 & 4) != 0) {
            z = false;
        }

        pUGLTextureUtils.updateTexture(i, bitmap, z);
    }

    /**
     * Null or recycled bitmaps are skipped silently. Uploads level 0 in the bitmap's own format. z
     * true unbinds afterwards, otherwise texture i stays bound.
     */
    public final void updateTexture(int i, Bitmap bitmap, boolean z) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (DEBUG) {
                Log.e("haolin", "haolin updateTexture bitmap is null");
                return;
            }
            return;
        }

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, i);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        if (z) {
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Allocates i2 by i3 storage in format i4 with no pixel data. Negative ids are skipped, but 0
     * passes and targets the default texture. Leaves i bound.
     */
    public final void updateTextureBySize(int i, int i2, int i3, int i4) {
        if (i >= 0) {
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, i);
            GLES31.glTexImage2D(GLES31.GL_TEXTURE_2D, 0, i4, i2, i3, 0, i4, GLES31.GL_UNSIGNED_BYTE, null);
        } else if (DEBUG) {
            Log.e("haolin", "haolin PUGLTextureUtils updateTextureBySize tex id < 0");
        }
    }

    public final void deleteTexture(int i) {
        GLES31.glDeleteTextures(1, new int[]{i}, 0);
    }

    static {
        DEBUG = false;
    }
}
