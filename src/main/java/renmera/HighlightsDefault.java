/*
 * Zero-argument Kotlin lambda singleton that builds the highlights range matrix; HighlightsFilter
 * passes INSTANCE to a lazy delegate, which calls invoke at most once.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HighlightsDefault extends Lambda implements Function0 {
    public static final HighlightsDefault INSTANCE = new HighlightsDefault();

    HighlightsDefault() {
        // Arity 0 marks invoke as taking no arguments.
        super(0);
    }

    @Override
    public Object invoke() {
        return createHighlightsRange();
    }

    // Maps a 0..100 slider value onto the shader's highlights offset.
    public final Matrix1D createHighlightsRange() {
        return RangeMapKt.rangeMatrix(0.0f, 100.0f, -0.12f, 0.12f);
    }
}
