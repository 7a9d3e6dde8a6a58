/*
 * Draws two concentric ripple circles centred in the layout and animates them growing and fading
 * in a loop. The constructor reads colour, fill or stroke style, radius and stroke width from XML
 * attributes into a shared paint, adds two circle children sized from radius plus stroke, and
 * builds one AnimatorSet holding all six animators. startAnimation and stopAnimation start and end
 * that set, guarded by the running flag so repeated calls do nothing.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RippleAnimationView extends RelativeLayout {

    /**
     * Values of the style attribute; any other value leaves the paint at its default style.
     */
    public static final int FILLED = 0;
    public static final int STROKE = 1;
    public int rippleStrokeWidth;
    public int rippleRadius;
    public Paint ripplePaint;

    private List<RippleCircleView> rippleViews;
    private AnimatorSet animatorSet;
    private int rippleStyle;
    private int rippleColor;
    private boolean running = false;

    public RippleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {

        DimenManager.init(context);

        rippleViews = new ArrayList<>();
        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 获取控件属性值
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.RippleAnimationView);
        // Attributes are read by index in the styleable array: 0 colour, 1 style, 2 radius, 3
        // stroke width; radius and stroke width are dp values read as ints.
        rippleColor = typedArray.getColor(0,
                ContextCompat.getColor(context, com.camera.menu.R.color.colorPrimary));
        rippleStyle = typedArray.getInt(1, 0);
        if (rippleStyle == FILLED) {
            ripplePaint.setStyle(Paint.Style.FILL);
        } else if (rippleStyle == STROKE) {
            ripplePaint.setStyle(Paint.Style.STROKE);
        }
        rippleRadius = typedArray.getInt(2, 54);
        rippleStrokeWidth = typedArray.getInt(3, 2);
        typedArray.recycle();

        ripplePaint.setStrokeWidth(DimenManager.getInstance().dpToPx(rippleStrokeWidth));
        ripplePaint.setColor(rippleColor);

        // Each circle view is radius plus stroke width in dp on each side; with the defaults 54 +
        // 2 that is 56dp, centred in the parent.
        RelativeLayout.LayoutParams rippleParams = new LayoutParams(DimenManager.getInstance().dpToPx(
                rippleRadius + rippleStrokeWidth), DimenManager.getInstance().dpToPx(
                rippleRadius + rippleStrokeWidth));
        rippleParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);

        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {

            // 添加水波纹
            RippleCircleView rippleView = new RippleCircleView(this);
            addView(rippleView, rippleParams);
            rippleViews.add(rippleView);

            // 添加水波纹动画
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, View.SCALE_X, 1.0f, 10.0f);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setDuration(2000);
            // The second circle starts 1000 ms later, half a 2000 ms cycle behind the first, so
            // the two ripples alternate.
            scaleXAnimator.setStartDelay(i * 1000);
            animatorList.add(scaleXAnimator);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, View.SCALE_Y, 1.0f, 10.0f);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setStartDelay(i * 1000);
            scaleYAnimator.setDuration(2000);
            animatorList.add(scaleYAnimator);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, View.ALPHA, 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * 1000);
            alphaAnimator.setDuration(2000);
            animatorList.add(alphaAnimator);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        // One interpolator set on the AnimatorSet applies to every child animator, so each cycle
        // speeds up then slows down.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // 开启水波纹
    public void startAnimation() {
        // The running flag keeps a second start from restarting a set that is already playing.
        if (!running) {
            for (RippleCircleView rippleView : rippleViews) {
                rippleView.setVisibility(View.VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    // 结束水波纹
    public void stopAnimation() {
        if (running) {
            Collections.reverse(rippleViews);
            // end() moves every animator to its end values, leaving both circles at scale 10 and
            // alpha 0, so they are not seen after a stop.
            animatorSet.end();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

}
