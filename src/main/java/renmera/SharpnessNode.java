/*
 * Gives a sharpening shader its strength and a step size per axis. The steps are derived from the
 * on-screen quad and the node's size. initUniforms finds three locations, and applyUniforms
 * recomputes the steps and uploads them on each frame.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class SharpnessNode extends OneInputFilter {

    private boolean enabled;
    private float sharpness;
    private int sharpnessLocation;
    private int widthStepLocation;
    private int heightStepLocation;
    private String simpleName;
    private String className;
    private String displayName;

    public SharpnessNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "Sharpness";
        // Sharpness starts at 1.0, and setSharpness stores any value with no range check.
        this.sharpness = 1.0f;
        this.sharpnessLocation = -1;
        this.widthStepLocation = -1;
        // These stay -1 until initUniforms runs, and GL ignores uploads to -1.
        this.heightStepLocation = -1;
    }

    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    @Override
    public String getShaderKey() {
        return this.displayName;
    }

    @Override
    public boolean isUpDownFlip() {
        return this.enabled;
    }

    @Override
    public void setUpDownFlip(boolean upDownFlip) {
        this.enabled = upDownFlip;
    }

    
    public final void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        this.sharpnessLocation = getUniformLocation("uSharpness");
        this.widthStepLocation = getUniformLocation("uWidthStep");
        this.heightStepLocation = getUniformLocation("uHeightStep");
    }

    @Override
    public void applyUniforms() {
        ShaderNode shaderFilter2 = this;
        super.applyUniforms();
        ShaderNode.setUniform1f$default(shaderFilter2, this.sharpnessLocation, this.sharpness, null, 4, null);
        // This maps getCoordinates() onto the screen, while the pixelation and radial blur nodes
        // map getTextureCoords().
        Quad screen = getCoordinates().toScreen(getWidth(), getHeight());
        // Each step is the quad's screen size divided by the square of the node size. For example,
        // a quad 500 wide on a node 1000 wide gives 500 / (1000 * 1000).
        float width = screen.getWidth() / (getWidth() * getWidth());
        float height = screen.getHeight() / (getHeight() * getHeight());
        // The steps are sent as floats, with the default third parameter chosen by mask 4.
        ShaderNode.setUniform1f$default(shaderFilter2, this.widthStepLocation, width, null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.heightStepLocation, height, null, 4, null);
    }
}
