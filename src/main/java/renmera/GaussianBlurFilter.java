/*
 * One-directional Gaussian blur pass over a single input. The vertical flag picks whether
 * applyUniforms sends a step along the height or along the width, with the other step sent as 0.
 * Blur size and both step locations are resolved by name in initUniforms, and all three values are
 * sent as floats on every applyUniforms.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class GaussianBlurFilter extends OneInputFilter {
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
    private String title;
    private float blurSize;
    public final void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    /**
     * Each location starts at -1 from the constructor and is replaced in initUniforms.
     */
    private int blurSizeLocation;
    private int widthStepLocation;
    private int heightStepLocation;
    private boolean vertical;
    /**
     * Only changes the flag; the axis switches on the next applyUniforms.
     */
    public final void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        this.blurSizeLocation = this.getUniformLocation("uBlurSize");
        this.widthStepLocation = this.getUniformLocation("uWidthStep");
        this.heightStepLocation = this.getUniformLocation("uHeightStep");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        this.setUniform1f(this.blurSizeLocation, this.blurSize, "1f");
        Quad screenQuad = this.getCoordinates().toScreen(this.getWidth(), this.getHeight());
        // The step is the covered screen span divided by the squared target size: a quad 1080
        // pixels wide on a 1080-wide target gives 1080 / 1166400, that is 1/1080.
        float widthStep = screenQuad.getWidth() / (float)(this.getWidth() * this.getWidth());
        float heightStep = screenQuad.getHeight() / (float)(this.getHeight() * this.getHeight());
        // A vertical pass steps only along the height, a horizontal pass only along the width.
        float horizontalStep;
        if (this.vertical) {
            horizontalStep = 0.0F;
        } else {
            horizontalStep = widthStep;
        }

        this.setUniform1f(this.widthStepLocation, horizontalStep, "1f");
        float verticalStep;
        if (this.vertical) {
            verticalStep = heightStep;
        } else {
            verticalStep = 0.0F;
        }

        this.setUniform1f(this.heightStepLocation, verticalStep, "1f");
    }

    public GaussianBlurFilter() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "GaussianBlur";
        // blurSize starts at 1.0 and vertical at false, so a fresh filter runs a horizontal pass.
        this.blurSize = 1.0F;
        this.blurSizeLocation = -1;
        this.widthStepLocation = -1;
        this.heightStepLocation = -1;
    }
}
