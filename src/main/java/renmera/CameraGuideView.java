/*
 * Shows a one-time camera guide overlay with an animation and reports its visibility to an
 * optional callback. showGuide reads a stored preference flag and, if the guide has not been
 * acknowledged, makes the view visible 300 ms later. The "got it" button and dismissGuide both set
 * that flag, hide the view and report false. startGuideAnimation and stopGuideAnimation act only
 * while this view and the inner guide layout are both visible.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennomex.camera.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CameraGuideView extends ConstraintLayout {
    /**
     * Receives true when the guide is displayed and false when it is hidden; when null, nothing is
     * notified.
     */
    private Function1<? super Boolean, Unit> visibilityListener;

    public final Function1<Boolean, Unit> getOnVisibilityChange() {
        return (Function1<Boolean, Unit>) this.visibilityListener;
    }

    public final void setOnVisibilityChange(Function1<? super Boolean, Unit> onVisibilityChange) {
        this.visibilityListener = onVisibilityChange;
    }

    public CameraGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the guide layout into this view itself, so every findViewById call in this
        // class searches that inflated content.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_guide_preview_page, (ViewGroup) this);
        TextView gotItView = (TextView) findViewById(R.id.tv_got_it);
        if (gotItView != null) {
            gotItView.setOnClickListener(view -> onGotItClick(this, view));
        }
        // Listeners on the root let the guide consume taps and long presses that would otherwise
        // reach views underneath.
        setOnClickListener(view -> consumeClick(view));
        setOnLongClickListener(view -> consumeLongClick(view));
    }

    private static final void onGotItClick(CameraGuideView guideView, View view) {
        // Storing the flag makes later showGuide calls return early, so the guide stops appearing
        // once acknowledged.
        PrefsUtils.putBoolean("already_show_camera_guide", true);
        StatEvents.logClickEvent$default("camera_guide", null, "button", "more", null, null, "drag", null, null, null, null, null, null, null, null, null, null, 130994, null);
        guideView.setVisibility(View.GONE);
        Function1<Boolean, Unit> onVisibilityChange = guideView.getOnVisibilityChange();
        if (onVisibilityChange != null) {
            onVisibilityChange.invoke(false);
        }
    }

    // Swallows clicks so they do not reach the views below the guide
    private static final void consumeClick(View view) {
    }

    /**
     * Returning true marks the long press as handled.
     */
    private static final boolean consumeLongClick(View view) {
        return true;
    }

    public final void showGuide() {
        if (PrefsUtils.getBoolean("already_show_camera_guide", false)) {
            return;
        }
        StatEvents.logTimedEvent$default("camera_guide", null, "more", null, null, null, null, null, null, null, null, 2042, null);
        // The preference is not written here, so the guide reappears on every call until it is
        // dismissed.
        postDelayed(() -> displayGuide(this), 300L);
    }

    private static final void displayGuide(CameraGuideView guideView) {
        guideView.setVisibility(View.VISIBLE);
        ((JsonAnimationView) guideView.findViewById(R.id.lottie_view)).setImageAssetsFolder("anim");
        ((JsonAnimationView) guideView.findViewById(R.id.lottie_view)).setAnimation(R.raw.camera_element_long_press);
        Function1<Boolean, Unit> onVisibilityChange = guideView.getOnVisibilityChange();
        if (onVisibilityChange != null) {
            onVisibilityChange.invoke(true);
        }
    }

    public final void startGuideAnimation() {
        // 0 is View.VISIBLE, so nothing happens while the guide is hidden.
        if (getVisibility() != 0) {
            return;
        }
        ConstraintLayout guideLayout = (ConstraintLayout) findViewById(R.id.layout_guide_2);
        Boolean bool = null;
        // A missing guide layout gives null, which areEqual does not treat as equal to true, so
        // the animation is left alone. Playback starts only when the animation view exists and is
        // not already running, so repeated calls do not restart it.
        if (Intrinsics.areEqual((guideLayout == null ? null : Boolean.valueOf(guideLayout.getVisibility() == View.VISIBLE)), true)) {
            JsonAnimationView jsonAnimationView = (JsonAnimationView) findViewById(R.id.lottie_view);
            if (jsonAnimationView != null) {
                bool = Boolean.valueOf(jsonAnimationView.isAnimating());
            }
            if (Intrinsics.areEqual(bool, false)) {
                JsonAnimationView jsonAnimationView2 = (JsonAnimationView) findViewById(R.id.lottie_view);
                if (jsonAnimationView2 != null) {
                    jsonAnimationView2.playAnimation();
                }
            }
        }
    }

    public final void stopGuideAnimation() {
        if (getVisibility() != 0) {
            return;
        }
        ConstraintLayout guideLayout = (ConstraintLayout) findViewById(R.id.layout_guide_2);
        Boolean bool = null;
        // Mirrors startGuideAnimation: it cancels only when the animation view reports it is
        // running.
        if (Intrinsics.areEqual((guideLayout == null ? null : Boolean.valueOf(guideLayout.getVisibility() == View.VISIBLE)), true)) {
            JsonAnimationView jsonAnimationView = (JsonAnimationView) findViewById(R.id.lottie_view);
            if (jsonAnimationView != null) {
                bool = Boolean.valueOf(jsonAnimationView.isAnimating());
            }
            if (Intrinsics.areEqual(bool, true)) {
                JsonAnimationView jsonAnimationView2 = (JsonAnimationView) findViewById(R.id.lottie_view);
                if (jsonAnimationView2 != null) {
                    jsonAnimationView2.cancelAnimation();
                }
            }
        }
    }

    /**
     * Returns true when the guide was not visible, leaving the back press to the caller. Otherwise
     * it hides the guide, stores the shown flag and returns false whether or not a callback is
     * set.
     */
    public final boolean dismissGuide() {
        if (getVisibility() != 0) {
            return true;
        }
        PrefsUtils.putBoolean("already_show_camera_guide", true);
        StatEvents.logClickEvent$default("camera_guide", null, "back", "more", null, null, null, null, null, null, null, null, null, null, null, null, null, 131058, null);
        setVisibility(View.GONE);
        Function1<? super Boolean, Unit> onVisibilityChange = this.visibilityListener;
        if (onVisibilityChange == null) {
            return false;
        }
        onVisibilityChange.invoke(false);
        return false;
    }
}
