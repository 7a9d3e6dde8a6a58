/*
 * Holds a guide Lottie animation and shows or hides it based on an OperationTemplatePreviewView
 * passed to each call. Showing requires a non-null tool whose needsGuide returns true. hideGuide
 * and dismissGuide report back through onPreferenceReset and onGuideDismissed.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.lite.R;

public class EditGuideView extends FrameLayout {

    public EditGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates the guide layout into this frame and loads the guide animation, which takes its
        // images from the "anim" assets folder.
        LayoutInflater.from(getContext()).inflate(R.layout.edit_v2_cutout_guide_view, this);
        LottieAnimationView view = findViewById(com.camera.menu.R.id.lottie_view);
        view.setImageAssetsFolder("anim");
        view.setAnimation(R.raw.edit_cutout_guide);
    }

    private boolean isGuideValid(OperationTemplatePreviewView tool) {
        return tool != null;
    }

    public boolean shouldShow(OperationTemplatePreviewView tool) {
        return isGuideValid(tool) && tool.needsGuide();
    }

    public void showGuide(OperationTemplatePreviewView tool, int y, View coordinateView, View showcaseImageView) {
        // isShown is false when this view or any ancestor is hidden or detached, so visibility is
        // set only when the guide is not already on screen.
        if (!isGuideValid(tool) || !tool.needsGuide() || isShown()) {
            return;
        }

        setVisibility(View.VISIBLE);
    }

    public void hideGuide(OperationTemplatePreviewView tool, View coordinateView, View showcaseImageView) {
        // Acts only while the guide is on screen; the two helper views are hidden with it and the
        // tool's preference is reset.
        if (!isShown()) {
            return;
        }

        setVisibility(View.GONE);
        coordinateView.setVisibility(View.GONE);
        showcaseImageView.setVisibility(View.GONE);

        if (isGuideValid(tool)) {
            tool.onPreferenceReset();
        }
    }

    public void dismissGuide(OperationTemplatePreviewView tool) {
        // Notifies the tool without changing any visibility.
        if (isGuideValid(tool)) {
            tool.onGuideDismissed();
        }
    }
}
