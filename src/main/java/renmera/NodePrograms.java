/*
 * Holds GLSL source text for a set of image effects and pairs each fragment shader with a vertex
 * shader that matches its texture inputs. all() wraps each pair in a NodeProgram whose key doubles
 * as its name. The sources are only stored here; compiling and linking happen wherever the list
 * goes. Three vertex shaders target OpenGL ES 2.0 and differ in how many texture coordinates they
 * pass on. LUT3D pairs two GLSL ES 3.00 shaders because it samples a 3D texture.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;

/**
 * The programs of the render nodes that have no program class of their own, kept by ShaderManager
 * under the key each node looks its program up by. One-input nodes read uTexture0 through
 * aTextureCoord0, two-input nodes also uTexture1 through aTextureCoord1.
 */
public final class NodePrograms {

    /**
     * Private because the class offers only static sources and all().
     */
    private NodePrograms() {
    }

    /**
     * Positions pass straight through, so aPosition must already be in clip space. A flip uniform
     * above 0 mirrors the texture coordinate, not the geometry: with uUpDownFlip 1, coordinate
     * (0.2, 0.7) becomes (0.2, 0.3), and setting both flips turns the picture half a turn.
     */
    private static final String ONE_INPUT_VERTEX = ""
                + "attribute vec4 aPosition;\n"
                + "attribute vec2 aTextureCoord0;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform int uUpDownFlip;\n"
                + "uniform int uLeftRightFlip;\n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = aPosition;\n"
                + "    vTextureCoord0 = aTextureCoord0;\n"
                + "    if (uUpDownFlip > 0) vTextureCoord0.y = 1.0 - vTextureCoord0.y;\n"
                + "    if (uLeftRightFlip > 0) vTextureCoord0.x = 1.0 - vTextureCoord0.x;\n"
                + "}\n";

    /**
     * Flips touch vTextureCoord0 only. vTextureCoord1 reaches the fragment shader unchanged, so a
     * mask or overlay in uTexture1 keeps its own orientation when the main picture is mirrored.
     */
    private static final String TWO_INPUT_VERTEX = ""
                + "attribute vec4 aPosition;\n"
                + "attribute vec2 aTextureCoord0;\n"
                + "attribute vec2 aTextureCoord1;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "varying highp vec2 vTextureCoord1;\n"
                + "uniform int uUpDownFlip;\n"
                + "uniform int uLeftRightFlip;\n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = aPosition;\n"
                + "    vTextureCoord0 = aTextureCoord0;\n"
                + "    vTextureCoord1 = aTextureCoord1;\n"
                + "    if (uUpDownFlip > 0) vTextureCoord0.y = 1.0 - vTextureCoord0.y;\n"
                + "    if (uLeftRightFlip > 0) vTextureCoord0.x = 1.0 - vTextureCoord0.x;\n"
                + "}\n";

    /**
     * Declares no varyings and no flip uniforms, since GroundTile's fragment shader reads no
     * texture.
     */
    private static final String NO_INPUT_VERTEX = ""
                + "attribute vec4 aPosition;\n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = aPosition;\n"
                + "}\n";

    /**
     * The version line must match FRAGMENT_LUT3D's, because GLSL ES does not link shaders of
     * different versions. It reads aTextureCoord1 but passes on only vTextureCoord0, and it has no
     * flip uniforms, so the LUT3D picture is not mirrored at this stage.
     */
    private static final String ES3_VERTEX = ""
                + "#version 300 es\n"
                + "in vec4 aPosition;\n"
                + "in vec2 aTextureCoord0;\n"
                + "in vec2 aTextureCoord1;\n"
                + "out highp vec2 vTextureCoord0;\n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = aPosition;\n"
                + "    vTextureCoord0 = aTextureCoord0;\n"
                + "}\n";

