package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlendItem extends FlagItem {
    private BlendMode2 blendMode;
    private float alpha;

    public BlendItem(boolean enabled, BlendMode2 mode, float alpha) {
        super(enabled);
        // mode must be non-null.
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.blendMode = mode;
        this.alpha = alpha;
    }

    public BlendItem(boolean z, BlendMode2 blendMode2, float f, int i, DefaultConstructorMarker defaultArgsMarker) {
        // Defaults: enabled, Normal mode, alpha 1.0.
        this((i & 1) != 0 ? true : z, (i & 2) != 0 ? BlendMode2.Normal : blendMode2, (i & 4) != 0 ? 1.0f : f);
    }

    public final BlendMode2 getBlendMode() {
        return this.blendMode;
    }

    public final void setBlendMode(BlendMode2 blendMode2) {
        Intrinsics.checkNotNullParameter(blendMode2, "<set-?>");
        this.blendMode = blendMode2;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public BlendItem() {
        // Mask 7 takes every default, so the item is enabled, Normal and at alpha 1.0 despite the
        // arguments.
        this(false, null, 0.0f, 7, null);
    }
}
