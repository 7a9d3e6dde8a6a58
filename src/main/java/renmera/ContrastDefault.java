/*
 * Zero-argument Kotlin lambda singleton that builds the contrast range matrix; ContrastFilter
 * hands INSTANCE to a lazy delegate, which calls invoke at most once.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ContrastDefault extends Lambda implements Function0 {
    public static final ContrastDefault INSTANCE = new ContrastDefault();

    ContrastDefault() {
        // Arity 0 tells the Kotlin lambda base that invoke takes no arguments.
        super(0);
    }

    @Override
    public Object invoke() {
        return createContrastRange();
    }

    // Maps a 0..100 slider value onto the shader's contrast factor.
    public final Matrix1D createContrastRange() {
        return RangeMapKt.rangeMatrix(0.0f, 100.0f, 0.8f, 1.2f);
    }
}
