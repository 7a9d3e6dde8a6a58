/*
 * Pairs a blend mode that may not be null with an alpha value, on top of FlagItem's enabled flag.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlendItem extends FlagItem {
    private LayerBlendMode blendMode;
    private float alpha;

    public BlendItem(boolean enabled, LayerBlendMode mode, float alpha) {
        super(enabled);
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.blendMode = mode;
        this.alpha = alpha;
    }

    /**
     * Each set bit of defaultMask swaps in a default: bit 1 gives enabled true, bit 2
     * LayerBlendMode.Normal and bit 4 alpha 1.0. The no-arg constructor passes mask 7, so its null
     * mode is replaced before the null check runs and a bare BlendItem starts enabled.
     */
    public BlendItem(boolean enabled, LayerBlendMode mode, float alpha, int defaultMask, DefaultConstructorMarker defaultArgsMarker) {
        this((defaultMask & 1) != 0 ? true : enabled, (defaultMask & 2) != 0 ? LayerBlendMode.Normal : mode, (defaultMask & 4) != 0 ? 1.0f : alpha);
    }

    public final LayerBlendMode getBlendMode() {
        return this.blendMode;
    }

    public final void setBlendMode(LayerBlendMode blendMode) {
        Intrinsics.checkNotNullParameter(blendMode, "<set-?>");
        this.blendMode = blendMode;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public BlendItem() {
        this(false, null, 0.0f, 7, null);
    }
}
