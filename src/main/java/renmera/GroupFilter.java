package renmera;

import android.content.Context;

/**
 * Group: a halftone print, dots whose size follows the brightness.
 */
public class GroupFilter extends EffectInfo {

    public GroupFilter(Context context) {
        super(context, "group");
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
                + "    vec2 cell = texelSize * 8.0;\n"
                + "    vec2 center = (floor(textureCoordinate / cell) + 0.5) * cell;\n"
                + "    vec4 sample = texture2D(inputImageTexture, center);\n"
                + "    float radius = (1.0 - luma(sample.rgb)) * 0.5;\n"
                + "    float d = length((textureCoordinate - center) / cell);\n"
                + "    float ink = step(d, radius);\n"
                + "    gl_FragColor = vec4(mix(vec3(1.0), sample.rgb * 0.8, ink), color.a);\n"
                + "}";
    }
}
