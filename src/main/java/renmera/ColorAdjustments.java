/*
 * Groups eight colour adjustments: brightness, contrast, saturation, temperature, sharpness, hue,
 * highlights and shadows. Each is its own object with its own enabled flag. The main constructor
 * requires all eight to be non-null. The masked constructor creates a disabled, zero-valued item
 * for every slot whose bit is set, and the no-arg constructor sets every bit. The fields have
 * getters only, so each slot keeps the object it was built with, and values change only through
 * those objects.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ColorAdjustments {
    private BrightnessValue brightness;
    private ContrastValue contrast;
    private SaturationAdjust saturation;
    private TemperatureAdjust temperature;
    private SharpnessAdjust sharpness;
    private HueValue hue;
    private HighlightsValue highlights;
    private ShadowsAdjust shadows;

    public ColorAdjustments(BrightnessValue brightness, ContrastValue contrast, SaturationAdjust saturation, TemperatureAdjust temperature, SharpnessAdjust sharpness, HueValue hue, HighlightsValue highlights, ShadowsAdjust shadows) {
        Intrinsics.checkNotNullParameter(brightness, "brightness");
        Intrinsics.checkNotNullParameter(contrast, "contrast");
        Intrinsics.checkNotNullParameter(saturation, "saturation");
        Intrinsics.checkNotNullParameter(temperature, "temperature");
        Intrinsics.checkNotNullParameter(sharpness, "sharpness");
        Intrinsics.checkNotNullParameter(hue, "hue");
        Intrinsics.checkNotNullParameter(highlights, "highlights");
        Intrinsics.checkNotNullParameter(shadows, "shadows");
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
     * Bits 1, 2, 4, 8, 16, 32, 64 and 128 map in order to the eight parameters. A set bit replaces
     * that argument with a new disabled item valued 0; the temperature item takes two zero floats.
     * For example, mask 1 replaces only brightness and mask 6 replaces contrast and saturation.
     */
    public ColorAdjustments(BrightnessValue brightnessValue, ContrastValue contrastValue, SaturationAdjust saturationAdjust, TemperatureAdjust temperatureAdjust, SharpnessAdjust sharpnessAdjust, HueValue hueValue, HighlightsValue highlightsValue, ShadowsAdjust shadowsAdjust, int i, DefaultConstructorMarker defaultArgsMarker) {
        this((i & 1) != 0 ? new BrightnessValue(false, 0.0f) : brightnessValue, (i & 2) != 0 ? new ContrastValue(false, 0.0f) : contrastValue, (i & 4) != 0 ? new SaturationAdjust(false, 0.0f) : saturationAdjust, (i & 8) != 0 ? new TemperatureAdjust(false, 0.0f, 0.0f) : temperatureAdjust, (i & 16) != 0 ? new SharpnessAdjust(false, 0.0f) : sharpnessAdjust, (i & 32) != 0 ? new HueValue(false, 0.0f) : hueValue, (i & 64) != 0 ? new HighlightsValue(false, 0.0f) : highlightsValue, (i & 128) != 0 ? new ShadowsAdjust(false, 0.0f) : shadowsAdjust);
    }

    public final BrightnessValue getBrightness() {
        return this.brightness;
    }

    public final ContrastValue getContrast() {
        return this.contrast;
    }

    public final SaturationAdjust getSaturation() {
        return this.saturation;
    }

    public final TemperatureAdjust getTemperature() {
        return this.temperature;
    }

    public final SharpnessAdjust getSharpness() {
        return this.sharpness;
    }

    public final HueValue getHue() {
        return this.hue;
    }

    public final HighlightsValue getHighlights() {
        return this.highlights;
    }

    public final ShadowsAdjust getShadows() {
        return this.shadows;
    }

    /**
     * Mask 255 sets all eight bits, so all eight null arguments are replaced before the main
     * constructor's null checks run.
     */
    public ColorAdjustments() {
        this(null, null, null, null, null, null, null, null, 255, null);
    }

}
