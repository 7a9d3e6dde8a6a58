/*
 * Turns each pixel into black ink or white paper, keeping its alpha. Each time the luminance falls
 * below another threshold (0.8, 0.6, 0.4, 0.2), one more family of lines is inked: the two
 * diagonals, then vertical lines, then horizontal ones.
 */
package renmera;

import android.content.Context;

/**
 * Hatch: cross-hatched pen shading; darker parts get more line directions. paramE is the line spacing in pixels.
 */
public class HatchFilter extends EffectInfo {

    public HatchFilter(Context context) {
        super(context, "hatch");
    }

    @Override
    protected String getFragmentShader() {
        // p is the pixel position. A line is inked where its coordinate mod spacing is below 1, so
        // lines are about one pixel wide; spacing is at least 2. For example, paramE 6 at
        // luminance 0.5 inks both diagonals, one pixel in six along each.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "uniform float paramE;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float spacing = max(paramE, 2.0);\n"
                + "    vec2 p = textureCoordinate / texelSize;\n"
                + "    float lum = luma(color.rgb);\n"
                + "    float ink = 0.0;\n"
                + "    if (lum < 0.8 && mod(p.x + p.y, spacing) < 1.0) ink = 1.0;\n"
                + "    if (lum < 0.6 && mod(p.x - p.y, spacing) < 1.0) ink = 1.0;\n"
                + "    if (lum < 0.4 && mod(p.x, spacing) < 1.0) ink = 1.0;\n"
                + "    if (lum < 0.2 && mod(p.y, spacing) < 1.0) ink = 1.0;\n"
                + "    gl_FragColor = vec4(vec3(1.0 - ink), color.a);\n"
                + "}";
    }
}
