/*
 * Pixel-art filter: its fragment shader paints each cell, eight times texelSize on a side, with
 * the colour sampled at the cell's centre, each channel rounded to one of seven levels.
 */
package renmera;

import android.content.Context;

/**
 * Pixy: pixel art, the picture in blocks of eight pixels with a reduced palette.
 */
public class PixyFilter extends EffectInfo {

    public PixyFilter(Context context) {
        super(context, "pixy");
    }

    @Override
    protected String getFragmentShader() {
        // Every fragment in a cell reads the same centre sample, which gives flat blocks.
        // floor(c*6+0.5)/6 maps 0.45 to 3/6 = 0.5, and alpha stays the pixel's own.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec2 cell = texelSize * 8.0;\n"
                + "    vec2 center = (floor(textureCoordinate / cell) + 0.5) * cell;\n"
                + "    vec3 c = texture2D(inputImageTexture, center).rgb;\n"
                + "    c = floor(c * 6.0 + 0.5) / 6.0;\n"
                + "    gl_FragColor = vec4(c, color.a);\n"
                + "}";
    }
}
