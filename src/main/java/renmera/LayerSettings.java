/*
 * Holds one layer's edit settings as a mutable bundle of item objects plus an output flag, and
 * every object-valued field is non-null from construction on. The bit-mask constructor builds
 * fresh defaults for the flagged arguments, then hands all eleven values to the checking
 * constructor, which is the single place fields are first written. The no-argument constructor and
 * copy() both end in that same constructor. Items are stored and returned by reference, so any
 * code holding an item from a getter edits this object's state directly. toDebugString() reads
 * everything back through the getters, so it reflects the current items at the time of the call.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one set of edit settings. Each setter passes its argument to Intrinsics.checkNotNullParameter before storing it, the
 * same way the constructor does.
 */
public class LayerSettings {
    /**
     * Stays non-null because both the constructor and setSize reject null; the same holds for
     * every object field below.
     */
    private Dimensions size;

    private ImageItem picture;
    private CoverShearMode maskType;

    private BitmapItem cartoon;
    private CornerImageItem lut;

    private ByteItem lut3d;
    private BlurSettings blur;

    private ColorAdjustments adjust;
    private CropItem erase;

    private BlendItem blend;
    /**
     * The only primitive field, so the constructor and setOutput store it without a null check.
     */
    private boolean output;

    /**
     * Items are kept by reference, not copied, so later edits to a passed-in item show through
     * this object.
     */
    public LayerSettings(
            Dimensions size,
            ImageItem picture,
            CoverShearMode maskType,
            BitmapItem cartoon,
            CornerImageItem lut,
            ByteItem lut3d,
            BlurSettings blur,
            ColorAdjustments adjust,
            CropItem erase,
            BlendItem blend,
            boolean output) {

        // Every object argument goes through Intrinsics.checkNotNullParameter before any field is assigned. No field is
        // written until all ten calls have returned.
        Dimensions dimensions = size;
        // The second argument is the name reported if the check fails, here "size"; the calls
        // below follow the same pattern with their own parameter names.
        Intrinsics.checkNotNullParameter(dimensions, "size");
        ImageItem imageItem = picture;
        Intrinsics.checkNotNullParameter(imageItem, "picture");
        CoverShearMode coverShearMode = maskType;
        Intrinsics.checkNotNullParameter(coverShearMode, "maskType");
        BitmapItem bitmapItem = cartoon;
        Intrinsics.checkNotNullParameter(bitmapItem, "cartoon");
        CornerImageItem cornerImageItem = lut;
        Intrinsics.checkNotNullParameter(cornerImageItem, "lut");
        ByteItem byteItem = lut3d;
        Intrinsics.checkNotNullParameter(byteItem, "lut3d");
        BlurSettings blurItem2 = blur;
        Intrinsics.checkNotNullParameter(blurItem2, "blur");
        ColorAdjustments colorAdjustments = adjust;
        Intrinsics.checkNotNullParameter(colorAdjustments, "adjust");
        CropItem cropItem = erase;
        Intrinsics.checkNotNullParameter(cropItem, "erase");
        BlendItem blendItem = blend;
        Intrinsics.checkNotNullParameter(blendItem, "blend");

        // Reached only after all checks pass, so a null argument never leaves a half-filled object
        // behind.
        this.size = dimensions;
        this.picture = imageItem;
        this.maskType = coverShearMode;
        this.cartoon = bitmapItem;
        this.lut = cornerImageItem;
        this.lut3d = byteItem;
        this.blur = blurItem2;
        this.adjust = colorAdjustments;
        this.erase = cropItem;
        this.blend = blendItem;
        // output passes through untouched; false is just its default under bit 1024 in the other
        // constructor.
        this.output = output;
    }

    // Bits of i mark the arguments that take their default values.
    public LayerSettings(
            Dimensions dimensions, ImageItem imageItem, CoverShearMode coverShearMode,
            BitmapItem bitmapItem, CornerImageItem cornerImageItem,
            ByteItem byteItem, BlurSettings blurItem2, ColorAdjustments colorAdjustments,
            CropItem cropItem, BlendItem blendItem, boolean output, int i,
            DefaultConstructorMarker defaultConstructorMarker) {
        // Bit values: 1 size, 2 picture, 4 maskType, 8 cartoon, 16 lut, 32 lut3d, 64 blur, 128
        // adjust, 256 erase, 512 blend, 1024 output. A set bit replaces that argument with a
        // default. Defaults are built fresh on each call, so two defaulted objects never share a
        // mutable item. The two EraseRect defaults inside CropItem are separate objects. Contrast
        // and saturation default to 1.0f, and the other adjustments to 0.0f.
        this(
                (i & 1) != 0 ? new Dimensions(0, 0) : dimensions,
                (i & 2) != 0 ? new ImageItem(true, null,  new Quad(null, null, null, null, 15, null), false) : imageItem,
                (i & 4) != 0 ? CoverShearMode.None : coverShearMode,
                (i & 8) != 0 ? new BitmapItem(false, null) : bitmapItem,
                (i & 16) != 0 ? new CornerImageItem(false, null,  new Quad(null, null, null, null, 15, null), 0.0f) : cornerImageItem,
                (i & 32) != 0 ? new ByteItem(false, null, 0.0f) : byteItem,
                (i & 64) != 0 ? new BlurSettings(false, BlurType.None, 0.0f, 0.0f, BlurShape.None, 0, 0, 0.0f, 0.0f, false) : blurItem2,
                (i & 128) != 0 ? new ColorAdjustments(
                        new BrightnessValue(false, 0.0f),
                        new ContrastValue(false, 1.0f),
                        new SaturationAdjust(false, 1.0f),
                        new TemperatureAdjust(false, 0.0f, 0.0f),
                        new SharpnessAdjust(false, 0.0f),
                        new HueValue(false, 0.0f),
                        new HighlightsValue(false, 0.0f),
                        new ShadowsAdjust(false, 0.0f)) : colorAdjustments,
                (i & 256) != 0 ? new CropItem(false, null, new EraseRect(false, 0, 0, 0, 0, 0, 0, 127, null),
                        new EraseRect(false, 0, 0, 0, 0, 0, 0, 127, null)) : cropItem,
                (i & 512) != 0 ? new BlendItem(true, LayerBlendMode.Normal, 1.0f) : blendItem,
                (i & 1024) != 0 ? false : output
        );
    }


