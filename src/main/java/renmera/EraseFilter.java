/*
 * Two-input erase node that adds one int uniform, uType, to the parent's uniforms. It looks the
 * location up in initUniforms and sends the value on each applyUniforms.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class EraseFilter extends TwoInputNode {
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
    private String title = "Erase";
    /**
     * Set to 1 in the constructor, and no setter exists, so uType is always sent as 1 for this
     * class.
     */
    private int type;
    private int typeLocation = -1;
    public final int getType() {
        return this.type;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        // Resolved after the parent's locations, so both sets exist before applyUniforms.
        this.typeLocation = this.getUniformLocation("uType");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        this.setUniform1i(this.typeLocation, this.type, "1i");
    }

    public EraseFilter() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "Erase";
        this.type = 1;
        this.typeLocation = -1;
    }
}
