/*
 * Filter with no uniforms of its own. It stores its runtime class names and keeps a flag that is
 * exposed through isUpDownFlip and setUpDownFlip.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class PassthroughNode extends OneInputFilter {

    private boolean enabled;
    private String simpleName;
    private String className;

    public PassthroughNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
    }

    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    @Override
    public boolean isUpDownFlip() {
        // The enabled field holds the up-down flip flag. It starts false and only setUpDownFlip
        // changes it.
        return this.enabled;
    }

    @Override
    public void setUpDownFlip(boolean enabled) {
        this.enabled = enabled;
    }
}
