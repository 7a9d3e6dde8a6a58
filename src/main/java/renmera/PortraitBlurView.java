/*
 * Hosts a portrait editor inflated from a layout that holds a MaskedImageView, a touch target for
 * showing the original, and a BlurMaskView. setOriginBitmap supplies the photo. setCallback runs
 * HwImageSegmenter.segment on it, and on success setRegMask builds a mask off the UI thread, hands
 * it to the image view and reports to the callback whether any pixel was clearly opaque.
 * updateBlur blurs the photo according to blurType and the mask view's geometry, then applies the
 * result as an overlay after a delay. The mask view is hidden during changes and shown again 500
 * ms later. Detaching recycles the original and mask bitmaps.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * 人像模糊编辑视图
 */
public final class PortraitBlurView extends FrameLayout {

    private MaskedImageView portraitView;

    /**
     * 原图的宽高
     */
    private int originWidth;

    /**
     * originWidth and originHeight are cached by setOriginBitmap. buildRegMask sizes its pixel
     * buffer from them, and initMaskRatio derives the mask view's ratio from them.
     */
    private int originHeight;

    /**
     * 原始图片
     */
    private Bitmap originBitmap;

    private View showOriginView;

    private BlurMaskView blurMaskView;

    /**
     * 由分割结果生成的蒙版
     */
    private Bitmap maskBitmap;

    /**
     * This starts true. Passing the same photo to setOriginBitmap again clears it, and only
     * setNeedRecut sets it back.
     */
    private boolean needRecut = true;

    /**
     * 亮度以及模糊参数
     */
    private AdjustValues adjustBean;

    /**
     * updateBlur handles 0 (a null overlay), 1 (whole-image blur), 101 (circle mask) and 102 (line
     * mask). Any other value does nothing.
     */
    private int blurType;

    /**
     * The starting value is 10, but resetAdjustToDefault treats 13 as the default.
     */
    private int blurRadius = 10;

    /**
     * 记录蒙版中是否存在不透明区域
     */
    private boolean hasPickPixel;

    private Function1<? super Boolean, Unit> callback;

    public final boolean getNeedRecut() {
        return this.needRecut;
    }

    public final void setNeedRecut(boolean needRecut) {
        this.needRecut = needRecut;
    }

    public final int getBlurType() {
        return this.blurType;
    }

    public final void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public final int getBlurRadius() {
        return this.blurRadius;
    }

    public final void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    /**
     * 设置初始图片
     */
    public final void setOriginBitmap(Bitmap bitmap) {
        MaskedImageView imageView = this.portraitView;
        if (imageView != null) {
            // The image view receives the bitmap on every call, even when it is unchanged.
            imageView.setBitmap(bitmap);
        }

        if (Intrinsics.areEqual(this.originBitmap, bitmap)) {
            this.needRecut = false;
        } else {
            this.originBitmap = bitmap;
            this.originWidth = bitmap.getWidth();
            this.originHeight = bitmap.getHeight();
        }
    }

    /**
     * 直接以原图作为蒙版
     */
    public final void applyOriginMask() {
        Bitmap origin;
        // The photo itself serves as the mask, and hasPickPixel is set to true without scanning
        // any pixels. Nothing happens when there is no photo.
        if ((origin = this.originBitmap) != null) {
            this.hasPickPixel = true;
            MaskedImageView imageView = this.portraitView;
            if (imageView != null) {
                imageView.setMaskBitmap(origin);
                return;
            }
        }

    }

    public final void setCallback(Function1<? super Boolean, Unit> function) {
        this.callback = function;
        // Without a photo, only the callback is stored and no segmentation starts.
        if (this.originBitmap == null) {
            return;
        }
        final class SegmentCallback extends Lambda implements Function3 {

            SegmentCallback() {
                super(3);
            }

            @Override
            public Object invoke(Object success, Object byteArray, Object bitmap) {
                this.handleSegment((Boolean) success, (byte[]) byteArray, (Bitmap) bitmap);
                return Unit.INSTANCE;
            }

            public final void handleSegment(boolean success, byte[] byteArray, Bitmap bitmap) {
                if (success) {
                    // On success the segmenter's bitmap becomes the mask, and the byte array is
                    // not used. On failure the listener gets the current hasPickPixel, which is
                    // false unless an earlier mask or applyOriginMask set it.
                    PortraitBlurView.applyRegMask(PortraitBlurView.this, bitmap);
                } else {
                    Function1 listener = PortraitBlurView.getCallback(PortraitBlurView.this);
                    if (listener != null) {
                        listener.invoke(PortraitBlurView.this.getHasPickPixel());
                    }
                }
            }
        }
        HwImageSegmenter.INSTANCE.segment(this.originBitmap, new SegmentCallback());
    }

