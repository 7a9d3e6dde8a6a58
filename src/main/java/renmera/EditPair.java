package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class EditPair {

    private LayerSettings origin;

    private LayerSettings mask;

    /**
     * Both parts are kept as given, so the caller's objects are shared.
     */
    public EditPair(LayerSettings origin, LayerSettings mask) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(mask, "mask");
        this.origin = origin;
        this.mask = mask;
    }

    // Bits of i mark the arguments that take their default values.
    public EditPair(
            LayerSettings originParams,
            LayerSettings maskParams,
            int i,
            DefaultConstructorMarker defaultConstructorMarker) {
        // Each default is a new LayerSettings with mask 2044, which sets every bit except 1 and 2.
        // Only size and picture come from these arguments. The origin and mask defaults differ
        // only in the first ImageItem argument.
        this(
                (i & 1) != 0
                        ? new LayerSettings(
                                new Dimensions(0, 0, 3, null),
                                new ImageItem(true, null, null, false, 14, null),
                                null, null, null, null, null, null, null, null, false, 2044, null)
                        : originParams,
                (i & 2) != 0
                        ? new LayerSettings(
                                new Dimensions(0, 0, 3, null),
                                new ImageItem(false, null, null, false, 14, null),
                                null, null, null, null, null, null, null, null, false, 2044, null)
                        : maskParams);
    }

    public LayerSettings getOrigin() {
        return origin;
    }

    public LayerSettings getMask() {
        return mask;
    }

    /**
     * Whether the pair is drawn at all: its origin's picture is on (the default origin's is, the
     * default mask's is not).
     */
    public boolean isEnabled() {
        return getOrigin().getPicture().isEnabled();
    }

    /**
     * Each side gets a new LayerSettings, but the items inside are still shared. See
     * LayerSettings.copy.
     */
    public EditPair copy() {
        return new EditPair(getOrigin().copy(), getMask().copy());
    }

    /**
     * Returns "" when both flags are false. Origin text always comes before mask text.
     */
    public String describe(boolean origin, boolean mask) {
        String withMaskHeader;
        String text;
        text = origin ? Intrinsics.stringPlus(Intrinsics.stringPlus("", "origin data:\n"), getOrigin().toDebugString()) : "";
        if (mask) {
            withMaskHeader = Intrinsics.stringPlus(text, "mask data:\n");
            text = Intrinsics.stringPlus(withMaskHeader, getMask().toDebugString());
        }
        return text;
    }

    /**
     * Mask 3 sets both bits, so both parts take their defaults.
     */
    public EditPair() {
        this(null, null, 3, null);
    }

}
