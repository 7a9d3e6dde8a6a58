/*
 * Keeps layout, crop and transition values on the CPU side and sends them to the shader as
 * uniforms just before each draw. The setters only store values and have no effect on their own.
 * initHandles must run first to look up the uniform locations. After that, each draw runs
 * onDrawArraysPre, which reads the current field values and uploads them. The corner radius is not
 * set from outside; it is derived from the view width at draw time.
 */
package com.camera.lite.business.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import renmera.GlFilter;

public final class TransformBFilter extends GlFilter {
    private final Context context;

    private int viewWidth;
    private int viewHeight;
    private int gapX;
    private int gapY;
    /**
     * The crop bounds default to the full 0 to 1 range, with left and bottom at 0 and right and
     * top at 1, so an untouched filter crops nothing.
     */
    private float cropLeft;
    private float cropRight = 1f;
    private float cropBottom;
    private float cropTop = 1f;
    private int bottomPadding;
    private int radius;
    /**
     * Defaults to 1 and is uploaded as an int uniform on every draw.
     */
    private int inTransition = 1;
    private boolean debug;

    /**
     * Only stored and returned here; onDrawArraysPre never sends it to the shader.
     */
    private float scale = 1f;

    /**
     * Every location starts at -1, and GL silently ignores glUniform calls with location -1, so a
     * draw before initHandles uploads none of these values.
     */
    private int viewWidthLoc = -1;
    private int viewHeightLoc = -1;
    private int gapXLoc = -1;
    private int gapYLoc = -1;
    private int cropLeftLoc = -1;
    private int cropRightLoc = -1;
    private int cropBottomLoc = -1;
    private int cropTopLoc = -1;
    private int translateXLoc = -1;
    private int translateYLoc = -1;
    private int offsetXLoc = -1;
    private int offsetYLoc = -1;
    private int bottomPaddingLoc = -1;
    private int inTransitionLoc = -1;
    private int radiusLoc = -1;

    public TransformBFilter(Context context) {
        super("TransformB", FilterShaders.INSTANCE.getVertexShader(), FilterShaders.INSTANCE.getFragmentShader());
        this.context = context;
    }

    public final void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public final void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public final void setGapX(int gapX) {
        this.gapX = gapX;
    }

    public final void setGapY(int gapY) {
        this.gapY = gapY;
    }

    public final void setCropLeft(float cropLeft) {
        this.cropLeft = cropLeft;
    }

    public final void setCropRight(float cropRight) {
        this.cropRight = cropRight;
    }

    public final void setCropBottom(float cropBottom) {
        this.cropBottom = cropBottom;
    }

    public final void setCropTop(float cropTop) {
        this.cropTop = cropTop;
    }

    public final void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public final void setInTransition(int inTransition) {
        this.inTransition = inTransition;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void initHandles() {
        // The base setup runs first, and the location lookups below then query the program from
        // getProgramHandle().
        super.initHandles();
        // A name that is not an active uniform in the linked program returns -1, and later uploads
        // to it are ignored.
        this.viewWidthLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uViewWidth");
        this.viewHeightLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uViewHeight");
        this.gapXLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uGapX");
        this.gapYLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uGapY");
        this.bottomPaddingLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uBottomPadding");
        this.cropLeftLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uCropLeft");
        this.cropRightLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uCropRight");
        this.cropBottomLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uCropBottom");
        this.cropTopLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uCropTop");
        this.translateXLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uTranslateX");
        this.translateXLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uTranslateX");
        this.translateYLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uTranslateY");
        this.offsetXLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uOffsetX");
        this.offsetYLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uOffsetY");
        this.inTransitionLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uInTransition");
        this.radiusLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uRadius");
    }

    @Override
    protected void onDrawArraysPre() {
        // glUniform writes to the program currently in use, so this hook depends on being called
        // while this filter's program is bound.
        GLES20.glUniform1i(this.viewWidthLoc, this.viewWidth);
        GLES20.glUniform1i(this.viewHeightLoc, this.viewHeight);
        GLES20.glUniform1i(this.gapXLoc, this.gapX);
        GLES20.glUniform1i(this.gapYLoc, this.gapY);
        GLES20.glUniform1i(this.bottomPaddingLoc, this.bottomPadding);
        // The crop bounds go up as floats, while the sizes, gaps and padding above go up as ints.
        GLES20.glUniform1f(this.cropLeftLoc, this.cropLeft);
        GLES20.glUniform1f(this.cropRightLoc, this.cropRight);
        GLES20.glUniform1f(this.cropBottomLoc, this.cropBottom);
        GLES20.glUniform1f(this.cropTopLoc, this.cropTop);
        // Corner radius only applies when there is bottom padding
        int cornerRadius = this.bottomPadding == 0 ? 0 : (int) (this.viewWidth * 0.05f);
        this.radius = cornerRadius;
        // With bottom padding set and viewWidth 1080, the radius is (int)(1080 * 0.05) = 54. With
        // bottomPadding 0, the radius is 0 at any width.
        GLES20.glUniform1i(this.radiusLoc, cornerRadius);
        GLES20.glUniform1i(this.inTransitionLoc, this.inTransition);
    }

    @Override
    public void initFramebuffer(int width, int height) {
        // Passes straight through to the base class.
        super.initFramebuffer(width, height);
    }

    @Override
    public void destroyFramebuffers() {
        // The log line is written only when debug is true; teardown always goes to the base class.
        if (this.debug) {
            Log.e("shiyang", "shiyang Transform destroyFramebuffers");
        }
        super.destroyFramebuffers();
    }
}
