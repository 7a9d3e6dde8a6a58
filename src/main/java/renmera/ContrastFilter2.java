/*
 * Single-input contrast adjustment: setContrast stores a float that applyUniforms uploads to
 * uContrast after initUniforms has resolved its location; the shader key is the fixed title
 * "Contrast".
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class ContrastFilter2 extends OneInputFilter {
    private boolean upDownFlip;

    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    @Override
    public String getShaderKey() {
        return this.title;
    }

    @Override
    public boolean isUpDownFlip() {
        return this.upDownFlip;
    }
    @Override
    public void setUpDownFlip(boolean upDownFlip) {
        this.upDownFlip = upDownFlip;
    }

    private String simpleName;
    private String qualifiedName;
    private String title = "Contrast";
    /**
     * Only the field changes; the value takes effect when applyUniforms next runs.
     */
    public final void setContrast(float contrast) {
        this.contrast = contrast;
    }

    private float contrast = 1.0F;
    /**
     * Stays -1 until initUniforms runs; the contrast default of 1.0 is what gets sent if
     * setContrast is never called.
     */
    private int contrastLocation = -1;
    @Override
    public void initUniforms() {
        super.initUniforms();
        this.contrastLocation = this.getUniformLocation("uContrast");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        this.setUniform1f(this.contrastLocation, this.contrast, "1f");
    }

    public ContrastFilter2() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "Contrast";
        this.contrast = 1.0F;
        this.contrastLocation = -1;
    }
}