    /**
     * Builds a new ArrayList of sixteen new NodeProgram objects on each call, so callers should
     * match programs by key rather than by identity; every key in the list is distinct.
     */
    public static List<ShaderProgram2> all() {
        List<ShaderProgram2> list = new ArrayList<>();
        // Contrast: contrast around mid grey, uContrast 1 leaving the picture as it is.
        list.add(new NodeProgram("Contrast", ONE_INPUT_VERTEX, FRAGMENT_CONTRAST));
        // Highlights: the bright parts darkened as uHighlights drops below 1 (1 leaves them).
        list.add(new NodeProgram("Highlights", ONE_INPUT_VERTEX, FRAGMENT_HIGHLIGHTS));
        // Shadows: the dark parts lifted as uShadows rises above 0 (0 leaves them).
        list.add(new NodeProgram("Shadows", ONE_INPUT_VERTEX, FRAGMENT_SHADOWS));
        // Hue: hues turned by uHue radians around the colour wheel.
        list.add(new NodeProgram("Hue", ONE_INPUT_VERTEX, FRAGMENT_HUE));
        // Temperature: white balance: uTemperature warms (above 0) or cools (below 0), uTint shifts green to magenta.
        list.add(new NodeProgram("Temperature", ONE_INPUT_VERTEX, FRAGMENT_TEMPERATURE));
        // LUT: a colour lookup through the 512x512 table in uTexture1, mixed in by uIntensity.
        list.add(new NodeProgram("LUT", TWO_INPUT_VERTEX, FRAGMENT_LUT));
        // LUT3D: a colour lookup through the 3D table in uTexture1, mixed in by uIntensity; before the table has loaded (uLoadFinished 0) or with uStatus other than 0 the picture passes through.
        list.add(new NodeProgram("LUT3D", ES3_VERTEX, FRAGMENT_LUT3D));
        // Mask: the picture cut by the mask in uTexture1: uType 1 keeps it where the mask is painted, 2 where it is not.
        list.add(new NodeProgram("Mask", TWO_INPUT_VERTEX, FRAGMENT_MASK));
        // Erase: the picture erased where the mask in uTexture1 is painted (uType 1); other types leave it.
        list.add(new NodeProgram("Erase", TWO_INPUT_VERTEX, FRAGMENT_ERASE));
        // TwoInput: uTexture1 laid over uTexture0 by its alpha.
        list.add(new NodeProgram("TwoInput", TWO_INPUT_VERTEX, FRAGMENT_TWOINPUT));
        // ColorBorder: the picture with a border of colour (uRed, uGreen, uBlue, uAlpha) uBorderWidth pixels wide inside the rectangle uBorderLeft..uBorderRight, uBorderTop..uBorderBottom (pixels of the uWidth x uHeight picture).
        list.add(new NodeProgram("ColorBorder", ONE_INPUT_VERTEX, FRAGMENT_COLORBORDER));
        // GaussianBlur: a nine-tap Gaussian blur along the step (uWidthStep, uHeightStep) scaled by uBlurSize; run once across and once down.
        list.add(new NodeProgram("GaussianBlur", ONE_INPUT_VERTEX, FRAGMENT_GAUSSIANBLUR));
        // MotionBlur: a motion blur uBlurSize pixels long at uDegree degrees over the uWidth x uHeight picture.
        list.add(new NodeProgram("MotionBlur", ONE_INPUT_VERTEX, FRAGMENT_MOTIONBLUR));
        // GroundTile: the area filled with the solid colour uTileColor0.
        list.add(new NodeProgram("GroundTile", NO_INPUT_VERTEX, FRAGMENT_GROUNDTILE));
        // Vignette: corners darkened by uAmount (0 none, 1 strong).
        list.add(new NodeProgram("Vignette", ONE_INPUT_VERTEX, FRAGMENT_VIGNETTE));
        // BokehBlur: a lens-like disc blur of uRadius pixels over the uWidth x uHeight picture.
        list.add(new NodeProgram("BokehBlur", ONE_INPUT_VERTEX, FRAGMENT_BOKEHBLUR));
        // The list is mutable and not shared, so a caller may add or remove entries freely.
        return list;
    }

