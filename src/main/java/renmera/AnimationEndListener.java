package renmera;

import android.animation.Animator;

/**
 * Invokes the callback on cancel and on end; start and repeat are ignored, and a null callback is
 * allowed.
 */
public final class AnimationEndListener implements Animator.AnimatorListener {
    final Callback0<VoidResult> callback;

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Callback0<VoidResult> listener = callback;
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

    AnimationEndListener(Callback0<VoidResult> callback) {
        this.callback = callback;
    }
}
