/*
 * Gives a pixelation shader its strength, the output size and the screen position of the image
 * quad's four corners and centre. initUniforms looks up thirteen uniform locations once the
 * program exists. applyUniforms, which runs while the program is in use, uploads every value again
 * on each frame. The corner and centre points come from mapping the texture coordinates onto a
 * getWidth() by getHeight() screen, with each y measured from the bottom.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class PixelationNode extends OneInputFilter {

    private boolean enabled;
    /**
     * Starts at 0.0 because the constructor does not set it, and setIntensity never lets it go
     * below zero.
     */
    private float intensity;
    private int pixelationLocation;
    private int widthLocation;
    private int heightLocation;
    private int leftTopXLocation;
    private int leftTopYLocation;
    private int leftBottomXLocation;
    private int leftBottomYLocation;
    private int rightTopXLocation;
    private int rightTopYLocation;
    private int rightBottomXLocation;
    private int rightBottomYLocation;
    private int centerXLocation;
    private int centerYLocation;
    private String simpleName;
    private String className;
    private String displayName;

    public PixelationNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "Pixelation";
        // Each location holds -1 until initUniforms runs. GL silently ignores uniform uploads to
        // -1, so an early applyUniforms sends nothing.
        this.pixelationLocation = -1;
        this.widthLocation = -1;
        this.heightLocation = -1;
        this.leftTopXLocation = -1;
        this.leftTopYLocation = -1;
        this.leftBottomXLocation = -1;
        this.leftBottomYLocation = -1;
        this.rightTopXLocation = -1;
        this.rightTopYLocation = -1;
        this.rightBottomXLocation = -1;
        this.rightBottomYLocation = -1;
        this.centerXLocation = -1;
        this.centerYLocation = -1;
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

    
    public final void setIntensity(float intensity) {
        // Negative input is clamped, so -0.5 is stored as 0.0. NaN is not less than zero, so it
        // passes through unchanged.
        if (intensity < 0.0f) {
            intensity = 0.0f;
        }
        this.intensity = intensity;
    }

    @Override
    public void initUniforms() {
        // The superclass locations are set up first, and these thirteen lookups follow. A name
        // that the shader does not declare yields -1.
        super.initUniforms();
        this.pixelationLocation = getUniformLocation("uPixelation");
        this.widthLocation = getUniformLocation("uWidth");
        this.heightLocation = getUniformLocation("uHeight");
        this.leftTopXLocation = getUniformLocation("uLeftTopX");
        this.leftTopYLocation = getUniformLocation("uLeftTopY");
        this.leftBottomXLocation = getUniformLocation("uLeftBottomX");
        this.leftBottomYLocation = getUniformLocation("uLeftBottomY");
        this.rightTopXLocation = getUniformLocation("uRightTopX");
        this.rightTopYLocation = getUniformLocation("uRightTopY");
        this.rightBottomXLocation = getUniformLocation("uRightBottomX");
        this.rightBottomYLocation = getUniformLocation("uRightBottomY");
        this.centerXLocation = getUniformLocation("uCenterX");
        this.centerYLocation = getUniformLocation("uCenterY");
    }

    @Override
    public void applyUniforms() {
        ShaderNode shaderFilter2 = this;
        super.applyUniforms();
        // With mask 4, the default-argument helper uses the default for the third parameter of
        // setUniform1f.
        ShaderNode.setUniform1f$default(shaderFilter2, this.pixelationLocation, this.intensity, null, 4, null);
        // Width and height are sent as floats, as are the corner and centre coordinates below.
        ShaderNode.setUniform1f$default(shaderFilter2, this.widthLocation, (float) getWidth(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.heightLocation, (float) getHeight(), null, 4, null);
        // The quad is rebuilt on every frame from the current width and height, so a resize shows
        // up on the next draw.
        Quad screen = getTextureCoords().toScreen(getWidth(), getHeight());
        Vec2 leftTop = screen.getLeftTop();
        Vec2 leftBottom = screen.getLeftBottom();
        Vec2 rightTop = screen.getRightTop();
        Vec2 rightBottom = screen.getRightBottom();
        Vec2 center = screen.getCenter();
        // Y coordinates are flipped to GL's bottom-left origin
        ShaderNode.setUniform1f$default(shaderFilter2, this.leftTopXLocation, leftTop.getX(), null, 4, null);
        // Example: with height 1080, a corner at screen y 100 is sent as 1080 - 100 = 980.
        ShaderNode.setUniform1f$default(shaderFilter2, this.leftTopYLocation, getHeight() - leftTop.getY(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.leftBottomXLocation, leftBottom.getX(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.leftBottomYLocation, getHeight() - leftBottom.getY(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.rightTopXLocation, rightTop.getX(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.rightTopYLocation, getHeight() - rightTop.getY(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.rightBottomXLocation, rightBottom.getX(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.rightBottomYLocation, getHeight() - rightBottom.getY(), null, 4, null);
        // The centre is converted the same way. Its x is sent as is, and its y is measured from
        // the bottom.
        ShaderNode.setUniform1f$default(shaderFilter2, this.centerXLocation, center.getX(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.centerYLocation, getHeight() - center.getY(), null, 4, null);
    }
}
