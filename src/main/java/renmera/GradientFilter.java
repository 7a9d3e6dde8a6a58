package renmera;

import android.content.Context;

/**
 * Gradient: a gradient map; dark parts take a deep blue, light parts a warm peach, by brightness.
 */
public class GradientFilter extends EffectInfo {

    /**
     * key names the look's variant.
     */
    public GradientFilter(Context context, String key) {
        super(context, key);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float lum = luma(color.rgb);\n"
                + "    vec3 c = mix(vec3(0.12, 0.1, 0.35), vec3(1.0, 0.78, 0.62), lum);\n"
                + "    gl_FragColor = vec4(c, color.a);\n"
                + "}";
    }
}
