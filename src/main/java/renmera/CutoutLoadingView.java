/*
 * Shows a dimmed overlay that plays a loading or rendering Lottie animation, and a transition in
 * which a bitmap moves and scales from a sticker position to a target rect. animateFromRect
 * captures start and end matrix values into shared arrays. An animator then calls updateAnimation
 * each frame to blend them into drawMatrix and progress, which onDraw reads. At full progress the
 * bitmap is dropped, the given view plays a scale bounce, and the overlay hides itself.
 * showLoading and showRendering do nothing while the overlay is visible, so a hide call is needed
 * before switching modes.
 */
package renmera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.camera.menu.R;

/**
 * This class is responsible for play transition and loading animation.
 */
public class CutoutLoadingView extends LinearLayout {
    /**
     * Transform used to draw the transition bitmap, rebuilt each frame from currentValues.
     */
    private Matrix drawMatrix = new Matrix();
    private Matrix initialMatrix, targetMatrix;
    private Bitmap bitmap;
    private Paint paint;

    /**
     * Nine-entry Matrix value arrays: start and end poses are captured in animateFromRect and
     * blended into currentValues on every frame.
     */
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final float[] currentValues = new float[9];
    /**
     * Transition progress from 0 to 100; onDraw also uses it to lower the bitmap alpha from 255 to
     * 155.
     */
    private int progress;

    private View lottieLayout, renderingLayout;
    private LottieAnimationView lottieView, renderingLottieView;
    private TextView processText;
    private View loadingText, renderingCancelButton;

