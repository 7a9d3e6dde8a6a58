/*
 * Gives a zoom-blur shader its zoom amount, the output size and the screen position of the image
 * quad's centre. initUniforms looks up the five locations, and applyUniforms uploads the values on
 * each frame while the program is in use.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class RadialZoomBlurNode extends OneInputFilter {

    private boolean enabled;
    /**
     * Starts at 0.0, and setZoomSize stores any value with no range check.
     */
    private float zoomSize;
    private int zoomSizeLocation;
    private int widthLocation;
    private int heightLocation;
    private int imageCenterXLocation;
    private int imageCenterYLocation;
    private String simpleName;
    private String className;
    private String displayName;

    public RadialZoomBlurNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "RadialZoomBlur";
        // These stay -1 until initUniforms runs, and GL ignores uploads to -1.
        this.zoomSizeLocation = -1;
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

    
    public final void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        // zoomSize is bound to the uniform named uBlurSize. If the zoom shader declares it under
        // another name, the location is -1 and the value is dropped.
        this.zoomSizeLocation = getUniformLocation("uBlurSize");
        this.widthLocation = getUniformLocation("uWidth");
        this.heightLocation = getUniformLocation("uHeight");
        this.imageCenterXLocation = getUniformLocation("uImageCenterX");
        this.imageCenterYLocation = getUniformLocation("uImageCenterY");
    }

    @Override
    public void applyUniforms() {
        ShaderNode shaderFilter2 = this;
        super.applyUniforms();
        ShaderNode.setUniform1f$default(shaderFilter2, this.zoomSizeLocation, this.zoomSize, null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.widthLocation, (float) getWidth(), null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.heightLocation, (float) getHeight(), null, 4, null);
        // The quad is mapped onto a getWidth() by getHeight() screen on each frame, and only its
        // centre is used.
        Vec2 center = getTextureCoords().toScreen(getWidth(), getHeight()).getCenter();
        ShaderNode.setUniform1f$default(shaderFilter2, this.imageCenterXLocation, center.getX(), null, 4, null);
        // Example: height 1080 and centre y 540 give 1080 - 540 = 540, so a centred point stays
        // centred.
        ShaderNode.setUniform1f$default(shaderFilter2, this.imageCenterYLocation, getHeight() - center.getY(), null, 4, null);
    }
}
