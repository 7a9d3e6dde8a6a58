/*
 * Wraps a Lottie animation view so that, once a wait time has been set, each finished run is
 * played again after that many milliseconds. The end listener posts the replay on a handler that
 * exists only after setInterruptWaitTime, so before that call a run just ends. Detaching from the
 * window removes the listeners and any pending replay and clears the handler, which ends the
 * cycle. Play, resume and pause drop any exception the library throws, and load failures are
 * logged only when the debug flag is on.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

public class JsonAnimationView extends LottieAnimationView {
    private static final Boolean DEBUG = false;

    private static final String TAG = "JsonAnimationView";

    private int interruptWaitTime;

    private Handler handler;

    private Runnable playRunnable = JsonAnimationView.this::playAnimation;

    /**
     * Creates the handler on the first call only, using the calling thread's looper, so this must
     * be called from a thread that has one, such as the main thread; later calls only change the
     * delay, which the next end event reads.
     */
    public void setInterruptWaitTime(int waitTime) {
        interruptWaitTime = waitTime;
        if (handler == null) {
            handler = new Handler();
        }
    }

    public JsonAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsonAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        enableMergePathsForKitKatAndAbove(true);

        // The listener field is declared further down, but its initializer runs as soon as the
        // super constructor returns, before this line, so the value added here is not null.
        addAnimatorListener(animatorListener);

        setFailureListener(new LottieListener() {
            @Override
            public void onResult(Object result) {
                logFailure((Throwable) result);
            }

            public void logFailure(Throwable throwable) {
                if (DEBUG) {
                    Log.d(TAG, "setFailureListener: Throwable = " + throwable.getMessage());
                }
            }
        });
    }

    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            if (DEBUG) {
                Log.d(TAG, "onAnimationEnd() ");
            }

            // Removing before posting keeps at most one replay pending, even if end fires again
            // before the delay has passed.
            if (handler != null) {
                handler.removeCallbacks(playRunnable);
                handler.postDelayed(playRunnable, interruptWaitTime);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            Log.d(TAG, "onDetachedFromWindow() ");
        }

        // Clearing the listeners and the pending replay stops the loop; the listener is never
        // added again, so re-attaching this view does not bring the replay back.
        removeAllAnimatorListeners();

        animatorListener = null;

        if (handler != null) {
            handler.removeCallbacks(playRunnable);
            handler = null;
        }

        playRunnable = null;

    }

    @Override
    public void playAnimation() {
        // Any exception from the library call is caught and discarded, so neither callers nor the
        // posted replay see it.
        try {
            super.playAnimation();
        } catch (Exception e) {
        }
    }

    @Override
    public void resumeAnimation() {
        try {
            super.resumeAnimation();
        } catch (Exception e) {
        }
    }

    @Override
    public void pauseAnimation() {
        try {
            super.pauseAnimation();
        } catch (Exception e) {
        }
    }

}
