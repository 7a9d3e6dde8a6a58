/*
 * Draws a tap-to-focus indicator over the camera preview: an outer ring, an inner pulsing dot and,
 * after a successful touch focus, a brightness dial with a camera icon. focusState drives what is
 * drawn: -1 hidden, 0 focusing at center, 1 focusing at touch, 2 center success, 3 adjusting
 * brightness, 4 center fail, 5 touch fail. startFocus and startFocusAtCenter start the animators
 * and post a 1 s fallback that calls onFocusFinished(true, true). onFocusFinished picks the result
 * state and schedules main-thread message 3500, which hides the view. Only tickAnimator calls
 * invalidate, about every 30 ms, so it drives the redraws; the other animators just update fields
 * that onDraw reads.
 */
package com.abc.camera.view.focus;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.fennomex.camera.lite.R;

public class FocusRingView extends View {
    //对焦界面状态，-1 表示不显示
    private int focusState = -1;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FAIL = 4;
    private static final int STATE_FOCUSING_HINT = 5;

    /**
     * Only UIMODE_NORMAL and UIMODE_TINY are accepted. Tiny mode skips the dial and icon, shortens
     * the adjust timeout to 1500 ms and lets taps inside the ring refocus.
     */
    private int uiMode = UIMODE_NORMAL;
    private static final int UIMODE_NORMAL = 0;
    private static final int UIMODE_TINY = 1;
    // 调整整个对焦界面
    private int rotation;
    // 调整焦点圆环颜色
    private int color;
    private Paint paint;
    // 中心点焦点坐标
    int viewWidth, viewHeight, centerX, centerY;
    // 相机图标
    private Bitmap focusIcon;
    private float iconWidth;
    private float iconHeight;
    private Rect iconBounds;
    // 外圈线宽
    private float ringWidth;
    // 外圈半径
    private float ringRadius;
    // 最大半径
    private float maxRingRadius;
    // 最小半径
    private float minRingRadius;
    //默认选中焦点后圆圈的缩放动画时长
    private int ringAnimDuration;
    // 缩放系数
    private float ringScale;
    // 焦点收缩动画
    private ValueAnimator ringRadiusAnimator;
    // 焦点框尺寸恢复
    private ValueAnimator ringShrinkAnimator;
    // 脉冲圆点半径
    private float pulseRadius;
    private float pulseStartRadius;
    private float pulseEndRadius;
    private float pulseStrokeWidth;
    //心跳动画
    private ValueAnimator pulseAnimator;
    //心跳跳动的周期
    private int pulseDuration;
    //焦点中心到亮度刻度条的水平偏移
    private float innerOffset;
    //长的模拟条长度
    private float tickLength;
    //刻度长线线宽
    private float thinStrokeWidth;
    //短刻度起点偏移
    private float tickOffset;
    //小圆点半径
    private float dotRadius;
    //圆点中心到短刻度的距离
    private float tickInset;
    //短刻度线宽
    private float tickStrokeWidth;
    //短刻度线长度
    private float tickSegmentLength;
    //刻度长线颜色
    private int tickColor;
    //刷新动画
    private ValueAnimator tickAnimator;
    //亮度值，范围 0~100
    private int brightness;
    private ValueAnimator rotateAnimator;
    private Listener listener;
    /**
     * Fallback that ends focusing as a successful touch result if no result arrives within 1 s of
     * a start.
     */
    private Runnable resetRunnable;
    /**
     * Runs on the main looper; message 3500 hides the indicator and stops the tick, ring and
     * shrink animators.
     */
    private Handler handler;