    public void setSize(Dimensions dimensions) {
        // "<set-?>" is the name reported when the argument is null; the field keeps its old value
        // because the check runs before the assignment.
        Intrinsics.checkNotNullParameter(dimensions, "<set-?>");
        this.size = dimensions;
    }

    public Dimensions getSize() {
        // Returns the live object, so changing its width or height changes this layer's size
        // without calling setSize.
        return this.size;
    }

    public void setPicture(ImageItem imageItem) {
        Intrinsics.checkNotNullParameter(imageItem, "<set-?>");
        this.picture = imageItem;
    }

    public ImageItem getPicture() {
        return this.picture;
    }

    public void setMaskType(CoverShearMode coverShearMode) {
        Intrinsics.checkNotNullParameter(coverShearMode, "<set-?>");
        this.maskType = coverShearMode;
    }

    public CoverShearMode getMaskType() {
        return this.maskType;
    }

    /**
     * cartoon has no setter. It changes only through the object returned here.
     */
    public BitmapItem getCartoon() {
        // Returned by reference; since no setter exists, the object chosen at construction stays
        // in place for this object's lifetime.
        return this.cartoon;
    }

    public void setLut(CornerImageItem cornerImageItem) {
        Intrinsics.checkNotNullParameter(cornerImageItem, "<set-?>");
        this.lut = cornerImageItem;
    }

    public CornerImageItem getLut() {
        return this.lut;
    }

    public void setLut3d(ByteItem byteItem) {
        Intrinsics.checkNotNullParameter(byteItem, "<set-?>");
        this.lut3d = byteItem;
    }

    public ByteItem getLut3d() {
        return this.lut3d;
    }

    public void setBlur(BlurSettings blurItem2) {
        Intrinsics.checkNotNullParameter(blurItem2, "<set-?>");
        this.blur = blurItem2;
    }

    public BlurSettings getBlur() {
        return this.blur;
    }

    public void setAdjust(ColorAdjustments colorAdjustments) {
        Intrinsics.checkNotNullParameter(colorAdjustments, "<set-?>");
        this.adjust = colorAdjustments;
    }

    public ColorAdjustments getAdjust() {
        return this.adjust;
    }

    /**
     * Like cartoon, erase has no setter.
     */
    public CropItem getErase() {
        return this.erase;
    }

    public void setBlend(BlendItem blendItem) {
        Intrinsics.checkNotNullParameter(blendItem, "<set-?>");
        this.blend = blendItem;
    }

