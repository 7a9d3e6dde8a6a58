/*
 * Gathers the per-edit settings: an on/off flag and nine option objects, from size through blend.
 * The main constructor rejects null for each object argument. The mask constructor fills defaults
 * first, so nulls are fine wherever their bits are set. Only enabled has a setter; the getters
 * hand out the held objects themselves, so changes made through those objects' own setters show up
 * here.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class EditState {

    private boolean        enabled;

    private PairFlags      size     ;

    /**
     * Filled from the constructor's picture argument; its getter is getRedraw.
     */
    private PictureOptions redraw   ;

    private CartoonOptions cartoon  ;

    private QuadFlagConfig lut      ;
    private TripleFlagConfig              lut3d      ;

    private BlurOptions           blur ;

    private Adjustments           adjust;

    private RectUpdateConfig erase  ;
    private BlendOptions          blend ;

    public EditState(
            boolean enabled ,
            PairFlags       size , PictureOptions  picture    , CartoonOptions cartoon
            , QuadFlagConfig lut ,
            TripleFlagConfig        lut3d,
            BlurOptions           blur , Adjustments    adjust,
            RectUpdateConfig erase, BlendOptions blend
    ) {
        // enabled is a primitive and does not go through Intrinsics.checkNotNullParameter. The nine object arguments do,
        // before any field is set.
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(picture, "picture");
        Intrinsics.checkNotNullParameter(cartoon, "cartoon");
        Intrinsics.checkNotNullParameter(lut, "lut");
        Intrinsics.checkNotNullParameter(lut3d, "lut3d");
        Intrinsics.checkNotNullParameter(blur, "blur");
        Intrinsics.checkNotNullParameter(adjust, "adjust");
        Intrinsics.checkNotNullParameter(erase, "erase");
        Intrinsics.checkNotNullParameter(blend, "blend");

        // Fields are set only after all nine checks have passed.
        this.enabled = enabled;
        this.size      = size     ;

        this.redraw     = picture    ;
        this.cartoon     = cartoon ;

        this.lut     = lut ;
        this.lut3d     = lut3d;

        this.blur  = blur ;
        this.adjust = adjust;

        this.erase = erase ;
        this.blend = blend;
    }

    /**
     * Bits 1 through 512 map to the ten parameters in order. A set bit replaces enabled with
     * false, or an object argument with a new default built through that type's own mask
     * constructor. A clear bit passes the argument on. Example: i = 64 rebuilds only blur, with
     * mask 511, so all nine of its flags are false. The other nine arguments are kept and must be
     * non-null.
     */
    public EditState(
            boolean enabled ,
            PairFlags size ,  PictureOptions picture ,   CartoonOptions cartoon ,
            QuadFlagConfig lut ,     TripleFlagConfig       lut3d,
            BlurOptions blur, Adjustments adjust,
            RectUpdateConfig erase, BlendOptions blend, int i,
            DefaultConstructorMarker defaultConstructorMarker
    ) {
        this(
                (i &   1) != 0 ? false : enabled,
                (i &   2) != 0 ? new PairFlags(false, false, 3, null) : size,
                (i &   4) != 0 ? new PictureOptions(false, false, false, false, 15, null) : picture,
                (i &   8) != 0 ? new CartoonOptions(false, false, 3, null) : cartoon,
                (i &  16) != 0 ? new QuadFlagConfig(false, false, false, false, 15, null) : lut,
                (i &  32) != 0 ? new TripleFlagConfig(false, false, false, 7, null) : lut3d,
                (i &  64) != 0 ? new BlurOptions(false, false, false, false, false, false, false, false, false, 511, null) : blur,
                (i & 128) != 0 ? new Adjustments(null, null, null, null, null, null, null, null, 255, null) : adjust,
                (i & 256) != 0 ? new RectUpdateConfig(false, false, null, null, 15, null) : erase,
                (i & 512) != 0 ? new BlendOptions(false, false, false, 7, null) : blend
        );
    }

    /**
     * The only setter; the nine object references stay as constructed.
     */
    public final void   setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Each getter returns the held instance itself, not a copy.
     */
    public final PairFlags      getSize()   { return this.size     ; }

    public final PictureOptions getRedraw() { return this.redraw ; }

    public final CartoonOptions getCartoon()  { return this.cartoon  ; }

    public final QuadFlagConfig getLut()    { return this.lut    ; }
    public final TripleFlagConfig getLut3d()              { return this.lut3d    ; }

    public final BlurOptions getBlur()  { return this.blur ; }

    public final Adjustments getAdjust()  { return this.adjust; }

    public final RectUpdateConfig getErase()  { return this.erase ; }
    public final BlendOptions getBlend()  { return this.blend; }

    /**
     * 1023 is ten bits set, one per parameter, so every part is a new default and enabled is
     * false.
     */
    public EditState() {
        this(false, null, null, null, null, null, null, null, null, null, 1023, null);
    }
}
