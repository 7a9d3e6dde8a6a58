/*
 * GL filter that pairs a HighlightsShader with the default UP orientation and writes the given
 * highlights value into the shader on construction.
 */
package renmera;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HighlightsFilter extends GlImageFilter {
    private final Lazy highlightsProperty = LazyKt.lazy(HighlightsDefault.INSTANCE);

    public final void setHighlights(float highlights) {
        // The key is spelled as the fragment shader's uniform, "hightlights", and must stay
        // identical to it.
        ShaderUniforms.setUniform(this, Float.valueOf(highlights), "hightlights");
    }

    public HighlightsFilter(float highlights) {
        // Mask 2 makes the base use UP in place of the null orientation.
        super(new HighlightsShader(), null, 2, (DefaultConstructorMarker) null);
        setHighlights(highlights);
    }
}
