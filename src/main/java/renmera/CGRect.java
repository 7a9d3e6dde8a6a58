package renmera;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A rectangle given by its origin and size.
 *
 * @property origin     Upper-left corner of the rectangle.
 * @property size       Size of the rectangle.
 * @property width      {@code size.width}
 * @property height     {@code size.height}
 * @property maxPoint   The lower-right corner.
 */
public final class CGRect {
    public static final Companion Companion = new Companion(null);
    private static final CGRect ZERO = new CGRect(0.0f, 0.0f, 0.0f, 0.0f);

    private final CGSize size;
    /**
     * getOrigin returns this mutable point itself, so its setters move this rectangle and change
     * its hash.
     */
    private final CGPoint origin;

    public CGRect(final CGPoint origin, final  CGSize size){
        Intrinsics.checkNotNullParameter(origin,"origin");
        Intrinsics.checkNotNullParameter(size,"size");
        this.origin = origin;
        this.size = size;
    }


    /**
     * An initializer for creating a {@code CGRect} from separate coordinates.
     */


    public CGRect (final float x, final float y, final float width, final float height) {
        this(new CGPoint(x,y), new CGSize(width,height));
    }

    //@return The width field of the size.

    public  float getWidth(){
        return this.size.getWidth();
    }

    // @return The height field of the size.
    public float getHeight(){
        return this.size.getHeight();
    }

    //@return Upper-left corner of the rectangle.
    public final CGPoint getOrigin(){
        return this.origin;
    }

    /* The lower-right corner. */
    public final  CGPoint getMaxPoint() {
        // Computed on each call. With a negative width or height, this point lies left of or above
        // the origin.
        return new CGPoint(this.origin.getX() + this.size.getWidth(), this.origin.getY() + this.size.getHeight());
    }

     // Returns the point that is a fraction of the way from the min point to the max point
     // in each dimension. This assumes that the upper-left is (0,0). For example:
     //     pointAt(.5, .5), pointAt(0, 0)  -> center, origin


    public final CGPoint pointAt(final float tx, final float ty) {
        // Fractions outside 0..1 extrapolate. For (10, 20, 100, 50), pointAt(0.5, 0.5) is (60,
        // 45).
        return new CGPoint(this.origin.getX() + this.size.getWidth() * tx, this.origin.getY() + this.size.getHeight() * ty);
    }


    /*
           (origin.x, origin.y)                  (rect.origin.x, rect.origin.y)
       ┌──────────┐                          ┌──────────────────────────┐
       │          │                          │                          │
       │  center  │  ────transform────▶      │   rect.pointAt(ax, ay)   │
       │ pointAt(ax, ay)                     │                          │
       │          │                          │                          │
       └──────────┘                          └──────────────────────────┘
    */

    // Returns a matrix that transforms this rectangle into a content rectangle with the given
    // size and alignment as described by a fit configuration. The anchor refers to
    // a relative position within a rectangle, with (x, y) of (0, 0) indicating
    // the top-left corner, and (1, 1) indicating the bottom-right corner.


    public final Matrix2D contentTransform(final CGRect rect, final FitConfig config) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(config, "config");
        float sx,sy;
        final float xOriginCenter = this.origin.getX();
        final float yOriginCenter = this.origin.getY();


        final float currentWidth = this.size.getWidth();
        final float currentHeight = this.size.getHeight();
        final float targetWidth = rect.size.getWidth();
        final float targetHeight = rect.size.getHeight();


        // Determines the needed scale for the given content mode.

        final ContentMode scaleMode = config.getScaleMode();
        final ContentMode noScale = ContentMode.none;

        // none keeps scale 1, so only the alignment translation applies.
        if (scaleMode != noScale) {

            final ContentMode aspectFillInside = config.getScaleMode();

            final boolean isAspectFill;

            // Case labels always name ContentMode constants; the local called aspectFillInside
            // only holds the configured mode.
            switch (aspectFillInside) {
                case aspectFillInside:
                case aspectFillOutside:
                case aspectFillWidth:
                case aspectFillHeight:
                    isAspectFill = true;
                    break;
                default:
                    isAspectFill = false;
            }



            if (isAspectFill) {
                final ContentMode bySize = config.getScaleMode();

                // Whether the width decides the common scale; otherwise the height does.
                boolean byWidth = false;

                switch (bySize) {
                    case  aspectFillInside :
                        // Inside scales by the relatively larger dimension, so the whole content
                        // fits. 200x100 into 100x100 scales by width to 0.5, giving 100x50.
                        byWidth = currentWidth / currentHeight > targetWidth / targetHeight;
                        break;

                    case  aspectFillOutside :
                        // Outside picks the other dimension, so the content covers the target.
                        // 200x100 into 100x100 scales by height to 1, keeping 200x100.
                        byWidth = currentWidth / currentHeight < targetWidth / targetHeight;
                        break;

                    case  aspectFillHeight:
                        break;

                    // Only aspectFillWidth reaches here, because the enclosing check admits just
                    // the four aspect modes.
                    default:
                        byWidth = true;
                }


                // A uniform scale keeps the aspect ratio. A zero width or height here divides by
                // zero and gives an infinite or NaN scale.
                final float scale = byWidth ? (targetWidth / currentWidth) : targetHeight / currentHeight;
                sy = scale;
                sx = scale;


            } else {
                // stretchFill scales each axis independently, so the aspect ratio may change.
                sx = targetWidth / currentWidth;
                sy = targetHeight / currentHeight;
            }
        } else {
            sx = 1.0f;
            sy = 1.0f;
        }

