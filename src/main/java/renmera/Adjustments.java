/*
 * Bundles eight adjustment parts, each a small flag holder, into one object whose references
 * cannot change after construction, since only getters exist. Callers either pass all eight parts
 * to the checking constructor or use the mask constructor. The mask constructor first swaps the
 * chosen arguments for all-false defaults and then delegates, so the null checks see only the
 * final values.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Adjustments {
    private final BrightnessLevel brightness;
    private final ContrastLevel contrast;

    private final FlagPairThree saturation;
    private final TripleFlags temperature;

    private final FlagPairFive sharpness;
    private final FlagPairTwo hue;

    private final FlagPairOne highlights;
    private final FlagPairFour shadows;

    public Adjustments(BrightnessLevel brightness,
                       ContrastLevel contrast,
                       FlagPairThree saturation,
                       TripleFlags temperature,
                       FlagPairFive sharpness,
                       FlagPairTwo hue,
                       FlagPairOne highlights,
                       FlagPairFour shadows) {
        // Each part goes through Intrinsics.checkNotNullParameter before any field is assigned.
        Intrinsics.checkNotNullParameter(brightness, "brightness");
        Intrinsics.checkNotNullParameter(contrast, "contrast");
        Intrinsics.checkNotNullParameter(saturation, "saturation");
        Intrinsics.checkNotNullParameter(temperature, "temperature");
        Intrinsics.checkNotNullParameter(sharpness, "sharpness");
        Intrinsics.checkNotNullParameter(hue, "hue");
        Intrinsics.checkNotNullParameter(highlights, "highlights");
        Intrinsics.checkNotNullParameter(shadows, "shadows");

        // Assignment comes after every check, so a failed check leaves no Adjustments with a null
        // part.
        this.brightness = brightness;
        this.contrast = contrast;

        this.saturation = saturation;
        this.temperature = temperature;

        this.sharpness = sharpness;
        this.hue = hue;

        this.highlights = highlights;
        this.shadows = shadows;
    }

    /**
     * Each bit of i, from 1 up to 128, stands for one parameter in declaration order. A set bit
     * discards the argument, even a non-null one, and uses a new part with every flag false. A
     * clear bit passes the argument on, and a null there then fails the null check.
     */
    public Adjustments(
            BrightnessLevel brightness,
            ContrastLevel contrast,
            FlagPairThree saturation,
            TripleFlags temperature,
            FlagPairFive sharpness,
            FlagPairTwo hue,
            FlagPairOne highlights,
            FlagPairFour shadows,
            int i,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (i & 1) != 0 ? new BrightnessLevel(false, false) : brightness,
                (i & 2) != 0 ? new ContrastLevel(false, false) : contrast,
                (i & 4) != 0 ? new FlagPairThree(false, false) : saturation,
                (i & 8) != 0 ? new TripleFlags(false, false, false) : temperature,
                (i & 16) != 0 ? new FlagPairFive(false, false) : sharpness,
                (i & 32) != 0 ? new FlagPairTwo(false, false) : hue,
                (i & 64) != 0 ? new FlagPairOne(false, false) : highlights,
                (i & 128) != 0 ? new FlagPairFour(false, false) : shadows);

    }

    public final BrightnessLevel getBrightness() {
        return this.brightness;
    }

    public final ContrastLevel getContrast() {
        return this.contrast;
    }

    public final FlagPairThree getSaturation() {
        return this.saturation;
    }

    public final TripleFlags          getTemperature() {
        return this.temperature;
    }

    public final FlagPairFive getSharpness() {
        return this.sharpness;
    }

    public final FlagPairTwo getHue() {
        return this.hue;
    }

    public final FlagPairOne getHighlights() {
        return this.highlights;
    }

    public final FlagPairFour getShadows() {
        return this.shadows;
    }

    /**
     * 255 is the eight low bits all set, so every part is a fresh all-false default; for example,
     * temperature becomes new TripleFlags(false, false, false).
     */
    public Adjustments() {
        this(null, null, null, null, null, null, null, null, 255, null);
    }

}
