/*
 * A Kuwahara-style shader for EffectInfo: for each pixel, four corner quadrants are sampled, the
 * quadrant whose colours vary least supplies its mean colour, and the pixel's own alpha is kept.
 */
package renmera;

import android.content.Context;

/**
 * Oil: an oil painting look; each pixel takes the calmest of four neighbourhoods (paramB is their reach in pixels).
 */
public class OilFilter extends EffectInfo {

    public OilFilter(Context context) {
        super(context, "oil");
    }

    @Override
    protected String getFragmentShader() {
        // Quadrant q takes the signs (-1,-1), (1,-1), (-1,1), (1,1) for q = 0..3, and each samples
        // a 3x3 grid at 0, reach/2 and reach texels per axis; with paramB 4 that is 0, 2 and 4,
        // and a paramB below 1 is clamped to 1. Variance is E[s²] − mean², summed over the
        // channels. Because bestVar starts at 1e6 the first quadrant always wins at first, and on
        // a tie the earlier quadrant stays.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "uniform float paramB;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float reach = max(paramB, 1.0);\n"
                + "    vec3 best = color.rgb;\n"
                + "    float bestVar = 1e6;\n"
                + "    for (int q = 0; q < 4; q++) {\n"
                + "        vec2 dir = vec2(q == 0 || q == 2 ? -1.0 : 1.0, q < 2 ? -1.0 : 1.0);\n"
                + "        vec3 sum = vec3(0.0);\n"
                + "        vec3 sq = vec3(0.0);\n"
                + "        for (int i = 0; i <= 2; i++) {\n"
                + "            for (int j = 0; j <= 2; j++) {\n"
                + "                vec3 s = texture2D(inputImageTexture, textureCoordinate + dir * vec2(float(i), float(j)) * reach / 2.0 * texelSize).rgb;\n"
                + "                sum += s;\n"
                + "                sq += s * s;\n"
                + "            }\n"
                + "        }\n"
                + "        vec3 mean = sum / 9.0;\n"
                + "        vec3 v = sq / 9.0 - mean * mean;\n"
                + "        float var = v.r + v.g + v.b;\n"
                + "        if (var < bestVar) { bestVar = var; best = mean; }\n"
                + "    }\n"
                + "    gl_FragColor = vec4(best, color.a);\n"
                + "}";
    }
}
