/*
 * Supplies the fragment shader of the frappa effect, passed to EffectInfo under "frappa"; the
 * shader posterizes each colour channel.
 */
package renmera;

import android.content.Context;

/**
 * Frappa: flat poster colours, each channel cut to a few levels.
 */
public class FrappaFilter extends EffectInfo {

    public FrappaFilter(Context context) {
        super(context, "frappa");
    }

    @Override
    protected String getFragmentShader() {
        // Each channel is rounded to the nearest of six levels 0, 0.2 up to 1. For example, 0.47
        // gives floor(2.85)/5 = 0.4. Alpha is kept.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 c = floor(color.rgb * 5.0 + 0.5) / 5.0;\n"
                + "    gl_FragColor = vec4(c, color.a);\n"
                + "}";
    }
}