    /**
     * Each channel is stretched away from 0.5 and then clamped. With uContrast 2, 0.7 becomes 0.9
     * and 0.9 becomes 1.0; uContrast 0 gives flat grey. Alpha is kept.
     */
    private static final String FRAGMENT_CONTRAST = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "\n"
                + "uniform float uContrast;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    gl_FragColor = vec4(clamp((c.rgb - 0.5) * uContrast + 0.5, 0.0, 1.0), c.a);\n"
                + "}\n";

    /**
     * The highlight term is clamped to -1..0, so it can only darken. At uHighlights 1 the
     * exponents are 1 and 2, and the term works out to 0.8(1-l)^2, which clamps to 0. At
     * uHighlights 0, a luma of 0.9 drops to about 0.764 while a luma of 0.2 is untouched. RGB is
     * scaled by the ratio of new to old luma to keep the hue, and the 0.0001 stops black from
     * dividing by zero. 2 - uHighlights must not reach 0.
     */
    private static final String FRAGMENT_HIGHLIGHTS = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "\n"
                + "uniform float uHighlights;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    float l = luma(c.rgb);\n"
                + "    float highlight = clamp(1.0 - (pow(1.0 - l, 1.0 / (2.0 - uHighlights)) + (-0.8) * pow(1.0 - l, 2.0 / (2.0 - uHighlights))) - l, -1.0, 0.0);\n"
                + "    float result = l + highlight;\n"
                + "    gl_FragColor = vec4(clamp(c.rgb * ((result + 0.0001) / (l + 0.0001)), 0.0, 1.0), c.a);\n"
                + "}\n";

    /**
     * Mirrors the highlights formula, but clamps the term to 0..1 so it can only brighten. At
     * uShadows 0 the term is -0.76 l^2, which clamps to 0. At uShadows 1, a luma of 0.1 rises to
     * about 0.24 while 0.8 is untouched. uShadows + 1 must not reach 0.
     */
    private static final String FRAGMENT_SHADOWS = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "\n"
                + "uniform float uShadows;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    float l = luma(c.rgb);\n"
                + "    float shadow = clamp((pow(l, 1.0 / (uShadows + 1.0)) + (-0.76) * pow(l, 2.0 / (uShadows + 1.0))) - l, 0.0, 1.0);\n"
                + "    float result = l + shadow;\n"
                + "    gl_FragColor = vec4(clamp(c.rgb * ((result + 0.0001) / (l + 0.0001)), 0.0, 1.0), c.a);\n"
                + "}\n";

    /**
     * Rotates the colour about the grey axis k = (1,1,1)/sqrt(3) using Rodrigues' formula, so
     * greys stay put. At uHue 2pi/3, pure red (1,0,0) maps to pure green (0,1,0). Rotated values
     * can leave 0..1 and are clamped.
     */
    private static final String FRAGMENT_HUE = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "\n"
                + "uniform float uHue;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    float cosA = cos(uHue);\n"
                + "    float sinA = sin(uHue);\n"
                + "    vec3 k = vec3(0.57735);\n"
                + "    vec3 rotated = c.rgb * cosA + cross(k, c.rgb) * sinA + k * dot(k, c.rgb) * (1.0 - cosA);\n"
                + "    gl_FragColor = vec4(clamp(rotated, 0.0, 1.0), c.a);\n"
                + "}\n";

    /**
     * Shifts are additive, 0.1 per unit. uTemperature 1 adds 0.1 to red and takes 0.1 from blue;
     * uTint 1 takes 0.1 from green and adds 0.05 to red and to blue.
     */
    private static final String FRAGMENT_TEMPERATURE = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "\n"
                + "uniform float uTemperature;\n"
                + "uniform float uTint;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    vec3 shifted = c.rgb + vec3(uTemperature * 0.1, -uTint * 0.1, -uTemperature * 0.1);\n"
                + "    shifted.r += uTint * 0.05;\n"
                + "    shifted.b += uTint * 0.05;\n"
                + "    gl_FragColor = vec4(clamp(shifted, 0.0, 1.0), c.a);\n"
                + "}\n";

