/*
 * Supplies an ImageFilter with a fragment shader that blends a top texture over a bottom texture
 * in exclusion mode, then mixes the result with the bottom by an intensity uniform. getName
 * returns the runtime class name and getKey a fixed string.
 */
package renmera;

public final class ExclusionBlendFilter extends ImageFilter {

    private final String simpleName = this.getClass().getSimpleName();

    private final String blendName = "ExclusionBlend";

    /**
     * Top pixels with alpha under 0.003 pass the bottom through. Otherwise, with both layers
     * opaque, each channel becomes top + bottom − 2·top·bottom (0.8 and 0.5 give 0.5), and alpha
     * comes from the bottom. uIntensity 0 returns the bottom, 1 the full blend, and the result is
     * clamped to 0..1.
     */
    private final String fragmentShader = "\n                precision mediump float;\n" +
            "                  \n" +
            "                varying highp vec2 vTextureCoord0;\n" +
            "                varying highp vec2 vTextureCoord1;\n" +
            "    \n" +
            "                uniform sampler2D uTexture0;\n" +
            "                uniform sampler2D uTexture1;\n" +
            "     \n" +
            "                uniform float uIntensity;\n" +
            "     \n" +
            "                void main()\n" +
            "                {\n" +
            "                    mediump vec4 bottom = texture2D(uTexture0, vTextureCoord0);\n" +
            "                    mediump vec4 top = texture2D(uTexture1, vTextureCoord1);\n" +
            "                    \n" +
            "                    if (0.003 > top.a) {\n" +
            "                        gl_FragColor = bottom;\n" +
            "                        return;\n" +
            "                    }\n" +
            "                               \n" +
            "                    //     Dca = (Sca.Da + Dca.Sa - 2.Sca.Dca) + Sca.(1 - Da) + Dca.(1 - Sa)\n" +
            "         \n" +
            "                    vec4 blend = vec4((top.rgb * bottom.a + bottom.rgb * top.a - 2.0 * top.rgb * bottom.rgb) + top.rgb * (1.0 - bottom.a) + bottom.rgb * (1.0 - top.a), bottom.a);\n" +
            "                \n" +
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

    @Override
    public String getKey() {
        return blendName;
    }

    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }
}
