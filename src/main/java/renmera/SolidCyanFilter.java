/*
 * Fills whatever geometry it is drawn with in opaque cyan, taking no texture. The vertex shader
 * passes positions through unchanged, so they must already be in clip space.
 */
package renmera;

public class SolidCyanFilter extends ShaderProgram2 {
    private final String name = getClass().getSimpleName();
    /**
     * Lookup key that ShaderManager maps to the linked program id; a later program with the same
     * key would replace it there.
     */
    private final String key = "NoInput";
    private final String vertexShader = "\n"
            + "            precision mediump float;\n"
            + "            \n"
            + "            attribute vec4 aPosition;\n"
            + " \n"
            + "            void main()\n"
            + "            {\n"
            + "                gl_Position = aPosition;\n"
            + "            }\n"
            + "        ";
    private final String fragmentShader = "\n"
            + "            precision mediump float;\n"
            + "             \n"
            + "            void main()\n"
            + "            {\n"
            + "                gl_FragColor = vec4(0.0, 1.0, 1.0, 1.0);\n"
            + "            }\n"
            + "        ";

    public SolidCyanFilter() {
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
