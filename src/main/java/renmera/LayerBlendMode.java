/*
 * Lists the blend modes a caller can pick. NormalBlendNode maps each mode to a shader key, and
 * sends Normal, Dissolve, Hue and None to NormalBlend.
 */
package renmera;

public enum LayerBlendMode {
    Normal,
    Screen,
    Darken,
    Lighten,
    LinearBurn,
    Dissolve,
    Multiply,
    ColorBurn,
    DarkerColor,
    ColorDodge,
    LinearDodge,
    LighterColor,
    Overlay,
    SoftLight,
    HardLight,
    VividLight,
    LinearLight,
    PinLight,
    HardMix,
    Difference,
    Exclusion,
    Subtract,
    Divide,
    Hue,
    Saturation,
    Color,
    Luminosity,
    None;
}
