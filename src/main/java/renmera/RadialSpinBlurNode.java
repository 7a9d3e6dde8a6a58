/*
 * Gives a spin-blur shader its blur size, the output size and the screen position of the image
 * quad's centre. initUniforms looks up the five locations, and applyUniforms uploads the values on
 * each frame while the program is in use.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class RadialSpinBlurNode extends OneInputFilter {

    private boolean enabled;
    /**
     * Starts at 0.0, and setBlurSize stores any value with no range check.
     */
    private float blurSize;
    private int blurSizeLocation;
    private int widthLocation;
    private int heightLocation;
    private int imageCenterXLocation;
    private int imageCenterYLocation;
    private String simpleName;
    private String className;
    private String displayName;

    public RadialSpinBlurNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "RadialSpinBlur";
        // These stay -1 until initUniforms runs, and GL ignores uploads to -1.
        this.blurSizeLocation = -1;
        this.widthLocation = -1;
        this.heightLocation = -1;
        this.imageCenterXLocation = -1;
        this.imageCenterYLocation = -1;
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
    public void setUpDownFlip(boolean enabled) {
        this.enabled = enabled;
    }

    
    public final void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        this.blurSizeLocation = getUniformLocation("uBlurSize");
        this.widthLocation = getUniformLocation("uWidth");
        this.heightLocation = getUniformLocation("uHeight");
        this.imageCenterXLocation = getUniformLocation("uImageCenterX");
        this.imageCenterYLocation = getUniformLocation("uImageCenterY");
    }

    @Override
    public void applyUniforms() {
        ShaderNode shaderFilter2 = this;
        super.applyUniforms();
        // With mask 4, the helper leaves the third parameter of setUniform1f at its default.
        ShaderNode.setUniform1f$default(shaderFilter2, this.blurSizeLocation, this.blurSize, null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.widthLocation, (float) getWidth(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.heightLocation, (float) getHeight(), null, 4, null);
        // The centre is found by mapping the texture coordinates onto a getWidth() by getHeight()
        // screen quad. This is redone on each frame, so it follows size changes.
        Vec2 center = getTextureCoords().toScreen(getWidth(), getHeight()).getCenter();
        ShaderNode.setUniform1f$default(shaderFilter2, this.imageCenterXLocation, center.getX(), null, 4, null);
        // The y is flipped to count from the bottom. For example, height 720 and centre y 200 give
        // 520.
        ShaderNode.setUniform1f$default(shaderFilter2, this.imageCenterYLocation, getHeight() - center.getY(), null, 4, null);
    }
}
