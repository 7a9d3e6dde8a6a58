/*
 * GL filter whose constructor pairs a ContrastShader with the default UP orientation and then
 * writes the requested contrast into the shader's uniform.
 */
package renmera;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContrastFilter extends GlImageFilter {
    private final Lazy contrastProperty = LazyKt.lazy((Function0) ContrastDefault.INSTANCE);

    public final void setContrast(float f) {
        // The key must equal the fragment shader's uniform name; f is handed over directly,
        // without going through contrastProperty's range.
        ShaderUniforms.setUniform((FilterHolder) this, Float.valueOf(f), "filter_contrast");
    }

    public ContrastFilter(float f) {
        // Mask 2 makes the base constructor ignore the null orientation and use UP.
        super((FilterParams) new ContrastShader(), (ImageOrientation) null, 2, (DefaultConstructorMarker) null);
        setContrast(f);
    }
}
