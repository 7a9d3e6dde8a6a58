package com.camera.lite.business.filter;

import android.content.Context;
import android.opengl.GLES20;

import renmera.GlFilter;

/**
 * One pass of a separable blur: every pixel becomes the Gaussian-weighted mean of the nine
 * pixels on a line through it, spaced step x radius pixels apart. direction 1 runs the line
 * across (horizontal), -1 down (vertical); a pair of passes, one of each, blurs in both
 * directions. The fields are read on every draw, so a change takes effect on the next one.
 */
public final class BlurPassFilter extends GlFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 uOffset;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270270;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + uOffset) * 0.1945945946;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - uOffset) * 0.1945945946;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + 2.0 * uOffset) * 0.1216216216;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - 2.0 * uOffset) * 0.1216216216;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + 3.0 * uOffset) * 0.0540540541;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - 3.0 * uOffset) * 0.0540540541;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + 4.0 * uOffset) * 0.0162162162;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - 4.0 * uOffset) * 0.0162162162;\n"
            + "    gl_FragColor = sum;\n"
            + "}";

    /** Pixels between two samples, before the radius is applied. */
    public int step = 1;
    /** 1 blurs across, -1 down. */
    public int direction = 1;
    /** Scales the spacing of the samples: the larger, the wider the blur. */
    public float radius = 1f;

    private int offsetLoc = -1;

    public BlurPassFilter(Context context) {
        super("BlurPass", FilterShaders.INSTANCE.getVertexShader(), FRAGMENT_SHADER);
    }

    @Override
    protected void initHandles() {
        super.initHandles();
        this.offsetLoc = GLES20.glGetUniformLocation(getProgramHandle(), "uOffset");
    }

    @Override
    protected void onDrawArraysPre() {
        int width = this.fbWidth > 0 ? this.fbWidth : (this.frameWidth > 0 ? this.frameWidth : this.outputWidth);
        int height = this.fbHeight > 0 ? this.fbHeight : (this.frameHeight > 0 ? this.frameHeight : this.outputHeight);
        float spacing = this.step * this.radius;
        float dx = this.direction >= 0 && width > 0 ? spacing / width : 0f;
        float dy = this.direction < 0 && height > 0 ? spacing / height : 0f;
        GLES20.glUniform2f(this.offsetLoc, dx, dy);
    }
}
