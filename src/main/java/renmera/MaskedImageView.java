/*
 * Draws a base bitmap fitted and centred inside the view, scaled in brightness by a colour-matrix
 * filter and blended with an optional mask and overlay through DST_ATOP. setBitmap keeps a mutable
 * copy of the base, while setBrightness and setOverlay rebuild the filter and swap the overlay.
 * showBaseOnly and showMasked switch between the plain drawing and the blended one. onDraw and
 * composite run the same blend steps: the first draws into the fitted rectangle on screen, the
 * second into a new bitmap at the base's own size.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class MaskedImageView extends View {
    private boolean baseOnlyMode;

    private Bitmap overlayBitmap;

    private Bitmap maskBitmap;

    private Bitmap baseBitmap;

    private final Paint paint;
    private final PorterDuffXfermode xfermode;
    private final Rect dstRect;
    /**
     * Covers the whole base bitmap, as set in setBitmap. The mask and overlay are drawn with this
     * same source rectangle, so they line up with the base only when they share its size.
     */
    private final Rect srcRect;
    private boolean rectReady;
    private int overlayMode;
    private ColorMatrixColorFilter colorFilter;
    private int brightness;


    @Override
    protected void onDraw(Canvas canvas) {
        int saveLayer;
        super.onDraw(canvas);
        Bitmap bitmap = this.baseBitmap;
        if (bitmap == null) {
            return;
        }
        // The fit rectangle is computed once and kept until release(), a new bitmap or a resize
        // clears rectReady.
        if (!this.rectReady) {
            this.rectReady = true;
            this.dstRect.setEmpty();
            // Holds the bitmap's height divided by its width, for example 2.0 for a 1000x2000
            // bitmap.
            float width = (bitmap.getHeight() * 1.0f) / ((float) bitmap.getWidth());
            float viewHeight = getBottom() - getTop();
            float viewWidth = getRight() - getLeft();
            // Fit the bitmap inside the view, centred, keeping its aspect ratio
            if (1.0f * viewHeight / viewWidth <= width) {
                // Here the view's height-to-width ratio is no greater than the bitmap's, so the
                // empty bands go left and right. For a 1000x2000 bitmap (ratio 2.0) in a 1080x1920
                // view (ratio 1.78), inset = (1080 - 1920/2)/2 = 60, giving the rectangle
                // 60,0,1020,1920.
                int inset = (int) ((viewWidth - viewHeight / width) / 2);
                this.dstRect.set(inset, 0, getWidth() - inset, getHeight());
            } else {
                // Here the bands go top and bottom. A 1000x500 bitmap (ratio 0.5) in the same
                // 1080x1920 view gives inset = (1920 - 1080*0.5)/2 = 690 and the rectangle
                // 0,690,1080,1230.
                int inset = (int) ((viewHeight - viewWidth * width) / 2);
                this.dstRect.set(0, inset, getWidth(), getHeight() - inset);
            }
        }
        if (this.baseOnlyMode) {
            this.paint.reset();
            canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, this.paint);
            return;
        }
        // The offscreen layer makes the DST_ATOP draws blend only with this view's own pixels, not
        // with whatever the canvas already held; restoreToCount composites the layer back.
        saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null);
        this.paint.reset();
        this.paint.setColorFilter(this.colorFilter);
        canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, this.paint);
        this.paint.reset();
        // With DST_ATOP each later draw takes its alpha from the incoming bitmap. It keeps the
        // layer's colour where the layer has alpha and uses the incoming colour where the layer is
        // empty, so the mask cuts the filtered base to the mask's shape.
        this.paint.setXfermode(this.xfermode);
        Bitmap bitmap2 = this.maskBitmap;
        if (bitmap2 != null) {
            canvas.drawBitmap(bitmap2, this.srcRect, this.dstRect, this.paint);
        }
        Bitmap bitmap3 = this.overlayBitmap;
        // The overlay fills the areas the mask left transparent, and the final alpha follows the
        // overlay.
        if (bitmap3 != null) {
            if (bitmap3 != null) {
                canvas.drawBitmap(bitmap3, this.srcRect, this.dstRect, this.paint);
            }
        } else {
            // With no overlay the base is drawn again, unfiltered, so the areas the mask left
            // transparent show the unfiltered base.
            canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, this.paint);
        }
        canvas.restoreToCount(saveLayer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.rectReady = false;
    }

    /**
     * bitmap must not be null. Unless it equals the stored bitmap, the previous copy is recycled
     * and a fresh mutable ARGB_8888 copy is stored, so the bitmap passed in is not kept. The fit
     * is reset, but no invalidate is issued.
     */
    public final void setBitmap(Bitmap bitmap) {
        if (!Intrinsics.areEqual(this.baseBitmap, bitmap)) {
            Bitmap bitmap2 = this.baseBitmap;
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
            this.baseBitmap = null;
            this.baseBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.srcRect.setEmpty();
            this.srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.rectReady = false;
        }
    }

    public final void setMaskBitmap(Bitmap bitmap) {
        this.maskBitmap = bitmap;
    }

    public final void setBrightness(int brightness) {
        this.brightness = brightness;
        // Scale = (27 + 2 * brightness)/127, for example 50 gives 1.0 (unchanged), 0 gives about 0.21 and 100
        // about 1.79. Alpha stays at 1.0.
        float scale = (27 + brightness * 2.0f) / 127;
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setScale(scale, scale, scale, 1.0f);
        this.colorFilter = new ColorMatrixColorFilter(colorMatrix);
        invalidate();
        
    }

    public static void setOverlayWithDefaults(MaskedImageView view, Bitmap bitmap, int brightness, int mode, int mask, Object marker) {
        // Bit 2 keeps the current brightness and bit 4 forces mode 0. marker is never read.
        view.setOverlay(bitmap, (mask & 2) != 0 ? view.brightness : brightness, (mask & 4) != 0 ? 0 : mode);
    }

    /**
     * Rebuilds the filter only when brightness changes, using the same formula as setBrightness.
     * The previous overlay is recycled only when it is a different bitmap that is not yet
     * recycled, so passing the current overlay again keeps it usable.
     */
    public final void setOverlay(Bitmap bitmap, int brightness, int mode) {
        if (brightness != this.brightness) {
            this.brightness = brightness;
            float scale = (27 + brightness * 2.0f) / 127;
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setScale(scale, scale, scale, 1.0f);
            this.colorFilter = new ColorMatrixColorFilter(colorMatrix);
        }
        Bitmap bitmap2 = this.overlayBitmap;
        if (bitmap2 != bitmap && Intrinsics.areEqual(bitmap2 == null ? null : Boolean.valueOf(bitmap2.isRecycled()), false)) {
            Bitmap bitmap3 = this.overlayBitmap;
            if (bitmap3 != null) {
                bitmap3.recycle();
            }
            this.overlayBitmap = null;
        }
        this.overlayBitmap = bitmap;
        this.overlayMode = mode;
        invalidate();
    }

    public final void showBaseOnly() {
        this.baseOnlyMode = true;
        invalidate();
    }

    public final void showMasked() {
        this.baseOnlyMode = false;
        invalidate();
    }

    /**
     * Recycles the base and overlay when they are present and not already recycled, leaves the
     * mask alone and drops the filter. The brightness field is kept, so a later setOverlay with
     * the same brightness does not rebuild the filter, while setBrightness does.
     */
    public final void release() {
        Bitmap bitmap = this.baseBitmap;
        Bitmap bitmap2 = null;
        if (Intrinsics.areEqual(bitmap == null ? null : Boolean.valueOf(bitmap.isRecycled()), false)) {
            Bitmap bitmap3 = this.baseBitmap;
            if (bitmap3 != null) {
                bitmap3.recycle();
            }
            this.baseBitmap = null;
        }
        Bitmap bitmap4 = this.overlayBitmap;
        if (bitmap4 != null) {
            bitmap2 = bitmap4;
        }
        if (Intrinsics.areEqual(bitmap2 == null ? null : Boolean.valueOf(bitmap2.isRecycled()), false)) {
            Bitmap bitmap5 = this.overlayBitmap;
            if (bitmap5 != null) {
                bitmap5.recycle();
            }
            this.overlayBitmap = null;
        }
        this.colorFilter = null;
        this.rectReady = false;
    }

    /**
     * Returns null when there is no base. Otherwise it runs the onDraw blend into a new ARGB_8888
     * bitmap of the base's size, ignoring baseOnlyMode and the view size; the mask and overlay are
     * drawn unscaled at the origin.
     */
    public final Bitmap composite() {
        Bitmap bitmap = this.baseBitmap;
        if (bitmap == null) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight(), null);
        this.paint.reset();
        this.paint.setColorFilter(this.colorFilter);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
        this.paint.reset();
        this.paint.setXfermode(this.xfermode);
        Bitmap bitmap2 = this.maskBitmap;
        if (bitmap2 != null) {
            canvas.drawBitmap(bitmap2, 0.0f, 0.0f, this.paint);
        }
        Bitmap bitmap3 = this.overlayBitmap;
        if (bitmap3 != null) {
            if (bitmap3 != null) {
                canvas.drawBitmap(bitmap3, 0.0f, 0.0f, this.paint);
            }
        } else {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
        }
        canvas.restoreToCount(saveLayer);
        return createBitmap;
    }

    public MaskedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.paint = new Paint();
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        this.dstRect = new Rect();
        this.srcRect = new Rect();
        // A brightness of 50 gives a filter scale of exactly 1.0, but colorFilter stays null until
        // setBrightness, or setOverlay with a different value, builds one.
        this.brightness = 50;
        initView();

    }

    private final void initView() {
        setWillNotDraw(false);
    }

}
