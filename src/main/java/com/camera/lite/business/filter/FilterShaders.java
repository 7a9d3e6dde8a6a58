/*
 * Holds the GLSL source pair for the preview's transform pass as constants behind one shared
 * instance, whose getters hand them to whatever compiles the program. The vertex stage passes
 * position and texture coordinate straight through. All cropping, insetting and corner rounding
 * happen per pixel in the fragment stage, so its uniforms must be set before each draw.
 */
package com.camera.lite.business.filter;

/**
 * Shaders of the camera preview's transform pass: the frame is cut to the crop window (texture
 * coordinates cropLeft..cropRight, cropBottom..cropTop) and drawn into the view inset by the gaps
 * on each side and the bottom padding, with rounded corners of uRadius pixels; outside is black.
 */
public final class FilterShaders {
    public static final FilterShaders INSTANCE = new FilterShaders();

    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    /**
     * Texture coordinates are scaled to view pixels, so the quad's coordinates should span 0..1
     * across the view. Example: view 1000x2000, gapX 20, gapY 40, bottom padding 100 give lo
     * (20,140) and hi (980,1960); pixel (500,1050) gives t (0.5,0.5), the crop window's centre.
     * For corners, p is clamped into the box shrunk by r, and a distance above r means p lies past
     * the arc. The max with 1.0 stops a division by zero when the inset box has no width or
     * height.
     */
    private static final String FRAGMENT_SHADER = "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform int uViewWidth;\n"
            + "uniform int uViewHeight;\n"
            + "uniform int uGapX;\n"
            + "uniform int uGapY;\n"
            + "uniform int uBottomPadding;\n"
            + "uniform int uRadius;\n"
            + "uniform float uCropLeft;\n"
            + "uniform float uCropRight;\n"
            + "uniform float uCropBottom;\n"
            + "uniform float uCropTop;\n"
            + "void main()\n"
            + "{\n"
            + "    vec2 view = vec2(float(uViewWidth), float(uViewHeight));\n"
            + "    vec2 p = textureCoordinate * view;\n"
            + "    vec2 lo = vec2(float(uGapX), float(uGapY + uBottomPadding));\n"
            + "    vec2 hi = view - vec2(float(uGapX), float(uGapY));\n"
            + "    if (p.x < lo.x || p.y < lo.y || p.x > hi.x || p.y > hi.y) {\n"
            + "        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "        return;\n"
            + "    }\n"
            + "    float r = float(uRadius);\n"
            + "    if (r > 0.0) {\n"
            + "        vec2 inner = clamp(p, lo + vec2(r), hi - vec2(r));\n"
            + "        if (distance(p, inner) > r) {\n"
            + "            gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "            return;\n"
            + "        }\n"
            + "    }\n"
            + "    vec2 t = (p - lo) / max(hi - lo, vec2(1.0));\n"
            + "    vec2 uv = vec2(mix(uCropLeft, uCropRight, t.x), mix(uCropBottom, uCropTop, t.y));\n"
            + "    gl_FragColor = texture2D(inputImageTexture, uv);\n"
            + "}";

    private FilterShaders() {
    }

    public String getVertexShader() {
        return VERTEX_SHADER;
    }

    public String getFragmentShader() {
        return FRAGMENT_SHADER;
    }
}
