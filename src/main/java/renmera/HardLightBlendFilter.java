/*
 * Supplies an ImageFilter with a fragment shader that hard-light blends a top texture over a
 * bottom texture, then mixes the result with the bottom by an intensity uniform. getName gives the
 * runtime class name and getKey a fixed string.
 */
package renmera;

public final class HardLightBlendFilter extends ImageFilter {

    private final String simpleName = this.getClass().getSimpleName();

    private final String blendName = "HardLightBlend";

    /**
     * For each channel the branch compares the top value with half the top alpha. With opaque
     * inputs, a top channel below 0.5 multiplies, 2·top·bottom: top 0.3 and bottom 0.6 give 0.36.
     * At 0.5 or above it screens, 1 − 2·(1 − bottom)·(1 − top): top 0.8 and bottom 0.6 give 1 −
     * 2·0.4·0.2 = 0.84. The extra terms weight the uncovered parts by each layer's alpha. Alpha
     * comes from the bottom, top pixels with alpha under 0.003 pass the bottom through, and the
     * mixed result is clamped to 0..1.
     */
    private final String fragmentShader = "\n                precision mediump float;\n" +
            "                \n" +
            "                varying highp vec2 vTextureCoord0;\n" +
            "                varying highp vec2 vTextureCoord1;\n" +
            "    \n" +
            "                uniform sampler2D uTexture0;\n" +
            "                uniform sampler2D uTexture1;\n" +
            "    \n" +
            "                uniform float uIntensity;\n" +
            "    \n" +
            "    \n" +
            "                const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "    \n" +
            "                void main()\n" +
            "                {\n" +
            "                    mediump vec4 bottom = texture2D(uTexture0, vTextureCoord0);\n" +
            "                    mediump vec4 top = texture2D(uTexture1, vTextureCoord1);\n" +
            "                    \n" +
            "                    if (0.003 > top.a) {\n" +
            "                        gl_FragColor = bottom;\n" +
            "                        return;\n" +
            "                    }\n" +
            "                          \n" +
            "                    highp float ra;\n" +
            "                    if (2.0 * top.r < top.a) {\n" +
            "                        ra = 2.0 * top.r * bottom.r + top.r * (1.0 - bottom.a) + bottom.r * (1.0 - top.a);\n" +
            "                    } else {\n" +
            "                        ra = top.a * bottom.a - 2.0 * (bottom.a - bottom.r) * (top.a - top.r) + top.r * (1.0 - bottom.a) + bottom.r * (1.0 - top.a);\n" +
            "                    }\n" +
            "         \n" +
            "                    highp float ga;\n" +
            "                    if (2.0 * top.g < top.a) {\n" +
            "                        ga = 2.0 * top.g * bottom.g + top.g * (1.0 - bottom.a) + bottom.g * (1.0 - top.a);\n" +
            "                    } else {\n" +
            "                        ga = top.a * bottom.a - 2.0 * (bottom.a - bottom.g) * (top.a - top.g) + top.g * (1.0 - bottom.a) + bottom.g * (1.0 - top.a);\n" +
            "                    }\n" +
            "         \n" +
            "                    highp float ba;\n" +
            "                    if (2.0 * top.b < top.a) {\n" +
            "                        ba = 2.0 * top.b * bottom.b + top.b * (1.0 - bottom.a) + bottom.b * (1.0 - top.a);\n" +
            "                    } else {\n" +
            "                        ba = top.a * bottom.a - 2.0 * (bottom.a - bottom.b) * (top.a - top.b) + top.b * (1.0 - bottom.a) + bottom.b * (1.0 - top.a);\n" +
            "                    }\n" +
            "         \n" +
            "                    vec4 blend = vec4(ra, ga, ba, bottom.a);\n" +
            "                    \n" +
            "                    vec4 final = mix(bottom, blend, uIntensity);\n" +
            "                    final  = clamp(final, vec4(0.0), vec4(1.0));\n" +
            "                            \n" +
            "                    gl_FragColor = final;\n" +
            "                }\n" +
            "                ";

    @Override
    public String getName() {
        return simpleName;
    }

    /**
     * The key is a fixed string, unlike getName, so renaming the class changes the name but not
     * the key.
     */
    @Override
    public String getKey() {
        return blendName;
    }

    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }
}
