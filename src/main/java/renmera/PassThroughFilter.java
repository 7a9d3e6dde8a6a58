/*
 * Single-input node with no uniforms or shader key of its own, only an up/down flip flag that is
 * read and set through the parent's overrides and starts false.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class PassThroughFilter extends OneInputFilter {
    private boolean upDownFlip;
    @Override
    public String getSimpleName() {
        return this.simpleName;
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

    public PassThroughFilter() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
    }
}
