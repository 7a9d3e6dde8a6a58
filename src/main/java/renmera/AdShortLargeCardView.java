/*
 * Inflates ad_short_view_card_large and, in renderAd, either binds a banner in bannerContainer or
 * fills and binds a native card in adContainer. When ad is null or getThirdAd() returns null it
 * returns without changing any view, so no placeholder is switched in. The close button starts
 * hidden and follows AdSwitchPrefs once a fill renders. A click destroys ad, empties the parent
 * and calls closeCallback. setPlaceHolderVisible lets callers show or hide frameContainer between
 * renders.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.ad.R;

import java.util.List;

import org.avengers.bridge.openapi.widget.AvengersNativeAdContainer;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;

import ad.shortview.AdBaseView;

public class AdShortLargeCardView extends AdBaseView {
    private TextView titleView;
    private TextView contentView;
    private TextView ctaButton;
    private AvengersNativeMediaView mediaView;
    private View containerView;
    private AvengersNativeAdContainer adContainer;
    private FrameLayout bannerContainer;
    private View placeholderView;
    private View frameContainer;
    private ImageView closeButton;

    public AdShortLargeCardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ad_short_view_card_large, this);
        titleView = findViewById(R.id.card_title);
        contentView = findViewById(R.id.card_content);
        ctaButton = findViewById(R.id.card_footer_btn);
        mediaView = findViewById(R.id.rl_ad_icon);
        adContainer = findViewById(R.id.pop_ad_root);
        bannerContainer = findViewById(R.id.banner_ad_container);
        placeholderView = findViewById(R.id.ll_placeholder_default);
        containerView = findViewById(R.id.ll_container);
        frameContainer = findViewById(R.id.frame_container);
        closeButton = findViewById(R.id.iv_delete);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * destroy() runs before the parent is emptied and closeCallback fires last; removeAllViews
     * clears every child of that parent, and each step is skipped only by its own null check.
     */
    private void onCloseClick(View v) {
        if (ad != null) {
            ad.destroy();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeAllViews();
        }
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    /**
     * Toggles frameContainer only; renderAd sets it VISIBLE on every fill, so a hide lasts only
     * until the next filled render.
     */
    public void setPlaceHolderVisible(boolean visible) {
        if (frameContainer != null) {
            frameContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void renderAd(int adIndex) {
        // No fill returns before any view changes, so the placeholder and content block keep
        // whatever the layout or the last render left.
        if (ad == null || ad.getThirdAd() == null) {
            return;
        }
        if (closeButton != null) {
            closeButton.setVisibility(AdSwitchPrefs.Companion.get(getContext()).isEnabled() ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        // One isBanner() result drives both containers, so exactly one is visible for a fill.
        bannerContainer.setVisibility(ad.isBanner() ? VISIBLE : GONE);
        adContainer.setVisibility(ad.isBanner() ? GONE : VISIBLE);
        frameContainer.setVisibility(VISIBLE);
        frameContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
        // Banner fills map only the ad-choice group and close view for bannerContainer and call
        // prepare without a clickable list; containerView and placeholderView are left untouched.
        if (ad.isBanner()) {
            AvengersNativeViewBinder binder = new AvengersNativeViewBinder
                    .Builder(bannerContainer)
                    .adChoiceViewGroupId(R.id.banner_ad_container)
                    .closedViewId(R.id.iv_delete)
                    .build();
            AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(bannerContainer, binder);
            ad.prepare(holder);
            return;
        }
        containerView.setVisibility(VISIBLE);
        placeholderView.setVisibility(GONE);

        String title = ad.getTitle();
        // Any non-null title is written, including an empty one, while a null title keeps the
        // earlier text.
        if (title != null) {
            titleView.setText(title);
        }
        String text = ad.getText();
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(text);
        } else {
            contentView.setVisibility(GONE);
        }
        String cta = ad.getCallToAction();
        // A null or empty call-to-action falls back to the ad_more string, so the button always
        // gets text on a native fill.
        if (!TextUtils.isEmpty(cta)) {
            ctaButton.setText(cta);
        } else {
            ctaButton.setText(R.string.ad_more);
        }

        AvengersNativeViewBinder viewBinder = new AvengersNativeViewBinder
                .Builder(adContainer)
                .titleId(R.id.card_title)
                .mediaViewId(R.id.rl_ad_icon)
                .adChoiceViewGroupId(R.id.ad_choice_container)
                .closedViewId(R.id.iv_delete)
                .textId(R.id.card_content)
                .callToActionId(R.id.card_footer_btn)
                .build();
        // setStrategy(adIndex) comes first so getBindableViews on the same getInstance() object
        // works from this card's index; null fills the icon slot because rl_ad_icon is bound as
        // the media view.
        NativeAdViewSelector.getInstance().setStrategy(adIndex);
        List<View> clickableViews = NativeAdViewSelector.getInstance().getBindableViews(mediaView, null, titleView, contentView, ctaButton);
        AvengersNativeStaticViewHolder adViewHolder = AvengersNativeStaticViewHolder.fromViewBinder(adContainer, viewBinder);
        ad.prepare(adViewHolder, clickableViews);
    }
}
