/*
 * Supplies the effect named "ringo" as a GLSL fragment shader that warms each pixel and darkens it
 * towards the corners, keeping alpha.
 */
package renmera;

import android.content.Context;

/**
 * Ringo: warm, faded film tones with darkened corners.
 */
public class RingoFilter extends EffectInfo {

    public RingoFilter(Context context) {
        super(context, "ringo");
    }

    @Override
    protected String getFragmentShader() {
        // Red is scaled by 1.08 and raised 0.04, and blue is cut to 0.86. The vignette factor
        // stays 1 within distance 0.35 of the centre, so a corner at about 0.707 is multiplied by
        // roughly 0.42.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 c = color.rgb * vec3(1.08, 1.0, 0.86) + vec3(0.04, 0.02, 0.0);\n"
                + "    float d = distance(textureCoordinate, vec2(0.5));\n"
                + "    c *= 1.0 - smoothstep(0.35, 0.75, d) * 0.6;\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
                + "}";
    }
}
