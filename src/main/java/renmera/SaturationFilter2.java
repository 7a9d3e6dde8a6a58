/*
 * Changes colour saturation by moving each pixel's RGB towards or away from its grey luminance,
 * leaving alpha as sampled. Only the fragment shader is its own; OneInputFilter2 supplies the
 * vertex stage.
 */
package renmera;

public final class SaturationFilter2 extends OneInputFilter2 {
    private final String name = getClass().getSimpleName();
    private final String key = "Saturation";
    /**
     * uSaturation 0 gives grey, 1 gives the input, and values above 1 exaggerate colour before the
     * clamp to 0..1. Pure red with uSaturation 2 has luminance 0.2125, so red becomes 1.7875 and
     * green -0.2125, which clamp to 1 and 0.
     */
    private final String fragmentShader = "\n"
            + "            precision mediump float;\n"
            + "            varying highp vec2 vTextureCoord0;\n"
            + "\n"
            + "            uniform sampler2D uTexture0;\n"
            + "            uniform mediump float uSaturation;\n"
            + "            \n"
            + "            const mediump vec3 lumWeight = vec3(0.2125, 0.7154, 0.0721);\n"
            + "            \n"
            + "            void main()\n"
            + "            {\n"
            + "                mediump vec4 color = texture2D(uTexture0, vTextureCoord0);\n"
            + "                mediump vec4 finalColor = color;\n"
            + "                \n"
            + "                mediump float lum = dot(finalColor.rgb, lumWeight);\n"
            + "                finalColor.rgb = mix(vec3(lum), color.rgb, uSaturation);\n"
            + "\n"
            + "                finalColor = clamp(finalColor, vec4(0.0), vec4(1.0));\n"
            + "\n"
            + "                gl_FragColor = finalColor;\n"
            + "            }\n"
            + "        ";

    public SaturationFilter2() {
        super();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }
}
