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
        // Mask 2 keeps the given label and forces quiet to false.
        GlErrorChecker.checkGlError$default("glGenFramebuffers", false, 2, null);
        return iArr[0];
    }

    /**
     * 为已创建的 FrameBuffer 配置 texture Attachment
     *
     * @param framebuffer [GLES31.glGenFramebuffers] 的返回值
     */
    public final void attachTexture(int framebuffer, int texture) {
        // Binds the framebuffer, attaches level 0 of texture as colour attachment 0, then rebinds framebuffer 0.
        // Whatever framebuffer the caller had bound is not restored.
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, framebuffer);
        GlErrorChecker.checkGlError$default("glBindFramebuffer", false, 2, null);
        GLES31.glFramebufferTexture2D(
            GLES31.GL_FRAMEBUFFER,
            GLES31.GL_COLOR_ATTACHMENT0,
            GLES31.GL_TEXTURE_2D,
            texture,
            0);
        GlErrorChecker.checkGlError$default("glFramebufferTexture2D", false, 2, null);
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
        GlErrorChecker.checkGlError$default("glBindFramebuffer 0", false, 2, null);
    }

    /**
     * Deletes the framebuffer and its attached texture, the texture first.
     */
    public final void deleteFramebuffer(int framebuffer, int texture) {
        GLES31.glDeleteTextures(1, new int[] { texture }, 0);
        GlErrorChecker.checkGlError$default("glDeleteTextures", false, 2, null);
        GLES31.glDeleteFramebuffers(1, new int[] { framebuffer }, 0);
        GlErrorChecker.checkGlError$default("glDeleteFramebuffers", false, 2, null);
    }

    /**
     * Mask bits 2, 4, 8 and 16 default red, green, blue and alpha to 0. Bit 1 is never checked, so
     * framebuffer is always taken as passed. For example, mask 30 clears to transparent black.
     */
    public static /* synthetic */ void clearFramebuffer$default(FramebufferUtils utils, int framebuffer, float red, float green, float blue, float alpha, int mask, Object marker) {
        if ((mask & 2) != 0) {
            red = 0.0f;
        }

        if ((mask & 4) != 0) {
            green = 0.0f;
        }

        if ((mask & 8) != 0) {
            blue = 0.0f;
        }

        if ((mask & 16) != 0) {
            alpha = 0.0f;
        }

        utils.clearFramebuffer(framebuffer, red, green, blue, alpha);
    }

    /**
     * Clears colour, depth and stencil of the framebuffer, then leaves framebuffer 0 bound. The
     * clear colour stays changed afterwards.
     */
    public final void clearFramebuffer(int framebuffer, float red, float green, float blue, float alpha) {
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, framebuffer);
        GLES31.glClearColor(red, green, blue, alpha);
        GLES31.glClear(GLES31.GL_COLOR_BUFFER_BIT | GLES31.GL_DEPTH_BUFFER_BIT | GLES31.GL_STENCIL_BUFFER_BIT);
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
    }
}
