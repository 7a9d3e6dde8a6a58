/*
 * Blurs each pixel along the straight line towards a chosen centre, giving a zoom streak. Only the
 * fragment shader is its own; OneInputFilter2 supplies the vertex stage and vTextureCoord0.
 */
package renmera;

public final class RadialZoomBlurFilter extends OneInputFilter2 {
    private final String name = getClass().getSimpleName();
    private final String key = "RadialZoomBlur";
    /**
     * The streak length is uBlurSize*50 pixels, capped by the pixel's distance to uImageCenter. If
     * the pixel lies farther out than that length, the start point sits that many pixels from it
     * towards the centre; otherwise the start is the centre itself. The shader samples m+1 evenly
     * spaced points from the start to the pixel, about one pixel apart. With uBlurSize 0.5, a
     * pixel 100 pixels away starts 25 pixels inward and takes 26 samples; with uBlurSize 1, a
     * pixel 40 pixels away takes 41 samples back to the centre.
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
            + "            \n"
            + "            varying vec2 vTextureCoord0;\n"
            + "\n"
            + "            void main()\n"
            + "            {\n"
            + "                vec4 color = texture2D(uTexture0, vTextureCoord0);\n"
            + "                vec4 sum = vec4(0.0);\n"
            + "                vec2 originWH = vec2(uWidth, uHeight);\n"
            + "                vec2 originXY = vTextureCoord0*originWH;\n"
            + "                vec2 originImageCenter = vec2(uImageCenterX, uImageCenterY);\n"
            + "                vec2 originDelta = originXY - originImageCenter;\n"
            + "\n"
            + "                float step = 50.0;\n"
            + "                float l0 = length(originDelta);\n"
            + "                float l1 = uBlurSize*step;\n"
            + "                vec2 originP0 = originImageCenter;\n"
            + "                int m = int(l0);\n"
            + "                if (l0 > l1) {\n"
            + "                    float alpha = l1/l0;\n"
            + "                    originP0 = mix(originXY, originImageCenter, alpha);\n"
            + "                    m = int(l1);\n"
            + "                }\n"
            + "                if (0 == m) {\n"
            + "                    gl_FragColor = color; \n"
            + "                    return;\n"
            + "                }\n"
            + "                float a = 1.0/float(m);\n"
            + "                int count = 0;\n"
            + "                for (int i=0; i<=m; i++) {\n"
            + "                    count++;\n"
            + "                    float k = float(i);\n"
            + "                    vec2 newOriginXY = mix(originP0, originXY, a*k);\n"
            + "                    sum += texture2D(uTexture0, newOriginXY/originWH);\n"
            + "                }\n"
            + "\n"
            + "                sum /= float(count);\n"
            + "                if (sum.a > 0.0) sum.rgb = color.a*sum.rgb/sum.a; \n"
            + "                sum.a = color.a;\n"
            + "                sum = clamp(sum, vec4(0.0), vec4(color.a));    \n"
            + "                \n"
            + "                gl_FragColor = sum;\n"
            + "            }\n"
            + "        ";

    /**
     * The shader returns the pixel unchanged when m truncates to 0, which happens at the centre or
     * whenever uBlurSize is under 0.02. Otherwise count ends at m+1, so the average divides by the
     * true number of samples. The average then takes the pixel's own alpha and is clamped to it,
     * as in the spin blur.
     */
    public RadialZoomBlurFilter() {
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
