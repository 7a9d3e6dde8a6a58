/*
 * Plays XML view animations with a fixed duration and decelerate easing, skipping views that are
 * null or whose activity is finishing; the public helpers only pick a resource, duration and end
 * callback and pass them to one shared routine.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.camera.menu.R;

public class ViewAnimations {

    /** 从下往上弹入（300ms） */
    public static void animateDownIn(View view) {
        startAnimation(
                view,
                300,
                R.anim.cutedit_down_in,
                null,
                null
        );
    }

    /**
     * Fades the view in over 200ms with no end callback.
     */
    public static void fadeIn(View view) {
        startAnimation(
                view,
                200,
                R.anim.fscv_fade_in,
                null,
                null
        );
    }

    /** 向下收起（300ms） */
    public static void animateDownOut(View view, Runnable onEnd) {
        startAnimation(
                view,
                300,
                R.anim.cutedit_down_out,
                null,
                onEnd
        );
    }

    /** 向上收起（300ms） */
    public static void animateUpOut(View view, Runnable onEnd) {
        startAnimation(
                view,
                300,
                R.anim.cutedit_up_out,
                null,
                onEnd
        );
    }

    /**
     * 通用动画方法
     *
     * @param view          目标 View
     * @param duration      动画时长
     * @param animRes       已定义好的 Animation 资源
     * @param onStart       动画开始
     * @param onEnd         动画结束
     */
    private static void startAnimation(
            final View view,
            int duration,
            int animRes,
            final Runnable onStart,
            final Runnable onEnd
    ) {
        // In this case no animation runs and neither callback is called.
        if (isInvalidView(view)) {
            return;
        }

        Context context = view.getContext();
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        // The given duration and the decelerate interpolator replace whatever the resource sets.
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                if (onStart != null) {
                    onStart.run();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Detaching the listener and clearing the animation leave the view with no
                // animation attached after it ends.
                animation.setAnimationListener(null);
                view.clearAnimation();
                // Checked again because the activity may begin finishing during the animation;
                // then onEnd is skipped, so callers cannot rely on it always running.
                if (isInvalidView(view)) {
                    return;
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });

        view.startAnimation(animation);
    }


    private static boolean isInvalidView(View view) {
        if (view == null) {
            return true;
        }

        Context context = view.getContext();
        // A context that is not an Activity, such as a wrapped one, always counts as valid.
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }

        return false;
    }
}
