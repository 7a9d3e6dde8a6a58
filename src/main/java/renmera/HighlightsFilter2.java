/*
 * Single-input highlights adjustment: setHighlights stores a float that applyUniforms uploads to
 * uHighlights after initUniforms resolves the location; the shader key is "Highlights".
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class HighlightsFilter2 extends OneInputFilter {
    /**
     * Read and written through the isUpDownFlip overrides; false until setUpDownFlip is called.
     */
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
    private float highlights;
    /**
     * The stored value is only sent when applyUniforms next runs.
     */
    public final void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    /**
     * -1 until initUniforms runs; with the constructor default of 1.0, an untouched filter sends
     * 1.0.
     */
    private int highlightsLocation;
    @Override
    public void initUniforms() {
        super.initUniforms();
        this.highlightsLocation = this.getUniformLocation("uHighlights");
    }
    @Override
    public void applyUniforms() {
        super.applyUniforms();
        this.setUniform1f(this.highlightsLocation, this.highlights, "1f");
    }

    public HighlightsFilter2() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "Highlights";
        this.highlights = 1.0F;
        this.highlightsLocation = -1;
    }
}
