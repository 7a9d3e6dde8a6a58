/*
 * Two-input lookup-table blend that adds an intensity float, uIntensity, on top of the parent's
 * uniforms. initUniforms resolves it after the parent's locations, and applyUniforms sends it each
 * time.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class LutFilter extends TwoInputNode {

    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    private String simpleName;

    @Override
    public String getShaderKey() {
        return this.title;
    }
    private String qualifiedName;
    private String title = "LUT";
    /**
     * Neither the declaration nor the constructor sets it, so it is 0.0 until setIntensity runs,
     * and an untouched filter sends 0.
     */
    private float intensity;


    public final void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    private int intensityLocation = -1;
    @Override
    public void initUniforms() {
        super.initUniforms();
        this.intensityLocation = this.getUniformLocation("uIntensity");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        this.setUniform1f(this.intensityLocation, this.intensity, "1f");
    }

    public LutFilter() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "LUT";
        this.intensityLocation = -1;
    }
}
