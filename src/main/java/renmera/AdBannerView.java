/*
 * Renders one loaded native ad into an inflated card layout, either as a banner in its own
 * container or as a native card whose media, icon, title, text and action views are bound through
 * the SDK's view binder. Construction inflates the layout and caches the child views. renderAd,
 * which overrides the base class hook and receives a click strategy, switches visibility between
 * the placeholder, the card and the banner container according to the ad's state. The close button
 * destroys the ad, empties the parent and reports through the base class's close callback. The
 * shared NativeAdViewSelector decides which card views receive clicks.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.ad.R;

import java.util.List;

import org.avengers.bridge.openapi.widget.AvengersAdIconView;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;

import ad.shortview.AdBaseView;

public class AdBannerView extends AdBaseView {

    private View containerView;
    private View placeholderView;
    private View frameContainer;
    public AvengersAdIconView adIconView;
    public AvengersNativeMediaView mediaView;
    public TextView titleView;
    public TextView contentView;
    public TextView footerButton;
    private ImageView closeButton;
    /**
     * Read by renderAd; when true, the close button stays hidden even if the switch preference is
     * enabled.
     */
    private boolean closeHidden = false;
    private View adChoiceContainer;
    private ViewGroup adRoot;
    private FrameLayout bannerContainer;

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        // Every constructor ends in the three-argument one, so initViews runs once per instance.
        this(context, attrs, -1);
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Stores the flag that renderAd checks when it sets the close button's visibility.
     */
    public void setCloseGone(boolean hidden) {
        this.closeHidden = hidden;
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the ad, then removes every child of the parent group (this view and any siblings),
     * then notifies closeCallback.
     */
    private void onCloseClicked(View v) {
        if (ad != null) {
            ad.destroy();
        }
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeAllViews();
        }
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    private void initViews(Context ctx) {
        // Inflates into this view itself, so the lookups below search the inflated layout and
        // expect each id to be present in it.
        inflate(ctx, R.layout.ad_banner2_view_cn, this);
        this.mediaView = findViewById(R.id.card_content_bg);
        this.contentView = findViewById(R.id.card_content);
        this.titleView = findViewById(R.id.card_title);
        this.footerButton = findViewById(R.id.card_footer_btn);
        this.adIconView = findViewById(R.id.rl_ad_icon);
        this.containerView = findViewById(R.id.rl_container);
        this.placeholderView = findViewById(R.id.rl_place_holder);
        this.frameContainer = findViewById(R.id.frame_container);
        this.adChoiceContainer = findViewById(R.id.ad_choice_container);
        this.adRoot = findViewById(R.id.pop_ad_root);
        this.bannerContainer = findViewById(R.id.banner_ad_container);
        this.closeButton = findViewById(R.id.iv_delete);
        // The close button starts hidden; renderAd decides later whether to show it.
        this.closeButton.setVisibility(GONE);
        this.closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    protected void renderAd(int strategy) {
        // With no ad there is nothing to render, and the current views are left as they are.
        if (ad == null) {
            return;
        }
        // An ad without an underlying getThirdAd() object shows the placeholder instead of the
        // card and hides the ad-choice area.
        if (ad.getThirdAd() == null) {
            containerView.setVisibility(View.GONE);
            placeholderView.setVisibility(VISIBLE);
            adChoiceContainer.setVisibility(View.GONE);
            return;
        }
        // An ad that has already been impressed is not bound again, so repeated calls keep the
        // existing binding.
        if (ad.isImpressed()) {
            return;
        }

        if (this.closeButton != null) {
            // Visible only when setCloseGone has not hidden it and the AdSwitchPrefs switch is
            // enabled; for example, closeHidden false with the switch enabled gives VISIBLE.
            boolean closeVisible = !closeHidden && AdSwitchPrefs.Companion.get(getContext()).isEnabled();
            this.closeButton.setVisibility(closeVisible ? VISIBLE : GONE);
        }
        adChoiceContainer.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        frameContainer.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.rectangle_f2f2f2_8dp));

        // Banner ads hide the native card root and bind only the banner container, which also
        // serves as the ad-choice group.
        if (ad.isBanner()) {
            adRoot.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.VISIBLE);
            AvengersNativeViewBinder viewBinder = new AvengersNativeViewBinder.Builder(bannerContainer)
                    .adChoiceViewGroupId(R.id.banner_ad_container)
                    .closedViewId(R.id.iv_delete)
                    .build();
            AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(bannerContainer, viewBinder);
            ad.prepare(holder);

        } else {
            adRoot.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.GONE);
            contentView.setVisibility(VISIBLE);
            String adTitle = ad.getTitle();
            // An empty title or text leaves the previous text in place, while an empty
            // call-to-action falls back to the ad_more string.
            if (!TextUtils.isEmpty(adTitle)) {
                titleView.setText(adTitle);
            }
            String adText = ad.getText();
            if (!TextUtils.isEmpty(adText)) {
                contentView.setText(adText);
            }
            String adCTA = ad.getCallToAction();
            if (!TextUtils.isEmpty(adCTA)) {
                footerButton.setText(adCTA);
            } else {
                footerButton.setText(R.string.ad_more);
            }

            AvengersNativeViewBinder viewBinder = new AvengersNativeViewBinder.Builder(adRoot)
                    .mediaViewId(R.id.card_content_bg)
                    .iconImageId(R.id.rl_ad_icon)
                    .titleId(R.id.card_title)
                    .textId(R.id.card_content)
                    .callToActionId(R.id.card_footer_btn)
                    .adChoiceViewGroupId(R.id.ad_choice_container)
                    .closedViewId(R.id.iv_delete)
                    .build();
            // The strategy must be stored on the shared selector before getBindableViews, which
            // reads it back to pick the clickable views.
            NativeAdViewSelector.getInstance().setStrategy(strategy);
            List<View> clickViews = NativeAdViewSelector.getInstance().getBindableViews(mediaView,
                    adIconView, titleView, contentView, footerButton);
            AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(adRoot, viewBinder);
            ad.prepare(holder, clickViews);
        }
    }

}
