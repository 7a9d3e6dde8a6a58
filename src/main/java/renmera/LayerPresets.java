/*
 * Singleton factory for starting layer configurations; each method builds a new LayerConfig with
 * its three constructor arguments defaulted by mask 7, then adjusts only the origin settings.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LayerPresets {
    public static final LayerPresets INSTANCE = new LayerPresets();

    private LayerPresets() {
    }

    public final LayerConfig createBackgroundLayer() {
        LayerConfig layer = new LayerConfig(null, 0, null, 7, (DefaultConstructorMarker) null);
        layer.setLayerName("background");
        layer.setLayerId(100);
        // This enables the picture that is about to be replaced below; the replacement ImageItem
        // is itself created enabled, so the result is the same.
        layer.getComboData().getOrigin().getPicture().setEnabled(true);
        layer.getComboData().getOrigin().setSize(new Dimensions(0, 0));
        // Quad mask 15 defaults all four of its arguments, and ImageItem mask 8 defaults its
        // fourth.
        layer.getComboData().getOrigin().setPicture(new ImageItem(true, null, new Quad(null, null, null, null, 15, (DefaultConstructorMarker) null), false, 8, (DefaultConstructorMarker) null));
        // Blur is switched off with BlurType.None; mask 1020 keeps only the first two arguments
        // and defaults the remaining eight.
        layer.getComboData().getOrigin().setBlur(new BlurSettings(false, BlurType.None, 0.0f, 0.0f, null, 0, 0, 0.0f, 0.0f, false, 1020, (DefaultConstructorMarker) null));
        layer.getComboData().getOrigin().setLut(new CornerImageItem(false, null, new Quad(null, null, null, null, 15, (DefaultConstructorMarker) null), 0.0f));
        layer.getComboData().getOrigin().setLut3d(new ByteItem(false, null, 0.0f));
        // Brightness, contrast and saturation start disabled at 0; mask 248 defaults the remaining
        // five arguments.
        layer.getComboData().getOrigin().setAdjust(new ColorAdjustments(new BrightnessValue(false, 0.0f), new ContrastValue(false, 0.0f), new SaturationAdjust(false, 0.0f), null, null, null, null, null, 248, null));
        // Normal blend, with mask 4 defaulting its third argument.
        layer.getComboData().getOrigin().setBlend(new BlendItem(false, LayerBlendMode.Normal, 0.0f, 4, null));
        return layer;
    }

    public final LayerConfig createDefaultLayer() {
        LayerConfig layer = new LayerConfig(null, 0, null, 7, (DefaultConstructorMarker) null);
        layer.getComboData().getOrigin().getPicture().setEnabled(true);
        return layer;
    }

    public final LayerConfig createHiddenLayer() {
        LayerConfig layer = new LayerConfig(null, 0, null, 7, (DefaultConstructorMarker) null);
        // Built exactly like createEmptyLayer below.
        layer.getComboData().getOrigin().getPicture().setEnabled(false);
        return layer;
    }

    public final LayerConfig createEmptyLayer() {
        LayerConfig layer = new LayerConfig(null, 0, null, 7, (DefaultConstructorMarker) null);
        layer.getComboData().getOrigin().getPicture().setEnabled(false);
        return layer;
    }
}
