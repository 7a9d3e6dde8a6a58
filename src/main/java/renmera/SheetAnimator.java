/*
 * Animates a view's square size and its bottom margin together over 300 ms, then reports
 * completion through a callback. animateLayout builds one integer animator per property and plays
 * both in one set. Each animator writes its value into the view's layout params and requests
 * layout. The callback runs when the set ends or is cancelled. The singleton holds no state.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SheetAnimator {
    public static final renmera.SheetAnimator INSTANCE = new renmera.SheetAnimator();

    /**
     * Writes the animated value to both width and height, keeping the view square; for example, a
     * frame value of 150 makes the view 150 × 150. The width argument is used only if the value is
     * not an Integer.
     */
    private static final void applyWidth(int width, View view, ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();

        Integer value;
        if (animatedValue instanceof Integer)
            value = (Integer) animatedValue;
        else
            value = null;
        if (value != null) {
            width = value.intValue();
        }

        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
            }
            layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = width;
            }

            view.requestLayout();
        }

    }

    /**
     * Views whose layout params lack margin support are given new WRAP_CONTENT margin params
     * before the bottom margin is set.
     */
    private static final void applyBottomMargin(int bottomMargin, View view, ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();

        Integer value;
        if (animatedValue instanceof Integer)
            value = (Integer) animatedValue;
        else
            value = null;
        if (value != null) {
            bottomMargin = value.intValue();
        }

        ViewGroup.LayoutParams layoutParams;
        if (view == null)
            layoutParams = null;
        else
            layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginParams = null;
        }

        ViewGroup.MarginLayoutParams params = marginParams;
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.bottomMargin = bottomMargin;
        if (view != null) {
            view.setLayoutParams((ViewGroup.LayoutParams) params);
            view.requestLayout();
        }

    }

    public final void animateLayout(View view, int fromWidth, int toWidth, int fromMargin, int toMargin,
                                    Function0<Unit> callback) {
        var widthAnim = ValueAnimator.ofInt(fromWidth, toWidth);
        widthAnim.addUpdateListener(
                (animation) -> applyWidth(toWidth, view, animation)
        );

        var marginAnim = ValueAnimator.ofInt(fromMargin, toMargin);
        marginAnim.addUpdateListener(
                (animation) -> applyBottomMargin(toWidth, view, animation)
        );

        var set = new AnimatorSet();
        // The listener fires on both end and cancel, so the callback still runs when the animation
        // is stopped early.
        set.addListener(new AnimationEndListener(callback));
        set.playTogether((Animator) widthAnim, (Animator) marginAnim);
        // The 300 ms duration applies to both child animators and overrides their own defaults.
        set.setDuration(300L);
        set.start();

    }

    private SheetAnimator() {

    }
}
