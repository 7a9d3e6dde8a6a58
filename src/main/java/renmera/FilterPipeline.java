/*
 * Runs a multi-pass image pipeline in which a picture is drawn into the first pooled framebuffer,
 * and each enabled effect then reads the previous pass's texture and writes into the next buffer.
 * A second chain of nodes prepares a masked layer, which is blended back over the main result.
 * applyComboData registers and initializes every node, copies an EditPair's origin and mask
 * settings into flags, fields and nodes, and creates the buffer pool. onSizeChanged then gives
 * those buffers and nodes their size. Setters change single values between frames, and render
 * walks the enabled passes in a fixed order and leaves the final texture id in resultTextureId.
 * ensureBuffers destroys the nodes and releases the buffers; a later applyComboData builds them
 * again.
 */
package renmera;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import kotlin.NoWhenBranchMatchedException;

/**
 * Holds two parallel sets of nodes. Fields without a letter suffix, maskNode included, serve the
 * main chain, and fields ending in B, C or D serve the mask layer. Every node is reached for setup
 * through the nodes list, but for drawing only through explicit calls in render.
 */
public class FilterPipeline extends EffectBase {
    /**
     * Filled by registerEffects. Its order is the order in which init, update, onSizeChanged and
     * destroy reach the nodes. render never walks this list, so adding a node here alone does not
     * draw it.
     */
    private final ArrayList<RenderNode> nodes = new ArrayList<>();
    /**
     * Replaced by a copy in applyComboData. Inside this class only getComboData reads it.
     */
    private EditPair comboData = new EditPair(null, null, 3, null);
    /**
     * Pool of render targets indexed by render's bufferIndex. Entry 0 receives the base picture or
     * the ground tile. The pool grows through reserveBuffers and the empty-pool fallback in
     * render, and it shrinks only in ensureBuffers.
     */
    private ArrayList<FrameBuffer2> frameBuffers = new ArrayList<>();
    private boolean debugEnabled;
    /**
     * Size for buffers allocated in render and reserveBuffers. It is set by onSizeChanged or the
     * size setters and is 0 before either runs.
     */
    private int renderWidth;
    private int renderHeight;
    /**
     * The bitmap fields only mirror what the matching setter passed to a node. render reads the
     * nodes, not these fields.
     */
    private Bitmap sourceBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private byte[] dataBytes;
    private Bitmap fourthBitmap;
    private Bitmap fifthBitmap;
    private Bitmap sixthBitmap;
    private Bitmap seventhBitmap;
    /**
     * Last quad given to setQuadA, stored even when null. A null quad leaves the nodes with their
     * earlier quads.
     */
    private Quad quadA;
    private Quad quadB;
    private boolean flipped;
    /**
     * Copied from the origin section's isOutput. When true, render only copies the caller's
     * texture into the caller's framebuffer.
     */
    private boolean groundOnly;
    private BitmapTextureNode baseNode = new BitmapTextureNode();
    private BitmapTextureNode cartoonNode = new BitmapTextureNode();
    /**
     * When set, render draws only the ground tile, even if levelEnabled is false.
     */
    private boolean skipEffects;
    /**
     * Pass flags read by render on every call. applyComboData copies this main-chain group from
     * the origin section.
     */
    private boolean cartoonEnabled;
    private boolean levelEnabled;
    private boolean blurEnabled;
    private boolean lutEnabled;
    private boolean lut3dEnabled;
    private boolean vignetteEnabled;
    private boolean contrastEnabled;
    private boolean saturationEnabled;
    private boolean temperatureEnabled;
    private boolean sharpnessEnabled;
    private boolean hueEnabled;
    private boolean highlightsEnabled;
    private boolean shadowsEnabled;
    private boolean edgeEnabled;
    private boolean blendEnabled;
    /**
     * Mask-layer flags, copied from the mask section in applyComboData. Apart from maskEnabled,
     * the flags render reads here take effect only in Shear mode.
     */
    private boolean maskEnabled;
    private boolean maskEraseEnabled;
    private boolean maskBlurEnabled;
    private boolean maskEdgeEnabled;
    private boolean maskVignetteEnabled;
    private boolean maskContrastEnabled;
    private boolean maskSaturationEnabled;
    private boolean maskTemperatureEnabled;
    private boolean maskSharpnessEnabled;
    private boolean maskHueEnabled;
    private boolean maskHighlightsEnabled;
    private boolean maskShadowsEnabled;
    private boolean maskBlendEnabled;
    /**
     * One node per pass of the main chain. Each node keeps its own parameters, so the setters
     * below push values into these objects as well as into the mirror fields.
     */
    private GaussianBlurFilter gaussianBlur = new GaussianBlurFilter();
    private MotionBlurFilter motionBlur = new MotionBlurFilter();
    private RadialSpinBlurNode radialSpinBlur = new RadialSpinBlurNode();
    private RadialZoomBlurNode radialZoomBlur = new RadialZoomBlurNode();
    private BokehBlurNode bokehBlur = new BokehBlurNode();
    private PixelationNode pixelation = new PixelationNode();
    private ShapeNode shapeNode = new ShapeNode();
    /**
     * Source for the main LUT pass: setThirdBitmap and applyComboData give it the LUT bitmap,
     * which lutFilter then reads as its second input.
     */
    private BitmapTextureNode maskNode = new BitmapTextureNode();
    private LutFilter lutFilter = new LutFilter();
    private Lut3dFilter lut3d = new Lut3dFilter();
    private VignetteNode vignette = new VignetteNode();
    private ContrastFilter2 contrastFilter = new ContrastFilter2();
    private SaturationNode saturationFilter = new SaturationNode();
    private TemperatureNode temperatureFilter = new TemperatureNode();
    private SharpnessNode sharpnessFilter = new SharpnessNode();
    private HueFilter hueFilter = new HueFilter();
    private HighlightsFilter2 highlightsFilter = new HighlightsFilter2();
    private ShadowsNode shadowsFilter = new ShadowsNode();
    /**
     * Draws the erase bitmap, which eraseFilter reads as its second input.
     */
    private BitmapTextureNode edgeNode = new BitmapTextureNode();
    private EraseFilter eraseFilter = new EraseFilter();
    private NormalBlendNode blendNode = new NormalBlendNode();
    /**
     * Draws the mask picture, which maskFilter combines with the prepared mask texture.
     */
    private BitmapTextureNode maskNodeB = new BitmapTextureNode();
    /**
     * Optional start of the mask chain in Shear mode, used when maskEraseEnabled is set. Like the
     * base node, it follows setFlipped and setQuadA.
     */
    private BitmapTextureNode maskNodeC = new BitmapTextureNode();
    /**
     * Combines the prepared mask texture with maskNodeB's picture. Its type is set only in
     * setCoverShearMode.
     */
    private MaskFilter maskFilter = new MaskFilter();
    private GaussianBlurFilter gaussianBlurB = new GaussianBlurFilter();
    private MotionBlurFilter motionBlurB = new MotionBlurFilter();
    private RadialSpinBlurNode radialSpinBlurB = new RadialSpinBlurNode();
    private RadialZoomBlurNode radialZoomBlurB = new RadialZoomBlurNode();
    private BokehBlurNode bokehBlurB = new BokehBlurNode();
    private PixelationNode pixelationB = new PixelationNode();
    private ShapeNode shapeNodeB = new ShapeNode();
    private BitmapTextureNode maskNodeD = new BitmapTextureNode();
    private LutFilter lutFilterB = new LutFilter();
    private VignetteNode vignetteB = new VignetteNode();
    private ContrastFilter2 contrastB = new ContrastFilter2();
    private SaturationNode saturationB = new SaturationNode();
    private TemperatureNode temperatureB = new TemperatureNode();
    private SharpnessNode sharpnessB = new SharpnessNode();
    private HueFilter hueB = new HueFilter();
    private HighlightsFilter2 highlightsB = new HighlightsFilter2();
    private ShadowsNode shadowsB = new ShadowsNode();
    private NormalBlendNode blendNodeB = new NormalBlendNode();
    /**
     * Drawn alone into buffer 0 when skipEffects is set.
     */
    private GroundTileRenderer groundTile = new GroundTileRenderer();
    /**
     * Used in two places in render: it copies into the caller's framebuffer in ground-only mode,
     * and it is the last pass of the chain, writing the result into a pool buffer.
     */
    private PassThroughFilter passThrough = new PassThroughFilter();
    /**
     * Mirror fields for effect parameters. Each setter stores its argument here and forwards it to
     * a node. Only the blur strengths reach their nodes scaled; every other value is passed
     * unchanged.
     */
    private float lutFilterIntensity;
    private float lut3dIntensity;
    /**
     * Decides which node setBlurStrength forwards to and which blur branch render runs. With None,
     * render runs no blur pass.
     */
    private BlurType blurType = BlurType.None;
    /**
     * Kept unscaled. render reads it directly for Gaussian (times 25) and Boken (times 4), the two
     * types that setBlurStrength forwards to no node.
     */
    private float blurStrength;
    private float motionDegree;
    /**
     * When not None, render runs shapeNode to combine the unblurred and blurred textures.
     */
    private BlurShape shapeType = BlurShape.None;
    private int shapeCenterX;
    private int shapeCenterY;
    private float shapeDegree;
    private float shapeRadius;
    private boolean shapeTest;
    private float vignetteAmount;
    private float contrast;
    private float saturation;
    private float temperature;
    private float tint;
    private float sharpness;
    private float hue;
    private float highlights;
    private float shadows;
    /**
     * Mirror of the value given to blendNode. The 1.0 here is not pushed to the node until
     * setBlendIntensity runs.
     */
    private float blendIntensity = 1.0F;
    private LayerBlendMode blendMode = LayerBlendMode.Normal;
    /**
     * render compares this field with Shear to decide whether to build a separate mask texture.
     * applyComboData never assigns it, so it stays Shear until setCoverShearMode runs.
     */
    private CoverShearMode coverShearMode = CoverShearMode.Shear;
    /**
     * Mask-layer parameters, forwarded to the B and D nodes in the same way as their main-chain
     * counterparts.
     */
    private float maskLutIntensity;
    private BlurType maskBlurType = BlurType.None;
    private float maskBlurStrength;
    private float maskMotionDegree;
    private BlurShape maskShapeType = BlurShape.None;
    private int maskShapeCenterX;
    private int maskShapeCenterY;
    private float maskShapeDegree;
    private float maskShapeRadius;
    private boolean maskShapeTest;
    private float maskVignetteAmount;
    private float maskContrast;
    private float maskSaturation;
    private float maskTemperature;
    private float maskTint;
    private float maskSharpness;
    private float maskHue;
    private float maskHighlights;
    private float maskShadows;
    private float maskBlendIntensity = 1.0F;
    private LayerBlendMode maskBlendMode = LayerBlendMode.Normal;
    /**
     * -1 until render first runs. After that it holds that call's output texture, which may belong
     * to the caller (targetTexture or texID[0]) rather than to the pool.
     */
    private int resultTextureId = -1;
    private final BufferSet bufferSetA = new BufferSet();
    public static final class PassThroughState {}
    public static final class ScratchTag {}
    public static final class CacheKey {}
    public static final class CacheSlot {}
    private final BufferSet bufferSetB = new BufferSet();
    /**
     * Holds one instance of each of the four empty nested types and no other state.
     */
    public static final class BufferSet {
        private final PassThroughState passThrough = new PassThroughState();
        private final CacheSlot cacheSlot = new CacheSlot();
        private final CacheKey cacheKey = new CacheKey();
        private final ScratchTag scratchTag = new ScratchTag();
    }
    public final int getRenderWidth() {
        return this.renderWidth;
    }

