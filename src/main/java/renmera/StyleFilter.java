package renmera;

import android.content.Context;

/**
 * Sketch: the picture drawn as strokes along its edges.
 */
public class StyleFilter extends EffectInfo {

    /**
     * A pencil or charcoal sketch. key names the look's variant, radius the pixel reach of the
     * edge search, levelParam the setting the strength is kept under (starting at 1), colored whether the
     * picture's colours stay under the strokes, passes how many times strokes are layered. The
     * settings: paramA stroke darkness, paramB colour kept (0 to 1), paramC contrast.
     */
    public StyleFilter(Context context, String key, int radius, String levelParam, boolean colored, int passes) {
        super(context, key);
        setParam("paramF", Math.max(1, radius));
        setParam("paramD", Math.max(1, passes));
        setParam(FilterParams.PARAM_B, colored ? 1f : 0f);
        setParam(levelParam, 1f);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "uniform float paramA;\n"
                + "uniform float paramB;\n"
                + "uniform float paramC;\n"
                + "uniform float paramD;\n"
                + "uniform float paramF;\n"
                + "uniform float paramG;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float R = paramF;\n"
                + "    float tl = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, -1.0) * R).rgb);\n"
                + "    float t = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(0.0, -1.0) * R).rgb);\n"
                + "    float tr = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, -1.0) * R).rgb);\n"
                + "    float l = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, 0.0) * R).rgb);\n"
                + "    float r = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, 0.0) * R).rgb);\n"
                + "    float bl = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, 1.0) * R).rgb);\n"
                + "    float b = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(0.0, 1.0) * R).rgb);\n"
                + "    float br = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, 1.0) * R).rgb);\n"
                + "    float gx = -tl - 2.0 * l - bl + tr + 2.0 * r + br;\n"
                + "    float gy = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n"
                + "    float edge = length(vec2(gx, gy));\n"
                + "    float strength = max(paramA, 1.0) * max(paramD, 1.0) * 0.25 * max(paramG, 0.0);\n"
                + "    float shade = clamp(1.0 - edge * strength, 0.0, 1.0);\n"
                + "    shade = clamp((shade - 0.5) * (1.0 + paramC * 0.1) + 0.5, 0.0, 1.0);\n"
                + "    vec3 c = mix(vec3(shade), color.rgb * shade, clamp(paramB, 0.0, 1.0));\n"
                + "    gl_FragColor = vec4(c, color.a);\n"
                + "}";
    }
}
