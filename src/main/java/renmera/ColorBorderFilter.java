/*
 * Draws a colored border as a passthrough shader node. setColor splits an ARGB int into four
 * normalized float uniforms, and setBorderWidth feeds an int uniform. Each applyUniforms call
 * converts the texture-coordinate quad into pixel edges for the left, right, top and bottom
 * uniforms. initUniforms must run first to resolve every location, since each one starts at -1
 * until then. Setters only change Java-side values; nothing reaches the shader until the next
 * applyUniforms.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class ColorBorderFilter extends PassthroughNode {
    private boolean upDownFlip;

    @Override
    public String getSimpleName() {
        return this.simpleName;
    }

    @Override
    public String getShaderKey() {
        return this.title;
    }

    private String simpleName;

    @Override
    public boolean isUpDownFlip() {
        return this.upDownFlip;
    }
    @Override
    public void setUpDownFlip(boolean upDownFlip) {
        this.upDownFlip = upDownFlip;
    }

    private String qualifiedName;
    private String title = "ColorBorder";
    // Splits an ARGB color into normalized channel uniforms.
    public final void setColor(int color) {
        this.color = color;
        // Shifting then masking with 255 isolates each byte, so the sign of a negative int does
        // not leak in; for -16711936 (0xFF00FF00) alpha is 1, red 0, green 1 and blue 0.
        this.alpha.setValue((float)(color >> 24 & 255) / 255.0F);
        this.red.setValue((float)(color >> 16 & 255) / 255.0F);
        this.green.setValue((float)(color >> 8 & 255) / 255.0F);
        this.blue.setValue((float)(color & 255) / 255.0F);
    }

    private int color;
    private int secondaryColor;
    private int widthLocation = -1;
    private int heightLocation = -1;
    /**
     * Stores the width and copies it into the uBorderWidth uniform value; it is uploaded on the
     * next applyUniforms.
     */
    public final void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.borderWidthUniform.setValue(borderWidth);
    }

    private int borderWidth;
    private ShaderNode.FloatUniform red = new ShaderNode.FloatUniform("uRed", -1, 1.0F);
    private ShaderNode.FloatUniform green = new ShaderNode.FloatUniform("uGreen", -1, 1.0F);
    private ShaderNode.FloatUniform blue = new ShaderNode.FloatUniform("uBlue", -1, 1.0F);
    private ShaderNode.FloatUniform alpha = new ShaderNode.FloatUniform("uAlpha", -1, 1.0F);
    private ShaderNode.IntUniform borderWidthUniform = new ShaderNode.IntUniform("uBorderWidth", -1, 0);
    private ShaderNode.IntUniform borderLeftUniform = new ShaderNode.IntUniform("uBorderLeft", -1, 0);
    private ShaderNode.IntUniform borderRightUniform = new ShaderNode.IntUniform("uBorderRight", -1, 0);
    private ShaderNode.IntUniform borderTopUniform = new ShaderNode.IntUniform("uBorderTop", -1, 0);
    private ShaderNode.IntUniform borderBottomUniform = new ShaderNode.IntUniform("uBorderBottom", -1, 0);
    /**
     * Texture-coordinate quad whose corners, mapped to pixels, give the border edges; the 15 mask
     * makes the Kotlin default constructor use defaults for all four corner parameters.
     */
    private Quad layout = new Quad(null, null, null, null, 15, null);
    @Override
    public void setTextureCoords(Quad layout) {
        // Kotlin's parameter check throws on null, so the layout is never null.
        Intrinsics.checkNotNullParameter(layout, "<set-?>");
        this.layout = layout;
    }
    @Override
    public Quad getTextureCoords() {
        return this.layout;
    }

    @Override
    public void initUniforms() {
        // Calls the parent first, then resolves each wrapped uniform by name; uWidth and uHeight
        // are kept as raw locations rather than wrapper objects.
        super.initUniforms();
        this.resolveLocation((ShaderNode.ShaderLocation)this.red);
        this.resolveLocation((ShaderNode.ShaderLocation)this.green);
        this.resolveLocation((ShaderNode.ShaderLocation)this.blue);
        this.resolveLocation((ShaderNode.ShaderLocation)this.alpha);
        this.resolveLocation((ShaderNode.ShaderLocation)this.borderWidthUniform);
        this.resolveLocation((ShaderNode.ShaderLocation)this.borderLeftUniform);
        this.resolveLocation((ShaderNode.ShaderLocation)this.borderRightUniform);
        this.resolveLocation((ShaderNode.ShaderLocation)this.borderTopUniform);
        this.resolveLocation((ShaderNode.ShaderLocation)this.borderBottomUniform);
        this.widthLocation = this.getUniformLocation("uWidth");
        this.heightLocation = this.getUniformLocation("uHeight");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        // The target size is sent as floats on every call, so a new size is picked up without
        // re-running initUniforms.
        this.setUniform1f(this.widthLocation, this.getWidth(), "1f");
        this.setUniform1f(this.heightLocation, this.getHeight(), "1f");
        this.applyFloatUniform(this.red);
        this.applyFloatUniform(this.green);
        this.applyFloatUniform(this.blue);
        this.applyFloatUniform(this.alpha);
        // Edges are recomputed each call from the current layout and size. The int casts truncate,
        // and y is flipped by subtracting it from the height: height 1000 with top y 900 and
        // bottom y 100 gives top 100 and bottom 900.
        Quad screenQuad = this.getTextureCoords().toScreen(this.getWidth(), this.getHeight());
        this.borderLeftUniform.setValue((int)screenQuad.getLeftBottom().getX());
        this.borderRightUniform.setValue((int)screenQuad.getRightBottom().getX());
        this.borderTopUniform.setValue(this.getHeight() - (int)screenQuad.getLeftTop().getY());
        this.borderBottomUniform.setValue(this.getHeight() - (int)screenQuad.getLeftBottom().getY());
        // The int uniforms are pushed only after all four edges are set, so the shader gets values
        // from one computation.
        this.applyIntUniform(this.borderWidthUniform);
        this.applyIntUniform(this.borderLeftUniform);
        this.applyIntUniform(this.borderRightUniform);
        this.applyIntUniform(this.borderTopUniform);
        this.applyIntUniform(this.borderBottomUniform);
    }

    public ColorBorderFilter() {
        String name = this.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.simpleName");
        this.simpleName = name;
        name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "javaClass.name");
        this.qualifiedName = name;
        this.title = "ColorBorder";
        // Only the field is set here; the channel uniforms keep their 1.0 defaults until setColor
        // is called.
        this.color = -16711936;
        this.secondaryColor = 16711935;
        this.widthLocation = -1;
        this.heightLocation = -1;
        this.red = new ShaderNode.FloatUniform("uRed", -1, 1.0F);
        this.green = new ShaderNode.FloatUniform("uGreen", -1, 1.0F);
        this.blue = new ShaderNode.FloatUniform("uBlue", -1, 1.0F);
        this.alpha = new ShaderNode.FloatUniform("uAlpha", -1, 1.0F);
        this.borderWidthUniform = new ShaderNode.IntUniform("uBorderWidth", -1, 0);
        this.borderLeftUniform = new ShaderNode.IntUniform("uBorderLeft", -1, 0);
        this.borderRightUniform = new ShaderNode.IntUniform("uBorderRight", -1, 0);
        this.borderTopUniform = new ShaderNode.IntUniform("uBorderTop", -1, 0);
        this.borderBottomUniform = new ShaderNode.IntUniform("uBorderBottom", -1, 0);
        this.layout = new Quad(null, null, null, null, 15, null);
    }
}
