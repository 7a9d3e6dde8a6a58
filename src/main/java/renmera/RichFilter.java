/*
 * Supplies the effect named "rich" as a GLSL fragment shader that raises each pixel's saturation
 * and then its contrast, clamping to 0..1 and keeping alpha.
 */
package renmera;

import android.content.Context;

/**
 * Rich: deeper colours, more saturation and contrast around mid grey.
 */
public class RichFilter extends EffectInfo {

    public RichFilter(Context context) {
        super(context, "rich");
    }

    @Override
    protected String getFragmentShader() {
        // Mixing with weight 1.45 pushes the colour past itself, away from its grey luma: a
        // channel of 0.7 on luma 0.5 becomes 0.79. The contrast step then makes that 0.848 before
        // clamping.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 c = mix(vec3(luma(color.rgb)), color.rgb, 1.45);\n"
                + "    c = (c - 0.5) * 1.2 + 0.5;\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
                + "}";
    }
}
