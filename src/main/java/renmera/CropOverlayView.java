/*
 * Draws an opaque band across the top and bottom of the view and a translucent fill with a
 * centered camera icon in the gap between them. setCropType works out new band heights from the
 * size cached by the last onDraw and the stored aspect ratio. It then hands the old and new
 * heights to the inner CropAnimation, which interpolates top, bottom and the fill alpha on each
 * frame and invalidates the view. startFadeAnimation reuses that same animation to bring the fill
 * alpha from 0 to 255 while the bands stay put. setCropType gives zero bands until onDraw has run
 * once, and it ignores the ratio unless setAspectRatio came first.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.camera.menu.R;
import com.belsaren.picku.free.model.AspectRatio;
import com.fennomex.camera.common.util.ScreenUtils;

public class CropOverlayView extends View {

    private Drawable cameraDrawable;
    private Paint blackPaint;
    private Paint fadePaint;
    int screenWidth;
    private CropAnimation animation;
    private int top = 0;
    private int bottom = 0;
    /**
     * Written only by onDraw from the canvas clip bounds and read by setCropType, so both stay 0
     * until the first draw.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;
    private AspectRatio aspectRatio = null;
    /**
     * When true, onDraw returns before drawing anything.
     */
    boolean nomoModel = false;

    public CropOverlayView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    public void setIsNOMOModel(boolean isNOMOModel) {
        nomoModel = isNOMOModel;
    }
    private CropListener listener;
    public void setListener(CropListener listener) {
        this.listener = listener;
    }
    public void setBlackPaintColor(int color) {
        // getColor expects a color resource id, not an ARGB value. setColor also replaces the
        // alpha that CropAnimation set on fadePaint, until the next animation frame writes it
        // again.
        fadePaint.setColor(getResources().getColor(color));
        blackPaint.setColor(getResources().getColor(color));
    }
    @Override
    public void onDraw(Canvas canvas) {
        if (nomoModel) {
            return;
        }

        Rect clipBounds = canvas.getClipBounds();
        viewHeight = clipBounds.height();
        viewWidth = clipBounds.width();
        // Y where the bottom band starts. With a height of 1000, top 100 and bottom 200, the
        // bottom band covers 800..1000 and the fade covers 100..800.
        int clipHeight = clipBounds.height() - bottom;
        canvas.drawRect(0, 0, clipBounds.width(), top, blackPaint);
        canvas.drawRect(0, clipHeight, clipBounds.width(), clipHeight + bottom, blackPaint);
        canvas.drawRect(0, top, clipBounds.width(), clipHeight, fadePaint);
        // The icon takes the fill's alpha, so it fades in and out with the fill.
        cameraDrawable.setAlpha(fadePaint.getAlpha());
        int left = (viewWidth - cameraDrawable.getIntrinsicWidth()) / 2;
        // Centers the icon vertically in the gap between the bands: top 100, clipHeight 800 and an
        // icon height of 48 give 100 + (700 - 48) / 2 = 426.
        int tpp = top + (clipHeight - top - cameraDrawable.getIntrinsicHeight()) / 2;
        int right = left + cameraDrawable.getIntrinsicWidth();
        // This local shadows the field bottom, so the band height is left unchanged.
        int bottom = tpp + cameraDrawable.getIntrinsicHeight();
        cameraDrawable.setBounds(left, tpp, right, bottom);
        cameraDrawable.draw(canvas);
    }

    private int previousTop;
    private int previousBottom;

    public void setCropType(CropType cropType) {
        int heightOfAspectRatio = viewHeight;
        int widthOfAspectRatioAgainstHeight = viewWidth;
        // The current heights become the start points of the animation below.
        previousTop = top;
        previousBottom = bottom;
        if (cropType == CropType.CROP_TYPE_1_1 && aspectRatio != null) {
            // Fits the ratio rectangle inside the view using integer division. For a 1080x1920
            // view at 3:4, 1920*3/4 = 1440 exceeds 1080, so the height becomes 1080*4/3 = 1440.
            if (widthOfAspectRatioAgainstHeight < heightOfAspectRatio * aspectRatio.getX() / aspectRatio.getY()) {
                heightOfAspectRatio = widthOfAspectRatioAgainstHeight * aspectRatio.getY() / aspectRatio.getX();
            } else {
                widthOfAspectRatioAgainstHeight = heightOfAspectRatio * aspectRatio.getX() / aspectRatio.getY();
            }
            // Continuing the 1080x1920 example, top = (1440 - 1080) / 2 = 180 and bottom = 1920 -
            // (180 + 1080) = 660. This leaves a square of side viewWidth starting at y = 180.
            top = (heightOfAspectRatio - widthOfAspectRatioAgainstHeight) / 2;
            bottom = viewHeight - (top + viewWidth);
        } else {
            // Outside the square case the top band is removed and only the bottom band remains.
            top = 0;
            if (aspectRatio == null) {
                // No ratio yet: the full view height is used.
            } else if (widthOfAspectRatioAgainstHeight < heightOfAspectRatio * aspectRatio.getX() / aspectRatio.getY()) {
                heightOfAspectRatio = widthOfAspectRatioAgainstHeight * aspectRatio.getY() / aspectRatio.getX();
            } else {
                widthOfAspectRatioAgainstHeight = heightOfAspectRatio * aspectRatio.getX() / aspectRatio.getY();
            }
            if (AspectRatio.of(16, 9).equals(aspectRatio) || AspectRatio.of(9, 16).equals(aspectRatio)) {
                // 16:9 and 9:16 keep the full height, so their bottom band is 0.
                heightOfAspectRatio = viewHeight;
            }
            // For a 1080x1920 view at 3:4 the fitted height is 1440, so bottom = 480.
            bottom = viewHeight - heightOfAspectRatio;
        }
        try {
            if (animation == null) {
                animation = new CropAnimation();
            }
            // The fill fades from opaque to clear while the bands slide from the saved heights to
            // the new ones.
            animation.setAnimationRange(255, 0, previousTop, top, previousBottom, bottom);
            // reset is needed so the reused animation runs again from time zero instead of staying
            // in its finished state.
            animation.reset();
            animation.setDuration(300);
            // Replaces any listener left by startFadeAnimation, so that caller is not notified
            // about this run.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            CropOverlayView.this.startAnimation(animation);
        } catch (Exception ignore) {
        }
        invalidate();
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    private void initPaints() {
        // The drawable is copied and mutated so that the setAlpha and setBounds calls in onDraw
        // change only this instance's state.
        cameraDrawable = getResources().getDrawable(R.drawable.photo_camera).getConstantState().newDrawable().mutate();
        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setColor(getResources().getColor(R.color.colorWindowBackground));
        blackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fadePaint = new Paint();
        fadePaint.setAntiAlias(true);
        fadePaint.setColor(getResources().getColor(R.color.colorWindowBackground));
        fadePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    public void setCameraDrawable(Drawable drawable) {
        // onDraw changes this drawable's alpha and bounds on every frame.
        cameraDrawable = drawable;
    }

    public void startFadeAnimation(Animation.AnimationListener listener) {
        try {
            if (animation == null) {
                animation = new CropAnimation();
            }
            // The bands keep their current heights while the fill alpha rises from 0 to 255. The
            // caller's listener receives the start and end events.
            animation.setAnimationRange(0, 255, top, top, bottom, bottom);
            animation.reset();
            animation.setDuration(300);
            animation.setAnimationListener(listener);
            CropOverlayView.this.startAnimation(animation);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void clearAnimation() {
        if (animation != null) {
            // The listener is removed first so that cancel does not deliver an end callback to it.
            animation.setAnimationListener(null);
            animation.cancel();
            animation.reset();
        }
    }

    public interface CropListener {}

    /**
     * Writes its interpolated values straight into the outer view's top, bottom and fadePaint
     * alpha, then redraws. The view itself is never transformed.
     */
    private class CropAnimation extends Animation {

        private int toAlpha = 0;
        private int fromAlpha = 0;
        private int toTop = 0;
        private int fromTop = 0;
        private int toBottom = 0;
        private int fromBottom = 0;

        public CropAnimation() {
            super();
            // Fill-after keeps the animation applied at its final state after it ends.
            setFillAfter(true);
        }

        public void setAnimationRange(int fromAlpha, int toAlpha, int fromTop, int toTop, int fromBottom, int toBottom) {
            this.toAlpha = toAlpha;
            this.fromAlpha = fromAlpha;
            this.toTop = toTop;
            this.fromTop = fromTop;
            this.toBottom = toBottom;
            this.fromBottom = fromBottom;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend: at interpolatedTime 0.5 with 255 -> 0, this gives (int) 127.5 = 127.
            final int alpha = (int) (fromAlpha + (toAlpha - fromAlpha) * interpolatedTime);
            CropOverlayView.this.top = (int) (fromTop + (toTop - fromTop) * interpolatedTime);
            CropOverlayView.this.bottom = (int) (fromBottom + (toBottom - fromBottom) * interpolatedTime);
            CropOverlayView.this.fadePaint.setAlpha(alpha);
            CropOverlayView.this.invalidate();
        }
    }
}