    public static final Function1 getCallback(PortraitBlurView portraitBlurView) {
        return portraitBlurView.callback;
    }

    public static final void applyRegMask(PortraitBlurView portraitBlurView, Bitmap bitmap) {
        portraitBlurView.setRegMask(bitmap);
    }

    public final void setAdjustBean(AdjustValues adjust) {
        // Only brightness is pushed to the image view, truncated to an int (50.0 becomes 50). The
        // blur is not rerun here.
        this.adjustBean = adjust;
        this.hideMaskView();
        MaskedImageView imageView = this.portraitView;
        if (imageView != null) {
            imageView.setBrightness((int) adjust.brightness);
        }

        this.scheduleShowMaskView();
    }

    public final void show() {
        this.setVisibility(View.VISIBLE);
        // Posting defers the setup until after the current message, once the view has been made
        // visible.
        this.post(() -> {
            PortraitBlurView.initMaskRatio(PortraitBlurView.this);
        });
    }

    private static final void initMaskRatio(PortraitBlurView view) {
        BlurMaskView maskView = view.blurMaskView;
        if (maskView != null) {
            // The ratio is height over width, so a 4000x3000 photo gives 0.75.
            maskView.setRatio(view.originHeight * 1.0F / view.originWidth);
        }

        view.resetAdjustToDefault();

    }

    public final void reset() {
        // Clearing the bean makes the next getAdjustBean create a fresh one with brightness 50.
        this.adjustBean = null;
        MaskedImageView imageView = this.portraitView;
        if (imageView != null) {
            imageView.release();
        }

        BlurMaskView maskView = this.blurMaskView;
        if (maskView != null) {
            maskView.releaseBitmap();
        }

        this.setVisibility(View.GONE);
    }

    /**
     * 重置模糊程度
     */
    public final void resetAdjustToDefault() {
        // getAdjustBean always returns a bean, creating one if needed, so the null branches here
        // never apply. The current values count as default only when brightness is 50, blur is 1,
        // blurType is 1 and blurRadius is 13. Otherwise they are all written and the blur is
        // rerun.
        Float brightness = this.getAdjustBean() == null ? null : this.getAdjustBean().brightness;
        boolean isDefault = false;
        if (Intrinsics.areEqual(brightness, 50.0F)) {
            if (Intrinsics.areEqual(this.getAdjustBean() == null ? null : this.getAdjustBean().blur, 1.0F) && this.blurType == 1 && this.blurRadius == 13) {
                isDefault = true;
            }
        }

        if (!isDefault) {
            if (this.getAdjustBean() != null) {
                this.getAdjustBean().blur = 1.0F;
                this.getAdjustBean().brightness = 50.0F;
            }

            this.blurType = 1;
            this.blurRadius = 13;
            this.updateBlur();
        }
    }

    public final void updateBlur() {
        BlurMaskView maskView;
        if ((maskView = this.blurMaskView) != null) {
            maskView.setBlurType(this.getBlurType());
            Rect workRect;
            Bitmap origin;
            // Nothing happens until the mask view has a work rect and a photo exists.
            if ((workRect = maskView.getWorkRect()) != null && (origin = this.originBitmap) != null) {
                // scale maps mask-view coordinates to photo pixels. Example: a 3000-wide photo and
                // a 750-wide work rect give 4. A centre at (400, 300) with the rect at left 25 and
                // top 50 maps to (1500, 1000).
                float scale = origin.getWidth() * 1.0F / workRect.width();
                Ref.ObjectRef result = new Ref.ObjectRef();
                Bitmap blurred;
                float centerX;
                float centerY;
                float size;
                switch (this.getBlurType()) {
                case 0:
                    MaskedImageView imageView;
                    if ((imageView = this.portraitView) != null) {
                        blurred = null;
                        // Type 0 sets the overlay immediately. Its result stays null, so the
                        // delayed apply below does nothing.
                        MaskedImageView.setOverlayWithDefaults(imageView, blurred, 0, 0, 6, null);
                    }
                    break;
                case 1:
                    result.element = BlurUtils.blurBitmap(maskView.getContext(), origin, this.getBlurRadius());
                    break;
                case 101:
                    blurred = BlurUtils.blurBitmap(maskView.getContext(), origin, this.getBlurRadius());
                    centerX = (maskView.getCenterX() - workRect.left) * scale;
                    centerY = (maskView.getCenterY() - workRect.top) * scale;
                    size = maskView.getRadius() * scale;
                    result.element = BlurUtils.applyCircleMask(maskView.getContext(), origin, blurred, size, centerX, centerY);
                    // The intermediate blur is recycled once the circle mask has combined it with
                    // the original.
                    blurred.recycle();
                    break;
                case 102:
                    blurred = BlurUtils.blurBitmap(maskView.getContext(), origin, this.getBlurRadius());
                    centerX = (maskView.getCenterX() - workRect.left) * scale;
                    centerY = (maskView.getCenterY() - workRect.top) * scale;
                    size = maskView.getLineHeight() * scale;
                    result.element = BlurUtils.applyLineMask(maskView.getContext(), origin, blurred, size, maskView.getAngle(), centerX, centerY);
                    blurred.recycle();
                    break;
                default:
                    // An unknown type returns before any delayed apply is scheduled.
                    return;
                }

                // The result reaches the image view 500 ms later, on the mask view's message
                // queue.
                maskView.postDelayed(() -> {
                    applyBlurResult(result, this);
                }, 500L);
            }
        }
    }

