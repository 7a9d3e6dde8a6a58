/*
 * The filter gives its name and shaders to GlFilter and adds a second texture through the
 * lifecycle hooks. onInitialized finds the two uniforms and uploads the lookup image once. The
 * draw hooks bind that texture around each draw and unbind it afterwards, and onDestroyed frees
 * it. A lookupTexture of -1 means no texture, and every call that touches the texture checks it
 * first.
 */
package com.camera.lite.business.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import renmera.GlFilter;

/**
 * A lookup-table colour filter: each colour is looked up in a 512x512 lookup image of 8x8 tiles,
 * one tile per blue level (64 levels), red across and green down each tile, and the result is
 * mixed with the source by the intensity (0 to 1). The image is uploaded on the GL thread at
 * init and its texture deleted on destroy.
 */
public class ImageFilter extends GlFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    /**
     * Example: blue 0.5 gives 31.5, so tiles 31 and 32 are sampled. Tile 31 sits at row 3, column
     * 7, origin (0.875,0.375); tile 32 sits at row 4, column 0, origin (0,0.5). The two samples
     * are mixed half and half. inTile starts half a texel in and spans one texel less than a tile,
     * so linear filtering never reaches a neighbouring tile. For a whole blue level, floor equals
     * ceil and fract is 0.
     */
    private static final String FRAGMENT_SHADER = "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
            + "uniform lowp float intensity;\n"
            + "vec2 tileOrigin(float tile)\n"
            + "{\n"
            + "    float row = floor(tile / 8.0);\n"
            + "    return vec2(tile - row * 8.0, row) * 0.125;\n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float blue = color.b * 63.0;\n"
            + "    vec2 inTile = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "    vec4 low = texture2D(lookupTexture, tileOrigin(floor(blue)) + inTile);\n"
            + "    vec4 high = texture2D(lookupTexture, tileOrigin(ceil(blue)) + inTile);\n"
            + "    vec4 mapped = mix(low, high, fract(blue));\n"
            + "    gl_FragColor = mix(color, vec4(mapped.rgb, color.a), intensity);\n"
            + "}";

    private Bitmap lookup;
    private float intensity = 1f;
    /**
     * -1 before upload and after delete; it guards upload, binding and deletion.
     */
    private int lookupTexture = -1;
    private int lookupUniform = -1;
    private int intensityUniform = -1;

    public ImageFilter(Bitmap lookup) {
        super("Lookup", VERTEX_SHADER, FRAGMENT_SHADER);
        this.lookup = lookup;
    }

    public float getIntensity() {
        return intensity;
    }

    @Override
    public void setIntensity(float intensity) {
        // Kept within 0..1: 1.5 becomes 1 and -0.2 becomes 0.
        this.intensity = Math.max(0f, Math.min(1f, intensity));
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        lookupUniform = GLES20.glGetUniformLocation(getProgramHandle(), "lookupTexture");
        intensityUniform = GLES20.glGetUniformLocation(getProgramHandle(), "intensity");
        // The upload happens only when there is no texture and the bitmap can still be read. After
        // onDestroyed resets the id, a later init uploads it again.
        if (lookupTexture == -1 && lookup != null && !lookup.isRecycled()) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Clamping stops samples near 1.0 from wrapping to the image's far edge.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lookup, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            lookupTexture = ids[0];
        }
    }

    /** The lookup image goes to texture unit 3; the source stays on unit 0. */
    @Override
    protected void onDrawArraysPre() {
        if (lookupTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            GLES20.glUniform1i(lookupUniform, 3);
        }
        // Sent on every draw, so a setIntensity between frames takes effect on the next one.
        GLES20.glUniform1f(intensityUniform, intensity);
    }

    @Override
    protected void onDrawArraysPost() {
        if (lookupTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The active unit goes back to 0, the unit the source texture uses.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        if (lookupTexture != -1) {
            // The id is reset so a second destroy deletes nothing and a re-init uploads afresh.
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = -1;
        }
    }
}
