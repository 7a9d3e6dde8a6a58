/*
 * Gives the Saturation shader one saturation factor. The factor starts at 1.0, and setSaturation
 * stores any value with no range check. initUniforms finds the location, and applyUniforms uploads
 * the value on each frame.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class SaturationNode extends OneInputFilter {

    private boolean enabled;
    private float saturation;
    private int saturationLocation;
    private String simpleName;
    private String className;
    private String displayName;

    public SaturationNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "Saturation";
        // Starts at 1.0, while shadows and temperature in the sibling nodes start at 0.0.
        this.saturation = 1.0f;
        this.saturationLocation = -1;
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

    
    public final void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        // The location stays -1 until this runs, so uploads made earlier are ignored by GL.
        this.saturationLocation = getUniformLocation("uSaturation");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        // With mask 4, the helper leaves the third parameter of setUniform1f at its default.
        ShaderNode.setUniform1f$default(this, this.saturationLocation, this.saturation, null, 4, null);
    }
}
