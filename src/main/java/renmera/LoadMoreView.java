/*
 * A list footer that inflates the load-more layout and spins its refresh icon indefinitely while
 * attached to a window. Attaching starts the spin and detaching stops it, so a list that attaches
 * and detaches the footer need not call setLoading; setLoading can still switch the spin by hand.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.widget.R;

public class LoadMoreView extends FrameLayout {
    private View refreshIcon;
    private RotateAnimation rotateAnimation;
    private boolean loading;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sets its own full-width, wrap-height layout params; a parent that adds this view with other
     * params replaces them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_load_more_layout, this);

        int padding = ScreenUtils.dpToPx(context, 16f);
        setPadding(0, padding, 0, padding);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        refreshIcon = findViewById(R.id.refresh_icon);

        // One full turn about the icon's own centre every 500 ms, restarting from 0 degrees
        // forever until cleared.
        rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Calling startAnimation while the rotation is running restarts it from 0 degrees.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            refreshIcon.startAnimation(rotateAnimation);
        } else {
            refreshIcon.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLoading(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setLoading(false);
    }
}
