/*
 * A zero-argument function that SpacingItemDecoration evaluates lazily to get half its spacing.
 * Integer division rounds down, so 15 gives 7.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HalfSpacingFunction extends Lambda implements Function0 {

    final int fullSpacing$inlined;

    public final int compute() {
        return this.fullSpacing$inlined / 2;
    }

    public Object invoke() {
        return this.compute();
    }

    HalfSpacingFunction(int fullSpacing) {
        super(0);
        this.fullSpacing$inlined = fullSpacing;
    }
}
