/*
 * Replaces each pixel of a possibly rotated quad in the texture with the colour of a square cell,
 * giving a blocky look aligned with the quad's own axes. The quad's four corners and its centre
 * arrive in pixel units as uniforms. The shader rotates the pixel into the quad's frame, snaps it
 * to a cell grid, rotates the cell corner back, and scans that cell for its most opaque texel.
 * Only the fragment shader is its own; OneInputFilter2 supplies the vertex stage and
 * vTextureCoord0.
 */
package renmera;

public final class PixelationFilter extends OneInputFilter2 {
    private final String name = getClass().getSimpleName();
    /**
     * Lookup key that ShaderManager maps to the linked program id.
     */
    private final String key = "Pixelation";
    /**
     * Pixels with alpha under 0.003, or a uPixelation under 1, come out unchanged. The angle is
     * that of the vector from uCenter to the midpoint of the right edge. mat2(c, -s, s, c) is
     * column-major, so it turns points by minus that angle, which brings the right edge onto +x.
     * The cell side f is twice the whole part of uPixelation: 3.7 gives 3 and so f is 6, and a
     * rotated pixel at (17, 40) snaps to (12, 36). The snapped corner is then clamped to stay at
     * least f inside the rotated, floored corners.
     */
    private final String fragmentShader = "\n"
            + "            precision highp float;\n"
            + "            varying vec2 vTextureCoord0;\n"
            + "\n"
            + "            uniform sampler2D uTexture0;\n"
            + "            uniform float uPixelation;\n"
            + "            uniform float uWidth;\n"
            + "            uniform float uHeight;\n"
            + "            uniform float uLeftTopX;\n"
            + "            uniform float uLeftTopY;\n"
            + "            uniform float uLeftBottomX;\n"
            + "            uniform float uLeftBottomY;\n"
            + "            uniform float uRightTopX;\n"
            + "            uniform float uRightTopY;\n"
            + "            uniform float uRightBottomX;\n"
            + "            uniform float uRightBottomY;\n"
            + "            uniform float uCenterX;\n"
            + "            uniform float uCenterY;\n"
            + "            \n"
            + "            void main()\n"
            + "            {\n"
            + "                vec4 color = texture2D(uTexture0, vTextureCoord0);\n"
            + "                if (0.003 > color.a) {\n"
            + "                    gl_FragColor = color;\n"
            + "                    return;\n"
            + "                }\n"
            + "                if (1.0 > uPixelation) {\n"
            + "                    gl_FragColor = color;\n"
            + "                    return;\n"
            + "                }\n"
            + "                vec2 originWH = vec2(uWidth, uHeight);\n"
            + "                vec2 originXY = vTextureCoord0*originWH;\n"
            + "                vec2 originLeftTop = vec2(uLeftTopX, uLeftTopY);\n"
            + "                vec2 originLeftBottom = vec2(uLeftBottomX, uLeftBottomY);\n"
            + "                vec2 originRightTop = vec2(uRightTopX, uRightTopY);\n"
            + "                vec2 originRightBottom = vec2(uRightBottomX, uRightBottomY);\n"
            + "                vec2 originCenter = vec2(uCenterX, uCenterY);\n"
            + "                vec2 originCurrentDirection = (originRightTop + originRightBottom)*0.5 - originCenter;\n"
            + "                float alpha = atan(originCurrentDirection.y, originCurrentDirection.x);\n"
            + "                float s = sin(alpha);\n"
            + "                float c = cos(alpha);\n"
            + "                vec2 newOriginXY = mat2(c, -s, s, c)*(originXY-originCenter) + originCenter;\n"
            + "                vec2 newOriginLeftTop = mat2(c, -s, s, c)*(originLeftTop-originCenter) + originCenter;\n"
            + "                vec2 newOriginLeftBottom = mat2(c, -s, s, c)*(originLeftBottom-originCenter) + originCenter;\n"
            + "                vec2 newOriginRightTop = mat2(c, -s, s, c)*(originRightTop-originCenter) + originCenter;\n"
            + "                vec2 newOriginRightBottom = mat2(c, -s, s, c)*(originRightBottom-originCenter) + originCenter;\n"
            + "                newOriginLeftTop = floor(newOriginLeftTop);\n"
            + "                newOriginLeftBottom = floor(newOriginLeftBottom);\n"
            + "                newOriginRightTop = floor(newOriginRightTop);\n"
            + "                newOriginRightBottom = floor(newOriginRightBottom);\n"
            + "                \n"
            + "                float f = floor(floor(uPixelation)*2.0);\n"
            + "                vec2 originFXY = floor(newOriginXY/f)*f;\n"
            + "                originFXY.x = max(originFXY.x, newOriginLeftTop.x+f);\n"
            + "                originFXY.x = min(originFXY.x, newOriginRightTop.x-f);\n"
            + "                originFXY.y = max(originFXY.y, newOriginLeftBottom.y+f);\n"
            + "                originFXY.y = min(originFXY.y, newOriginRightTop.y-f);\n"
            + "                s = sin(-alpha);\n"
            + "                c = cos(-alpha);\n"
            + "                vec2 newOriginFXY = mat2(c, -s, s, c)*(originFXY-originCenter) + originCenter;\n"
            + "                newOriginFXY = floor(newOriginFXY);\n"
            + "                vec4 colorP = texture2D(uTexture0, newOriginFXY/originWH);\n"
            + "                float idx = 1.0;\n"
            + "                float max = f*f;\n"
            + "                vec4 fxyMaxA = vec4(newOriginFXY, 0.0, colorP.a);\n"
            + "                while (colorP.a < 0.99 && idx < max) {\n"
            + "                    float j = floor(idx/f);\n"
            + "                    float i = idx - j*f;\n"
            + "                    vec2 sampleXY = newOriginFXY + vec2(i, j);\n"
            + "                    colorP = texture2D(uTexture0, sampleXY/originWH);\n"
            + "                    if (colorP.a >= fxyMaxA.a) {\n"
            + "                        fxyMaxA.xy = sampleXY;\n"
            + "                        fxyMaxA.a = colorP.a;\n"
            + "                    }\n"
            + "                    idx += 1.0;\n"
            + "                }\n"
            + "                colorP = texture2D(uTexture0, fxyMaxA.xy/originWH);\n"
            + "                //colorP = vec4(0.0, 1.0, 0.0, 1.0);\n"
            + "                //vec4 finalColor = colorP*color.a;\n"
            + "                vec4 finalColor = colorP.a > 0.0 ? vec4(color.a*colorP.rgb/colorP.a, color.a) : color;\n"
            + "                //finalColor = clamp(finalColor, vec4(0.0), vec4(color.a));\n"
            + "                gl_FragColor = finalColor;\n"
            + "            }\n"
            + "        ";

    public PixelationFilter() {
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

    /**
     * After the corner is rotated back by plus the angle and floored, the shader reads up to f*f
     * texels. The corner itself counts as idx 0, and each idx steps i along x and j along y from
     * it, so idx 7 with f 6 gives i 1, j 1. It keeps the texel with the highest alpha, later ties
     * winning, and stops early once a texel reaches 0.99. The output is that texel's colour
     * divided by its alpha and multiplied by this pixel's own alpha, so the block colour keeps the
     * pixel's coverage. If the best texel has zero alpha, the pixel is left unchanged.
     */
    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }
}
