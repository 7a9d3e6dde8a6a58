package renmera;

import android.content.Context;
import android.opengl.GLES20;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;

import java.nio.FloatBuffer;

/**
 * The filter chain of the camera preview: an optional skin-smoothing pass followed by the chosen
 * colour filter. Smoothing mixes each pixel with a blur of its neighbourhood, more where the blur
 * and the pixel are alike (skin) and less across edges, by the smoothing level (0 to 1). The chain
 * can be switched off without losing its passes.
 */
public class CameraFilterGroup extends FilterGroup {
    private GlFilter effect;
    private SmoothPass smooth;
    private boolean enabled = true;
    private float smoothLevel = 0.5f;

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    /**
     * Replaces the colour filter; the original (no) filter removes it.
     */
    public void setFilter(Context context, Filter filter) {
        if (effect != null) {
            getFilters().remove(effect);
            effect.destroy();
            effect = null;
        }
        GlFilter created = FilterManager.createFilter(context, filter);
        if (created != null) {
            effect = created;
            addFilter(created);
        }
        initFilters();
        updateMergedFilters();
    }

    /**
     * Beauty levels 0 to 5 set the smoothing from none to full.
     */
    public void setBeautyLevel(Context context, int level) {
        addSmoothFilter();
        setSmoothLevel(Math.max(0, Math.min(5, level)) / 5f);
    }

    /**
     * Puts the smoothing pass first in the chain, once.
     */
    public void addSmoothFilter() {
        if (smooth == null) {
            smooth = new SmoothPass();
            smooth.setLevel(smoothLevel);
            getFilters().add(0, smooth);
            initFilters();
            updateMergedFilters();
        }
    }

    public void setSmoothLevel(float level) {
        smoothLevel = Math.max(0f, Math.min(1f, level));
        if (smooth != null) {
            smooth.setLevel(smoothLevel);
        }
    }

    /**
     * The frame the chain draws next; the smoothing pass measures its texel size from it.
     */
    public void setFilterLevel(int textureId) {
        if (smooth != null) {
            smooth.setTexelSize(outputWidth, outputHeight);
        }
    }

    public void setSize(int width, int height) {
        setOutputSize(width, height);
    }

    /**
     * Draws the texture through the chain; nothing when the chain is off or empty (-1).
     */
    public int draw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        if (!enabled) {
            return -1;
        }
        return onDraw(textureId, cube, texture);
    }

    public void release() {
        destroy();
        effect = null;
        smooth = null;
    }

    /**
     * Edge-aware smoothing over a 3x3 ring of samples two texels apart.
     */
    static final class SmoothPass extends GlFilter {
        private static final String VERTEX = "attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + "varying vec2 textureCoordinate;\n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = position;\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                + "}";
        private static final String FRAGMENT = "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "uniform float level;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 sum = center.rgb;\n"
                + "    float weight = 1.0;\n"
                + "    for (int x = -1; x <= 1; x++) {\n"
                + "        for (int y = -1; y <= 1; y++) {\n"
                + "            vec2 offset = vec2(float(x), float(y)) * texelSize * 2.0;\n"
                + "            vec3 s = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
                + "            float w = 1.0 - clamp(distance(s, center.rgb) * 4.0, 0.0, 1.0);\n"
                + "            sum += s * w;\n"
                + "            weight += w;\n"
                + "        }\n"
                + "    }\n"
                + "    gl_FragColor = vec4(mix(center.rgb, sum / weight, level), center.a);\n"
                + "}";

        private int texelUniform = -1;
        private int levelUniform = -1;
        private float level;
        private float texelWidth;
        private float texelHeight;

        SmoothPass() {
            super("Smooth", VERTEX, FRAGMENT);
        }

        void setLevel(float level) {
            this.level = level;
        }

        void setTexelSize(int width, int height) {
            texelWidth = width > 0 ? 1f / width : 0f;
            texelHeight = height > 0 ? 1f / height : 0f;
        }

        @Override
        public void setOutputSize(int width, int height) {
            super.setOutputSize(width, height);
            setTexelSize(width, height);
        }

        @Override
        protected void onInitialized() {
            super.onInitialized();
            texelUniform = GLES20.glGetUniformLocation(getProgramHandle(), "texelSize");
            levelUniform = GLES20.glGetUniformLocation(getProgramHandle(), "level");
        }

        @Override
        protected void onDrawArraysPre() {
            GLES20.glUniform2f(texelUniform, texelWidth, texelHeight);
            GLES20.glUniform1f(levelUniform, level);
        }
    }
}
