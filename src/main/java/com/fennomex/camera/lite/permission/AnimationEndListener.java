package com.fennomex.camera.lite.permission;

import android.view.animation.Animation;

/**
 * A view-animation listener whose users give only start and end; repeats are ignored.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
