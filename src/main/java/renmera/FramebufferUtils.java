package renmera;

import android.opengl.GLES31;

/**
 * FrameBuffer 工具
 * 简化具备 Texture Attachment 类型 FrameBuffer 的创建与管理
 *
 */
public final class FramebufferUtils {
    public static final FramebufferUtils INSTANCE = new FramebufferUtils();

    private FramebufferUtils() {
    }

    /** 创建全新的 FrameBuffer */
    public final int createFramebuffer() {
        // The new framebuffer has no attachment yet, so it stays incomplete until attachTexture
        // runs.
        int[] iArr = new int[1];
        GLES31.glGenFramebuffers(1, iArr, 0);
        // Mask 2 keeps the given label and forces z to false.
        GlErrorChecker.checkGlError$default("glGenFramebuffers", false, 2, (Object)null);
        return iArr[0];
    }

    /**
     * 为已创建的 FrameBuffer 配置 texture Attachment
     *
     * @param i [GLES31.glGenFramebuffers] 的返回值
     */
    public final void attachTexture(int i, int texture) {
        // Binds i, attaches level 0 of texture as colour attachment 0, then rebinds framebuffer 0.
        // Whatever framebuffer the caller had bound is not restored.
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, i);
        GlErrorChecker.checkGlError$default("glBindFramebuffer", false, 2, (Object)null);
        GLES31.glFramebufferTexture2D(
            GLES31.GL_FRAMEBUFFER,
            GLES31.GL_COLOR_ATTACHMENT0,
            GLES31.GL_TEXTURE_2D,
            texture,
            0);
        GlErrorChecker.checkGlError$default("glFramebufferTexture2D", false, 2, (Object)null);
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
        GlErrorChecker.checkGlError$default("glBindFramebuffer 0", false, 2, (Object)null);
    }

    /**
     * i is the framebuffer and i2 its attached texture. Both are deleted, the texture first.
     */
    public final void deleteFramebuffer(int i, int i2) {
        GLES31.glDeleteTextures(1, new int[] { i2 }, 0);
        GlErrorChecker.checkGlError$default("glDeleteTextures", false, 2, (Object)null);
        GLES31.glDeleteFramebuffers(1, new int[] { i }, 0);
        GlErrorChecker.checkGlError$default("glDeleteFramebuffers", false, 2, (Object)null);
    }

    /**
     * Mask bits 2, 4, 8 and 16 default red, green, blue and alpha to 0. Bit 1 is never checked, so
     * i is always taken as passed. For example, mask 30 clears to transparent black.
     */
    public static /* synthetic */ void clearFramebuffer$default(FramebufferUtils pUGLFrameBufferUtils, int i, float f, float f2, float f3, float f4, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            f = 0.0f;
        }

        if ((i2 & 4) != 0) {
            f2 = 0.0f;
        }

        if ((i2 & 8) != 0) {
            f3 = 0.0f;
        }

        if ((i2 & 16) != 0) {
            f4 = 0.0f;
        }

        pUGLFrameBufferUtils.clearFramebuffer(i, f, f2, f3, f4);
    }

    /**
     * Clears colour, depth and stencil of framebuffer i, then leaves framebuffer 0 bound. The
     * clear colour stays changed afterwards.
     */
    public final void clearFramebuffer(int i, float f, float f2, float f3, float f4) {
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, i);
        GLES31.glClearColor(f, f2, f3, f4);
        GLES31.glClear(GLES31.GL_COLOR_BUFFER_BIT | GLES31.GL_DEPTH_BUFFER_BIT | GLES31.GL_STENCIL_BUFFER_BIT);
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
    }
}