    public BlendItem getBlend() {
        return this.blend;
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    public boolean isOutput() {
        return this.output;
    }


    /**
     * This copy is shallow: it holds the same item objects. Changing getBlur() on the copy changes
     * it here too. Only replacing an item through a setter keeps the two apart.
     */
    public LayerSettings copy() {
        // Item references are shared, but output is a boolean and is copied by value: after
        // copy(), calling setOutput(true) on the copy leaves isOutput() here unchanged.
        return new LayerSettings(
                getSize(), getPicture(), getMaskType(), getCartoon(),
                getLut(), getLut3d(), getBlur(), getAdjust(),
                getErase(), getBlend(), isOutput()
        );
    }

    /**
     * Builds a multi-line dump between a "begin" line and an "end" line. Every line after the size
     * line starts with a comma.
     */
    public String toDebugString() {
        // stringPlus joins the empty string and "begin\n", so the dump's first line is just
        // "begin".
        String begin = Intrinsics.stringPlus("", "begin\n");
        // For default settings, with both dimensions zero, this line reads "size=(0,0)".
        String withSize = begin + "size=(" + getSize().getWidth() + ',' + getSize().getHeight() + ")\n";

        // The label LRflip shows isVisible(), and rect prints the Quad through its own string
        // form.
        String withPicture = withSize + ",picture=[enable=" + getPicture().isEnabled() + ",bitmap=" + getPicture().getBitmap() + ",rect=" + getPicture().getRect() + ",LRflip=" + getPicture().isVisible() + "]\n";
        String withCartoon = withPicture + ",cartoon=[enable=" + getCartoon().isEnabled() + ",bitmap=" + getCartoon().getBitmap() + "]\n";
        String withMaskType = withCartoon + ",maskType=(" + getMaskType() + ")\n";
        // The value shown as intensity comes from getRadius().
        String withLut = withMaskType + ",lut=[enable=" + getLut().isEnabled() + ",bitmap=" + getLut().getBitmap() + ",intensity=" + getLut().getRadius() + "]\n";
        // A null cube prints "cube.size=null" instead of failing.
        byte[] cube = getLut3d().getData();
        // The value shown as intensity here comes from getRatio(), and cube.size is the array
        // length, so a 1024-byte cube prints "cube.size=1024".
        String withLut3d = withLut + ",lut3d=[enable=" + getLut3d().isEnabled() + ",cube.size=" + (cube == null ? null : Integer.valueOf(cube.length)) + ",intensity=" + getLut3d().getRatio() + "]\n";
        // The labels map to getters as follows: blurSize is getCenterX, blurDegree is getCenterY,
        // center is width and height, degree is getAngle, radius is getFeather and test is
        // isInverted.
        String withBlur = withLut3d + ",blur=[enable=" + getBlur().isEnabled() + ",blurType=" + getBlur().getBlurType() + ",blurSize=" + getBlur().getCenterX() + ",blurDegree=" + getBlur().getCenterY() + ",shape=" + getBlur().getShape() + ",center=(" + getBlur().getWidth() + ',' + getBlur().getHeight() + "),degree=" + getBlur().getAngle() + ",radius=" + getBlur().getFeather() + ",test=" + getBlur().isInverted() + "]\n";
        // The adjust lines are padded with spaces so each label, counted from its comma, is
        // eighteen characters wide and the "=[enable=" parts line up in a column.
        String withBrightness = withBlur + ",adjust: brightness=[enable=" + getAdjust().getBrightness().isEnabled() + ",value=" + getAdjust().getBrightness().getValue() + "]\n";
        String withContrast = withBrightness + ",          contrast=[enable=" + getAdjust().getContrast().isEnabled() + ",value=" + getAdjust().getContrast().getValue() + "]\n";
        String withSaturation = withContrast + ",        saturation=[enable=" + getAdjust().getSaturation().isEnabled() + ",value=" + getAdjust().getSaturation().getValue() + "]\n";
        // Temperature is the one adjustment with two values, printed as value0 and value1.
        String withTemperature = withSaturation + ",       temperature=[enable=" + getAdjust().getTemperature().isEnabled() + ",value0=" + getAdjust().getTemperature().getValue0() + ",value1=" + getAdjust().getTemperature().getValue1() + "]\n";
        String withSharpness = withTemperature + ",         sharpness=[enable=" + getAdjust().getSharpness().isEnabled() + ",value=" + getAdjust().getSharpness().getValue() + "]\n";
        String withHue = withSharpness + ",               hue=[enable=" + getAdjust().getHue().isEnabled() + ",value=" + getAdjust().getHue().getValue() + "]\n";
        String withHighlights = withHue + ",        highlights=[enable=" + getAdjust().getHighlights().isEnabled() + ",value=" + getAdjust().getHighlights().getValue() + "]\n";
        String withShadows = withHighlights + ",           shadows=[enable=" + getAdjust().getShadows().isEnabled() + ",value=" + getAdjust().getShadows().getValue() + "]\n";
        // Each rectangle prints as its start and end coordinates joined by bare commas: startX,
        // startY, endX, endY.
        String withErase = withShadows + ",erase=[enable=" + getErase().isEnabled() + ",bitmap=" + getErase().getBitmap() + ",touchRect=" + getErase().getTouchRect().getStartX() + ',' + getErase().getTouchRect().getStartY() + ',' + getErase().getTouchRect().getEndX() + ',' + getErase().getTouchRect().getEndY() + ",showRect=" + getErase().getShowRect().getStartX() + ',' + getErase().getShowRect().getStartY() + ',' + getErase().getShowRect().getEndX() + ',' + getErase().getShowRect().getEndY() + "]\n";
        // The value shown as intensity is getAlpha(); for the default blend this reads mode=Normal
        // and intensity=1.0.
        String withBlend = withErase + ",blend=[enable=" + getBlend().isEnabled() + ",mode=" + getBlend().getBlendMode() + ",intensity=" + getBlend().getAlpha() + "]\n";
        String withOutput = withBlend + ",isOutput=(" + isOutput() + ")\n";
        // Appending "end\n" leaves the dump ending in a newline, so two dumps logged together stay
        // on separate lines.
        return Intrinsics.stringPlus(withOutput, "end\n");
    }

    /**
     * Mask 2047 sets all eleven bits, so every field takes its default and output is false.
     */
    public LayerSettings() {
        // Every null passed here is swapped for a fresh default before the checking constructor
        // runs, so none of these nulls ever reaches a null check.
        this(null, null, null, null, null, null, null, null, null, null, false, 2047, null);
    }

}
