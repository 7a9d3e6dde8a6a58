/*
 * Two-input mask node that adds one int uniform, uType. initUniforms resolves it after the
 * parent's locations, and applyUniforms sends it on each call.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class MaskFilter extends TwoInputNode {
    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    @Override
    public String getShaderKey() {
        return this.title;
    }

    private String simpleName;
    private String qualifiedName;
    private String title = "Mask";
    /**
     * Changes only the Java value; the shader sees it on the next applyUniforms.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Starts at 1 from the constructor; any int is passed through unchecked.
     */
    private int type;
    private int typeLocation = -1;

    @Override
    public void initUniforms() {
        super.initUniforms();
        this.typeLocation = this.getUniformLocation("uType");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        this.setUniform1i(this.typeLocation, this.type, "1i");
    }

    public MaskFilter() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "Mask";
        this.type = 1;
        this.typeLocation = -1;
    }
}
