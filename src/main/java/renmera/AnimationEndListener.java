/*
 * Adapts an animator's lifecycle to a single callback. The callback runs when the animation ends
 * and also when it is cancelled, so work waiting on it still happens after an early stop. Start
 * and repeat are ignored, and a null callback makes every event a no-op.
 */
package renmera;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnimationEndListener implements Animator.AnimatorListener {
    final Function0<Unit> callback;

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Function0<Unit> listener = callback;
        if (listener != null) {
            listener.invoke();
        }

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        var listener = callback;
        if (listener != null) {
            listener.invoke();
        }

    }

    AnimationEndListener(Function0<Unit> callback) {
        this.callback = callback;
    }
}
