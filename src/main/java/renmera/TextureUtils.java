/*
 * Creates, fills, resizes and deletes GL texture objects. createTexture and create3DTexture only
 * make an id with its sampling and wrap parameters set, and leave nothing bound. Storage comes
 * later from updateTexture, which uploads a bitmap, or from updateTextureBySize, which allocates
 * empty storage. Each call works on the GL context current on the calling thread.
 */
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
    /**
     * DEBUG is set to false in the static initializer, and every log call below is guarded by it.
     */
    private static final boolean DEBUG;

    private TextureUtils() {
    }

    public final int createTexture() {
        int[] iArr = new int[1];
        GLES31.glGenTextures(1, iArr, 0);
        // Each step is followed by an error check; its number is only a label passed on as text,
        // so a log can tell the steps apart.
        GlErrorChecker.INSTANCE.checkGlErrorCode(111);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, iArr[0]);
        GlErrorChecker.INSTANCE.checkGlErrorCode(222);
        // Minification is nearest and magnification linear; no mipmaps are made, and with nearest
        // minification level 0 alone keeps the texture complete.
        GLES31.glTexParameterf(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_NEAREST);
        GlErrorChecker.INSTANCE.checkGlErrorCode(333);
        GLES31.glTexParameterf(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GlErrorChecker.INSTANCE.checkGlErrorCode(444);
        // Clamping to the edge stops sampling outside 0..1 from wrapping round to the opposite
        // side.
        GLES31.glTexParameterf(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GlErrorChecker.INSTANCE.checkGlErrorCode(555);
        GLES31.glTexParameterf(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        GlErrorChecker.INSTANCE.checkGlErrorCode(666);
        // The 2D binding is reset to 0, so a texture the caller had bound before is not restored.
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, 0);
        GlErrorChecker.INSTANCE.checkGlErrorCode(888);
        return iArr[0];
    }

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
        // A 3D texture also clamps its third axis R, the one extra step in this method.
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_3D, GLES31.GL_TEXTURE_WRAP_R, GLES31.GL_CLAMP_TO_EDGE);
        GlErrorChecker.INSTANCE.checkGlErrorCode(777);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_3D, 0);
        GlErrorChecker.INSTANCE.checkGlErrorCode(888);
        return iArr[0];
    }

    /**
     * Bit 4 of mask defaults unbind to false, so the texture stays bound after the upload.
     */
    public static /* synthetic */ void updateTexture$default(TextureUtils pUGLTextureUtils, int textureId, Bitmap bitmap, boolean unbind, int mask, Object obj) {
        if ((mask & 4) != 0) {
            unbind = false;
        }

        pUGLTextureUtils.updateTexture(textureId, bitmap, unbind);
    }

    /**
     * Null or recycled bitmaps are skipped silently. Uploads level 0 in the bitmap's own format.
     * unbind true unbinds afterwards, otherwise the texture stays bound.
     */
    public final void updateTexture(int textureId, Bitmap bitmap, boolean unbind) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (DEBUG) {
                Log.e("haolin", "haolin updateTexture bitmap is null");
                return;
            }
            return;
        }

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, textureId);
        // texImage2D takes its format and type from the bitmap and redefines level 0 at the
        // bitmap's size on every call.
        GLUtils.texImage2D(GLES31.GL_TEXTURE_2D, 0, bitmap, 0);
        if (unbind) {
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Allocates width by height storage in format with no pixel data. Negative ids are skipped,
     * but 0 passes and targets the default texture. Leaves the texture bound.
     */
    public final void updateTextureBySize(int textureId, int width, int height, int format) {
        if (textureId >= 0) {
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, textureId);
            // The null data pointer allocates storage without filling it; format serves as both
            // internal and pixel format with unsigned bytes, so GL_RGBA at 1080 by 1920 takes 4
            // bytes per pixel, 8,294,400 bytes in all.
            GLES31.glTexImage2D(GLES31.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES31.GL_UNSIGNED_BYTE, null);
        } else if (DEBUG) {
            Log.e("haolin", "haolin PUGLTextureUtils updateTextureBySize tex id < 0");
        }
    }

    public final void deleteTexture(int textureId) {
        // GL ignores 0 and names that are not textures here, and a deleted texture that is still
        // bound in this context reverts to texture 0.
        GLES31.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    static {
        DEBUG = false;
    }
}
