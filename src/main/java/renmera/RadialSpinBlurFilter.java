/*
 * Blurs each pixel along a circular arc around a chosen centre, as if the image were spinning
 * about that point. Only the fragment shader is its own; OneInputFilter2 supplies the vertex stage
 * and vTextureCoord0.
 */
package renmera;

public final class RadialSpinBlurFilter extends OneInputFilter2 {
    private final String name = getClass().getSimpleName();
    private final String key = "RadialSpinBlur";
    /**
     * Converts the pixel to pixel units and takes 51 samples at the same distance from
     * uImageCenter. Their angles are spread evenly from minus to plus 0.25*uBlurSize radians
     * around the pixel's own angle, so uBlurSize 2 gives plus or minus 0.5 radians in steps of
     * 0.02. The average is rescaled so its colour carries this pixel's alpha instead of the
     * blended alpha, then clamped so no channel exceeds that alpha. A pixel on the centre has zero
     * radius, so all of its samples land on the centre.
     */
    private final String fragmentShader = "\n"
            + "            precision highp float;\n"
            + "            \n"
            + "            uniform sampler2D uTexture0;\n"
            + "\n"
            + "            uniform float uBlurSize;\n"
            + "            uniform float uWidth;\n"
            + "            uniform float uHeight;\n"
            + "            uniform float uImageCenterX;\n"
            + "            uniform float uImageCenterY;\n"
            + "            varying vec2 vTextureCoord0;\n"
            + "\n"
            + "            void main()\n"
            + "            {\n"
            + "                vec4 color = texture2D(uTexture0, vTextureCoord0);\n"
            + "                vec4 sum = vec4(0.0);\n"
            + "                vec2 originWH = vec2(uWidth, uHeight);\n"
            + "                vec2 originXY = vTextureCoord0*originWH;\n"
            + "                vec2 originImageCenter = vec2(uImageCenterX, uImageCenterY);\n"
            + "                vec2 originDelta = originXY - originImageCenter; \n"
            + "                float originAlpha = atan(originDelta.y, originDelta.x); \n"
            + "                float originLen = length(originDelta);\n"
            + "                float phi = 0.25*uBlurSize;\n"
            + "                for (int i=0; i<=50; i++) {\n"
            + "                    float k = float(i); \n"
            + "                    float originBeta = originAlpha + mix(-phi, phi, 0.02*k); \n"
            + "                    vec2 newOriginXY = originImageCenter + originLen*vec2(cos(originBeta), sin(originBeta));\n"
            + "                    sum += texture2D(uTexture0, newOriginXY/originWH);\n"
            + "                } \n"
            + "                sum /= 51.0;\n"
            + "                if (sum.a > 0.0) sum.rgb = color.a*sum.rgb/sum.a; \n"
            + "                sum.a = color.a;\n"
            + "                sum = clamp(sum, vec4(0.0), vec4(color.a));    \n"
            + "                \n"
            + "                gl_FragColor = sum;\n"
            + "            }\n"
            + "        ";

    public RadialSpinBlurFilter() {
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
