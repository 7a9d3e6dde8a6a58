/*
 * Single-input hue adjustment: setHue stores a float, and applyUniforms scales it by π before
 * uploading it to uHue, whose location initUniforms resolves.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class HueFilter extends OneInputFilter {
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
    /**
     * Never set in the constructor, so it starts at 0.0 and an untouched filter sends 0.
     */
    private float hue;
    public final void setHue(float hue) {
        this.hue = hue;
    }

    private int hueLocation;
    @Override
    public void initUniforms() {
        super.initUniforms();
        this.hueLocation = this.getUniformLocation("uHue");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        // The product is computed in double: a hue of 0.5 becomes π/2, about 1.5708, and 1.0
        // becomes π.
        this.setUniform1f(this.hueLocation, (double)this.hue * 3.141592653589793D, "1f");
    }

    public HueFilter() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "Hue";
        this.hueLocation = -1;
    }
}
