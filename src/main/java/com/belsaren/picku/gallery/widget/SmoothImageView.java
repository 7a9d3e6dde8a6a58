/*
 * Watches touches before handing them to ZoomableView. A one-finger drag downward, past the touch
 * slop, on an unzoomed picture is taken over: it moves and shrinks the view and reports the
 * background opacity to a listener. Every other gesture goes to super. On release, a drag longer
 * than a sixth of the height slides the view out and then calls the transform-out listener;
 * anything shorter, or a cancel, animates back to rest. The dragging flag links the touch handling
 * to reset.
 */
package com.belsaren.picku.gallery.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import renmera.ZoomableView;

/**
 * The picture of a full-screen preview page. Besides zooming, a picture that is not zoomed can be
 * dragged down: it shrinks and its background fades as it goes; let go far enough down and it
 * slides out and the page is told to close, otherwise it springs back.
 */
public class SmoothImageView extends ZoomableView {

    /** The background's opacity (0 clear, 255 opaque) as the picture is dragged. */
    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    /** The picture has left after a drag down; the page should close. */
    public interface OnTransformOutListener {
        void onTransformOut();
    }

    /**
     * The length of both the spring-back and the slide-out.
     */
    private static final long ANIM_MILLIS = 200L;

    /**
     * The system's minimum distance, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    private OnAlphaChangeListener alphaChangeListener;
    private OnTransformOutListener transformOutListener;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Set once a second finger goes down and kept until the next ACTION_DOWN, so a pinch never
     * turns into a drag after one finger lifts.
     */
    private boolean multiTouch;

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        alphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        transformOutListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // 1.01 gives some slack around scale 1. The drag must go down by more than the
                // slop and more than it goes sideways, so an upward move never starts one.
                if (!dragging && !multiTouch && getScale() <= 1.01f
                        && dy > touchSlop && dy > Math.abs(dx)) {
                    dragging = true;
                    // Stops the parent, for example a pager, from taking the gesture mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // dy is held at 0 or more, so moving back above the start point never lifts
                    // the picture; dx is free.
                    applyDrag(dx, Math.max(0f, dy));
                    // The event is consumed, so the zoom handling sees no moves during a drag.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dy = event.getY() - downY;
                    // A cancel always springs back. For example, with a height of 1200 a lift more
                    // than 200 px below the start slides out.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 6f) {
                        transformOut();
                    } else {
                        springBack();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void applyDrag(float dx, float dy) {
        // At least 1, so there is no division by zero before layout.
        int height = Math.max(1, getHeight());
        float progress = Math.min(1f, dy / height);
        float scale = 1f - progress * 0.5f;
        setTranslationX(dx);
        setTranslationY(dy);
        setScaleX(scale);
        setScaleY(scale);
        // For example, height 1000 and dy 250 give progress 0.25, scale 0.875 and alpha 127. At
        // half the height the alpha reaches 0, and the scale bottoms out at 0.5 at the full
        // height.
        notifyAlpha((int) (255 * (1f - Math.min(1f, progress * 2f))));
    }

    private void springBack() {
        final float startX = getTranslationX();
        final float startY = getTranslationY();
        final float startScale = getScaleX();
        // The fraction runs from 1 to 0, so each property moves in a straight line from its value
        // at release to rest.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(ANIM_MILLIS);
        animator.addUpdateListener(a -> {
            float fraction = (float) a.getAnimatedValue();
            setTranslationX(startX * fraction);
            setTranslationY(startY * fraction);
            float scale = 1f - (1f - startScale) * fraction;
            setScaleX(scale);
            setScaleY(scale);
            // Uses the same formula as applyDrag on the current offset, so the background comes
            // back in step with the picture.
            int alpha = (int) (255 * (1f - Math.min(1f, (startY * fraction) / Math.max(1, getHeight()) * 2f)));
            notifyAlpha(alpha);
        });
        animator.start();
    }

    private void transformOut() {
        // Also fades the view's own alpha. The view stays moved off until reset restores it.
        animate().translationY(getHeight()).alpha(0f).setDuration(ANIM_MILLIS)
                .withEndAction(() -> {
                    notifyAlpha(0);
                    if (transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    }
                }).start();
    }

    private void notifyAlpha(int alpha) {
        if (alphaChangeListener != null) {
            // Clamps the value to 0..255 before it reaches the listener.
            alphaChangeListener.onAlphaChange(Math.max(0, Math.min(255, alpha)));
        }
    }

    /** Also puts back a picture that was dragged away. */
    @Override
    public void reset() {
        // Skipped in mid-drag so the picture does not jump; super.reset runs either way.
        if (!dragging) {
            animate().cancel();
            setTranslationX(0f);
            setTranslationY(0f);
            setScaleX(1f);
            setScaleY(1f);
            setAlpha(1f);
        }
        super.reset();
    }
}
