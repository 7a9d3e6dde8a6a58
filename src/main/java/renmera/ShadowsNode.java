/*
 * Gives the Shadows shader one shadows value. The value starts at 0.0, and setShadows stores any
 * value with no range check. initUniforms finds the location, and applyUniforms uploads the value
 * on each frame.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class ShadowsNode extends OneInputFilter {

    private boolean enabled;
    private float shadows;
    private int shadowsLocation;
    private String simpleName;
    private String className;
    private String displayName;

    public ShadowsNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "Shadows";
        // The location stays -1 until initUniforms runs, and GL ignores uploads to -1.
        this.shadowsLocation = -1;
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

    
    public final void setShadows(float shadows) {
        this.shadows = shadows;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        this.shadowsLocation = getUniformLocation("uShadows");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        // With mask 4, the helper leaves the third parameter of setUniform1f at its default.
        ShaderNode.setUniform1f$default(this, this.shadowsLocation, this.shadows, null, 4, null);
    }
}
