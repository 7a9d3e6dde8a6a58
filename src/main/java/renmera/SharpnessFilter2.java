/*
 * Sharpens each pixel by adding a scaled Laplacian of its four direct neighbours. Only the
 * fragment shader is its own; OneInputFilter2 supplies the vertex stage.
 */
package renmera;

public final class SharpnessFilter2 extends OneInputFilter2 {
    private final String name = getClass().getSimpleName();
    private final String key = "Sharpness";
    /**
     * uWidthStep and uHeightStep are added directly to vTextureCoord0, so they are in 0..1 texture
     * units, not pixels. In a flat area the four neighbours equal the centre and the added term is
     * zero. At an edge with centre 0.6, neighbours 0.6, 0.6, 0.6 and 0.2, and uSharpness 1, the
     * result is 0.6 + 0.4 = 1.0. Alpha is sharpened and clamped to 0..1 along with the colour.
     */
    private final String fragmentShader = "\n"
            + "            precision mediump float;\n"
            + "            varying highp vec2 vTextureCoord0;\n"
            + "\n"
            + "            uniform sampler2D uTexture0;\n"
            + "            uniform mediump float uSharpness;\n"
            + "            uniform highp float uWidthStep;\n"
            + "            uniform highp float uHeightStep;\n"
            + "            \n"
            + "            void main()\n"
            + "            {\n"
            + "                mediump vec4 color = texture2D(uTexture0, vTextureCoord0);\n"
            + "                \n"
            + "                //float kernel[5] = {-1f,-1f,-1f,-1f,5f}\n"
            + "                vec4 colorT = texture2D(uTexture0, vTextureCoord0+vec2(0.0, uHeightStep));\n"
            + "                vec4 colorB = texture2D(uTexture0, vTextureCoord0+vec2(0.0, -uHeightStep));\n"
            + "                vec4 colorL = texture2D(uTexture0, vTextureCoord0+vec2(-uWidthStep, 0.0));\n"
            + "                vec4 colorR = texture2D(uTexture0, vTextureCoord0+vec2(uWidthStep, 0.0));\n"
            + "                mediump vec4 finalColor = color + (color*4.0 - colorT - colorB - colorL - colorR)*uSharpness;\n"
            + "                finalColor = clamp(finalColor, vec4(0.0), vec4(1.0));\n"
            + "                \n"
            + "                gl_FragColor = finalColor;\n"
            + "            }\n"
            + "        ";

    public SharpnessFilter2() {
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
