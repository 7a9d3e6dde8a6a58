/*
 * Draws points given in pixel coordinates as solid cyan squares whose side is uPointSize, with no
 * texture input. The vertex shader converts each position to clip space, and the fragment shader
 * paints every covered fragment the same colour.
 */
package renmera;

public class PointFilter extends ShaderProgram2 {
    private final String name = getClass().getSimpleName();
    private final String key = "PointV0";
    /**
     * Maps x from 0..uWidth and y from 0..uHeight to -1..1, so x 540 with uWidth 1080 gives 0.
     * With uUpDownFlip above zero, y is first measured from the top as uHeight minus y. z is 0 and
     * w is 1, so the perspective divide leaves xy as computed.
     */
    private final String vertexShader = "\n"
            + "            precision highp float;\n"
            + "            \n"
            + "            attribute vec4 aPosition;\n"
            + "            uniform float uWidth;\n"
            + "            uniform float uHeight;\n"
            + "            uniform float uPointSize;\n"
            + "            uniform int uUpDownFlip;\n"
            + "\n"
            + "            void main()\n"
            + "            {\n"
            + "                vec2 originXY = aPosition.xy;\n"
            + "                if (uUpDownFlip > 0) originXY.y = uHeight - originXY.y;\n"
            + "                vec2 xy = 2.0*originXY/vec2(uWidth, uHeight)-vec2(1.0);\n"
            + "                gl_Position.xy = xy;\n"
            + "                gl_Position.zw = vec2(0.0, 1.0);\n"
            + "                gl_PointSize = uPointSize;\n"
            + "            }\n"
            + "        ";
    private final String fragmentShader = "\n"
            + "            precision highp float;\n"
            + "            \n"
            + "            void main()\n"
            + "            {\n"
            + "                gl_FragColor = vec4(0.0, 1.0, 1.0, 1.0);\n"
            + "            }\n"
            + "        ";

    public PointFilter() {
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