    /**
     * Reads a 512x512 table of 8x8 tiles, each 64x64, with one tile per blue level. At blue 0.5,
     * the blue index is 31.5: tile 31 (row 3, column 7) and tile 32 (row 4, column 0) are both
     * sampled and mixed half and half. Red and green pick the spot inside a tile, inset by half a
     * texel so that values 0 and 1 land on the centres of the tile's first and last texels. The
     * computed p1 and p2 are used instead of vTextureCoord1.
     */
    private static final String FRAGMENT_LUT = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "varying highp vec2 vTextureCoord1;\n"
                + "uniform sampler2D uTexture1;\n"
                + "\n"
                + "uniform float uIntensity;\n"
                + "void main()\n"
                + "{\n"
                + "    highp vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    highp float blue = c.b * 63.0;\n"
                + "    highp vec2 q1;\n"
                + "    q1.y = floor(floor(blue) / 8.0);\n"
                + "    q1.x = floor(blue) - q1.y * 8.0;\n"
                + "    highp vec2 q2;\n"
                + "    q2.y = floor(ceil(blue) / 8.0);\n"
                + "    q2.x = ceil(blue) - q2.y * 8.0;\n"
                + "    highp vec2 p1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;\n"
                + "    highp vec2 p2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;\n"
                + "    vec4 n = mix(texture2D(uTexture1, p1), texture2D(uTexture1, p2), fract(blue));\n"
                + "    gl_FragColor = mix(c, vec4(n.rgb, c.a), uIntensity);\n"
                + "}\n";

    /**
     * The colour itself is the 3D lookup coordinate. The picture passes through unless
     * uLoadFinished is exactly 1 and uStatus exactly 0. With both set, uIntensity 0.5 gives a
     * half-way blend, and alpha stays the input's.
     */
    private static final String FRAGMENT_LUT3D = ""
                + "#version 300 es\n"
                + "precision mediump float;\n"
                + "precision mediump sampler3D;\n"
                + "in highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "uniform sampler3D uTexture1;\n"
                + "uniform float uIntensity;\n"
                + "uniform int uLoadFinished;\n"
                + "uniform int uStatus;\n"
                + "out vec4 fragColor;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture(uTexture0, vTextureCoord0);\n"
                + "    if (uLoadFinished != 1 || uStatus != 0) {\n"
                + "        fragColor = c;\n"
                + "        return;\n"
                + "    }\n"
                + "    vec3 n = texture(uTexture1, c.rgb).rgb;\n"
                + "    fragColor = mix(c, vec4(n, c.a), uIntensity);\n"
                + "}\n";

    /**
     * Only uType 2 inverts the mask; any other value keeps the picture where the mask is painted,
     * as 1 does. All four channels are scaled, so a mask alpha of 0.25 under uType 2 keeps 75% of
     * the pixel.
     */
    private static final String FRAGMENT_MASK = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "varying highp vec2 vTextureCoord1;\n"
                + "uniform sampler2D uTexture1;\n"
                + "\n"
                + "uniform int uType;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    float m = texture2D(uTexture1, vTextureCoord1).a;\n"
                + "    float keep = uType == 2 ? 1.0 - m : m;\n"
                + "    gl_FragColor = c * keep;\n"
                + "}\n";

    /**
     * With uType 1, a mask alpha of 1 clears the pixel fully, and 0.5 halves all four channels.
     */
    private static final String FRAGMENT_ERASE = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "varying highp vec2 vTextureCoord1;\n"
                + "uniform sampler2D uTexture1;\n"
                + "\n"
                + "uniform int uType;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    float m = texture2D(uTexture1, vTextureCoord1).a;\n"
                + "    gl_FragColor = uType == 1 ? c * (1.0 - m) : c;\n"
                + "}\n";

    /**
     * Premultiplied "over": the top colour is added whole and the base is scaled by the top's
     * remaining transparency. A top with alpha 0 leaves the base as it is, and one with alpha 1
     * hides it. Both inputs must hold premultiplied colours.
     */
    private static final String FRAGMENT_TWOINPUT = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "varying highp vec2 vTextureCoord1;\n"
                + "uniform sampler2D uTexture1;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 b = texture2D(uTexture0, vTextureCoord0);\n"
                + "    vec4 t = texture2D(uTexture1, vTextureCoord1);\n"
                + "    gl_FragColor = t + b * (1.0 - t.a);\n"
                + "}\n";

