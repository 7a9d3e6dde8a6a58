/*
 * Shows an ad loading overlay: a Lottie animation with a progress line and, depending on ad state,
 * a loading label or a may-see-an-ad note. The constructor inflates the layout, picks the
 * animation from AdConfig and reads the ad-removed flag once. showLoading then starts the
 * animation and tints the background, and setLoadingProgress is called repeatedly to update the
 * progress text.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.R;

public class AdLoadingView extends LinearLayout {

    TextView processText;
    TextView loadingText;
    TextView maybeSeeAdText;
    TextView adTipsText;
    LottieAnimationView lottieView;
    View lottieLayout;

    public AdLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ad_loading_view, this);
        // Turns off the ViewGroup default that skips drawing, so this layout's own draw pass runs.
        setWillNotDraw(false);

        lottieLayout = findViewById(R.id.lottie_layout);
        processText = findViewById(R.id.tv_process);
        loadingText = findViewById(R.id.loading_text);
        maybeSeeAdText= findViewById(R.id.tv_maybe_see_ad);
        adTipsText = findViewById(R.id.ad_loading_tips);
        lottieView = findViewById(R.id.lottie_view);
        lottieView.setImageAssetsFolder("anim");
        lottieView.setAnimation(AdConfig.getSettings().getAdIndex());

        // Read once here. The false initializer on the field runs before this constructor body, so
        // this value replaces it.
        adEnabled = AdConfig.getSettings().isAdRemoved();
    }

    public void showLoading(boolean isUnlockAd) {
        if (isUnlockAd) {
            loadingText.setVisibility(VISIBLE);
            adTipsText.setVisibility(GONE);
        } else {
            loadingText.setVisibility(GONE);
            adTipsText.setVisibility(GONE);
        }
        processText.setVisibility(VISIBLE);
        setBackgroundColor(getResources().getColor(R.color.credit_black_40));
        // Guard so that repeated showLoading calls do not restart an animation that is already
        // running.
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    boolean adEnabled = false;

    public void setLoadingText(String text){
        if (text != null) {
            loadingText.setText(text);
        }
    }

    public void setLoadingProgress(int progress) {
        // Zero or negative shows the preparing text and uses adEnabled to pick which label is
        // visible; a positive value such as 37 is shown as 37%.
        if (progress <= 0) {
            processText.setText(R.string.preparing);
            if (adEnabled) {
                maybeSeeAdText.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
            } else {
                maybeSeeAdText.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
            }
            adTipsText.setVisibility(View.GONE);
        } else {
            processText.setText(progress + "%");
        }
    }
}
