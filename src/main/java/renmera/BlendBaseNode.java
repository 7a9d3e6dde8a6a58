/*
 * Base for the blend nodes: a two-input node that stores its runtime class's simple name and keeps
 * its own up-down flip flag, which starts false.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class BlendBaseNode extends TwoInputNode {

    private boolean upDownFlip;
    private String simpleName;

    public BlendBaseNode() {
        // getClass() returns the runtime class, so a NormalBlendNode stores "NormalBlendNode"
        // here, not "BlendBaseNode".
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
    }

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
}
