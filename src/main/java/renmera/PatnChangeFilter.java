package renmera;

/**
 * The blend pass of a multi-pass effect: blends its second input (the changed piece, on top)
 * over its first (the original picture) by a blend mode, mixed in by alpha. The program of each
 * mode is the one ShaderManager keeps under "<Mode>Blend" (BlendPrograms); a mode without one of
 * its own blends as Normal.
 */
public class PatnChangeFilter extends BlendBaseNode {
    private LayerBlendMode blendMode = LayerBlendMode.Normal;
    private float alpha = 1.0f;
    private int intensityLocation = -1;

    @Override
    public String getShaderKey() {
        return "NormalBlend";
    }

    public final LayerBlendMode getBlendMode() {
        return blendMode;
    }

    /**
     * Switches the program to the one of the mode; before init only the mode is kept and init
     * picks its program.
     */
    public final void setBlendMode(LayerBlendMode mode) {
        if (mode == null) {
            return;
        }
        boolean changed = mode != this.blendMode;
        this.blendMode = mode;
        if (changed && shaderManager != null) {
            applyProgram();
        }
    }

    public final float getAlpha() {
        return alpha;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void init(ShaderManager shaderManager) {
        super.init(shaderManager);
        if (blendMode != LayerBlendMode.Normal) {
            applyProgram();
        }
    }

    private void applyProgram() {
        Integer program = getShaderManager().getProgramIds().get(blendMode.name() + "Blend");
        if (program == null) {
            program = getShaderManager().getProgramIds().get(getShaderKey());
        }
        setProgram(program == null ? -2 : program);
        setProgramValid(getProgram() > 0);
        // The locations belong to the program just chosen.
        if (isProgramValid()) {
            initPositionLocation();
            initUniforms();
        }
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        this.intensityLocation = getUniformLocation("uIntensity");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        ShaderNode.setUniform1f$default(this, this.intensityLocation, this.alpha, null, 4, null);
    }
}
