/*
 * Base for a view that places itself in its own window through the WindowManager, with optional
 * enter and exit animations. show asks the subclass for a content view, adds this view to the
 * WindowManager with createLayoutParams and starts any show animator. hide either runs the hide
 * animator and removes the window when it ends, or removes it at once. The showing flag turns
 * repeated show or hide calls into no-ops. Removal calls onWindowRemoved before removeView and
 * notifies the dismiss listener afterwards.
 */
package renmera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class FloatWindow extends FrameLayout{
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected View contentView;
    private Animator showAnimator;
    private Animator hideAnimator;

    private boolean showing;
    public interface DismissListener {
        void onDismissed();
    }

    private DismissListener dismissListener;
    /**
     * All exceptions are swallowed, so if onWindowRemoved or removeView throws, the dismiss
     * listener is not called.
     */
    private void removeSelf() {
        try {
            onWindowRemoved();
            windowManager.removeView(this);
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        } catch (Exception ignore) {}
    }

    protected FloatWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Defaults to a full-screen, translucent TYPE_SYSTEM_ALERT window with no system animation;
     * subclasses call super and adjust the result.
     */
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.windowAnimations = 0; // no default animation
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // default type
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        return params;
    }

    public void hide(boolean animated) {
        if (!showing) {
            return; // already hiding
        }

        // The flag is cleared before the animation starts, so a second hide during the exit
        // animation returns early instead of removing twice.
        showing = false;
        if (animated) {
            hideAnimator = createHideAnimator();
        }
        // If the subclass returns no hide animator, or animated is false, the window is removed
        // immediately.
        if (hideAnimator != null && animated) {
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The reference is cleared before removal so a later hide builds a fresh
                    // animator.
                    hideAnimator = null;
                    removeSelf();
                }
            });
            hideAnimator.start();
        } else {
            removeSelf();
        }
    }

    protected abstract View createContentView();

    public void show() {
        if (showing) {
            return; // already showing
        }

        // The flag is set before any work, so a show call made during setup returns early.
        showing = true;
        try {
            // A null content view is allowed; the window is then added with no child.
            contentView = createContentView();
            if (contentView != null) {
                addView(contentView);
            }

            // Layout params are built on every show, so a subclass override takes effect each
            // time.
            layoutParams = createLayoutParams();
            windowManager.addView(this, layoutParams);
            showAnimator = createShowAnimator();
            if (showAnimator != null) {
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showAnimator = null;
                    }
                });
                showAnimator.start();
            }
        } catch (Exception e) {
            // On failure the flag is reset so show can be tried again, and the content view is
            // detached from this view.
            showing = false;
            if (contentView != null) {
                removeView(contentView);
            }
        }
    }
    public void dismissAnimated() {
        hide(true);
    }

    public void dismissInstantly() {
        hide(false);
    }

    protected abstract void onWindowRemoved();
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    protected AnimatorSet createHideAnimator() {
        return null;
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }
}
