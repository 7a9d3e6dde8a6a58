/*
 * Gives the Temperature shader two values, temperature and tint. Both start at 0.0 and are stored
 * unchecked by their setters. initUniforms finds the two locations, and applyUniforms uploads both
 * on each frame while the program is in use.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class TemperatureNode extends OneInputFilter {

    private boolean enabled;
    private float temperature;
    private float tint;
    private int temperatureLocation;
    private int tintLocation;
    private String simpleName;
    private String className;
    private String displayName;

    public TemperatureNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "Temperature";
        // These stay -1 until initUniforms runs, and GL ignores uploads to -1.
        this.temperatureLocation = -1;
        this.tintLocation = -1;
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

    
    public final void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    
    public final void setTint(float tint) {
        this.tint = tint;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        // Both lookups run after super.initUniforms. A name that the shader lacks yields -1, and
        // its value is then dropped.
        this.temperatureLocation = getUniformLocation("uTemperature");
        this.tintLocation = getUniformLocation("uTint");
    }

    @Override
    public void applyUniforms() {
        ShaderNode shaderFilter2 = this;
        super.applyUniforms();
        // With mask 4, the helper leaves the third parameter of setUniform1f at its default.
        ShaderNode.setUniform1f$default(shaderFilter2, this.temperatureLocation, this.temperature, null, 4, null);
        ShaderNode.setUniform1f$default(shaderFilter2, this.tintLocation, this.tint, null, 4, null);
    }
}
