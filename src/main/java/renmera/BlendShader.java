package renmera;

/**
 * The program BlendSprite draws with: the "from" texture (the layer on top, uTexture0) is blended
 * over the "destination" texture (what lies below, uTexture1) by the given mode, weighted by the
 * top layer's own alpha, and the result is mixed with the destination by alpha (uIntensity).
 * QuadBuffers calls reset() before each draw, which builds the program the first time.
 */
public final class BlendShader extends ImageFilter {
    private final BlendMode blendMode;

    public BlendShader(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public void setFromTexture(int textureId) {
        setInputTexture(textureId);
    }

    public void setDestinationTexture(int textureId) {
        setSecondTexture(textureId);
    }

    public void setAlpha(float alpha) {
        setIntensity(alpha);
    }

    @Override
    public String getKey() {
        return "blend_" + blendMode.name().toLowerCase();
    }

    @Override
    public void reset() {
        if (!isReady()) {
            load();
        }
        super.reset();
    }

    @Override
    public String getFragmentShader() {
        return "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "varying highp vec2 vTextureCoord1;\n"
                + "uniform sampler2D uTexture0;\n"
                + "uniform sampler2D uTexture1;\n"
                + "uniform float uIntensity;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 top = texture2D(uTexture0, vTextureCoord0);\n"
                + "    vec4 base = texture2D(uTexture1, vTextureCoord0);\n"
                + "    vec3 mixed = " + blendExpression() + ";\n"
                + "    vec3 over = mix(base.rgb, mixed, top.a);\n"
                + "    vec4 result = vec4(over, max(base.a, top.a));\n"
                + "    gl_FragColor = mix(base, result, uIntensity);\n"
                + "}\n";
    }

    /** The blended colour of top.rgb over base.rgb, before the top layer's alpha is applied. */
    private String blendExpression() {
        switch (blendMode) {
            case MULTIPLY:
                return "base.rgb * top.rgb";
            case ADD:
                return "min(base.rgb + top.rgb, vec3(1.0))";
            case DARKEN:
                return "min(base.rgb, top.rgb)";
            case SCREEN:
                return "vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - top.rgb)";
            case SOFT_LIGHT:
                return "mix(2.0 * base.rgb * top.rgb + base.rgb * base.rgb * (vec3(1.0) - 2.0 * top.rgb),"
                        + " sqrt(base.rgb) * (2.0 * top.rgb - vec3(1.0)) + 2.0 * base.rgb * (vec3(1.0) - top.rgb),"
                        + " step(vec3(0.5), top.rgb))";
            case COLOR:
                // The top layer's hue and saturation with the base's luminance.
                return "clamp(top.rgb + vec3(dot(base.rgb, vec3(0.299, 0.587, 0.114))"
                        + " - dot(top.rgb, vec3(0.299, 0.587, 0.114))), 0.0, 1.0)";
            case ALPHA:
            default:
                return "top.rgb";
        }
    }
}
