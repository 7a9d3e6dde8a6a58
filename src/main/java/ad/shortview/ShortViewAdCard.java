/*
 * Card-style native ad view that inflates one layout and renders the bound ad either as a banner
 * or as a native card with title, text, media and call-to-action. renderAd picks the mode from
 * ad.isBanner(), shows exactly one of the two containers, and hands a view binder to the SDK
 * through ad.prepare. The close icon is shown only when the ad switch preference is enabled;
 * tapping it destroys the ad, clears the parent and notifies the close callback.
 */
package ad.shortview;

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

import renmera.AdSwitchPrefs;
import renmera.NativeAdViewSelector;

/**
 * @Description 卡片广告视图
 */
public class ShortViewAdCard extends AdBaseView {

    private TextView titleView;
    private TextView contentView;
    private TextView ctaView;
    private AvengersNativeMediaView mediaView;
    private AvengersNativeAdContainer adContainer;
    private FrameLayout bannerContainer;
    private View contentContainer;
    private View placeholderView;
    private View frameContainer;

    private ImageView closeButton;

    public ShortViewAdCard(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view itself, so the findViewById lookups below resolve inside the
        // card.
        inflate(context, R.layout.ad_short_view_card_normal, this);

        titleView = findViewById(R.id.card_title);
        contentView = findViewById(R.id.card_content);
        ctaView = findViewById(R.id.card_footer_btn);
        mediaView = findViewById(R.id.rl_ad_icon);
        adContainer = findViewById(R.id.pop_ad_root);
        bannerContainer = findViewById(R.id.banner_ad_container);

        placeholderView = findViewById(R.id.ll_placeholder_default);
        contentContainer = findViewById(R.id.ll_container);
        frameContainer = findViewById(R.id.frame_container);

        closeButton = findViewById(R.id.iv_delete);
        // Hidden here; renderAd decides from the ad switch preference whether closing is offered.
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        closeButton.setVisibility(GONE);
    }

    private void onCloseClicked(View view) {
        if (ad != null) {
            ad.destroy();
        }

        // Removes every child of the parent, not only this card, before the close callback runs.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeAllViews();
        }
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    @Override
    protected void renderAd(int position) {
        // Without an underlying third-party ad nothing is rendered and the view keeps its current
        // visibility.
        if (ad == null || ad.getThirdAd() == null) {
            return;
        }

        if (closeButton != null) {
            closeButton.setVisibility(AdSwitchPrefs.Companion.get(getContext()).isEnabled() ? VISIBLE : GONE);
        }


        setVisibility(VISIBLE);
        boolean isBanner = ad.isBanner();

        int bannerVisibility = isBanner ? VISIBLE : GONE;
        int containerVisibility = isBanner ? GONE : VISIBLE;
        bannerContainer.setVisibility(bannerVisibility);
        adContainer.setVisibility(containerVisibility);

        // The same background is applied in both banner and native mode.
        frameContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rectangle_8dp_fff2ed_ff6a2e));

        if (isBanner) {
            // Banner mode binds only the ad-choice slot and the close view; the title, text and
            // CTA fields are left untouched because the native container is hidden.
            AvengersNativeViewBinder bannerBinder = new AvengersNativeViewBinder.Builder(bannerContainer)
                    .adChoiceViewGroupId(R.id.banner_ad_container)
                    .closedViewId(R.id.iv_delete)
                    .build();
            AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(bannerContainer, bannerBinder);
            ad.prepare(holder);
            return;
        }

        // Swaps the default placeholder for the real content once native data is available.
        contentContainer.setVisibility(VISIBLE);
        placeholderView.setVisibility(GONE);

        String title = ad.getTitle();
        // A null title keeps whatever text the view already had, while an empty string is written
        // as is.
        if (title != null) {
            titleView.setText(title);
        }

        String content = ad.getText();
        // Empty or null body text hides the view so the card does not keep a blank line.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(GONE);
        }

        String callToAction = ad.getCallToAction();
        // Falls back to the ad_more string when the ad supplies no call-to-action, so the button
        // is never blank.
        if (!TextUtils.isEmpty(callToAction)) {
            ctaView.setText(callToAction);
        } else {
            ctaView.setText(R.string.ad_more);
        }

        AvengersNativeViewBinder binder = new AvengersNativeViewBinder.Builder(adContainer)
                .titleId(R.id.card_title)
                .mediaViewId(R.id.rl_ad_icon)
                .adChoiceViewGroupId(R.id.ad_choice_container)
                .closedViewId(R.id.iv_delete)
                .textId(R.id.card_content)
                .callToActionId(R.id.card_footer_btn)
                .build();
        // The selector's strategy is set from the feed position before it builds the list of views
        // passed to prepare, so that list can differ between positions.
        NativeAdViewSelector.getInstance().setStrategy(position);
        List<View> clickableViews = NativeAdViewSelector.getInstance().getBindableViews(mediaView, null,
                titleView, contentView, ctaView);

        AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(adContainer, binder);
        // The native path passes the selector's view list along with the holder, whereas the
        // banner path passes the holder alone.
        ad.prepare(holder, clickableViews);
    }

}