    public CutoutLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.cutout_loading_view, this);
        // LinearLayout is a ViewGroup, which skips onDraw by default; clearing this flag lets
        // onDraw paint the transition bitmap.
        setWillNotDraw(false);
        lottieLayout = findViewById(R.id.lottie_layout);
        processText = findViewById(R.id.tv_process);
        loadingText = findViewById(R.id.loading_text);
        lottieView = findViewById(R.id.lottie_view);

        renderingLayout = findViewById(com.fennomex.camera.lite.R.id.rending_layout);
        renderingCancelButton = findViewById(com.fennomex.camera.lite.R.id.rendering_cancel_button);
        renderingLottieView = findViewById(com.fennomex.camera.lite.R.id.lottie_view_rendering);
        lottieView.setImageAssetsFolder("anim");
        lottieView.setAnimation(com.fennomex.camera.lite.R.raw.img_matting_downloading_saving_loading);
        renderingLottieView.setImageAssetsFolder("anim");
        renderingLottieView.setAnimation(com.fennomex.camera.lite.R.raw.remake_render);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }

        // bitmap is set only from animateFromRect until the final frame, so nothing else is drawn
        // here outside the transition.
        if (bitmap != null) {
            paint.setAlpha(255 - progress);
            canvas.drawBitmap(bitmap, drawMatrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While visible the overlay consumes every touch, so views beneath it get no input.
        if (getVisibility() == VISIBLE) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * This method calculate the center point coordinate of the given bitmap.
     *
     * @param bmp Bitmap
     * @return Center point.
     */
    public PointF getCenterPoint(Bitmap bmp) {
        PointF point = new PointF();
        fillCenter(point, bmp);
        return point;
    }

    /**
     * Writes the bitmap centre in its own pixel space, e.g. (100, 50) for a 200 x 100 bitmap.
     */
    private void fillCenter(PointF point, Bitmap bmp) {
        point.set(bmp.getWidth() * 1.0f / 2, bmp.getHeight() * 1.0f / 2);
    }

    /**
     * Translate point to target matrix
     *
     * @param m Target matrix.
     * @return Translate point.
     */
    public PointF mapCenter(Matrix m, Bitmap bmp) {
        // The returned point is the bitmap centre after mapping through m; e.g. a 200 x 100 bitmap
        // with a matrix translating by (50, 30) gives (150, 80).
        PointF point = getCenterPoint(bmp);
        float[] point2 = new float[2];
        float[] srcs = new float[2];
        mapCenterPoint(m, point, point2, srcs, bmp);
        return point;
    }

    /**
     * Translate point, save result by target point2
     */
    public void mapCenterPoint(Matrix m, PointF point, float[] point2,
                               float[] srcs, Bitmap bmp) {
        // Overwrites point with the bitmap centre, maps it through m into point2 using srcs as
        // scratch, then copies the mapped value back, so the caller gets the result in both point
        // and point2.
        fillCenter(point, bmp);
        srcs[0] = point.x;
        srcs[1] = point.y;
        m.mapPoints(point2, srcs);
        point.set(point2[0], point2[1]);
    }

    /**
     * Animate process
     *
     * @param view          View scaled when the transition ends
     * @param bmp           Image bitmap
     * @param stickerLayer  Base sticker layer
     * @param baseMatrix    Image matrix
     * @param containerRect Rect whose top offsets the image center, can be null
     * @param currentRect   Target position, can be null
     * @param duration      Animate duration
     */
    public void animateFromRect(final View view, Bitmap bmp, BaseLayer stickerLayer,
                                Matrix baseMatrix, Rect containerRect,
                                Rect currentRect, int duration) {
        // Without both rects nothing happens, and the overlay keeps its current visibility.
        if (containerRect == null || currentRect == null) {
            return;
        }
        setVisibility(VISIBLE);
        // Centre of the sticker layer bitmap mapped through the image matrix, then shifted down by
        // containerRect.top.
        PointF point = mapCenter(baseMatrix, stickerLayer.getBitmap());
        point.y += containerRect.top;
        initialMatrix = new Matrix();
        // The start pose only translates bmp so its centre sits on that point; integer halving
        // puts it up to half a pixel off for odd sizes.
        initialMatrix.postTranslate(point.x - bmp.getWidth() / 2,
                point.y - bmp.getHeight() / 2);
        initialMatrix.getValues(startValues);
        this.bitmap = bmp;
        float toScale = currentRect.height() * 1.0f / bitmap.getHeight();
        initialMatrix.getValues(startValues);
        // initialMatrix holds only a translation, so fromScale is 1 and scale equals toScale; e.g.
        // a 300-pixel-high bitmap and a 600-pixel-high currentRect give scale 2.
        float fromScale = startValues[0];

        targetMatrix = new Matrix(initialMatrix);
        float scale = toScale / fromScale;
        // Scaling about point keeps the bitmap centre fixed, and the translation then moves that
        // centre onto the centre of currentRect.
        targetMatrix.postScale(scale, scale, point.x, point.y);
        targetMatrix.postTranslate(currentRect.centerX() - point.x, currentRect.centerY() - point.y);
        targetMatrix.getValues(endValues);

        // Start animation
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        // Integer values from 0 to 100 mean progress moves in whole-percent steps, whatever the
        // duration.
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(0);
        animator.addUpdateListener(animation -> updateAnimation(view, animation));
        animator.start();
    }

    /**
     * At 100 the bitmap is dropped and the bounce on view starts, but the matrix is still updated
     * for that frame.
     */
    private void updateAnimation(View view, ValueAnimator animation) {
        int faction = (int) animation.getAnimatedValue();
        progress = faction;
        if (100 == progress) {
            bitmap = null;
            playFinishAnimation(view);
        }

        // Each of the six affine entries is blended linearly; e.g. at 25, a translation of 100
        // moving to 300 gives 100*75/100 + 300*25/100 = 150. Entries 6 and 7 stay at their default
        // zero and entry 8 keeps its start value, so drawMatrix stays affine.
        currentValues[0] = startValues[0] * (100 - faction) / 100 + endValues[0] * faction / 100;
        currentValues[1] = startValues[1] * (100 - faction) / 100 + endValues[1] * faction / 100;
        currentValues[2] = startValues[2] * (100 - faction) / 100 + endValues[2] * faction / 100;
        currentValues[3] = startValues[3] * (100 - faction) / 100 + endValues[3] * faction / 100;
        currentValues[4] = startValues[4] * (100 - faction) / 100 + endValues[4] * faction / 100;
        currentValues[5] = startValues[5] * (100 - faction) / 100 + endValues[5] * faction / 100;
        currentValues[8] = startValues[8];

        drawMatrix.setValues(currentValues);
        // Schedules onDraw, which reads drawMatrix and progress.
        invalidate();
    }

    /**
     * Play finish animation
     */
    private void playFinishAnimation(final View view) {
        lottieLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);

        // view grows to 1.75 times its size, shrinks to 0.65 and settles back at 1 over 900 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.75f, 0.65f, 1f);
        animator.setDuration(900);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> applyScale(view, animation));
        // Makes view fully opaque when the bounce begins and hides the overlay whether the bounce
        // ends or is cancelled.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Update animation
     */
    private static void applyScale(View view, ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Get view rect in window coordinates.
     */
    public static Rect getWindowRect(View view) {
        // Window coordinates of the top-left corner plus the view's current size; e.g. a 200 x 100
        // view at (40, 60) gives Rect(40, 60, 240, 160).
        int[] win = new int[2];
        view.getLocationInWindow(win);
        return new Rect(win[0], win[1], win[0]
                + view.getWidth(), win[1] + view.getHeight());
    }

    /**
     * Show loading view
     *
     * @param showloadingString If text is displayed
     */
    public void showLoading(boolean showloadingString) {
        // A call while the overlay is already visible, including during rendering, changes
        // nothing.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        lottieLayout.setVisibility(VISIBLE);
        lottieView.setVisibility(View.VISIBLE);
        if (showloadingString) {
            loadingText.setVisibility(View.VISIBLE);
            processText.setVisibility(VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
            processText.setVisibility(View.GONE);
        }

        setBackgroundColor(getResources().getColor(R.color.credit_black_80));
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    /**
     * Update progress
     *
     * @param pro Progress
     */
    public void setProgress(int pro) {
        // Shows a whole-number percentage, e.g. 42 becomes "42%".
        processText.setText(pro + "%");
    }

    public void setProgressText(String text) {
        processText.setText(text);
    }

    /**
     * Hide loading animation
     */
    public void hideLoading() {
        setVisibility(View.GONE);
        lottieLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        processText.setVisibility(View.GONE);
        // Clearing the text keeps a later showLoading from showing the previous percentage.
        processText.setText("");
        setBackgroundColor(getResources()
                .getColor(org.natural.R.color.transparent));
        if (lottieView.isAnimating()) {
            lottieView.pauseAnimation();
        }
    }

    /**
     * Show rendering view
     */
    public void showRendering() {
        // Like showLoading, this does nothing while the overlay is visible; it starts the loading
        // animation as well as the rendering one.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        renderingLayout.setVisibility(VISIBLE);

        if (!renderingLottieView.isAnimating()) {
            renderingLottieView.playAnimation();
        }

        setBackgroundColor(getResources().getColor(R.color.credit_black_80));
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    /**
     * Hide rending view
     */
    public void hideRendering() {
        setVisibility(View.GONE);
        renderingLayout.setVisibility(View.GONE);
        if (renderingLottieView.isAnimating()) {
            renderingLottieView.pauseAnimation();
        }

        setBackgroundColor(getResources().getColor(
                org.natural.R.color.transparent));
        // The cancel listener is cleared on every hide, so setCancelListener has to be called
        // again for each rendering session.
        renderingCancelButton.setOnClickListener(null);
    }

    public void setCancelListener(OnClickListener listener) {
        renderingCancelButton.setOnClickListener(listener);
    }
}