    public FocusRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = new Listener() {
            @Override
            public void onTapInside() {
            }
        };
        //焦点颜色
        color = Color.WHITE;
        //刻度长线颜色
        tickColor = Color.parseColor("#90ffffff");
        brightness = 50;
        handler = new Handler(this.getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 3500) {
                    focusState = -1;
                    // Canceling the tick animator invalidates once, which redraws the now hidden
                    // view as empty.
                    tickAnimator.cancel();
                    ringRadiusAnimator.cancel();
                    ringShrinkAnimator.cancel();
                }

            }
        };
        resetRunnable = new Runnable() {
            @Override
            public void run() {
                onFocusFinished(true, true);
            }
        };
        initDrawing();
    }

    /**
     * Removing the pending message first means only the latest timeout counts; onFocusFinished
     * relies on this when it replaces its 2000 ms default.
     */
    private void scheduleAutoHide(int timeOut) {
        handler.removeMessages(3500);
        handler.sendEmptyMessageDelayed(3500, timeOut);
    }

    public void setUIMode(int mode) {
        if (mode != UIMODE_NORMAL && mode != UIMODE_TINY) {
            return;
        }

        uiMode = mode;
    }

    private void initDrawing() {
        paint = new Paint();
        focusIcon = BitmapFactory.decodeResource(getResources(), R.drawable.camera_focus_icon);
        iconBounds = new Rect(0, 0, focusIcon.getWidth(), focusIcon.getHeight());
        // The icon is drawn into an 18 dp square whatever the bitmap's size; iconBounds selects
        // the whole bitmap as the source.
        iconWidth = dpToPx(18);
        iconHeight = dpToPx(18);

        ringWidth = dpToPx(1.0F);
        maxRingRadius = dpToPx(36.0F);
        minRingRadius = dpToPx(32.0F);
        ringAnimDuration = 300;
        ringScale = 1.0F;
        pulseStartRadius = dpToPx(6.0F);
        pulseStrokeWidth = dpToPx(1.5f);
        pulseEndRadius = dpToPx(4.0F);
        //默认心跳跳动周期0.2s
        pulseDuration = 200;
        //设置brightness后焦点框中心到偏移的距离
        innerOffset = dpToPx(53.0F);
        //灰色田字格中间的刻度线长度
        tickLength = dpToPx(151.0F);
        thinStrokeWidth = dpToPx(0.5F);
        dotRadius = dpToPx(5.0F);
        tickInset = dpToPx(13.0F);
        tickStrokeWidth = dpToPx(0.6F);
        tickSegmentLength = dpToPx(3.0F);
        tickOffset = dpToPx(2.0F);
        ringRadius = maxRingRadius;
        pulseRadius = pulseStartRadius;

        // The 0 to 1 value is never read; the animator repeats every 30 ms only so its listener
        // can invalidate, roughly 33 frames a second.
        tickAnimator = ValueAnimator.ofInt(new int[]{0, 1});
        tickAnimator.setDuration(30L);
        tickAnimator.setRepeatCount(ValueAnimator.INFINITE);
        tickAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                FocusRingView.this.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                FocusRingView.this.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                FocusRingView.this.invalidate();
            }
        });
        // While focusing, the outer ring shrinks from 36 dp to 32 dp over 300 ms.
        ringRadiusAnimator = ValueAnimator.ofFloat(new float[]{maxRingRadius, minRingRadius});
        ringRadiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                FocusRingView.this.ringRadius = ((Float) animator.getAnimatedValue()).floatValue();
            }
        });
        ringRadiusAnimator.setDuration((long) this.ringAnimDuration);
        ringShrinkAnimator = ValueAnimator.ofFloat(new float[]{minRingRadius, maxRingRadius});
        ringShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                FocusRingView.this.ringRadius = ((Float) animator.getAnimatedValue()).floatValue();
                // Maps the radius linearly onto the icon scale: 32 dp gives 0.6, 34 dp gives 0.8,
                // 36 dp gives 1.0.
                FocusRingView.this.ringScale = (0.4F * (FocusRingView.this.ringRadius - FocusRingView.this.minRingRadius) / (FocusRingView.this.maxRingRadius - FocusRingView.this.minRingRadius) + 0.6F);
            }
        });
        ringShrinkAnimator.setDuration((long) this.ringAnimDuration);
        pulseAnimator = ValueAnimator.ofFloat(new float[]{pulseStartRadius, pulseEndRadius});
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                FocusRingView.this.pulseRadius = ((Float) animator.getAnimatedValue()).floatValue();
            }
        });

        pulseAnimator.setDuration((long) this.pulseDuration);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with endless repeats swings the dot from 6 dp to 4 dp and back every
        // 200 ms.
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        focusState = -1;
    }

    private void startFocusAnimation() {
        // Removes any pending hide so that a timer from an earlier focus cannot hide this one.
        tickAnimator.start();
        handler.removeMessages(3500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.focusState != -1) {
            // Nothing is drawn until onMeasure has stored a size.
            if (this.viewWidth != 0 || this.viewHeight != 0) {
                if (this.centerX == 0 || this.centerY == 0) {
                    this.centerX = this.viewWidth / 2;
                    this.centerY = this.viewHeight / 2;
                }

                // The rotation applies to every drawing call that follows in this frame.
                canvas.rotate((float) this.rotation, (float) this.centerX, (float) this.centerY);
                //画焦点外圈
                this.drawOuterRing(canvas);
                // A filled dot is drawn while focusing (states 0 and 1) and after a center success
                // (state 2).
                if (this.focusState == 1 || this.focusState == 1 || this.focusState == 2 || this.focusState == 0) {
                    this.drawFocusRing(canvas, true);
                }

                if (this.focusState == 3) {
                    //画亮度调节表盘
                    this.drawBrightnessDial(canvas);
                    //画焦点相机icon
                    this.drawFocusIcon(canvas);
                }

                // Both fail states draw the dot as an outline instead.
                if (this.focusState == 4 || this.focusState == 5) {
                    this.drawFocusRing(canvas, false);
                }
            }
        }
    }

    //画焦点框相机icon
    private void drawFocusIcon(Canvas canvas) {
        if (uiMode == UIMODE_TINY) {
            return;
        }
        paint.setAntiAlias(true);
        //画焦点相机icon
        canvas.drawBitmap(focusIcon, iconBounds,
                new RectF(
                        centerX - (iconWidth / 2f) * ringScale, centerY - (iconHeight / 2f) * ringScale,
                        centerX + (iconWidth / 2f) * ringScale, centerY + (iconHeight / 2f) * ringScale),
                paint);
        this.paint.reset();
    }

    //画亮度调节表盘
    private void drawBrightnessDial(Canvas canvas) {
        if (uiMode == UIMODE_TINY) {
            return;
        }

        this.paint.setAntiAlias(true);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        float offsetX;
        // The dial is placed innerOffset left or right of center. Each rotation band checks a
        // different edge: near 0 or 360 degrees it checks the right edge, in (45, 135] the bottom
        // edge, in (135, 225) the left edge, and otherwise the top edge. Example at rotation 0:
        // centerX 1000, width 1080 and innerOffset 159 give 1159 > 1080, so the dial goes to 841.
        if (this.rotation > 45 && this.rotation < 315) {
            if (this.rotation > 45 && this.rotation <= 135) {
                offsetX = this.centerY + this.innerOffset > (float) this.getHeight() ? this.centerX - this.innerOffset : this.centerX + this.innerOffset;
            } else if (this.rotation > 135 && this.rotation < 225) {
                offsetX = this.centerX - this.innerOffset < 0.0F ? this.centerX - this.innerOffset : this.centerX + this.innerOffset;
            } else {
                offsetX = this.centerY - this.innerOffset < 0.0F ? this.centerX - this.innerOffset : this.centerX + this.innerOffset;
            }
        } else {
            offsetX = this.centerX + this.innerOffset > (float) this.getWidth() ? this.centerX - this.innerOffset : this.centerX + this.innerOffset;
        }

        // Brightness 50 puts the dot at centerY, 100 at the top end of the track and 0 at the
        // bottom end. Example: tickLength 453 px and brightness 75 give centerY - 113.25.
        float offsetY = (float) this.centerY - ((float) this.brightness - 50.0F) / 100.0F * this.tickLength;
        float offsetR = dotRadius;
        //画实心小球
        canvas.drawCircle(offsetX, offsetY, offsetR, this.paint);
        //画小球周围的短刻度
        this.paint.setStrokeWidth(this.tickStrokeWidth);
        canvas.save();

        // Draws eight short ticks 45 degrees apart around the dot, each running from tickInset -
        // tickOffset down to tickInset - tickOffset - tickSegmentLength from its center. save and
        // restore undo the rotations.
        for (int i = 0; i < 8; ++i) {
            canvas.drawLine(offsetX, offsetY - this.tickInset + this.tickOffset, offsetX, offsetY - this.tickInset + this.tickOffset + this.tickSegmentLength, this.paint);
            canvas.rotate(45.0F, offsetX, offsetY);
        }

        canvas.restore();
        //画上下刻度长线
        this.paint.setStrokeWidth(this.thinStrokeWidth);
        this.paint.setColor(this.tickColor);

        // Each half of the track is drawn only when more than tickInset of it remains, and it
        // stops tickInset short of the dot.
        if (offsetY - ((float) this.centerY - this.tickLength / 2.0F) > this.tickInset) {
            canvas.drawLine(offsetX, (float) this.centerY - this.tickLength / 2.0F, offsetX, offsetY - this.tickInset, this.paint);
        }

        if ((float) this.centerY + this.tickLength / 2.0F - offsetY > this.tickInset) {
            canvas.drawLine(offsetX, (float) this.centerY + this.tickLength / 2.0F, offsetX, offsetY + this.tickInset, this.paint);
        }

        this.paint.reset();
    }

    //画焦点框里的焦点圆
    private void drawFocusRing(Canvas canvas, boolean isSolid) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (isSolid) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStrokeWidth(pulseStrokeWidth);
            paint.setStyle(Paint.Style.STROKE);
        }

        // The dot uses pulseRadius, which pulseAnimator swings between 6 dp and 4 dp.
        canvas.drawCircle((float) centerX, (float) centerY, pulseRadius, paint);
        paint.reset();
    }

    //画焦点外圈
    private void drawOuterRing(Canvas canvas) {
        this.paint.setAntiAlias(true);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.ringWidth);
        canvas.drawCircle((float) this.centerX, (float) this.centerY, this.ringRadius, this.paint);
        this.paint.reset();
    }

    //开始对焦，这里激活屏幕点击
    public boolean startFocus(float x, float y, int meteringRectSize) {
        // While adjusting in normal mode, a tap within maxRingRadius on both axes of the current
        // center calls onTapInside and returns false without refocusing. Any other tap moves the
        // indicator and restarts focusing.
        if (this.isAdjusting() && Math.abs(x - (float) this.centerX) < this.maxRingRadius && Math.abs(y - (float) this.centerY) < this.maxRingRadius && uiMode == UIMODE_NORMAL) {
            if (this.listener != null) {
                this.listener.onTapInside();
            }

            return false;
        } else {
            this.focusState = STATE_FOCUSING;
            this.centerX = (int) x;
            this.centerY = (int) y;
            this.startFocusAnimation();
            this.pulseAnimator.start();
            this.ringRadiusAnimator.start();
            this.removeCallbacks(this.resetRunnable);
            // Arms the 1 s fallback, replacing any earlier one.
            this.postDelayed(this.resetRunnable, 1000L);
            return true;
        }
    }

    //相机对焦自动定位屏幕中心
    public boolean startFocusAtCenter() {
        // Center focus starts only when the indicator is hidden, at the current centerX and
        // centerY. Those keep the last tap point or, when 0, become the view's middle in onDraw.
        if (this.focusState == -1) {
            this.focusState = 0;
            this.startFocusAnimation();
            this.pulseAnimator.start();
            this.ringRadiusAnimator.start();
            this.removeCallbacks(this.resetRunnable);
            this.postDelayed(this.resetRunnable, 1000L);
            return true;
        } else {
            return false;
        }
    }

    //结束对焦
    public void onFocusFinished(boolean fromTouch, boolean success) {
        this.removeCallbacks(this.resetRunnable);
        // The 2000 ms hide is the default; the branches below may replace it.
        scheduleAutoHide(2000);
        if (fromTouch) {
            // Touch results change state only from state 1: success enters adjusting (3) with a
            // 3500 ms hide, or 1500 ms in tiny mode, and failure enters state 5. When the fallback
            // fires after a center focus, state 0 stays and just hides after 2000 ms.
            if (this.focusState == STATE_FOCUSING) {
                if (success) {
                    this.focusState = 3;
                    scheduleAutoHide(uiMode == UIMODE_TINY ? 1500 : 3500);
                } else {
                    this.focusState = STATE_FOCUSING_HINT;
                    scheduleAutoHide(2000);
                }
            }
        } else if (this.focusState == 0) {
            if (success) {
                this.focusState = 2;
            } else {
                this.focusState = STATE_FAIL;
            }
            scheduleAutoHide(2000);
        }

        // Stops the pulse and the shrink, then regrows the ring to full size, which also brings
        // ringScale back toward 1.0.
        this.pulseAnimator.cancel();
        this.ringRadiusAnimator.cancel();
        this.ringShrinkAnimator.start();
    }

    //旋转焦点框
    public void rotateTo(int angle) {
        if (this.rotation != angle) {
            if (this.rotateAnimator != null) {
                this.rotateAnimator.cancel();
            }

            // Animates the number directly with ValueAnimator's default duration, e.g. 270 to 0
            // passes through 180 rather than turning +90.
            this.rotateAnimator = ValueAnimator.ofInt(new int[]{this.rotation, angle});
            this.rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = ((Integer) animator.getAnimatedValue()).intValue();
                    FocusRingView.this.rotation = value;
                    // Keeps a finished turn to 360 stored as 0, so later comparisons and the
                    // dial's angle bands see 0.
                    if (FocusRingView.this.rotation == 360) {
                        FocusRingView.this.rotation = 0;
                    }
                }
            });
            this.rotateAnimator.start();
        }
    }

    //取消对焦
    public void cancelFocus() {
        handler.removeMessages(3500);
        this.focusState = -1;
        this.tickAnimator.cancel();
        this.ringRadiusAnimator.cancel();
        this.ringShrinkAnimator.cancel();
    }

    /**
     * True only in state 3, the brightness dial state.
     */
    public boolean isAdjusting() {
        return this.focusState == 3;
    }

    //设置亮度，仅在调节状态下生效
    public void setBrightness(int brightness) {
        // Applies only while the dial is shown; the value is clamped to 0..100 and each call
        // extends the hide timeout to 3500 ms.
        if (focusState == 3) {
            if (brightness > 100) {
                brightness = 100;
            } else if (brightness < 0) {
                brightness = 0;
            }

            this.brightness = brightness;
            this.scheduleAutoHide(3500);
            this.invalidate();
        }
    }

    //重置亮度
    public void resetBrightness() {
        // Resets in any state, unlike setBrightness.
        brightness = 50;
        invalidate();
    }

    public int getBrightness() {
        return brightness;
    }

    public int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 18 dp at density 1.5 gives 27 + 0.5 = 27.5, truncated
        // to 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A null listener is allowed; startFocus checks for null before calling it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onTapInside();
    }
}
