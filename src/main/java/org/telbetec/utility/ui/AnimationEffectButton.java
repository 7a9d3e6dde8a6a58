/*
 * Decorates a text view with a looping effect chosen per ad type by EffectConfig: index 1 draws an
 * expanding, fading circle in onDraw, index 2 installs a BreathDrawable background and index 3 a
 * ContextDrawable background. The constructor reads styled attributes and sets the effect up at
 * once when auto-running is enabled and the configured index is positive. Otherwise
 * start(positionId) sets it up later, only for a position the config allows. For the circle,
 * onMeasure passes the measured size to prepareRipple, which rebuilds the ValueAnimator whose
 * updates call postInvalidate so that onDraw reads the current radius.
 */
package org.telbetec.utility.ui;

import com.fennomex.camera.base.DensityUtils;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.hulk.mediation.openapi.R;

public class AnimationEffectButton extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {

    public static final String TAG = "AnimationEffect.TAG";
    /**
     * Length in milliseconds of one grow cycle of the circle; it is fixed, because
     * animationDuration is passed only to the breathing drawable.
     */
    public final long rippleRadiusAnimationDuration = 1000L;
    /**
     * Replaced from EffectConfig in the constructor and again in every start call.
     */
    public int effectIndex = 3; //1：涟漪 2：呼吸 3：ContextDrawable
    /**
     * True while an effect is active; onDraw draws the circle only when it is set, and start
     * ignores a repeated position id only while it is set.
     */
    public boolean mRunning = false;
    /**
     * Last non-empty id passed to start, stored even when the config rejects it, and reused when
     * the view is attached again.
     */
    public String positionId;
    /**
     * Background effect for indices 2 and 3; stop halts it and detaching drops it.
     */
    public EffectDrawable drawable;
    public Paint mRipplePaint; // 画笔

    /**
     * Half the larger measured side, e.g. 300x100 gives 150, so at full size the circle reaches
     * the two ends of the longer side.
     */
    public int mMaxRippleRadius; // 最大半径
    public int centerX, centerY;
    public ValueAnimator rippleRadiusAnimation;
    public int animationDuration; //动画样式时间-公用
    /**
     * Ad type from the layout attribute; it selects the config keys EffectConfig reads, and type 0
     * limits the index to at most 2.
     */
    public int adType;
    // ripple初始化
    public int waveColor; //涟漪颜色
    // breath初始化
    public float scaleXMultiple;
    public float scaleYMultiple;
    public int breathDrawableColor; //呼吸动画背景色
    public int breathDrawableRadius; //呼吸动画背景圆角

    /**
     * Captured after the constructor may have installed an effect drawable, so with auto-running
     * this can itself be that drawable; start restores it before installing a new one.
     */
    public Drawable mBackground; //控件初始背景，以便恢复


    public AnimationEffectButton(Context context) {
        this(context, null);
    }

    public AnimationEffectButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationEffectButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {

        setHorizontallyScrolling(false);

        // The array is recycled after the last read, before any effect is set up.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimationEffectButton);

        waveColor = typedArray.getColor(R.styleable.AnimationEffectButton_hulk_EffectButtonRippleColor, Color.WHITE);
        mRunning = typedArray.getBoolean(R.styleable.AnimationEffectButton_hulk_EffectButtonEffectAutoRunning, false);
        animationDuration = typedArray.getInteger(R.styleable.AnimationEffectButton_hulk_EffectButtonAnimationDuration, 700);

        scaleXMultiple = typedArray.getFloat(R.styleable.AnimationEffectButton_hulk_EffectButtonBreathDrawableScaleXMultiple, 1.1f);
        scaleYMultiple = typedArray.getFloat(R.styleable.AnimationEffectButton_hulk_EffectButtonBreathDrawableScaleYMultiple, 1.2f);

        // Fallback colour for the breathing background; a solid colour background replaces it, and
        // on API 24 and later a gradient background supplies its default colour and corner radius.
        int colorDrawable = Color.rgb(0xff, 0x8c, 0x00);
        int colorRaduis = 0;
        if (getBackground() instanceof ColorDrawable) {
            colorDrawable = ((ColorDrawable) getBackground()).getColor();
        } else if (getBackground() instanceof GradientDrawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ColorStateList colorStateList = ((GradientDrawable) getBackground()).getColor();
                if (colorStateList != null) {
                    colorDrawable = colorStateList.getDefaultColor();
                }
                colorRaduis = (int) ((GradientDrawable) getBackground()).getCornerRadius();
            }

        }
        // Explicit attributes win; values taken from the existing background are only defaults.
        breathDrawableColor = typedArray.getColor(R.styleable.AnimationEffectButton_hulk_EffectButtonBreathDrawableColor, colorDrawable);
        breathDrawableRadius = typedArray.getDimensionPixelOffset(R.styleable.AnimationEffectButton_hulk_EffectButtonBreathDrawableRadius, colorRaduis);