    /**
     * Converts the texture coordinate to pixels, then tests an inclusive rectangle and a band w
     * pixels wide just inside it. With left 10, right 110 and width 4, x 12 is border; x 50 is
     * border only near the top or bottom; x 5 is outside and untouched. The border colour is
     * premultiplied by uAlpha and laid over the picture.
     */
    private static final String FRAGMENT_COLORBORDER = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "\n"
                + "uniform float uRed;\n"
                + "uniform float uGreen;\n"
                + "uniform float uBlue;\n"
                + "uniform float uAlpha;\n"
                + "uniform int uBorderWidth;\n"
                + "uniform int uBorderLeft;\n"
                + "uniform int uBorderRight;\n"
                + "uniform int uBorderTop;\n"
                + "uniform int uBorderBottom;\n"
                + "uniform float uWidth;\n"
                + "uniform float uHeight;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    vec2 p = vTextureCoord0 * vec2(uWidth, uHeight);\n"
                + "    float w = float(uBorderWidth);\n"
                + "    bool inside = p.x >= float(uBorderLeft) && p.x <= float(uBorderRight) && p.y >= float(uBorderTop) && p.y <= float(uBorderBottom);\n"
                + "    bool edge = inside && (p.x < float(uBorderLeft) + w || p.x > float(uBorderRight) - w || p.y < float(uBorderTop) + w || p.y > float(uBorderBottom) - w);\n"
                + "    vec4 border = vec4(uRed, uGreen, uBlue, 1.0) * uAlpha;\n"
                + "    gl_FragColor = edge ? border + c * (1.0 - border.a) : c;\n"
                + "}\n";

    /**
     * Five fetches stand in for a nine-tap kernel: with linear filtering, each off-centre fetch at
     * 1.38 or 3.23 steps blends two neighbouring texels. The weights sum to 1, so brightness
     * holds. With uWidthStep 1/1080, uHeightStep 0 and uBlurSize 1, the fetches sit about 1.4 and
     * 3.2 pixels either side horizontally.
     */
    private static final String FRAGMENT_GAUSSIANBLUR = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "\n"
                + "uniform float uBlurSize;\n"
                + "uniform float uWidthStep;\n"
                + "uniform float uHeightStep;\n"
                + "void main()\n"
                + "{\n"
                + "    vec2 step = vec2(uWidthStep, uHeightStep) * uBlurSize;\n"
                + "    vec4 sum = texture2D(uTexture0, vTextureCoord0) * 0.2270270270;\n"
                + "    sum += texture2D(uTexture0, vTextureCoord0 + step * 1.3846153846) * 0.3162162162;\n"
                + "    sum += texture2D(uTexture0, vTextureCoord0 - step * 1.3846153846) * 0.3162162162;\n"
                + "    sum += texture2D(uTexture0, vTextureCoord0 + step * 3.2307692308) * 0.0702702703;\n"
                + "    sum += texture2D(uTexture0, vTextureCoord0 - step * 3.2307692308) * 0.0702702703;\n"
                + "    gl_FragColor = sum;\n"
                + "}\n";

    /**
     * Nine equally weighted samples at steps -4..4 span eight steps, which dir sizes to uBlurSize
     * pixels in total. At uDegree 0, uBlurSize 16 and uWidth 1000, each step is 2 pixels, reaching
     * 8 pixels either side. The max(..., 1.0) keeps a zero size from dividing by zero.
     */
    private static final String FRAGMENT_MOTIONBLUR = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "\n"
                + "uniform float uBlurSize;\n"
                + "uniform float uDegree;\n"
                + "uniform float uWidth;\n"
                + "uniform float uHeight;\n"
                + "void main()\n"
                + "{\n"
                + "    float rad = radians(uDegree);\n"
                + "    vec2 dir = vec2(cos(rad) / max(uWidth, 1.0), sin(rad) / max(uHeight, 1.0)) * uBlurSize / 8.0;\n"
                + "    vec4 sum = vec4(0.0);\n"
                + "    for (int i = -4; i <= 4; i++) {\n"
                + "        sum += texture2D(uTexture0, vTextureCoord0 + dir * float(i));\n"
                + "    }\n"
                + "    gl_FragColor = sum / 9.0;\n"
                + "}\n";