    /**
     * Changes only the size given to buffers added later. Existing buffers keep their allocation
     * until onSizeChanged reallocates them.
     */
    public final void setRenderWidth(int value) {
        this.renderWidth = value;
    }

    public final int getRenderHeight() {
        return this.renderHeight;
    }

    public final void setRenderHeight(int value) {
        this.renderHeight = value;
    }

    /**
     * Returns the copy made in applyComboData, or the pair built in the field initializer if
     * applyComboData has not run.
     */
    public final EditPair getComboData() {
        return this.comboData;
    }

    public final Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    /**
     * Stores the bitmap and forwards it to the base node. applyComboData sets the base node's
     * bitmap directly, so after that call this field may not match what the node draws.
     */
    public final void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        this.baseNode.setBitmap(bitmap);
    }

    /**
     * Feeds the cartoon pass. applyComboData sets no bitmap on this node, so this setter is its
     * only source.
     */
    public final void setSecondBitmap(Bitmap bitmap) {
        this.secondBitmap = bitmap;
        this.cartoonNode.setBitmap(bitmap);
    }

    /**
     * Feeds the LUT bitmap that becomes the main LUT pass's second input.
     */
    public final void setThirdBitmap(Bitmap bitmap) {
        this.thirdBitmap = bitmap;
        this.maskNode.setBitmap(bitmap);
    }

    /**
     * The bytes go straight to lut3d.loadLutData, and the field keeps the same array reference.
     */
    public final void setDataBytes(byte[] data) {
        this.dataBytes = data;
        this.lut3d.loadLutData(data);
    }

    /**
     * Feeds the erase pass's second input.
     */
    public final void setFourthBitmap(Bitmap bitmap) {
        this.fourthBitmap = bitmap;
        this.edgeNode.setBitmap(bitmap);
    }

    /**
     * Feeds maskNodeC, the mask chain's start when maskEraseEnabled is set. applyComboData does
     * not set this bitmap.
     */
    public final void setFifthBitmap(Bitmap bitmap) {
        this.fifthBitmap = bitmap;
        this.maskNodeC.setBitmap(bitmap);
    }

    /**
     * Feeds the mask picture that maskFilter reads second.
     */
    public final void setSixthBitmap(Bitmap bitmap) {
        this.sixthBitmap = bitmap;
        this.maskNodeB.setBitmap(bitmap);
    }

    /**
     * Feeds the LUT bitmap of the mask chain's LUT pass.
     */
    public final void setSeventhBitmap(Bitmap bitmap) {
        this.seventhBitmap = bitmap;
        this.maskNodeD.setBitmap(bitmap);
    }

    /**
     * Reaches only baseNode, cartoonNode and maskNodeC. edgeNode and maskNodeB keep their own flip
     * state.
     */
    public final void setFlipped(boolean value) {
        this.flipped = value;
        this.baseNode.setFlipped(value);
        this.cartoonNode.setFlipped(value);
        this.maskNodeC.setFlipped(value);
    }

    /**
     * A null quad is stored but not forwarded. A non-null quad sets the geometry of four bitmap
     * nodes and the texture coordinates of the main pixelation and radial blur nodes.
     */
    public final void setQuadA(Quad quad) {
        this.quadA = quad;
        if (quad != null) {
            this.baseNode.setQuad(quad);
            this.cartoonNode.setQuad(quad);
            this.maskNodeC.setQuad(quad);
            this.edgeNode.setQuad(quad);
            this.pixelation.setTextureCoords(quad);
            this.radialSpinBlur.setTextureCoords(quad);
            this.radialZoomBlur.setTextureCoords(quad);
        }
    }

    /**
     * Follows the same null rule as setQuadA. It covers the mask picture node and the mask chain's
     * pixelation and radial blur nodes.
     */
    public final void setQuadB(Quad quad) {
        this.quadB = quad;
        if (quad != null) {
            this.maskNodeB.setQuad(quad);
            this.pixelationB.setTextureCoords(quad);
            this.radialSpinBlurB.setTextureCoords(quad);
            this.radialZoomBlurB.setTextureCoords(quad);
        }
    }

    /**
     * Returns the live node, so changes made through it take effect on the next render.
     */
    public final BitmapTextureNode getBaseNode() {
        return this.baseNode;
    }

    /**
     * Besides drawing only the ground tile, this flag keeps render off the unchanged-input exit
     * when levelEnabled is false.
     */
    public final void setSkipEffects(boolean value) {
        this.skipEffects = value;
    }

    /**
     * When false and skipEffects is also false, render draws nothing and returns the caller's
     * first texture, so every other flag is ignored.
     */
    public final void setLevelEnabled(boolean value) {
        this.levelEnabled = value;
    }

    /**
     * When set, the cartoon output replaces the base picture as the chain's input rather than
     * being mixed with it.
     */
    public final void setCartoonEnabled(boolean value) {
        this.cartoonEnabled = value;
    }

    public final void setBlurEnabled(boolean value) {
        this.blurEnabled = value;
    }

    public final void setLutEnabled(boolean value) {
        this.lutEnabled = value;
    }

    public final void setLut3dEnabled(boolean value) {
        this.lut3dEnabled = value;
    }

    /**
     * This flag and the seven below each gate one single-input pass. render runs them in a fixed
     * order: vignette, contrast, saturation, temperature, sharpness, hue, highlights, then
     * shadows.
     */
    public final void setVignetteEnabled(boolean value) {
        this.vignetteEnabled = value;
    }

    public final void setContrastEnabled(boolean value) {
        this.contrastEnabled = value;
    }

    public final void setSaturationEnabled(boolean value) {
        this.saturationEnabled = value;
    }

    public final void setTemperatureEnabled(boolean value) {
        this.temperatureEnabled = value;
    }

    public final void setSharpnessEnabled(boolean value) {
        this.sharpnessEnabled = value;
    }

    public final void setHueEnabled(boolean value) {
        this.hueEnabled = value;
    }

    public final void setHighlightsEnabled(boolean value) {
        this.highlightsEnabled = value;
    }

    public final void setShadowsEnabled(boolean value) {
        this.shadowsEnabled = value;
    }

    /**
     * Gates the erase pass, which takes two buffers: one for the erase bitmap and one for the
     * combined result.
     */
    public final void setEdgeEnabled(boolean value) {
        this.edgeEnabled = value;
    }

    /**
     * Gates the last effect pass, which blends the caller's first input texture with the processed
     * result.
     */
    public final void setBlendEnabled(boolean value) {
        this.blendEnabled = value;
    }

    /**
     * Gates the whole mask layer, including the maskNodeB, maskFilter and blendNodeB passes that
     * run whatever the cover/shear mode.
     */
    public final void setMaskEnabled(boolean value) {
        this.maskEnabled = value;
    }

    /**
     * In Shear mode, chooses maskNodeC as the mask chain's starting texture. When clear, the chain
     * starts from buffer 0, which holds the base picture before the cartoon pass or any effect.
     */
    public final void setMaskEraseEnabled(boolean value) {
        this.maskEraseEnabled = value;
    }

    /**
     * This flag and the mask preparation flags below are read only when coverShearMode is Shear.
     * In any other mode, the main chain's current output is used as the mask texture.
     */
    public final void setMaskBlurEnabled(boolean value) {
        this.maskBlurEnabled = value;
    }

    public final void setMaskEdgeEnabled(boolean value) {
        this.maskEdgeEnabled = value;
    }

    public final void setMaskVignetteEnabled(boolean value) {
        this.maskVignetteEnabled = value;
    }

    public final void setMaskContrastEnabled(boolean value) {
        this.maskContrastEnabled = value;
    }

    public final void setMaskSaturationEnabled(boolean value) {
        this.maskSaturationEnabled = value;
    }

    public final void setMaskTemperatureEnabled(boolean value) {
        this.maskTemperatureEnabled = value;
    }

    public final void setMaskSharpnessEnabled(boolean value) {
        this.maskSharpnessEnabled = value;
    }

    public final void setMaskHueEnabled(boolean value) {
        this.maskHueEnabled = value;
    }

    public final void setMaskHighlightsEnabled(boolean value) {
        this.maskHighlightsEnabled = value;
    }

    public final void setMaskShadowsEnabled(boolean value) {
        this.maskShadowsEnabled = value;
    }

    public final void setMaskBlendEnabled(boolean value) {
        this.maskBlendEnabled = value;
    }

    public final void setLutFilterIntensity(float value) {
        this.lutFilterIntensity = value;
        this.lutFilter.setIntensity(value);
    }

    public final void setLut3dIntensity(float value) {
        this.lut3dIntensity = value;
        this.lut3d.setIntensity(value);
    }

    /**
     * Only stores the type. A strength already sent to another node stays there, so call this
     * before setBlurStrength.
     */
    public final void setBlurType(BlurType value) {
        this.blurType = value;
    }

    /**
     * Forwards a scaled copy only to the node of the current blurType. For example, 0.5 becomes 50
     * for Motion, 1.0 for RadialSpin and RadialZoom, and 10 for Pixelation. Gaussian, Boken and
     * None fall to default, because render reads blurStrength itself for the first two.
     */
    public final void setBlurStrength(float value) {
        this.blurStrength = value;
        switch (this.blurType) {
            case Motion:
                this.motionBlur.setBlurSize(value * 100.0F);
                break;
            case RadialSpin:
                this.radialSpinBlur.setBlurSize(value * 2.0F);
                break;
            case RadialZoom:
                this.radialZoomBlur.setZoomSize(value * 2.0F);
                break;
            case Pixelation:
                this.pixelation.setIntensity(value * 20.0F);
                break;
            default:
                break;
        }
    }

    /**
     * Passed through unscaled, unlike the strength.
     */
    public final void setMotionDegree(float value) {
        this.motionDegree = value;
        this.motionBlur.setDegree(value);
    }

    /**
     * Maps the enum to the index ShapeNode takes: None 0, Circle 1, TwoLines 2. Any other constant
     * throws NoWhenBranchMatchedException, and null throws NullPointerException at the switch. In
     * both cases the field has already been assigned.
     */
    public final void setShapeType(BlurShape value) {
        this.shapeType = value;
        ShapeNode node = this.shapeNode;
        int shapeIndex;
        switch (value) {
            case None:
                shapeIndex = 0;
                break;
            case Circle:
                shapeIndex = 1;
                break;
            case TwoLines:
                shapeIndex = 2;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        node.setShapeType(shapeIndex);
    }

    /**
     * The shape setters pass their values unchanged to shapeNode. render uses that node only when
     * shapeType is not None.
     */
    public final void setShapeCenterX(int value) {
        this.shapeCenterX = value;
        this.shapeNode.setCenterX(value);
    }

    public final void setShapeCenterY(int value) {
        this.shapeCenterY = value;
        this.shapeNode.setCenterY(value);
    }

    public final void setShapeDegree(float value) {
        this.shapeDegree = value;
        this.shapeNode.setDegree(value);
    }

    public final void setShapeRadius(float value) {
        this.shapeRadius = value;
        this.shapeNode.setRadius(value);
    }

    public final void setShapeTest(boolean value) {
        this.shapeTest = value;
        this.shapeNode.setTest(value);
    }

    public final void setVignetteAmount(float value) {
        this.vignetteAmount = value;
        this.vignette.setAmount(value);
    }

    public final void setContrast(float value) {
        this.contrast = value;
        this.contrastFilter.setContrast(value);
    }

    public final void setSaturation(float value) {
        this.saturation = value;
        this.saturationFilter.setSaturation(value);
    }

    /**
     * Temperature and tint share temperatureFilter, so both setters feed one pass.
     */
    public final void setTemperature(float value) {
        this.temperature = value;
        this.temperatureFilter.setTemperature(value);
    }

    public final void setTint(float value) {
        this.tint = value;
        this.temperatureFilter.setTint(value);
    }

    public final void setSharpness(float value) {
        this.sharpness = value;
        this.sharpnessFilter.setSharpness(value);
    }

    public final void setHue(float value) {
        this.hue = value;
        this.hueFilter.setHue(value);
    }

    public final void setHighlights(float value) {
        this.highlights = value;
        this.highlightsFilter.setHighlights(value);
    }

    public final void setShadows(float value) {
        this.shadows = value;
        this.shadowsFilter.setShadows(value);
    }

    /**
     * Blend parameters go to blendNode, which mixes texID[0] with the processed texture.
     */
    public final void setBlendIntensity(float value) {
        this.blendIntensity = value;
        this.blendNode.setIntensity(value);
    }

    public final void setBlendMode(LayerBlendMode value) {
        this.blendMode = value;
        this.blendNode.setBlendMode(value);
    }

    /**
     * Cover maps to filter type 0, and every other value, Shear and null included, maps to 1.
     * render separately compares the field with Shear, so setting the field any other way leaves
     * the filter type and the mask branch out of step.
     */
    public final void setCoverShearMode(CoverShearMode value) {
        this.coverShearMode = value;
        this.maskFilter.setType(CoverShearMode.Cover == value ? 0 : 1);
    }

    /**
     * Goes to lutFilterB. The mask chain has no 3D LUT node.
     */
    public final void setMaskLutIntensity(float value) {
        this.maskLutIntensity = value;
        this.lutFilterB.setIntensity(value);
    }

    /**
     * As with the main type, call this before setMaskBlurStrength so the strength reaches the
     * right node.
     */
    public final void setMaskBlurType(BlurType value) {
        this.maskBlurType = value;
    }

    /**
     * Uses the same scale factors as setBlurStrength: 100 for Motion, 2 for the radial blurs and
     * 20 for Pixelation, forwarded to the B nodes.
     */
    public final void setMaskBlurStrength(float value) {
        this.maskBlurStrength = value;
        switch (this.maskBlurType) {
            case Motion:
                this.motionBlurB.setBlurSize(value * 100.0F);
                break;
            case RadialSpin:
                this.radialSpinBlurB.setBlurSize(value * 2.0F);
                break;
            case RadialZoom:
                this.radialZoomBlurB.setZoomSize(value * 2.0F);
                break;
            case Pixelation:
                this.pixelationB.setIntensity(value * 20.0F);
                break;
            default:
                break;
        }
    }

    public final void setMaskMotionDegree(float value) {
        this.maskMotionDegree = value;
        this.motionBlurB.setDegree(value);
    }

    /**
     * Same mapping and failure rules as setShapeType, applied to shapeNodeB.
     */
    public final void setMaskShapeType(BlurShape value) {
        this.maskShapeType = value;
        ShapeNode node = this.shapeNodeB;
        int shapeIndex;
        switch (value) {
            case None:
                shapeIndex = 0;
                break;
            case Circle:
                shapeIndex = 1;
                break;
            case TwoLines:
                shapeIndex = 2;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        node.setShapeType(shapeIndex);
    }

    /**
     * The mask shape setters pass values unchanged to shapeNodeB, which render uses only when
     * maskShapeType is not None.
     */
    public final void setMaskShapeCenterX(int value) {
        this.maskShapeCenterX = value;
        this.shapeNodeB.setCenterX(value);
    }

    public final void setMaskShapeCenterY(int value) {
        this.maskShapeCenterY = value;
        this.shapeNodeB.setCenterY(value);
    }

    public final void setMaskShapeDegree(float value) {
        this.maskShapeDegree = value;
        this.shapeNodeB.setDegree(value);
    }

    public final void setMaskShapeRadius(float value) {
        this.maskShapeRadius = value;
        this.shapeNodeB.setRadius(value);
    }

    public final void setMaskShapeTest(boolean value) {
        this.maskShapeTest = value;
        this.shapeNodeB.setTest(value);
    }

    public final void setMaskVignetteAmount(float value) {
        this.maskVignetteAmount = value;
        this.vignetteB.setAmount(value);
    }

    public final void setMaskContrast(float value) {
        this.maskContrast = value;
        this.contrastB.setContrast(value);
    }

    public final void setMaskSaturation(float value) {
        this.maskSaturation = value;
        this.saturationB.setSaturation(value);
    }

    public final void setMaskTemperature(float value) {
        this.maskTemperature = value;
        this.temperatureB.setTemperature(value);
    }

    public final void setMaskTint(float value) {
        this.maskTint = value;
        this.temperatureB.setTint(value);
    }

    public final void setMaskSharpness(float value) {
        this.maskSharpness = value;
        this.sharpnessB.setSharpness(value);
    }

    public final void setMaskHue(float value) {
        this.maskHue = value;
        this.hueB.setHue(value);
    }

    public final void setMaskHighlights(float value) {
        this.maskHighlights = value;
        this.highlightsB.setHighlights(value);
    }

    public final void setMaskShadows(float value) {
        this.maskShadows = value;
        this.shadowsB.setShadows(value);
    }

    public final void setMaskBlendIntensity(float value) {
        this.maskBlendIntensity = value;
        this.blendNodeB.setIntensity(value);
    }

    public final void setMaskBlendMode(LayerBlendMode value) {
        this.maskBlendMode = value;
        this.blendNodeB.setBlendMode(value);
    }

    /**
     * Meaningful only after render. The id may be a pool buffer's texture or one of the caller's
     * own textures.
     */
    public final int getResultTextureId() {
        return this.resultTextureId;
    }

    /**
     * Appends all 46 nodes without clearing the list. The order here is the order of init, update,
     * resize and destroy, not the order of drawing.
     */
    private final void registerEffects() {
        this.nodes.add(this.baseNode);
        this.nodes.add(this.cartoonNode);
        this.nodes.add(this.gaussianBlur);
        this.nodes.add(this.motionBlur);
        this.nodes.add(this.radialSpinBlur);
        this.nodes.add(this.radialZoomBlur);
        this.nodes.add(this.bokehBlur);
        this.nodes.add(this.pixelation);
        this.nodes.add(this.shapeNode);
        this.nodes.add(this.maskNode);
        this.nodes.add(this.lutFilter);
        this.nodes.add(this.lut3d);
        this.nodes.add(this.vignette);
        this.nodes.add(this.contrastFilter);
        this.nodes.add(this.saturationFilter);
        this.nodes.add(this.temperatureFilter);
        this.nodes.add(this.sharpnessFilter);
        this.nodes.add(this.hueFilter);
        this.nodes.add(this.highlightsFilter);
        this.nodes.add(this.shadowsFilter);
        this.nodes.add(this.edgeNode);
        this.nodes.add(this.eraseFilter);
        this.nodes.add(this.blendNode);
        this.nodes.add(this.maskNodeB);
        this.nodes.add(this.maskNodeC);
        this.nodes.add(this.maskFilter);
        this.nodes.add(this.gaussianBlurB);
        this.nodes.add(this.motionBlurB);
        this.nodes.add(this.radialSpinBlurB);
        this.nodes.add(this.radialZoomBlurB);
        this.nodes.add(this.bokehBlurB);
        this.nodes.add(this.pixelationB);
        this.nodes.add(this.shapeNodeB);
        this.nodes.add(this.maskNodeD);
        this.nodes.add(this.lutFilterB);
        this.nodes.add(this.vignetteB);
        this.nodes.add(this.contrastB);
        this.nodes.add(this.saturationB);
        this.nodes.add(this.temperatureB);
        this.nodes.add(this.sharpnessB);
        this.nodes.add(this.hueB);
        this.nodes.add(this.highlightsB);
        this.nodes.add(this.shadowsB);
        this.nodes.add(this.blendNodeB);
        this.nodes.add(this.groundTile);
        this.nodes.add(this.passThrough);
    }

    /**
     * Order matters. Nodes are registered and initialized with shaderManager before any setter
     * pushes values into them, and each blur type is assigned before its strength setter runs.
     * Values are read from the argument, not from the stored copy.
     */
    public final void applyComboData(EditPair comboData, ShaderManager shaderManager) {
        this.registerEffects();
        for (RenderNode node : this.nodes) {
            node.init(shaderManager);
        }

        // getComboData returns this copy; all reads below use the argument.
        this.comboData = comboData.copy();
        this.levelEnabled = comboData.getOrigin().getPicture().isEnabled();
        this.cartoonEnabled = comboData.getOrigin().getCartoon().isEnabled();
        this.blurEnabled = comboData.getOrigin().getBlur().isEnabled();
        this.lutEnabled = comboData.getOrigin().getLut().isEnabled();
        this.lut3dEnabled = comboData.getOrigin().getLut3d().isEnabled();
        // The vignette flag and amount both come from the adjust section's brightness entry.
        this.vignetteEnabled = comboData.getOrigin().getAdjust().getBrightness().isEnabled();
        this.contrastEnabled = comboData.getOrigin().getAdjust().getContrast().isEnabled();
        this.saturationEnabled = comboData.getOrigin().getAdjust().getSaturation().isEnabled();
        this.temperatureEnabled = comboData.getOrigin().getAdjust().getTemperature().isEnabled();
        this.sharpnessEnabled = comboData.getOrigin().getAdjust().getSharpness().isEnabled();
        this.hueEnabled = comboData.getOrigin().getAdjust().getHue().isEnabled();
        this.highlightsEnabled = comboData.getOrigin().getAdjust().getHighlights().isEnabled();
        this.shadowsEnabled = comboData.getOrigin().getAdjust().getShadows().isEnabled();
        // edgeEnabled comes from the erase section, which also supplies edgeNode's bitmap further
        // down.
        this.edgeEnabled = comboData.getOrigin().getErase().isEnabled();
        this.blendEnabled = comboData.getOrigin().getBlend().isEnabled();
        // The flip state comes from the picture's isVisible. Later in this method the base node's
        // flip is set again with the same value.
        this.setFlipped(comboData.getOrigin().getPicture().isVisible());
        // Assigned to the field before setBlurStrength runs, so the strength call below is routed
        // to the blur node of this type.
        this.blurType = comboData.getOrigin().getBlur().getBlurType();
        // Blur fields map by position: getCenterX feeds the strength, getCenterY the motion
        // degree, width and height the shape center, angle the shape degree, feather the radius
        // and isInverted the test flag.
        this.setBlurStrength(comboData.getOrigin().getBlur().getCenterX());
        this.setMotionDegree(comboData.getOrigin().getBlur().getCenterY());
        this.setShapeType(comboData.getOrigin().getBlur().getShape());
        this.setShapeCenterX(comboData.getOrigin().getBlur().getWidth());
        this.setShapeCenterY(comboData.getOrigin().getBlur().getHeight());
        this.setShapeDegree(comboData.getOrigin().getBlur().getAngle());
        this.setShapeRadius(comboData.getOrigin().getBlur().getFeather());
        this.setShapeTest(comboData.getOrigin().getBlur().isInverted());
        // LUT intensity is read from getRadius and 3D LUT intensity from getRatio.
        this.setLutFilterIntensity(comboData.getOrigin().getLut().getRadius());
        this.setLut3dIntensity(comboData.getOrigin().getLut3d().getRatio());
        this.setVignetteAmount(comboData.getOrigin().getAdjust().getBrightness().getValue());
        this.setContrast(comboData.getOrigin().getAdjust().getContrast().getValue());
        this.setSaturation(comboData.getOrigin().getAdjust().getSaturation().getValue());
        this.setTemperature(comboData.getOrigin().getAdjust().getTemperature().getValue0());
        this.setTint(comboData.getOrigin().getAdjust().getTemperature().getValue1());
        this.setSharpness(comboData.getOrigin().getAdjust().getSharpness().getValue());
        this.setHue(comboData.getOrigin().getAdjust().getHue().getValue());
        this.setHighlights(comboData.getOrigin().getAdjust().getHighlights().getValue());
        this.setShadows(comboData.getOrigin().getAdjust().getShadows().getValue());
        this.setBlendIntensity(comboData.getOrigin().getBlend().getAlpha());
        this.setBlendMode(comboData.getOrigin().getBlend().getBlendMode());
        // render checks groundOnly first, so when isOutput is true none of the other values set
        // here affect the output.
        this.groundOnly = comboData.getOrigin().isOutput();
        // quadA comes from the mask picture's rect. The base, cartoon and edge quads are then
        // overwritten with the origin rect below. After this method, only maskNodeC and the main
        // pixelation and radial blur nodes keep the mask rect.
        this.setQuadA(comboData.getMask().getPicture().getRect());
        // The mask picture entry enables the layer, and the mask cartoon entry selects maskNodeC
        // as the chain's start.
        this.maskEnabled = comboData.getMask().getPicture().isEnabled();
        this.maskEraseEnabled = comboData.getMask().getCartoon().isEnabled();
        this.maskBlurEnabled = comboData.getMask().getBlur().isEnabled();
        this.maskEdgeEnabled = comboData.getMask().getLut().isEnabled();
        this.maskVignetteEnabled = comboData.getMask().getAdjust().getBrightness().isEnabled();
        this.maskContrastEnabled = comboData.getMask().getAdjust().getContrast().isEnabled();
        this.maskSaturationEnabled = comboData.getMask().getAdjust().getSaturation().isEnabled();
        this.maskTemperatureEnabled = comboData.getMask().getAdjust().getTemperature().isEnabled();
        this.maskSharpnessEnabled = comboData.getMask().getAdjust().getSharpness().isEnabled();
        this.maskHueEnabled = comboData.getMask().getAdjust().getHue().isEnabled();
        this.maskHighlightsEnabled = comboData.getMask().getAdjust().getHighlights().isEnabled();
        this.maskShadowsEnabled = comboData.getMask().getAdjust().getShadows().isEnabled();
        this.maskBlendEnabled = comboData.getMask().getBlend().isEnabled();
        // Assigned before setMaskBlurStrength for the same routing reason as the main blur type.
        this.maskBlurType = comboData.getMask().getBlur().getBlurType();
        this.setMaskBlurStrength(comboData.getMask().getBlur().getCenterX());
        this.setMaskMotionDegree(comboData.getMask().getBlur().getCenterY());
        this.setMaskShapeType(comboData.getMask().getBlur().getShape());
        this.setMaskShapeCenterX(comboData.getMask().getBlur().getWidth());
        this.setMaskShapeCenterY(comboData.getMask().getBlur().getHeight());
        this.setMaskShapeDegree(comboData.getMask().getBlur().getAngle());
        this.setMaskShapeRadius(comboData.getMask().getBlur().getFeather());
        this.setMaskShapeTest(comboData.getMask().getBlur().isInverted());
        this.setMaskLutIntensity(comboData.getMask().getLut().getRadius());
        this.setMaskVignetteAmount(comboData.getMask().getAdjust().getBrightness().getValue());
        this.setMaskContrast(comboData.getMask().getAdjust().getContrast().getValue());
        this.setMaskSaturation(comboData.getMask().getAdjust().getSaturation().getValue());
        this.setMaskTemperature(comboData.getMask().getAdjust().getTemperature().getValue0());
        this.setMaskTint(comboData.getMask().getAdjust().getTemperature().getValue1());
        this.setMaskSharpness(comboData.getMask().getAdjust().getSharpness().getValue());
        this.setMaskHue(comboData.getMask().getAdjust().getHue().getValue());
        this.setMaskHighlights(comboData.getMask().getAdjust().getHighlights().getValue());
        this.setMaskShadows(comboData.getMask().getAdjust().getShadows().getValue());
        this.setMaskBlendIntensity(comboData.getMask().getBlend().getAlpha());
        this.setMaskBlendMode(comboData.getMask().getBlend().getBlendMode());
        // The base node gets its bitmap, quad and flip straight from the origin picture, bypassing
        // setSourceBitmap, so the sourceBitmap field is not updated.
        this.baseNode.setBitmap(comboData.getOrigin().getPicture().getBitmap());
        this.baseNode.setQuad(comboData.getOrigin().getPicture().getRect());
        this.baseNode.setFlipped(comboData.getOrigin().getPicture().isVisible());
        // The cartoon node gets its transform and quad here but no bitmap; its bitmap comes only
        // from setSecondBitmap.
        this.cartoonNode.setTransformEnabled(true);
        this.cartoonNode.setQuad(comboData.getOrigin().getPicture().getRect());
        // The LUT bitmap is drawn with a newly built Quad and with its transform off, unlike the
        // picture nodes.
        this.maskNode.setBitmap(comboData.getOrigin().getLut().getBitmap());
        this.maskNode.setQuad(new Quad(null, null, null, null, 15, null));
        this.maskNode.setTransformEnabled(false);
        this.lutFilter.setIntensity(comboData.getOrigin().getLut().getRadius());
        // Unlike the LUT source, the erase bitmap follows the origin picture's rect with its
        // transform on.
        this.edgeNode.setBitmap(comboData.getOrigin().getErase().getBitmap());
        this.edgeNode.setQuad(comboData.getOrigin().getPicture().getRect());
        this.edgeNode.setTransformEnabled(true);
        // The mask picture node takes the mask picture's bitmap and rect. Its transform flag is
        // not set here.
        this.maskNodeB.setBitmap(comboData.getMask().getPicture().getBitmap());
        this.maskNodeB.setQuad(comboData.getMask().getPicture().getRect());
        // maskNodeC gets its transform and quad but no bitmap; its bitmap comes only from
        // setFifthBitmap.
        this.maskNodeC.setTransformEnabled(true);
        this.maskNodeC.setQuad(comboData.getMask().getPicture().getRect());
        // The mask LUT source follows the same new-Quad, transform-off setup as the main LUT
        // source.
        this.maskNodeD.setBitmap(comboData.getMask().getLut().getBitmap());
        this.maskNodeD.setQuad(new Quad(null, null, null, null, 15, null));
        this.maskNodeD.setTransformEnabled(false);
        this.lutFilterB.setIntensity(comboData.getMask().getLut().getRadius());
        // The pool is created only while it is empty, so repeated calls keep existing buffers. The
        // ten new buffers are not allocated here; onSizeChanged allocates them.
        if (this.frameBuffers.isEmpty()) {
            int created = 0;

            do {
                ++created;
                FrameBuffer2 frameBuffer = new FrameBuffer2();
                this.frameBuffers.add(frameBuffer);
            } while (created < 10);
        }
    }

    /**
     * Reallocates every pooled buffer, including those added by reserveBuffers, and then resizes
     * each registered node. With an empty pool or node list nothing is sized, so run it after
     * applyComboData.
     */
    public final void onSizeChanged(int width, int height) {
        this.renderWidth = width;
        this.renderHeight = height;
        // lastIndex is -1 for an empty pool, which skips the loop. Otherwise indices 0 through
        // size-1 are each allocated once.
        int lastIndex = this.frameBuffers.size() - 1;
        if (lastIndex >= 0) {
            int index = 0;

            while (true) {
                int next = index + 1;
                this.frameBuffers.get(index).allocate(width, height);
                if (next > lastIndex) {
                    break;
                }

                index = next;
            }
        }

        for (RenderNode node : this.nodes) {
            node.onSizeChanged(width, height);
        }
    }

    /**
     * Forwards the same value to every registered node in registration order. This class does not
     * read the value itself.
     */
    public final void update(float value) {
        for (RenderNode node : this.nodes) {
            node.update(value);
        }
    }

    /**
     * Has three exits: a ground-only copy, the unchanged input, or the multi-pass chain. texID is
     * the input of the first exit, and texID[0] is read by the second exit and by the blend pass.
     * targetFramebuffer and targetTexture are used only in ground-only mode.
     */
    public final void render(int[] texID, int targetFramebuffer, int targetTexture) {
        if (this.groundOnly) {
            // Draws the caller's textures into the caller's framebuffer, and resultTextureId
            // becomes the caller's targetTexture. No pool buffer is touched.
            RenderNode.render$default(this.passThrough, texID, targetFramebuffer, 0, 4, null);
            this.resultTextureId = targetTexture;
        } else if (!this.levelEnabled && !this.skipEffects) {
            // Nothing is drawn, and the caller's first texture becomes the result.
            this.resultTextureId = texID[0];
        } else {
            // Resets every buffer in the pool, not only those this frame will write.
            int lastIndex = this.frameBuffers.size() - 1;
            if (lastIndex >= 0) {
                int index = 0;

                while (true) {
                    int next = index + 1;
                    this.frameBuffers.get(index).reset();
                    if (next > lastIndex) {
                        break;
                    }

                    index = next;
                }
            }

            // Fallback for a pool that was never created or was emptied by ensureBuffers. One
            // buffer at the current size is enough for buffer 0, and reserveBuffers adds more as
            // the chain advances.
            if (this.frameBuffers.isEmpty()) {
                FrameBuffer2 frameBuffer = new FrameBuffer2();
                frameBuffer.allocate(this.renderWidth, this.renderHeight);
                this.frameBuffers.add(frameBuffer);
            }

            int[] noInput = new int[]{-1};
            int baseFramebuffer = this.frameBuffers.get(0).getFramebufferId();
            int baseTexture = this.frameBuffers.get(0).getTextureId();
            // Ground tile only: buffer 0 is the result and no effect pass runs.
            if (this.skipEffects) {
                RenderNode.render$default(this.groundTile, noInput, baseFramebuffer, 0, 4, null);
                this.resultTextureId = baseTexture;
                return;
            }

            // The base node draws its own bitmap, so its input array holds only -1. Buffer 0 keeps
            // this base picture for the mask chain even after later passes replace currentTexture.
            RenderNode.render$default(this.baseNode, noInput, baseFramebuffer, 0, 4, null);
            // From here on, bufferIndex names the next free buffer and currentTexture the main
            // chain's latest output. Each pass writes to frameBuffers[bufferIndex], reads that
            // buffer's texture, increments the index and calls reserveBuffers so the next get
            // stays in range.
            this.reserveBuffers(1);
            int currentTexture;
            int bufferIndex;
            int framebuffer;
            // The cartoon pass takes no input texture. It writes buffer 1, and the chain continues
            // from buffer 2.
            if (this.cartoonEnabled) {
                if (this.debugEnabled) {
                    Log.d("jdoe", "jdoe cartoon enable");
                }

                framebuffer = this.frameBuffers.get(1).getFramebufferId();
                RenderNode.render$default(this.cartoonNode, new int[]{-1}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(1).getTextureId();
                this.reserveBuffers(2);
                bufferIndex = 2;
            } else {
                currentTexture = baseTexture;
                bufferIndex = 1;
            }

            // eraseFilter reads the current texture first and the freshly drawn erase texture
            // second.
            if (this.edgeEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.edgeNode, new int[]{-1}, framebuffer, 0, 4, null);
                int edgeTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.eraseFilter, new int[]{currentTexture, edgeTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            // lutFilter reads the current texture first and the drawn LUT bitmap second. Its
            // intensity comes from setLutFilterIntensity.
            if (this.lutEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.maskNode, new int[]{-1}, framebuffer, 0, 4, null);
                int lutTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.lutFilter, new int[]{currentTexture, lutTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            // A single-input pass whose LUT data comes from setDataBytes.
            if (this.lut3dEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.lut3d, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            // Every blur branch sets blurredTexture, and the unblurred currentTexture is kept so
            // the shape pass can combine both.
            if (this.blurEnabled) {
                int blurredTexture;
                switch (this.blurType) {
                    case Gaussian: {
                        // Separable blur: a horizontal and a vertical pass per step, each step at most radius 3.
                        float remaining = this.blurStrength * 25.0F;
                        // For example, blurStrength 0.5 gives 12.5, so the steps use radii 3, 3,
                        // 3, 3 and 0.5, making ten passes in ten buffers. A strength of 0 or less
                        // runs no step and leaves blurredTexture as the input.
                        float passRadius = remaining;
                        blurredTexture = currentTexture;
                        for (; remaining > 0.01F; remaining -= 3.0F) {
                            if ((double) remaining > 3.0) {
                                passRadius = 3.0F;
                            } else if ((double) remaining > 0.0) {
                                passRadius = remaining;
                            }

                            // Each step reads the previous step's vertical output, so the steps
                            // compound rather than each blurring the original.
                            this.gaussianPass(this.gaussianBlur, passRadius, false, new int[]{blurredTexture}, this.frameBuffers.get(bufferIndex).getFramebufferId());
                            int horizontalTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                            int nextIndex = bufferIndex + 1;
                            this.reserveBuffers(nextIndex);
                            this.gaussianPass(this.gaussianBlur, passRadius, true, new int[]{horizontalTexture}, this.frameBuffers.get(nextIndex).getFramebufferId());
                            blurredTexture = this.frameBuffers.get(nextIndex).getTextureId();
                            bufferIndex = nextIndex + 1;
                            this.reserveBuffers(bufferIndex);
                        }
                        break;
                    }
                    // The single-pass blurs read the unblurred texture and use the parameters that
                    // setBlurStrength and setMotionDegree already pushed into their nodes.
                    case Motion:
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.motionBlur, new int[]{currentTexture}, framebuffer, 0, 4, null);
                        blurredTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                        break;
                    case RadialSpin:
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.radialSpinBlur, new int[]{currentTexture}, framebuffer, 0, 4, null);
                        blurredTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                        break;
                    case RadialZoom:
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.radialZoomBlur, new int[]{currentTexture}, framebuffer, 0, 4, null);
                        blurredTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                        break;
                    case Boken: {
                        // One pass per unit of strength times 4, plus one more pass for any
                        // remainder above 0.01. Strength 0.5 gives 2.0 and two passes; 0.3 gives
                        // 1.2, so passes run at 1.2 and 0.2, also two. Each pass reads the
                        // previous output.
                        float remaining = this.blurStrength * 4.0F;
                        blurredTexture = currentTexture;
                        for (; remaining > 0.01F; remaining -= 1.0F) {
                            framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                            RenderNode.render$default(this.bokehBlur, new int[]{blurredTexture}, framebuffer, 0, 4, null);
                            blurredTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                            ++bufferIndex;
                            this.reserveBuffers(bufferIndex);
                        }
                        break;
                    }
                    case Pixelation:
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.pixelation, new int[]{currentTexture}, framebuffer, 0, 4, null);
                        blurredTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                        break;
                    default:
                        // Any other type, None included, leaves the texture unblurred. If a shape
                        // is set, shapeNode then gets the same texture twice.
                        blurredTexture = currentTexture;
                        break;
                }

                // shapeNode receives the unblurred texture first and the blurred one second. With
                // no shape, the blurred texture simply replaces the current one.
                if (BlurShape.None != this.shapeType) {
                    framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                    RenderNode.render$default(this.shapeNode, new int[]{currentTexture, blurredTexture}, framebuffer, 0, 4, null);
                    currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                    ++bufferIndex;
                    this.reserveBuffers(bufferIndex);
                } else {
                    currentTexture = blurredTexture;
                }
            }

            // From here, the adjustment passes run in the fixed order listed at the flag setters,
            // each reading the previous output.
            if (this.vignetteEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.vignette, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            if (this.contrastEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.contrastFilter, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            if (this.saturationEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.saturationFilter, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            if (this.temperatureEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.temperatureFilter, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            if (this.sharpnessEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.sharpnessFilter, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            if (this.hueEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.hueFilter, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            if (this.highlightsEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.highlightsFilter, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            if (this.shadowsEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                RenderNode.render$default(this.shadowsFilter, new int[]{currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            // The mask layer ends with three passes in every mode: maskNodeB's picture, maskFilter
            // and blendNodeB. Only the preparation of maskTexture depends on the mode.
            if (this.maskEnabled) {
                int maskTexture;
                if (CoverShearMode.Shear == this.coverShearMode) {
                    if (this.maskEraseEnabled) {
                        if (this.debugEnabled) {
                            Log.e("jdoe", "jdoe cartoon mask enable");
                        }

                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.maskNodeC, new int[]{-1}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    } else {
                        // Without the erase source, the mask chain starts from buffer 0, the base
                        // picture drawn before the cartoon pass and every main effect.
                        maskTexture = baseTexture;
                    }

                    // maskEdgeEnabled comes from the mask's Lut section. The mask LUT bitmap is
                    // drawn with a fresh Quad and transform off, then lutFilterB reads the mask
                    // image with it.
                    if (this.maskEdgeEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.maskNodeD, new int[]{-1}, framebuffer, 0, 4, null);
                        int lutTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.lutFilterB, new int[]{maskTexture, lutTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }

                    // Mirrors the main blur with the B nodes: the same step sizes and counts, and
                    // the same shape combination that reads the unblurred mask texture first.
                    if (this.maskBlurEnabled) {
                        int blurredMask;
                        switch (this.maskBlurType) {
                            case Gaussian: {
                                // Same arithmetic as the main Gaussian blur. Each step advances
                                // bufferIndex twice, with a reserveBuffers call after each
                                // advance.
                                float remaining = this.maskBlurStrength * 25.0F;
                                float passRadius = remaining;
                                blurredMask = maskTexture;
                                for (; remaining > 0.01F; remaining -= 3.0F) {
                                    if ((double) remaining > 3.0) {
                                        passRadius = 3.0F;
                                    } else if ((double) remaining > 0.0) {
                                        passRadius = remaining;
                                    }

                                    this.gaussianPass(this.gaussianBlurB, passRadius, false, new int[]{blurredMask}, this.frameBuffers.get(bufferIndex).getFramebufferId());
                                    int horizontalTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                                    ++bufferIndex;
                                    this.reserveBuffers(bufferIndex);
                                    this.gaussianPass(this.gaussianBlurB, passRadius, true, new int[]{horizontalTexture}, this.frameBuffers.get(bufferIndex).getFramebufferId());
                                    blurredMask = this.frameBuffers.get(bufferIndex).getTextureId();
                                    ++bufferIndex;
                                    this.reserveBuffers(bufferIndex);
                                }
                                break;
                            }
                            case Motion:
                                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                                RenderNode.render$default(this.motionBlurB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                                blurredMask = this.frameBuffers.get(bufferIndex).getTextureId();
                                ++bufferIndex;
                                this.reserveBuffers(bufferIndex);
                                break;
                            case RadialSpin:
                                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                                RenderNode.render$default(this.radialSpinBlurB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                                blurredMask = this.frameBuffers.get(bufferIndex).getTextureId();
                                ++bufferIndex;
                                this.reserveBuffers(bufferIndex);
                                break;
                            case RadialZoom:
                                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                                RenderNode.render$default(this.radialZoomBlurB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                                blurredMask = this.frameBuffers.get(bufferIndex).getTextureId();
                                ++bufferIndex;
                                this.reserveBuffers(bufferIndex);
                                break;
                            case Boken: {
                                float remaining = this.maskBlurStrength * 4.0F;
                                blurredMask = maskTexture;
                                for (; remaining > 0.01F; remaining -= 1.0F) {
                                    framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                                    RenderNode.render$default(this.bokehBlurB, new int[]{blurredMask}, framebuffer, 0, 4, null);
                                    blurredMask = this.frameBuffers.get(bufferIndex).getTextureId();
                                    ++bufferIndex;
                                    this.reserveBuffers(bufferIndex);
                                }
                                break;
                            }
                            case Pixelation:
                                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                                RenderNode.render$default(this.pixelationB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                                blurredMask = this.frameBuffers.get(bufferIndex).getTextureId();
                                ++bufferIndex;
                                this.reserveBuffers(bufferIndex);
                                break;
                            default:
                                blurredMask = maskTexture;
                                break;
                        }

                        if (BlurShape.None != this.maskShapeType) {
                            framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                            RenderNode.render$default(this.shapeNodeB, new int[]{maskTexture, blurredMask}, framebuffer, 0, 4, null);
                            maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                            ++bufferIndex;
                            this.reserveBuffers(bufferIndex);
                        } else {
                            maskTexture = blurredMask;
                        }
                    }

                    // Mask adjustments follow the same order as the main chain, each reading the
                    // previous mask output.
                    if (this.maskVignetteEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.vignetteB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }

                    if (this.maskContrastEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.contrastB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }

                    if (this.maskSaturationEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.saturationB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }

                    if (this.maskTemperatureEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.temperatureB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }

                    if (this.maskSharpnessEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.sharpnessB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }

                    if (this.maskHueEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.hueB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }

                    if (this.maskHighlightsEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.highlightsB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }

                    if (this.maskShadowsEnabled) {
                        framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                        RenderNode.render$default(this.shadowsB, new int[]{maskTexture}, framebuffer, 0, 4, null);
                        maskTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                        ++bufferIndex;
                        this.reserveBuffers(bufferIndex);
                    }
                } else {
                    // Outside Shear mode, the main chain's current output serves as the mask
                    // texture, and no mask preparation pass runs.
                    maskTexture = currentTexture;
                }

                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                // Like the other bitmap nodes, maskNodeB draws from its own bitmap with -1 as its
                // only input.
                RenderNode.render$default(this.maskNodeB, new int[]{-1}, framebuffer, 0, 4, null);
                int maskSourceTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                // maskFilter reads the prepared mask texture first and the mask picture second.
                // Its type comes from setCoverShearMode.
                RenderNode.render$default(this.maskFilter, new int[]{maskTexture, maskSourceTexture}, framebuffer, 0, 4, null);
                int maskedTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                // blendNodeB puts the masked layer over the main chain: the current texture goes
                // first and the masked texture second, using setMaskBlendIntensity and
                // setMaskBlendMode.
                RenderNode.render$default(this.blendNodeB, new int[]{currentTexture, maskedTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            if (this.blendEnabled) {
                framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
                // The caller's first input texture goes first and the processed texture second.
                RenderNode.render$default(this.blendNode, new int[]{texID[0], currentTexture}, framebuffer, 0, 4, null);
                currentTexture = this.frameBuffers.get(bufferIndex).getTextureId();
                ++bufferIndex;
                this.reserveBuffers(bufferIndex);
            }

            // The chain ends by copying into one more pool buffer. With only levelEnabled set, the
            // base picture in buffer 0 is copied to buffer 1. With cartoon and contrast also set,
            // the passes use buffers 1 and 2, and the result lands in buffer 3.
            framebuffer = this.frameBuffers.get(bufferIndex).getFramebufferId();
            RenderNode.render$default(this.passThrough, new int[]{currentTexture}, framebuffer, 0, 4, null);
            this.resultTextureId = this.frameBuffers.get(bufferIndex).getTextureId();
        }
    }

    /**
     * Sets the radius and direction on the shared filter just before drawing, because the same
     * object draws every horizontal and vertical step of a blur.
     */
    private final void gaussianPass(GaussianBlurFilter filter, float blurSize, boolean vertical, int[] inputTextures, int targetFramebuffer) {
        filter.setBlurSize(blurSize);
        filter.setVertical(vertical);
        RenderNode.render$default(filter, inputTextures, targetFramebuffer, 0, 4, null);
    }

    // Keeps at least four framebuffers available beyond the given index, adding five at a time.
    private final void reserveBuffers(int index) {
        // For example, with 10 buffers, index 6 needs 10 and adds nothing, while index 7 needs 11
        // and adds five, giving 15. render raises the index by one between calls, so one batch
        // covers the shortfall. New buffers use renderWidth and renderHeight, which are 0 before a
        // size is set.
        if (this.frameBuffers.size() < index + 4) {
            int added = 0;

            do {
                ++added;
                FrameBuffer2 frameBuffer = new FrameBuffer2();
                frameBuffer.allocate(this.renderWidth, this.renderHeight);
                this.frameBuffers.add(frameBuffer);
            } while (added < 5);
        }
    }

    /**
     * Despite the name, this tears down rather than creates: it destroys every registered node,
     * empties the node list, releases each buffer and empties the pool. A later applyComboData
     * registers and initializes the nodes again and creates ten fresh buffers for onSizeChanged to
     * size.
     */
    public final void ensureBuffers() {
        for (RenderNode node : this.nodes) {
            node.destroy();
        }

        this.nodes.clear();
        int index = 0;
        int lastIndex = this.frameBuffers.size() - 1;
        if (lastIndex >= 0) {
            while (true) {
                int next = index + 1;
                this.frameBuffers.get(index).release();
                if (next > lastIndex) {
                    break;
                }

                index = next;
            }
        }

        this.frameBuffers.clear();
    }
}
