/*
 * Blends a second texture into the first outside a circle, or outside a band around a line, with a
 * soft edge, leaving the shape's inside as the first texture. Its base ImageFilter is not defined
 * here; this class supplies only its key and a fragment shader that reads two textures and two
 * coordinate varyings. checkNeed computes a per-pixel blend weight, and main uses it to mix the
 * two samples.
 */
package renmera;

public final class ShapeFilter extends ImageFilter {
    private final String name = getClass().getSimpleName();
    private final String key = "Shape";
    /**
     * checkNeed returns smoothstep from 0.9 to 1.1 of uRadius on a distance d. With uRadius 100,
     * the weight is 0 up to 90 pixels, 0.5 at 100 and 1 past 110. For uShape 1, d is the distance
     * to the centre. For uShape 2, d is the distance to the line through the centre at uDegree
     * degrees; A and B are that angle's sine and minus cosine, so they have unit length. At 0
     * degrees, d reduces to the gap between y and uCenterY. Any other uShape gives weight 1
     * everywhere.
     */
    private final String fragmentShader = "\n"
            + "            precision highp float;\n"
            + "            \n"
            + "            varying highp vec2 vTextureCoord0;\n"
            + "            varying highp vec2 vTextureCoord1;\n"
            + "            \n"
            + "            uniform sampler2D uTexture0;\n"
            + "            uniform sampler2D uTexture1;\n"
            + "\n"
            + "            uniform float uWidth;\n"
            + "            uniform float uHeight;\n"
            + "            uniform float uCenterX;\n"
            + "            uniform float uCenterY;\n"
            + "            uniform float uRadius;\n"
            + "            uniform float uDegree;\n"
            + "            uniform int uShape;\n"
            + "            uniform int uTest;\n"
            + "\n"
            + "            float checkNeed() {\n"
            + "                float need = 1.0;\n"
            + "                if (1 == uShape) { // circle\n"
            + "                    vec2 originWH = vec2(uWidth, uHeight);\n"
            + "                    vec2 originXY = originWH*vTextureCoord0.xy;\n"
            + "                    vec2 originC = vec2(uCenterX, uCenterY);\n"
            + "                    float d = distance(originXY, originC);\n"
            + "                    //need = smoothstep(-min(16.0, uRadius), 0.0, d-uRadius);\n"
            + "                    need = smoothstep(uRadius * 0.9 ,uRadius * 1.1 , d);\n"
            + "                } else if (2 == uShape) { // line\n"
            + "                    vec2 originWH = vec2(uWidth, uHeight);\n"
            + "                    vec2 originXY = originWH*vTextureCoord0.xy;\n"
            + "                    vec2 originC = vec2(uCenterX, uCenterY);\n"
            + "                    float rad = radians(uDegree);\n"
            + "                    float s = sin(rad);\n"
            + "                    float c = cos(rad);\n"
            + "                    float A = s;\n"
            + "                    float B = -c;\n"
            + "                    float C = c*originC.y - s*originC.x;\n"
            + "                    float d = abs(A*originXY.x + B*originXY.y + C);\n"
            + "                    //need = smoothstep(-min(16.0, uRadius), 0.0, d-uRadius);\n"
            + "                    need = smoothstep(uRadius * 0.9 ,uRadius * 1.1 , d);\n"
            + "                }\n"
            + "                return need;\n"
            + "            }\n"
            + "            \n"
            + "            void main()\n"
            + "            {\n"
            + "                vec4 color0 = texture2D(uTexture0, vTextureCoord0);\n"
            + "                if (0.03 > color0.a) {\n"
            + "                    gl_FragColor = color0;\n"
            + "                    return;\n"
            + "                }\n"
            + "                float need = checkNeed();\n"
            + "                if (0.01 > need) {\n"
            + "                    if (1 != uTest) {\n"
            + "                        gl_FragColor = color0;\n"
            + "                    } else {\n"
            + "                        gl_FragColor = vec4(0.0, color0.a, 0.0, color0.a);\n"
            + "                    }\n"
            + "                    return;\n"
            + "                }\n"
            + "\n"
            + "                vec4 color1 = texture2D(uTexture1, vTextureCoord1);\n"
            + "                if (0.0 < color1.a) color1.rgb = color0.a*color1.rgb/color1.a; \n"
            + "                color1.a = color0.a;\n"
            + "                vec4 finalColor = mix(color0, color1, need);\n"
            + "                finalColor = clamp(finalColor, vec4(0.0), vec4(color0.a));    \n"
            + "                \n"
            + "                gl_FragColor = finalColor;\n"
            + "            }\n"
            + "        ";

    public ShapeFilter() {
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
     * Pixels with alpha under 0.03 pass through. Where the weight is under 0.01, the first texture
     * is kept, or, with uTest 1, painted green at the pixel's alpha. Elsewhere the second sample
     * is rescaled to carry the first's alpha, mixed by the weight, and clamped so no channel
     * exceeds that alpha.
     */
    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }

}
