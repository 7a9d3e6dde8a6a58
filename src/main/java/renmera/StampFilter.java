/*
 * Supplies the fragment shader for the "stamp" effect: each pixel's brightness picks one of two
 * fixed colors, ink or paper, and keeps the source alpha.
 */
package renmera;

import android.content.Context;

/**
 * Stamp: a two-tone rubber stamp print: ink where the picture is dark, paper where it is light.
 */
public class StampFilter extends EffectInfo {

    public StampFilter(Context context) {
        super(context, "stamp");
    }

    @Override
    protected String getFragmentShader() {
        // step(luma, 0.5) is 1 when luma is at most 0.5, so luma 0.3 gives ink, 0.8 gives paper,
        // and exactly 0.5 counts as ink.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float ink = step(luma(color.rgb), 0.5);\n"
                + "    gl_FragColor = vec4(mix(vec3(0.96, 0.94, 0.88), vec3(0.72, 0.08, 0.1), ink), color.a);\n"
                + "}";
    }
}
