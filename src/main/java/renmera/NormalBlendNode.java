/*
 * Blends two inputs with a shader program chosen at run time from a LayerBlendMode, and gives that
 * shader one intensity uniform. setBlendMode maps the mode to a key and looks the key up in the
 * shader manager's program ids. It stores the result as the program and marks the program valid
 * only when the id is positive. getShaderKey returns NormalBlend whatever the mode, while the
 * program that is drawn follows the mode. After resetProgram the program is invalid, so render,
 * inherited from TwoInputNode, returns before drawing until setBlendMode runs again.
 */
package renmera;

import android.util.Log;
import kotlin.jvm.internal.Intrinsics;

public final class NormalBlendNode extends BlendBaseNode {

    private String simpleName;
    private String className;
    private String displayName;
    private LayerBlendMode blendMode;
    private float intensity;
    private int intensityLocation;

    public NormalBlendNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.className = name;
        this.displayName = "NormalBlend";
        this.blendMode = LayerBlendMode.Normal;
        // Intensity starts at full strength, and setIntensity stores any value with no clamping.
        this.intensity = 1.0f;
        this.intensityLocation = -1;
    }

    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    @Override
    public String getShaderKey() {
        return this.displayName;
    }

    public final void setBlendMode(LayerBlendMode value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.blendMode = value;
        String name = blendModeName(value);
        Integer program = getShaderManager().getProgramIds().get(name);
        // A key with no entry in the map gives -2. For example, if "ScreenBlend" has no id, the
        // program becomes -2 and the next line marks it invalid.
        setProgram(program == null ? -2 : program.intValue());
        // Validity is checked by TwoInputNode.render, which skips the draw when it is false.
        setProgramValid(getProgram() > 0);
        if (isDebug()) {
            String status = getProgram() > 0 ? "ok" : "not ok";
            Log.w("mlee", "mlee PUGLAllInOneBlendNode mode=" + value + ", name=" + name + ", shader=" + getProgram() + ", " + status);
        }
    }

    public final void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        // The location stays -1 until this runs, and GL ignores uniform uploads to location -1.
        this.intensityLocation = getUniformLocation("uIntensity");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        // With mask 4, this Kotlin default-argument helper leaves the third parameter of
        // setUniform1f at its default.
        ShaderNode.setUniform1f$default(this, this.intensityLocation, this.intensity, null, 4, null);
    }

    /**
     * Normal, Dissolve, Hue and None have no case of their own, so they reach default and get
     * NormalBlend.
     */
    private final String blendModeName(LayerBlendMode blendMode) {
        switch (blendMode) {
            case Darken:
                return "DarkenBlend";
            case Multiply:
                return "MultiplyBlend";
            case ColorBurn:
                return "ColorBurnBlend";
            case LinearBurn:
                return "LinearBurnBlend";
            case DarkerColor:
                return "DarkerColorBlend";
            case Lighten:
                return "LightenBlend";
            case Screen:
                return "ScreenBlend";
            case ColorDodge:
                return "ColorDodgeBlend";
            case LinearDodge:
                return "LinearDodgeBlend";
            case LighterColor:
                return "LighterColorBlend";
            case Overlay:
                return "OverlayBlend";
            case SoftLight:
                return "SoftLightBlend";
            case HardLight:
                return "HardLightBlend";
            case VividLight:
                return "VividLightBlend";
            case LinearLight:
                return "LinearLightBlend";
            case PinLight:
                return "PinLightBlend";
            case HardMix:
                return "HardMixBlend";
            case Difference:
                return "DifferenceBlend";
            case Exclusion:
                return "ExclusionBlend";
            case Subtract:
                return "SubtractBlend";
            case Divide:
                return "DivideBlend";
            case Saturation:
                return "SaturationBlend";
            case Color:
                return "ColorBlend";
            case Luminosity:
                return "LuminosityBlend";
            default:
                return "NormalBlend";
        }
    }

    @Override
    public void resetProgram() {
        // Uses the same -2 that setBlendMode stores for a missing key, so the node counts as
        // having no program until a mode is set again.
        setProgram(-2);
        setProgramValid(false);
    }
}
