/*
 * Supplies the GLSL pair for a single-texture pass that draws the input texture unchanged, and is
 * the base whose vertex shader the filters extending it reuse. Those filters override only
 * getFragmentShader, so load() in ShaderProgram2 pairs their own fragment source with this vertex
 * shader through dynamic dispatch. Each of their fragment shaders reads the vTextureCoord0 varying
 * this vertex shader writes.
 */
package renmera;

public class OneInputFilter2 extends ShaderProgram2 {
    private final String name = getClass().getSimpleName();
    private final String key = "OneInput";
    /**
     * Passes the position through and keeps only xy of the texture coordinate. A uUpDownFlip or
     * uLeftRightFlip above zero mirrors that axis, so y 0.25 becomes 0.75.
     */
    private final String vertexShader = "\n"
            + "            precision mediump float;\n"
            + "            \n"
            + "            attribute vec4 aPosition;\n"
            + "            attribute vec4 aTextureCoord0;\n"
            + "            \n"
            + "            varying vec2 vTextureCoord0; \n"
            + "            uniform int uUpDownFlip;\n"
            + "            uniform int uLeftRightFlip;\n"
            + "            \n"
            + "            void main()\n"
            + "            {\n"
            + "                gl_Position = aPosition;\n"
            + "                vTextureCoord0 = aTextureCoord0.xy;\n"
            + "                if (uUpDownFlip > 0) vTextureCoord0.y = 1.0 - vTextureCoord0.y;\n"
            + "                if (uLeftRightFlip > 0) vTextureCoord0.x = 1.0 - vTextureCoord0.x;\n"
            + "            }\n"
            + "        ";
    /**
     * Copies the sampled texel to the output, alpha included.
     */
    private final String fragmentShader = "\n"
            + "            precision mediump float;\n"
            + "            \n"
            + "            uniform sampler2D uTexture0;\n"
            + "                        \n"
            + "            varying highp vec2 vTextureCoord0;\n"
            + "             \n"
            + "            void main()\n"
            + "            {\n"
            + "                lowp vec4 color = texture2D(uTexture0, vTextureCoord0);\n"
            + "                \n"
            + "                gl_FragColor = color;\n"
            + "            }\n"
            + "        ";

    public OneInputFilter2() {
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
