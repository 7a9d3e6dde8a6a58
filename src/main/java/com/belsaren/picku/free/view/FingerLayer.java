/*
 * Overlay that plays a looping hand-touch Lottie hint as soon as it is built and stops it on the
 * first touch. Every touch event only pauses the animation and reports itself as not handled.
 */
package com.belsaren.picku.free.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.renmera.photo.editor.R;

import kotlin.jvm.internal.Intrinsics;

public final class FingerLayer extends LinearLayout {

    private LottieAnimationView animationView;

    public FingerLayer(Context context) {
        super(context);
        View contentView = View.inflate(context, com.fennomex.camera.lite.R.layout.view_finger_layer, this);
        animationView = contentView.findViewById(R.id.aco);
        playHandAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means neither this layer nor its children handle
        // the event, so the parent can offer it to views beneath.
        pauseHandAnimation();
        return false;
    }

    private void playHandAnimation() {
        if (animationView == null) return;
        // The asset folder is set before the animation is loaded so its images resolve from
        // "anim".
        animationView.setImageAssetsFolder("anim");
        animationView.setAnimation(com.fennomex.camera.lite.R.raw.hand_touch);

        if (!animationView.isAnimating()) {
            if (animationView != null) {
                animationView.playAnimation();
            }
        }
    }

    public final void pauseHandAnimation() {
        // A null view compares as null, not true, so the pause is skipped; an idle view is also
        // left alone.
        if (Intrinsics.areEqual(animationView == null ? null : animationView.isAnimating(), true)) {
            if (animationView != null) {
                animationView.pauseAnimation();
            }
        }
    }

}
