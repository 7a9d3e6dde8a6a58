/*
 * Two-input node that gives a shape shader the output size, a shape type, a centre point, an
 * angle, a radius and a test flag. The setters only store values. applyUniforms runs while the
 * program is in use, converts the values and uploads all eight on each frame. On the way, the
 * centre's y is measured from the bottom and the angle is sent as 180 minus degree. The inputs and
 * the draw itself come from TwoInputNode.render.
 */
package renmera;

import android.opengl.GLES31;
import kotlin.jvm.internal.Intrinsics;

public class ShapeNode extends TwoInputNode {

    private boolean enabled;
    /**
     * Passed to uShape unchanged, so what each value means is decided by the shader.
     */
    private int shapeType;
    private int centerX;
    private int centerY;
    private float degree;
    private float radius;
    private boolean test;
    private int widthLocation;
    private int heightLocation;
    private int shapeLocation;
    private int centerXLocation;
    private int centerYLocation;
    private int degreeLocation;
    private int radiusLocation;
    private int testLocation;
    private String simpleName;
    private String className;
    private String displayName;

    public ShapeNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "Shape";
        // Until initUniforms runs, these fields hold the constructor's values rather than
        // locations that GL returned.
        this.widthLocation = -1;
        this.heightLocation = -1;
        this.shapeLocation = -6;
        this.centerXLocation = -7;
        this.centerYLocation = -8;
        this.degreeLocation = -9;
        this.radiusLocation = -10;
        this.testLocation = -99;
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

    public final void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public final void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public final void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public final void setDegree(float degree) {
        this.degree = degree;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final void setTest(boolean test) {
        this.test = test;
    }

    @Override
    public void initUniforms() {
        // TwoInputNode's version only sets the two texture sampler locations, and the eight shape
        // locations are added here.
        super.initUniforms();
        this.widthLocation = getUniformLocation("uWidth");
        this.heightLocation = getUniformLocation("uHeight");
        this.shapeLocation = getUniformLocation("uShape");
        this.centerXLocation = getUniformLocation("uCenterX");
        this.centerYLocation = getUniformLocation("uCenterY");
        this.degreeLocation = getUniformLocation("uDegree");
        this.radiusLocation = getUniformLocation("uRadius");
        this.testLocation = getUniformLocation("uTest");
    }

    @Override
    public void applyUniforms() {
        ShaderNode shaderFilter2 = this;
        // This resolves to TwoInputNode's empty applyUniforms, so nothing is uploaded before these
        // lines.
        super.applyUniforms();
        // Width and height go up as ints, while most sibling nodes send them as floats.
        ShaderNode.setUniform1i$default(shaderFilter2, this.widthLocation, getWidth(), null, 4, null);
        ShaderNode.setUniform1i$default(shaderFilter2, this.heightLocation, getHeight(), null, 4, null);
        // The shape type and the test flag go straight to GLES31.glUniform1i rather than through
        // the ShaderNode helpers.
        GLES31.glUniform1i(this.shapeLocation, this.shapeType);
        ShaderNode.setUniform1i$default(shaderFilter2, this.centerXLocation, this.centerX, null, 4, null);
        // Example: with height 1080, centerY 300 is sent as 780.
        ShaderNode.setUniform1i$default(shaderFilter2, this.centerYLocation, getHeight() - this.centerY, null, 4, null);
        // Example: degree 30 is sent as 150, and degree 0 is sent as 180.
        ShaderNode.setUniform1f$default(shaderFilter2, this.degreeLocation, 180.0f - this.degree, null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.radiusLocation, this.radius, null, 4, null);
        // glUniform1i takes an int, so the flag becomes 1 or 0.
        GLES31.glUniform1i(this.testLocation, this.test ? 1 : 0);
    }
}