        adType = typedArray.getInt(R.styleable.AnimationEffectButton_hulk_EffectButtonADType, 0);

        typedArray.recycle();

        // The auto-run flag survives only for a positive index, so a config value of 0 or an
        // unparseable one leaves the button plain.
        this.effectIndex = EffectConfig.getEffectIndex(adType);
        mRunning = mRunning && effectIndex > 0;
        if (mRunning) {
            // Only the paint is prepared here; the circle's animator waits for onMeasure, because
            // the size is not known yet.
            if (effectIndex == 1) {
                initRipplePaint(waveColor);
            } else if (effectIndex == 2) {
                drawable = new BreathDrawable(scaleXMultiple, scaleYMultiple, breathDrawableColor, breathDrawableRadius, animationDuration);
                setBackground(drawable);
            } else if (effectIndex == 3) {
                drawable = new ContextDrawable(getContext());
                setBackground(drawable);
            }
        }
        mBackground = getBackground();
    }

    /**
     * 初始化 paint
     */
    private void initRipplePaint(int color) {
        mRipplePaint = new Paint();
        mRipplePaint.setAntiAlias(true); // 抗锯齿
        mRipplePaint.setStyle(Paint.Style.FILL_AND_STROKE); // 设置画笔的样式
        mRipplePaint.setColor(color);
    }

    /**
     * Zero sizes occur before layout, so they are skipped; otherwise 200x80 gives radius 100
     * centred at (100, 40), then the animator is rebuilt and started if an effect is running.
     */
    private void prepareRipple(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }
        mMaxRippleRadius = Math.max(w, h) >> 1;
        centerX = w >> 1;
        centerY = h >> 1;
        initAnimation();
        if (mRunning) {
            rippleRadiusAnimation.cancel();
            rippleRadiusAnimation.start();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.onDraw runs first, so the circle is painted over the text.
        if (mRunning && effectIndex == 1) {
            drawRipple(canvas);
        }
    }

    /**
     * 画波纹，由内到外逐渐消散
     */
    private void drawRipple(Canvas canvas) {
        if (mRipplePaint == null) return;
        if (rippleRadiusAnimation == null) return;
        if (mMaxRippleRadius <= 0) return;
        // The radius is read from the animator on every frame rather than stored, so each redraw
        // shows the current value.
        int radius = (int) rippleRadiusAnimation.getAnimatedValue();
        // 不断修改画笔的透明度
        mRipplePaint.setAlpha(255 - radius * 255 / mMaxRippleRadius);
        canvas.drawCircle(centerX, centerY, radius, mRipplePaint);
    }

    /**
     * Detaches and cancels any previous animator so that only one drives redraws; the new one runs
     * from 0 to mMaxRippleRadius, restarts from 0 forever, and is not started here.
     */
    private void initAnimation() {
        if (rippleRadiusAnimation != null) {
            rippleRadiusAnimation.removeAllUpdateListeners();
            rippleRadiusAnimation.cancel();
            rippleRadiusAnimation = null;
        }
        rippleRadiusAnimation = ValueAnimator.ofInt(0, mMaxRippleRadius);
        // 截至动画，获取当前值
        rippleRadiusAnimation.getAnimatedValue();
        // 无限重复
        rippleRadiusAnimation.setRepeatCount(ValueAnimator.INFINITE);

        rippleRadiusAnimation.setDuration(rippleRadiusAnimationDuration);
        // 采用默认的插值器
        rippleRadiusAnimation.addUpdateListener(this);
    }

    // ValueAnimator Callback 回调
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame requests a redraw; postInvalidate works from any thread.
        postInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Only the circle depends on the size, so each measure pass rebuilds its animator from the
        // new size.
        if (effectIndex == 1) {
            prepareRipple(w, h);
        }
    }

    /**
     * Empty ids are ignored and the same id while running does nothing; otherwise it restores the
     * saved background and rereads the index before applying the position filter below.
     */
    public void start(String positionId) {
        // 如果当前position和新的一样不需要执行下面的动画
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        if (positionId.equals(this.positionId) && mRunning) return;

        // 如果和新的不一样，为防止多个position样式存在问题，在开启之前重新设置
        setBackground(mBackground);

        this.positionId = positionId;
        effectIndex = EffectConfig.getEffectIndex(adType);
        String[] positionIds = EffectConfig.getPositionIds(adType);
        // A null list lets every id through, an empty list blocks all, and otherwise the id must
        // match one of the entries exactly.
        if (null != positionIds) {
            if (positionIds.length == 0) {
                return;
            }

            int i = 0;
            while (i < positionIds.length && !positionIds[i].equals(positionId)) {
                i++;
            }
            if (i >= positionIds.length) {
                return;
            }
        }
        if (effectIndex > 0) {
            mRunning = true;
            if (effectIndex == 1) {
                if (mRipplePaint == null) {
                    initRipplePaint(waveColor);
                }
                // Before the first measure the size is 0x0 and prepareRipple returns early,
                // leaving onMeasure to build the animator.
                prepareRipple(getMeasuredWidth(), getMeasuredHeight());

            } else if (effectIndex == 2) {
                drawable = new BreathDrawable(scaleXMultiple, scaleYMultiple, breathDrawableColor, breathDrawableRadius, animationDuration);
                setBackground(drawable);
            } else if (effectIndex == 3) {
                // 主动设置默认大小，背景按此大小展示
                final int size = DensityUtils.dpToPx(getContext(), 112.0F);

                // Sets both layout dimensions to 112 dp in pixels; this needs layout params to be
                // present, as when the view has a parent.
                final ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = size;
                lp.height = size;
                setLayoutParams(lp);

                drawable = new ContextDrawable(getContext());
                setBackground(drawable);
            }
            postInvalidate();
        }

    }

    /**
     * 停止动画
     */
    public void stop() {
        // The animator object is kept but its listeners are removed; a later start or measure
        // replaces it through initAnimation.
        mRunning = false;
        if (drawable != null) {
            drawable.stop();
        }
        if (rippleRadiusAnimation != null) {
            rippleRadiusAnimation.removeAllListeners();
            rippleRadiusAnimation.removeAllUpdateListeners();
            rippleRadiusAnimation.cancel();
        }
        postInvalidate();
    }


    /**
     * 呼吸效果时修改颜色
     *
     * @param colorRes 修改的颜色,
     */
    public void setDrawableColor(int colorRes) {
        // Has an effect only while the breathing drawable is the current effect.
        if (drawable != null && drawable instanceof BreathDrawable && effectIndex == 2) {
            ((BreathDrawable) drawable).setPaintColor(colorRes);
        }
    }

    /**
     * 涟漪效果时修改背景图片
     *
     * @param bg 修改的背景
     */
    public void setMyBackground(Drawable bg) {
        // Any other index ignores the call and keeps its effect background.
        if (effectIndex == 1) {
            setBackground(bg);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the effect for the last id; a view never given an id does nothing here.
        start(this.positionId);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After the references are dropped, start rebuilds the drawable, paint or animator that
        // the current index needs.
        stop();
        drawable = null;
        rippleRadiusAnimation = null;
        mRipplePaint = null;
    }

}