    private static final void applyBlurResult(Ref.ObjectRef bitmapRef, PortraitBlurView view) {
        Bitmap bitmap = (Bitmap) bitmapRef.element;
        if (bitmap != null) {
            view.hideMaskView();
            MaskedImageView imageView = view.portraitView;
            if (imageView != null) {
                // Because getAdjustBean never returns null, the bean's brightness is always the
                // one used.
                imageView.setOverlay(bitmap, view.getAdjustBean() == null ? 0 : (int) view.getAdjustBean().brightness, view.getBlurType());
            }

            view.scheduleShowMaskView();
        }

    }

    public final Bitmap getPortraitBitmap() {
        MaskedImageView imageView = this.portraitView;
        // composite is used when the image view exists; otherwise the result is null.
        return imageView == null ? null : imageView.composite();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.recycleBitmaps();
    }

    /**
     * This shares the view's lock with the compose step in buildRegMask, so the original is not
     * recycled while it is being drawn. A comparison with false is true only for a bitmap that
     * exists and is not yet recycled.
     */
    private final synchronized void recycleBitmaps() {
        Bitmap origin;
        Bitmap mask;
        if (Intrinsics.areEqual((origin = this.originBitmap) == null ? null : origin.isRecycled(), false)) {
            if ((origin = this.originBitmap) != null) {
                origin.recycle();
            }

            this.originBitmap = null;
        }

        if (Intrinsics.areEqual((mask = this.maskBitmap) == null ? null : mask.isRecycled(), false)) {
            if ((mask = this.maskBitmap) != null) {
                mask.recycle();
            }

            this.maskBitmap = null;
        }

    }

    private final void initViews() {
        inflate(this.getContext(), R.layout.edit_v2_portrait_edit_view, this);
        this.portraitView = findViewById(R.id.image_view_portrait);
        View originView;
        (originView = this.findViewById(R.id.view_show_origin)).setOnTouchListener((v, event) -> {
            return onShowOriginTouch(PortraitBlurView.this, v, event);
        });
        Unit unit = Unit.INSTANCE;
        this.showOriginView = originView;
        BlurMaskView maskView;
        (maskView = this.findViewById(R.id.blur_mask_view)).setOnMoveListener(() -> {
            onMaskMoved(PortraitBlurView.this);
        });
        unit = Unit.INSTANCE;
        this.blurMaskView = maskView;
    }

    private static final boolean onShowOriginTouch(PortraitBlurView view, View touchedView, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            MaskedImageView imageView = view.portraitView;
            if (imageView != null) {
                imageView.showBaseOnly();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if ((imageView = view.portraitView) != null) {
                imageView.showMasked();
            }
        }

        // Returning true consumes ACTION_DOWN, which is what makes the matching ACTION_UP arrive
        // here.
        return true;
    }

    private static final void onMaskMoved(PortraitBlurView view) {
        view.updateBlur();
    }