    /**
     * Writes uTileColor0 exactly as given, alpha included, and reads no texture.
     */
    private static final String FRAGMENT_GROUNDTILE = ""
                + "precision mediump float;\n"
                + "uniform vec4 uTileColor0;\n"
                + "void main()\n"
                + "{\n"
                + "    gl_FragColor = uTileColor0;\n"
                + "}\n";

    /**
     * Darkening starts 0.3 from the centre in texture units and is full by 0.8. A corner sits
     * about 0.707 away, where smoothstep gives about 0.91, so at uAmount 1 the corner keeps about
     * 9% of its colour. Because distances are in texture units, the unshaded area stretches with a
     * wide picture.
     */
    private static final String FRAGMENT_VIGNETTE = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "uniform float uAmount;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 c = texture2D(uTexture0, vTextureCoord0);\n"
                + "    float d = distance(vTextureCoord0, vec2(0.5));\n"
                + "    float shade = 1.0 - smoothstep(0.3, 0.8, d) * clamp(uAmount, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(c.rgb * shade, c.a);\n"
                + "}\n";

    /**
     * Samples four rings of eight at radii 0, r/3, 2r/3 and r pixels, each ring turned 0.39
     * radians further than the last. At uRadius 6 the rings sit at 0, 2, 4 and 6 pixels, and the
     * centre is counted eight times. Each weight is 1 plus twice the luma, so bright samples count
     * up to three times and spread into discs; the total weight is at least 32.
     */
    private static final String FRAGMENT_BOKEHBLUR = ""
                + "precision mediump float;\n"
                + "varying highp vec2 vTextureCoord0;\n"
                + "uniform sampler2D uTexture0;\n"
                + "uniform float uRadius;\n"
                + "uniform float uWidth;\n"
                + "uniform float uHeight;\n"
                + "void main()\n"
                + "{\n"
                + "    vec2 texel = vec2(1.0 / max(uWidth, 1.0), 1.0 / max(uHeight, 1.0));\n"
                + "    vec4 sum = vec4(0.0);\n"
                + "    float weight = 0.0;\n"
                + "    for (int ring = 0; ring <= 3; ring++) {\n"
                + "        float r = uRadius * float(ring) / 3.0;\n"
                + "        for (int k = 0; k < 8; k++) {\n"
                + "            float a = 6.2831853 * float(k) / 8.0 + float(ring) * 0.39;\n"
                + "            vec4 s = texture2D(uTexture0, vTextureCoord0 + vec2(cos(a), sin(a)) * r * texel);\n"
                + "            float w = 1.0 + dot(s.rgb, vec3(0.3, 0.59, 0.11)) * 2.0;\n"
                + "            sum += s * w;\n"
                + "            weight += w;\n"
                + "        }\n"
                + "    }\n"
                + "    gl_FragColor = sum / weight;\n"
                + "}\n";

    /**
     * A program under its key.
     */
    static final class NodeProgram extends ShaderProgram2 {
        /**
         * Returned by both getName and getKey, so a program's name and its lookup key are always
         * the same.
         */
        private final String key;
        /**
         * Kept as raw GLSL text; nothing is compiled here.
         */
        private final String vertexShader;
        private final String fragmentShader;

        NodeProgram(String key, String vertexShader, String fragmentShader) {
            this.key = key;
            this.vertexShader = vertexShader;
            this.fragmentShader = fragmentShader;
        }

        @Override
        public String getName() {
            return key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getVertexShader() {
            return vertexShader;
        }

        @Override
        public String getFragmentShader() {
            return fragmentShader;
        }
    }
}
