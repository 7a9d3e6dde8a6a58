/*
 * Shows a panel whose icon comes from EnforceAdHelper's current stimulate item and whose animation
 * view follows the host lifecycle. The shown flag, changed only by show and hide, is shared by
 * isShowing and both lifecycle callbacks. The animation is resumed on ON_RESUME and paused on
 * ON_PAUSE only while the panel is shown. refreshData hides the panel and dismisses the helper
 * when no item is available.
 */
package com.belsaren.picku.free.view;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belsaren.picku.free.utils.EnforceAdHelper;

import kotlin.jvm.internal.Intrinsics;
import renmera.JsonAnimationView;
import renmera.PlayingStimulateItem;

public final class EnforceDialogView extends FrameLayout implements LifecycleObserver {


    private boolean logEnabled;
    private String logTag;

    /**
     * Mirrors the visibility set by show and hide; the lifecycle callbacks check this flag, not
     * getVisibility.
     */
    private boolean shown;

    private ImageView imageView;
    private JsonAnimationView animationView;

    private OnClickListener buttonClickListener;

    private OnClickListener closeClickListener;

    public final void refreshData() {
        if (logEnabled) Log.d(logTag, "refreshData");
        PlayingStimulateItem data = EnforceAdHelper.INSTANCE.getCurrentStimulate();
        // With no current item there is nothing to show, so the panel is hidden and the helper
        // dismissed before any icon is set.
        if (data == null) {
            hide();
            EnforceAdHelper.INSTANCE.dismiss();
            return;
        }
        if (imageView != null) {
            imageView.setImageResource(data.getIconRes());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        if (logEnabled) Log.d(logTag, Intrinsics.stringPlus("onResume:isShow = ", shown));
        // The null-safe comparison is true only when animationView exists and is idle; a null view
        // gives null, which is not equal to false, so nothing is played.
        if (shown && Intrinsics.areEqual(animationView == null ? null : Boolean.valueOf(animationView.isAnimating()), false)) {
            if (logEnabled) Log.d(logTag, "onResume:playAnimation");
            if (animationView != null) {
                animationView.playAnimation();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        if (logEnabled) Log.d(logTag, Intrinsics.stringPlus("onResume:isShow = ", shown));
        // Works like onResume in reverse: it pauses only when the view exists and reports it is
        // animating, so a null or idle view is left alone.
        if (shown && Intrinsics.areEqual(animationView == null ? null : Boolean.valueOf(animationView.isAnimating()), true)) {
            if (logEnabled) Log.d(logTag, "onResume:pauseAnimation");
            if (animationView != null) {
                animationView.pauseAnimation();
            }
        }
    }

    public final boolean isShowing() {
        return shown;
    }

    /**
     * Setting the flag and the visibility together here and in hide keeps isShowing in step with
     * what is on screen.
     */
    public final void show() {
        shown = true;
        setVisibility(VISIBLE);
    }

    public final void hide() {
        shown = false;
        setVisibility(GONE);
    }

    public final void setOnButtonClickListener(OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    public final void setOnCloseClickListener(OnClickListener onClickListener) {
        this.closeClickListener = onClickListener;
    }

    protected EnforceDialogView() {
        super(null);
    }

}
