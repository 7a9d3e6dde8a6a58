package renmera;

import android.content.Context;

/**
 * Canvas: the picture printed on woven canvas; a weave pattern shades it.
 */
public class CanvasFilter extends EffectInfo {

    /**
     * key names the look's variant; strength (1 and up) how deep the canvas weave shows.
     */
    public CanvasFilter(Context context, String key, int strength) {
        super(context, key);
        setParam("paramD", Math.max(1, strength));
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "uniform float paramD;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec2 p = textureCoordinate / texelSize;\n"
                + "    float weave = (sin(p.x * 1.3) * sin(p.y * 1.3)) * 0.5 + 0.5;\n"
                + "    float depth = 0.08 * paramD;\n"
                + "    gl_FragColor = vec4(color.rgb * (1.0 - depth + depth * weave), color.a);\n"
                + "}";
    }
}
