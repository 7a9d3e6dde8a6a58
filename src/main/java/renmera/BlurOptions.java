/*
 * Stores an enabled flag in BaseFlagHolder and eight independent blur-related booleans, and no
 * combination is rejected, so gaussian and motion can both be true. vignette has a getter only, so
 * its value is fixed once a constructor has set it.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlurOptions extends BaseFlagHolder {
    private boolean gaussian  ;
    private boolean radial    ;

    private boolean zoom      ;
    private boolean motion    ;

    private boolean linear    ;
    private boolean sharpen   ;

    private boolean smooth    ;
    private boolean vignette  ;
    /**
     * Only enabled goes to the superclass; the other eight are copied into fields as given.
     */
    public BlurOptions(
            boolean enabled, boolean gaussian, boolean radial, boolean zoom, boolean motion,
            boolean linear , boolean sharpen, boolean smooth, boolean vignette
    ) {
        super(enabled);
        this.gaussian  = gaussian ;
        this.radial    = radial   ;
        this.zoom      = zoom     ;
        this.motion    = motion   ;
        this.linear    = linear   ;
        this.sharpen   = sharpen  ;
        this.smooth    = smooth   ;
        this.vignette  = vignette ;
    }

    /**
     * Bit values 1 through 256 map to the nine parameters in order, enabled first and vignette
     * last, and a set bit means false for that parameter. The vignette line tests == 0 with its
     * branches swapped, which gives the same result as the other lines.
     */
    public BlurOptions(boolean enabled , boolean gaussian , boolean radial  , boolean zoom , boolean motion,
                       boolean linear  , boolean sharpen, boolean smooth  , boolean vignette, int i,
                       DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (i &   1) != 0 ? false : enabled ,
                (i &   2) != 0 ? false : gaussian,
                (i &   4) != 0 ? false : radial  ,
                (i &   8) != 0 ? false : zoom    ,
                (i &  16) != 0 ? false : motion  ,
                (i &  32) != 0 ? false : linear  ,
                (i &  64) != 0 ? false : sharpen ,
                (i & 128) != 0 ? false : smooth  ,
                (i & 256) == 0 ? vignette : false
        );
    }

    /**
     * Each setter and getter pair reads or writes only its own field.
     */
    public final void setGaussian  (boolean gaussian) { this.gaussian  = gaussian ; }
    public final boolean isGaussian()                 { return this.gaussian  ; }

    public final void setRadial    (boolean radial)   { this.radial    = radial   ; }
    public final boolean isRadial()                   { return this.radial    ; }

    public final void setZoom      (boolean zoom)     { this.zoom      = zoom     ; }
    public final boolean isZoom()                     { return this.zoom      ; }

    public final void setMotion    (boolean motion )  { this.motion    = motion   ; }
    public final boolean isMotion()                   { return this.motion    ; }

    public final void setLinear    (boolean linear)   { this.linear    = linear   ; }
    public final boolean isLinear()                   { return this.linear    ; }

    public final void setSharpen   (boolean sharpen ) { this.sharpen   = sharpen  ; }
    public final boolean isSharpen()                  { return this.sharpen   ; }

    public final void setSmooth    (boolean smooth)   { this.smooth    = smooth   ; }
    public final boolean isSmooth()                   { return this.smooth    ; }

    public final boolean isVignette()                 { return this.vignette ;}

    /**
     * 511 is nine bits set, one for each parameter, so every flag is false. With 255 instead, the
     * vignette argument, here false, would pass through unchanged.
     */
    public BlurOptions() {
        this(false, false, false, false, false, false, false, false, false, 511, null);
    }

}
