/*
 * Supplies the fragment shader of the flow effect, passed to EffectInfo under "flow"; the shader
 * averages each pixel with two neighbours shifted along a sine wave.
 */
package renmera;

import android.content.Context;

/**
 * Flow: the picture smeared along a wave, like brush strokes that follow the flow.
 */
public class FlowFilter extends EffectInfo {

    public FlowFilter(Context context) {
        super(context, "flow");
    }

    @Override
    protected String getFragmentShader() {
        // The offset follows sin of y and cos of x at 40 radians per texture unit, scaled to at
        // most 6 texelSize steps per axis. For example, where sin is 1 and cos is 0, the extra
        // samples sit 6 steps to either side horizontally. All three samples weigh a third each,
        // and alpha stays the pixel's own.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec2 offset = vec2(sin(textureCoordinate.y * 40.0), cos(textureCoordinate.x * 40.0)) * texelSize * 6.0;\n"
                + "    vec4 a = texture2D(inputImageTexture, textureCoordinate + offset);\n"
                + "    vec4 b = texture2D(inputImageTexture, textureCoordinate - offset);\n"
                + "    vec3 c = (color.rgb + a.rgb + b.rgb) / 3.0;\n"
                + "    gl_FragColor = vec4(c, color.a);\n"
                + "}";
    }
}
