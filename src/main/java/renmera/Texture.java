/*
 * Wraps an OpenGL texture name with its size and orientation. A Texture is built either around an
 * existing texture id or by uploading a Bitmap, which creates a new 2D texture with edge clamping
 * and records the bitmap's dimensions in a TextureInfo. release deletes the GL texture and zeroes
 * the id, so later calls do nothing.
 */
package renmera;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Texture {
    private int textureId;
    private TextureInfo info;

    public final int getTextureId() {
        return this.textureId;
    }

    public final TextureInfo getInfo() {
        return this.info;
    }

    public final CGSize getSize() {
        return this.info.getSize();
    }

    /**
     * Takes over an existing texture id; release will delete it.
     */
    public Texture(int textureId, TextureInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        this.textureId = textureId;
        this.info = info;
    }

    public Texture(Bitmap bitmap, ImageOrientation orientation) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(orientation, "orientation");
        this.textureId = uploadBitmap(bitmap, false);
        // Stored dimensions come from the bitmap; TextureInfo swaps them for rotated orientations
        // when asked for its size.
        this.info = new TextureInfo(bitmap.getWidth(), bitmap.getHeight(), orientation);
    }

    /**
     * Kotlin default-argument form: when mask has bit 2 set, the orientation argument is replaced
     * by UP, so a null may be passed; the marker is never read.
     */
    public Texture(Bitmap bitmap, ImageOrientation imageOrientation, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(bitmap, (mask & 2) != 0 ? ImageOrientation.UP : imageOrientation);
    }

    private final int uploadBitmap(Bitmap bitmap, boolean recycle) {
        int[] iArr = new int[1];
        GLES20.glDeleteTextures(1, iArr, 0);
        GLES20.glGenTextures(1, iArr, 0);
        // The texture stays bound to GL_TEXTURE_2D after return, and the parameter calls below
        // apply to it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iArr[0]);
        // Nearest minification, linear magnification, clamp to edge on both axes
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 as RGBA; the constructor passes recycle false, so the caller still owns
        // the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
            System.gc();
        }
        return iArr[0];
    }

    public final void release() {
        int textureId = this.textureId;
        // Id 0 marks a released texture, so a second release deletes nothing.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            this.textureId = 0;
        }
    }
}