        // rect2 is this rectangle scaled by (sx, sy) and then shifted by minus its origin.
        final float rect2OriginX = -xOriginCenter + sx * xOriginCenter;

        final float rect2Height = currentHeight * sy;

        final float rect2OriginY = -yOriginCenter + sy * yOriginCenter;

        final float rect2Width = currentWidth * sx;

        final CGRect rect2 = new CGRect(rect2OriginX, rect2OriginY, rect2Width, rect2Height);

        final HAlign rectXAnchor = config.getHAlign();

        final float rectHAlign;

        switch (rectXAnchor) {
            case left:
                rectHAlign = 0.0F;
                break;
            case center:
                rectHAlign = 0.5F;
                break;
            case right:
                rectHAlign = 1.0F;
                break;
            default:
                // A null alignment fails at the switch itself; this default is reached only by an
                // added constant.
                throw new NoWhenBranchMatchedException();
        }

        final VerticalAlignment rectYAnchor = config.getVAlign();

        final float rectVAlign;

        switch (rectYAnchor) {
            case top:
                rectVAlign = 0.0F;
                break;
            case center:
                rectVAlign = 0.5F;
                break;
            case bottom:
                rectVAlign = 1.0F;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        final CGPoint rect2Anchor = rect2.pointAt(rectHAlign, rectVAlign);

        // The same alignment is used for both rectangles, so left edge meets left edge, center
        // meets center, and so on.
        final HAlign targetXAnchor = config.getHAlign();

        final float targetHAlign;

        switch (targetXAnchor) {
            case left:
                targetHAlign = 0.0F;
                break;
            case center:
                targetHAlign = 0.5F;
                break;
            case right:
                targetHAlign = 1.0F;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        final VerticalAlignment targetYAnchor = config.getVAlign();

        final float targetVAlign;

        switch (targetYAnchor) {
            case top:
                targetVAlign = 0.0F;
                break;
            case center:
                targetVAlign = 0.5F;
                break;
            case bottom:
                targetVAlign = 1.0F;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        final CGPoint targetAnchor = rect.pointAt(targetHAlign, targetVAlign);

        // Moves the anchor of the scaled rectangle onto the anchor of the target rectangle.
        final float tx = targetAnchor.getX() - rect2Anchor.getX() - xOriginCenter;
        final float ty = targetAnchor.getY() - rect2Anchor.getY() - yOriginCenter;

        // The -origin in tx and ty cancels rect2's shift, leaving tx = targetAnchor.x - sx * (this
        // anchor's x), so this anchor lands exactly on the target anchor. Example: (0,0,200,100)
        // into (0,0,100,100) with aspectFillInside, centered, gives scale 0.5, tx 0, ty 25. The
        // matrix holds only scale and translation, with no shear terms.
        return new Matrix2D(sx, 0.0F, 0.0F, sy, tx, ty);
    }


    public final  CGRect transformed(final Matrix2D matrix) {

        Intrinsics.checkNotNullParameter(matrix, "matrix");
        // Only two opposite corners are mapped, so the result is exact only for maps that keep
        // edges axis-aligned: scales, mirrors, quarter turns and translations.
        CGPoint p1 = this.getOrigin().transform(matrix);
        CGPoint p2 = this.getMaxPoint().transform(matrix);
        return CGRect.Companion.fromCorners(p1, p2);
    }


     public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The order of the points does not matter. Width and height are never negative, and equal
         * coordinates give zero size.
         */
        public final CGRect fromCorners(final CGPoint point1, final CGPoint point2) {

            float minX, maxX, maxY, minY;

            Intrinsics.checkNotNullParameter(point1, "point1");
            Intrinsics.checkNotNullParameter(point2, "point2");

            if(point1.getX() < point2.getX()) {
                minX = point1.getX(); maxX = point2.getX();
            } else {
                minX = point2.getX(); maxX = point1.getX();
            }
            if (point1.getY() < point2.getY()) {
                minY = point1.getY(); maxY = point2.getY();
            } else {
                minY = point2.getY(); maxY = point1.getY();
            }

            return new CGRect(minX, minY, maxX - minX, maxY - minY);
        }
    }

    public String toString() {

        return "x: " + this.origin.getX() + ", y: " + this.origin.getY() + ", w: " + this.size.getWidth() + ", h: " + this.size.getHeight();

    }

    /**
     * Compares origin and size by value, using their Float.equals semantics.
     */
    public boolean equals(final Object other){
        if(this == other){
            return true;
        } else {
            if (!(other instanceof CGRect)) {
                return  false;
            } else {
                final  CGRect cGRect = (CGRect) other;
                if (!Intrinsics.areEqual(this.origin, cGRect.origin)) {
                    return  false;
                } else if (!Intrinsics.areEqual(this.size, cGRect.size)) {
                    return  false;
                } else {
                    return  true;
                }
            }
        }
    }

    public int hashCode() {
        return this.origin.hashCode() * 31 + this.size.hashCode();
    }
}
