/*
 * Draws a before/after comparison: a left and a right image, both sized to fill the view, split by
 * a vertical line whose x position is a percentage of the width. Small triangles can sit beside
 * the line, and a caption can sit at each bottom corner. Images come from XML attributes, from the
 * setters, or from loadImages, which fetches two URLs with Glide and hands each result back on the
 * main thread. onMeasure sizes the drawables and measures the texts, while onDraw recomputes the
 * line position from delimiterPercent on every frame. startAnimation sweeps that percentage
 * through a fixed sequence, and onSaveInstanceState keeps only the percentage.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.widget.R;

public class BifacialView extends View {
    /**
     * Fallbacks in pixels, used when the XML attribute is absent; attribute values are read as
     * dimensions and converted to pixels.
     */
    private static final int DEFAULT_DELIMITER_WITDH = 3;
    private static final int DEFAULT_DELIMITER_PADDING = 20;

    public enum TouchMode {
        ALL, DELIMITER
    }

    /**
     * Kept by loadImages so reloadIfRecycled can fetch again with the same sources and size, and
     * compared against each Glide result to drop results for replaced URLs.
     */
    private String leftUrl;
    private String rightUrl;
    private int requestWidth;
    private int requestHeight;

    /**
     * Both drawables cover the full view bounds; the delimiter decides how much of each one shows,
     * with the right one clipped to the area right of the line.
     */
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private int delimiterColor;
    private int delimiterWidth;
    private int delimiterPadding;
    private int arrowColor;
    private boolean arrowVisible;
    private int arrowStrokeWidth;
    // 是否角标是否填充
    private boolean arrowFill;
    // 圆角值
    private CornerPathEffect arrowPathEffect;

    private float textSize;
    private String leftText;
    private String rightText;
    private int textColor;

    // 箭头属性
    // 箭头三角形的宽高
    private int arrowWidth;
    private int arrowHeight;
    private int arrowMargin;
    /**
     * A 16dp inset used as the caption's distance from the side and bottom edges and, doubled, as
     * the room a caption needs beside the line.
     */
    private int edgePadding;
    private Path leftArrowPath;
    private Path rightArrowPath;

    /**
     * Set in onMeasure from the paint's text bounds; zero until a text has been measured.
     */
    private int rightTextWidth;
    private int leftTextWidth;

    /**
     * One Paint serves the line, the arrows and the texts, so each draw step sets color, style and
     * stroke before it draws.
     */
    private Paint paint;
    private final Rect textBounds = new Rect();

    // 标记线X坐标
    private int delimiterX = -1;
    // 滑动百分比
    private int delimiterPercent = 100;
    // 标记线触发方法
    private TouchMode touchMode = TouchMode.ALL;
    /**
     * Taken straight from the measure specs in onMeasure; both stay 0 before the first measure,
     * which setDrawableLeft and setDrawableRight use to defer scaling.
     */
    private int viewWidth, viewHeight;
    private boolean arrowsHidden = false;
    /**
     * True from startAnimation until the set ends or reset runs; this blocks a second sequence
     * from starting.
     */
    private boolean animating = false;
    private AnimatorSet animatorSet;

    /**
     * initView creates the paint and paths that every later measure and draw uses; readAttributes
     * then overrides field defaults from XML.
     */
    public BifacialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        readAttributes(attrs);
    }

    private void initView() {
        // Needed for onSaveInstanceState to be called; Android still saves a view's state only
        // when the view has an id.
        setSaveEnabled(true);
        paint = new Paint();
        leftArrowPath = new Path();
        rightArrowPath = new Path();
        edgePadding = ScreenUtils.dpToPx(getContext(), 16.0F);
    }

    /**
     * When attrs is null nothing is read, so colors, sizes and texts keep Java defaults (0, false,
     * null), arrowPathEffect stays null and touchMode stays ALL.
     */
    private void readAttributes(final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BifacialView, 0, 0);
            try {
                leftDrawable = typedArray.getDrawable(R.styleable.BifacialView_drawableLeft);
                rightDrawable = typedArray.getDrawable(R.styleable.BifacialView_drawableRight);
                delimiterColor = typedArray.getColor(R.styleable.BifacialView_delimiterColor, Color.WHITE);
                delimiterWidth = typedArray.getDimensionPixelSize(R.styleable.BifacialView_delimiterWidth, DEFAULT_DELIMITER_WITDH);
                delimiterPadding = typedArray.getDimensionPixelSize(R.styleable.BifacialView_delimiterPadding, DEFAULT_DELIMITER_PADDING);
                arrowColor = typedArray.getColor(R.styleable.BifacialView_arrowColor, Color.WHITE);
                arrowVisible = typedArray.getBoolean(R.styleable.BifacialView_arrowVisibility, false);
                leftText = typedArray.getString(R.styleable.BifacialView_leftText);
                rightText = typedArray.getString(R.styleable.BifacialView_rightText);
                textColor = typedArray.getColor(R.styleable.BifacialView_textColor, Color.WHITE);
                textSize = typedArray.getDimensionPixelSize(R.styleable.BifacialView_textSize, getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                arrowWidth = typedArray.getDimensionPixelSize(R.styleable.BifacialView_arrowWidth, ScreenUtils.dpToPx(getContext(), 12.0F));
                arrowHeight = typedArray.getDimensionPixelSize(R.styleable.BifacialView_arrowHeight, ScreenUtils.dpToPx(getContext(), 10.0F));
                arrowMargin = typedArray.getDimensionPixelSize(R.styleable.BifacialView_arrowMargin, ScreenUtils.dpToPx(getContext(), 5.0F));

                arrowStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.BifacialView_arrowStrokeWidth, 5);
                arrowFill = typedArray.getBoolean(R.styleable.BifacialView_arrowFill, true);
                int arrowCornerRadius = typedArray.getDimensionPixelSize(R.styleable.BifacialView_arrowCornerRadius, 0);
                // The integer 0 selects ALL; every other value, including unknown ones, selects
                // DELIMITER.
                int touchType = typedArray.getInteger(R.styleable.BifacialView_touchMode, 0);
                if (touchType == 0) {
                    touchMode = TouchMode.ALL;
                } else {
                    touchMode = TouchMode.DELIMITER;
                }
                // The radius defaults to 0, which leaves the triangle corners sharp.
                arrowPathEffect = new CornerPathEffect(arrowCornerRadius);
            } finally {
                // recycle runs in finally, so the TypedArray is released even if a getter throws.
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is taken from the specs without checking their mode, so wrap_content yields the
        // size the parent offers and an unspecified spec yields 0.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Runs on every measure pass so the images follow size changes; scaleDrawable keeps the
        // same drawable object and sets its bounds to the view size.
        if (leftDrawable != null) {
            leftDrawable = scaleDrawable(leftDrawable, viewWidth, viewHeight);
        }
        if (rightDrawable != null) {
            rightDrawable = scaleDrawable(rightDrawable, viewWidth, viewHeight);
        }

        paint.setTextSize(textSize);

        // Text widths are measured only here, so setLeftText and setRightText request a layout
        // to fit and place a new text. A null text keeps its old width but is never drawn.
        if (rightText != null) {
            paint.getTextBounds(rightText, 0, rightText.length(), textBounds);
            rightTextWidth = textBounds.width();
        }

        if (leftText != null) {
            paint.getTextBounds(leftText, 0, leftText.length(), textBounds);
            leftTextWidth = textBounds.width();
        }
        // 计算箭头的相关坐标
        updateLeftArrow();
        updateRightArrow();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer math that truncates: at 37 percent of a 1080 px view the line sits at 37 * 1080
        // / 100 = 399. The percent is not clamped here, so the checks below handle values outside
        // 0..100.
        delimiterX = delimiterPercent * viewWidth / 100;
        // At 0 percent the left image is skipped entirely. Above 100 percent the line is pulled
        // back to the right edge, but only when a left drawable exists.
        if (delimiterX > 0 && leftDrawable != null) {
            if (viewWidth - delimiterX < 0) {
                delimiterX = viewWidth;
            }
            // A recycled left bitmap starts a reload and ends this frame early, so nothing else is
            // drawn until setDrawableLeft invalidates with the new image.
            if (reloadIfRecycled(leftDrawable)) {
                return;
            }
            leftDrawable.draw(canvas);
        }
        // The paths must follow the clamped delimiterX so the triangles sit beside the line that
        // is actually drawn.
        updateLeftArrow();
        updateRightArrow();

        // Draw a line in between
        paint.setColor(delimiterColor);
        paint.setStrokeWidth(delimiterWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(delimiterX, 0, delimiterX, viewHeight, paint);

        // 绘制标记线上的图标
        if (arrowVisible && !arrowsHidden) {
            paint.setColor(arrowColor);
            paint.setStyle(arrowFill ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(arrowStrokeWidth);
            // The corner effect applies only to the triangle paths; clearing it afterwards keeps
            // the line and the texts of later frames unrounded.
            paint.setPathEffect(arrowPathEffect);
            // Anti-aliasing is turned on here and never turned off, so the line and the texts
            // drawn in later frames are anti-aliased as well.
            paint.setAntiAlias(true);
            canvas.drawPath(leftArrowPath, paint);
            // Reset the paint
            paint.setPathEffect(null);
        }
        // The left caption needs padding on both sides: with edgePadding 48 px and a 200 px text,
        // it shows only once delimiterX exceeds 296. Its baseline sits edgePadding above the
        // bottom.
        if (edgePadding * 2 + leftTextWidth < delimiterX && leftText != null) {
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(leftText, edgePadding, viewHeight - edgePadding, paint);
        }
        // Skipped when the line is at or past the right edge; a negative position is raised to 0
        // so the clip starts at the left edge.
        if (viewWidth - delimiterX > 0 && rightDrawable != null) {
            if (delimiterX < 0) {
                delimiterX = 0;
            }
            // 避免画盖住分隔线
            canvas.clipRect(delimiterX + delimiterWidth / 2, 0, viewWidth, viewHeight);
            if (reloadIfRecycled(rightDrawable)) {
                return;
            }
            rightDrawable.draw(canvas);
        }
        // 绘制标记线上的图标
        if (arrowVisible && !arrowsHidden) {
            paint.setColor(arrowColor);
            paint.setStyle(arrowFill ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(arrowStrokeWidth);
            paint.setPathEffect(arrowPathEffect);
            paint.setAntiAlias(true);
            canvas.drawPath(rightArrowPath, paint);
            // Reset the paint
            paint.setPathEffect(null);
        }
        // Mirrors the left caption test against the width right of the line; the text is
        // right-aligned by starting it rightTextWidth plus edgePadding from the right edge.
        if (edgePadding * 2 + rightTextWidth < viewWidth - delimiterX && rightText != null) {
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(rightText, viewWidth - edgePadding - rightTextWidth, viewHeight - edgePadding, paint);
        }
    }

    /**
     * Builds a triangle pointing left: its base is a vertical edge arrowMargin left of the line's
     * left edge, centred on half the view height, and its tip lies arrowWidth further left.
     * Example: delimiterX 540, width 3, margin 15 and arrowWidth 36 put the base at x 524 and the
     * tip at 488.
     */
    private void updateLeftArrow() {
        leftArrowPath.rewind();
        leftArrowPath.moveTo(delimiterX - delimiterWidth / 2 - arrowMargin - arrowWidth, viewHeight / 2f);
        leftArrowPath.lineTo(delimiterX - delimiterWidth / 2 - arrowMargin, viewHeight / 2f - arrowHeight / 2f);
        leftArrowPath.lineTo(delimiterX - delimiterWidth / 2 - arrowMargin, viewHeight / 2f + arrowHeight / 2f);
        leftArrowPath.close();
    }

    /**
     * Mirror of updateLeftArrow with the same offsets added instead of subtracted, so the tip
     * points right.
     */
    private void updateRightArrow() {
        rightArrowPath.rewind();
        rightArrowPath.moveTo(delimiterX + delimiterWidth / 2 + arrowMargin + arrowWidth, viewHeight / 2f);
        rightArrowPath.lineTo(delimiterX + delimiterWidth / 2 + arrowMargin, viewHeight / 2f - arrowHeight / 2f);
        rightArrowPath.lineTo(delimiterX + delimiterWidth / 2 + arrowMargin, viewHeight / 2f + arrowHeight / 2f);
        rightArrowPath.close();
    }
    
    /**
     * Before the first measure, while the size is 0, the drawable is stored as is and onMeasure
     * sizes it later; a null drawable is stored and simply not drawn.
     */
    public void setDrawableLeft(Drawable drawableLeft) {
        if (viewWidth > 0 && viewHeight > 0) {
            leftDrawable = scaleDrawable(drawableLeft, viewWidth, viewHeight);
        } else {
            leftDrawable = drawableLeft;
        }
        invalidate();
    }

    public void setDrawableRight(Drawable drawableRight) {
        if (viewWidth > 0 && viewHeight > 0) {
            rightDrawable = scaleDrawable(drawableRight, viewWidth, viewHeight);
        } else {
            rightDrawable = drawableRight;
        }
        invalidate();
    }

    public void setRightText(String text) {
        rightText = text;
        requestLayout();
        invalidate();
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        requestLayout();
        invalidate();
    }

    /**
     * 设置分隔线距离左侧的百分比
     */
    public void setDelimiterPosition(int percent) {
        // No range check is made; onDraw clamps values outside 0..100. Each animation tick calls
        // this method, and the invalidate makes every tick redraw.
        delimiterPercent = percent;
        invalidate();
    }

    // 保存分隔线的位置
    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the percentage survives recreation; drawables, texts and URLs are not saved and
        // must be set again.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("value", delimiterPercent);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // A missing key yields 0, which puts the line at the left edge.
            delimiterPercent = bundle.getInt("value");
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        // Runs only when both images are present and both came through loadImages; drawables set
        // only from XML or the setters have no URLs, so they never animate.
        if (rightDrawable == null
                || leftDrawable == null
                || TextUtils.isEmpty(leftUrl)
                || TextUtils.isEmpty(rightUrl)) {
            return;
        }

        if (isAnimating()) {
            return;
        }
        // A set still running while animating is false is cancelled before it is replaced.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animating = true;
        animatorSet = new AnimatorSet();
        // Android's animator framework also calls onAnimationEnd on cancellation, so animating is
        // cleared both when the set finishes and when it is cancelled.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });

        // Five 1500 ms sweeps play in order: 100→10→100→10→100→0, 7.5 s in all. The sequence ends
        // with the line at the left edge, so only the right image shows.
        ValueAnimator percent1 = ValueAnimator.ofInt(100, 10);
        percent1.setDuration(1500);
        percent1.setInterpolator(new AccelerateDecelerateInterpolator());
        percent1.addUpdateListener((ValueAnimator animation) -> {
            setDelimiterPosition((int) animation.getAnimatedValue());
        });

        ValueAnimator percent2 = ValueAnimator.ofInt(10, 100);
        percent2.setDuration(1500);
        percent2.setInterpolator(new AccelerateDecelerateInterpolator());
        percent2.addUpdateListener((ValueAnimator animation) -> {
            setDelimiterPosition((int) animation.getAnimatedValue());
        });

        ValueAnimator percent3 = ValueAnimator.ofInt(100, 10);
        percent3.setDuration(1500);
        percent3.setInterpolator(new AccelerateDecelerateInterpolator());
        percent3.addUpdateListener((ValueAnimator animation) -> {
            setDelimiterPosition((int) animation.getAnimatedValue());
        });

        ValueAnimator percent4 = ValueAnimator.ofInt(10, 100);
        percent4.setDuration(1500);
        percent4.setInterpolator(new AccelerateDecelerateInterpolator());
        percent4.addUpdateListener((ValueAnimator animation) -> {
            setDelimiterPosition((int) animation.getAnimatedValue());
        });

        ValueAnimator percent5 = ValueAnimator.ofInt(100, 0);
        percent5.setDuration(1500);
        percent5.setInterpolator(new AccelerateDecelerateInterpolator());
        percent5.addUpdateListener((ValueAnimator animation) -> {
            setDelimiterPosition((int) animation.getAnimatedValue());
        });

        animatorSet.playSequentially(percent1, percent2, percent3, percent4, percent5);
        animatorSet.start();
    }

    /**
     * Stores the URLs and the size before starting the requests, so reloadIfRecycled and the URL
     * checks in the callbacks see the newest values. The two loads are independent and either may
     * finish first; a failed load leaves the current drawable unchanged.
     */
    public void loadImages(String leftUrl, String rightUrl, int width, int height) {
        this.leftUrl = leftUrl;
        this.rightUrl = rightUrl;
        this.requestWidth = width;
        this.requestHeight = height;

        Glide.with(this)
                .load(leftUrl)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling; no
                        // drawable is changed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (model instanceof String) {
                            String url = (String) model;
                            // Glide answers on its own thread, so the result is taken on the main
                            // thread. Drops a result whose URL was replaced by a later loadImages
                            // call or cleared by reset(true).
                            post(() -> {
                                if (!TextUtils.isEmpty(BifacialView.this.leftUrl) && BifacialView.this.leftUrl.equals(url)) {
                                    setDrawableLeft(resource);
                                }
                            });
                        }
                        // Returning false leaves delivery to the target unchanged, since the
                        // drawable has already been forwarded through post.
                        return false;
                    }
                })
                .into(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL);

        Glide.with(this)
                .load(rightUrl)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (model instanceof String) {
                            String url = (String) model;
                            post(() -> {
                                if (!TextUtils.isEmpty(BifacialView.this.rightUrl) && BifacialView.this.rightUrl.equals(url)) {
                                    setDrawableRight(resource);
                                }
                            });
                        }
                        return false;
                    }
                })
                .into(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL);
    }

    /**
     * Puts the line at 0 percent, so only the right image is drawn. With clearImages the URLs are
     * nulled too, which makes pending Glide results fail the URL check and be dropped, and blocks
     * startAnimation until loadImages runs again.
     */
    public void reset(boolean clearImages) {
        if (isAnimating()) {
            animatorSet.cancel();
        }
        animating = false;
        setDelimiterPosition(0);
        if (clearImages) {
            leftDrawable = null;
            rightDrawable = null;
            leftUrl = null;
            rightUrl = null;
        }
    }

    /**
     * Returns true when a BitmapDrawable has no bitmap or a recycled one, after requesting both
     * images again with the stored URLs and size; the caller then skips the drawable. Any other
     * Drawable type returns false. Both images are reloaded even when only one was recycled.
     */
    private boolean reloadIfRecycled(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (null == bitmap || bitmap.isRecycled()) {
                loadImages(leftUrl, rightUrl, requestWidth, requestHeight);
                return true;
            }
        }
        return false;
    }

    /**
     * When the size is not yet known or the drawable is null, the drawable is returned unchanged,
     * and a recycled one is returned after its reload starts. Otherwise its bounds become
     * 0,0..width,height, so later draw calls fill the view, and it is rendered once into a
     * width×height ARGB_8888 bitmap on the way.
     */
    private Drawable scaleDrawable(Drawable drawable, int width, int height) {
        if (width > 0 && height > 0 && drawable != null) {
            if (reloadIfRecycled(drawable)) {
                return drawable;
            }

            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            drawable.setBounds(0, 0, b.getWidth(), b.getHeight());
            drawable.draw(canvas);
        }
        return drawable;
    }
}
