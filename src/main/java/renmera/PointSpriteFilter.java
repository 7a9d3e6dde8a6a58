/*
 * Draws points given in pixel coordinates as textured sprites, stamping uTexture0 across each
 * point square of side uSize. It uses the same pixel-to-clip mapping as PointFilter, but samples
 * the texture with the per-fragment point coordinate instead of filling one colour.
 */
package renmera;

public class PointSpriteFilter extends ShaderProgram2 {
    private final String name = getClass().getSimpleName();
    private final String key = "PointSpriteV0";
    /**
     * With the flip on, y 100 and uHeight 800 become 700, and then 2*700/800-1 = 0.75 in clip
     * space.
     */
    private final String vertexShader = "\n"
            + "            precision highp float;\n"
            + "            \n"
            + "            attribute vec4 aPosition;\n"
            + "            uniform float uWidth;\n"
            + "            uniform float uHeight;\n"
            + "            uniform float uSize;\n"
            + "            uniform int uUpDownFlip;\n"
            + "\n"
            + "            void main()\n"
            + "            {\n"
            + "                vec2 originXY = aPosition.xy;\n"
            + "                if (uUpDownFlip > 0) originXY.y = uHeight - originXY.y;\n"
            + "                vec2 xy = 2.0*originXY/vec2(uWidth, uHeight)-vec2(1.0);\n"
            + "                gl_Position.xy = xy;\n"
            + "                gl_Position.zw = vec2(0.0, 1.0);\n"
            + "                gl_PointSize = uSize;\n"
            + "            }\n"
            + "        ";
    /**
     * gl_PointCoord runs from 0 to 1 across the point's square, so the whole texture is stretched
     * over each sprite. A mix weight of 0.0 returns the texture sample unchanged, so the blue
     * constant does not reach the output.
     */
    private final String fragmentShader = "\n"
            + "            precision highp float;\n"
            + "            uniform sampler2D uTexture0;\n"
            + "            \n"
            + "            void main()\n"
            + "            {\n"
            + "                vec4 color = texture2D(uTexture0, gl_PointCoord);\n"
            + "                vec4 color1 = vec4(0.0, 0.0, 1.0, 1.0);\n"
            + "                gl_FragColor = mix(color, color1, 0.0);\n"
            + "            }\n"
            + "        ";

    public PointSpriteFilter() {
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
    public String getVertexShader() {
        return vertexShader;
    }

    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }
}
