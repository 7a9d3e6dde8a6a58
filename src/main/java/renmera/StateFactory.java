/*
 * Singleton that builds a fully populated EditState with every option group either switched on or
 * off, creating fresh objects on each call so no two states share flag holders.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StateFactory {
    public static final StateFactory INSTANCE = new StateFactory();

    private StateFactory() {
    }

    /**
     * enabled=true enables nearly every option and enabled=false disables all. PairFlags is false in both
     * cases. RectUpdateConfig mask 12 leaves both label sets all-false even when enabled.
     * Adjustments mask 224 defaults its last three arguments.
     */
    public final EditState createState(boolean enabled) {
        if (enabled) {
            // The nine option groups follow the top-level true; CartoonOptions, TripleFlagConfig,
            // BlurOptions and BlendOptions take all-true arguments, and QuadFlagConfig's own flag
            // is true as well.
            return new EditState(true, new PairFlags(false, false), new PictureOptions(true, true, true, false, 8, null), new CartoonOptions(true, true), new QuadFlagConfig(true, true, true, true), new TripleFlagConfig(true, true, true), new BlurOptions(true, true, true, true, true, true, true, true, true), new Adjustments(new BrightnessLevel(true, true), new ContrastLevel(true, true), new FlagPairThree(true, true), new TripleFlags(true, true, true), new FlagPairFive(true, true), null, null, null, 224, null), new RectUpdateConfig(true, true, null, null, 12, null), new BlendOptions(true, true, true));
        }
        // Same layout as the enabled branch with every flag false; both branches must stay aligned
        // argument by argument, or the two states differ in shape.
        return new EditState(false, new PairFlags(false, false), new PictureOptions(false, false, false, false, 8, null), new CartoonOptions(false, false), new QuadFlagConfig(false, false, false, false), new TripleFlagConfig(false, false, false), new BlurOptions(false, false, false, false, false, false, false, false, false), new Adjustments(new BrightnessLevel(false, false), new ContrastLevel(false, false), new FlagPairThree(false, false), new TripleFlags(false, false, false), new FlagPairFive(false, false), null, null, null, 224, null), new RectUpdateConfig(false, false, null, null, 12, null), new BlendOptions(false, false, false));
    }
}
