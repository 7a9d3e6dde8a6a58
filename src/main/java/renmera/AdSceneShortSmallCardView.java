/*
 * Inflates ad_scenes_short_view_card_small, then in renderAd shows a placeholder when getThirdAd()
 * returns null, binds a banner in bannerContainer when isBanner() is true, or fills and binds a
 * native card in adContainer with title, optional body, call-to-action and a media view. There is
 * no impression check, so every filled renderAd rebinds. A click on the close button destroys ad,
 * empties the parent and bumps a count through AdRecordPrefs, and closeCallback is not called.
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

public class AdSceneShortSmallCardView extends AdBaseView {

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

    public AdSceneShortSmallCardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ad_scenes_short_view_card_small, this);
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
        // Close visibility is read from AdSwitchPrefs at construction and again when renderAd
        // shows a fill. renderAd hides the button on no fill.
        closeButton.setVisibility(AdSwitchPrefs.Companion.get(context).isEnabled() ? VISIBLE : GONE);
        // The lambda captures the constructor's Context and uses it for the record update, rather
        // than reading getContext() at click time.
        closeButton.setOnClickListener(view -> onCloseClick(context, view));
    }

    /**
     * Destroys the ad, clears every child of the parent, then increments the record stored under
     * "74" plus KEY_COUNT_RECORD. No close callback is invoked here.
     */
    private void onCloseClick(Context context, View v) {
        if (ad != null) {
            ad.destroy();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeAllViews();
        }
        // This runs even when ad is null or the view has no parent, so every click adds one to the
        // count.
        AdRecordPrefs.incrementIntRecord(context, "74" + AdRecordPrefs.KEY_COUNT_RECORD);
    }

    @Override
    protected void renderAd(int adIndex) {
        if (ad == null) {
            return;
        }
        // Only containerView is hidden on no fill; bannerContainer and adContainer keep the
        // visibility of the previous render.
        if (ad.getThirdAd() == null) {
            //未填充
            containerView.setVisibility(GONE);
            placeholderView.setVisibility(VISIBLE);
            closeButton.setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        closeButton.setVisibility(AdSwitchPrefs.Companion.get(getContext()).isEnabled() ? VISIBLE : GONE);
        // Both containers are toggled from the same isBanner() result, so exactly one of them is
        // visible for a fill.
        bannerContainer.setVisibility(ad.isBanner() ? VISIBLE : GONE);
        adContainer.setVisibility(ad.isBanner() ? GONE : VISIBLE);
        // getDrawable on a color resource yields a ColorDrawable, so the frame gets a plain
        // transparent background.
        frameContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
        // The banner path does not touch containerView or placeholderView, so after a no-fill
        // render the placeholder stays shown and the content block stays hidden.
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
        // Any non-null title is written, including an empty one; a null title keeps the previous
        // text.
        if (title != null) {
            titleView.setText(title);
        }
        String text = ad.getText();
        // Both branches set visibility, so a body view hidden by an ad with empty text becomes
        // visible again when a later ad has text.
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(text);
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(GONE);
        }
        String cta = ad.getCallToAction();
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
        NativeAdViewSelector.getInstance().setStrategy(adIndex);
        // The rl_ad_icon view is bound as the media view, so null is passed in the icon slot and
        // no separate icon is offered to the selector.
        List<View> clickableViews = NativeAdViewSelector.getInstance().getBindableViews(mediaView, null, titleView, contentView, ctaButton);
        AvengersNativeStaticViewHolder adViewHolder = AvengersNativeStaticViewHolder.fromViewBinder(adContainer, viewBinder);
        ad.prepare(adViewHolder, clickableViews);
    }
}