    /**
     * 设置轮廓
     */
    private final void setRegMask(final Bitmap mask) {
        // The mask is built on a background thread, and the continuation runs on the UI thread. A
        // faulted build reports false. Otherwise the mask is stored, given to the image view, and
        // hasPickPixel is reported.
        Task.callInBackground(() -> {
            return buildRegMask(PortraitBlurView.this, mask);
        }).continueWith(new Continuation<Bitmap, Unit>() {
            @Override
            public Unit then(Task<Bitmap> it) {
                if (it.isFaulted()) {
                    Function1 failedListener = PortraitBlurView.this.callback;
                    if (failedListener != null) {
                        failedListener.invoke(false);
                    }
                    return Unit.INSTANCE;
                }
                PortraitBlurView.this.maskBitmap = it.getResult();
                MaskedImageView imageView = PortraitBlurView.this.portraitView;
                if (imageView != null) {
                    imageView.setMaskBitmap(it.getResult());
                }

                Function1 listener = PortraitBlurView.this.callback;
                if (listener != null) {
                    listener.invoke(PortraitBlurView.this.getHasPickPixel());
                }

                return Unit.INSTANCE;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    private static final Bitmap buildRegMask(PortraitBlurView view, Bitmap mask) {
        // The buffer is sized to the original. Pixels that a smaller mask does not cover stay 0
        // and so end up transparent.
        int[] pixels = new int[view.originWidth * view.originHeight];
        if (mask != null) {
            // Stride is the original width, so the mask must be no wider or taller than the original
            // or the buffer overflows.
            mask.getPixels(pixels, 0, view.originWidth, 0, 0, mask.getWidth(), mask.getHeight());
        }

        // 将分割结果转为红色蒙版，alpha 不超过 20 的像素视为透明
        int lastIndex = pixels.length - 1;
        view.setHasPickPixel(false);
        if (lastIndex >= 0) {
            int index = 0;

            while (true) {
                int alpha = Color.alpha(pixels[index]);
                // Only clearly opaque pixels (alpha above 200) count as picked. The flag is
                // cleared before the scan and only set to true here.
                if (alpha > 200) {
                    view.setHasPickPixel(true);
                }

                // For example, alpha 15 becomes fully transparent red, while alpha 120 stays as
                // red at alpha 120.
                if (alpha > 20) {
                    pixels[index] = Color.argb(alpha, 255, 0, 0);
                } else {
                    pixels[index] = Color.argb(0, 255, 0, 0);
                }

                if (index == lastIndex) {
                    break;
                }

                ++index;
            }
        }

        Bitmap bmp = Bitmap.createBitmap(pixels, view.originWidth, view.originHeight, Bitmap.Config.ARGB_8888);
        // This holds the same lock as recycleBitmaps, so the original cannot be recycled during
        // this compose.
        synchronized (view) {
        Bitmap originBitmap = view.originBitmap;
        // Only for an original with alpha: DST_IN multiplies the drawn original by the red mask's
        // alpha. The returned mask then holds the original's own pixels where the segmentation is
        // opaque, and the red colour is discarded.
        if (originBitmap != null && Intrinsics.areEqual(originBitmap == null ? null : originBitmap.hasAlpha(), true)) {
            Bitmap composed;
            if ((composed = Bitmap.createBitmap(view.originWidth, view.originHeight, Bitmap.Config.ARGB_8888)) != null) {
                Paint paint = new Paint();
                Canvas canvas = new Canvas(composed);
                Intrinsics.checkNotNull(view.originBitmap);
                canvas.drawBitmap(view.originBitmap, 0.0F, 0.0F, paint);
                paint.setXfermode((Xfermode) (new PorterDuffXfermode(PorterDuff.Mode.DST_IN)));
                canvas.drawBitmap(bmp, 0.0F, 0.0F, paint);
                bmp.recycle();
                bmp = composed;
            }

        }
        }

        return bmp;

    }

    private final void hideMaskView() {
        BlurMaskView maskView = this.blurMaskView;
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }

    }

    private final void scheduleShowMaskView() {
        // Each call posts its own delayed show, so rapid changes queue several, and each one makes
        // the mask view visible.
        this.postDelayed(() -> {
            BlurMaskView maskView = this.blurMaskView;
            if (maskView != null) {
                // The delay keeps the mask handles hidden until a pending blur
                // result has had time to apply.
                maskView.setVisibility(View.VISIBLE);
            }
        }, 500L);
    }

    public PortraitBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public final boolean getHasPickPixel() {
        return this.hasPickPixel;
    }

    public final void setHasPickPixel(boolean hasPickPixel) {
        this.hasPickPixel = hasPickPixel;
    }

    public final AdjustValues getAdjustBean() {
        AdjustValues bean;
        // A missing bean is created on demand with brightness 50 and then kept, so callers never
        // get null.
        if ((bean = this.adjustBean) == null) {
            bean = new AdjustValues();
            bean.brightness = 50.0F;
            this.adjustBean = bean;
        }

        return bean;
    }
}
