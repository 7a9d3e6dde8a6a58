/*
 * Inflates ad_short_view_card_small and, in renderAd, binds either a banner in bannerContainer or
 * a native card in adContainer, filling the card's title, body, call-to-action and media view
 * first. A null ad or a null getThirdAd() leaves every view as it was. The close button starts
 * hidden and is shown on a fill only when AdSwitchPrefs is enabled; a click destroys ad, empties
 * the parent and calls closeCallback.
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

public class AdShortSmallCardView extends AdBaseView {

    private TextView titleView;
    private TextView contentView;
    private TextView ctaButton;
    private AvengersNativeMediaView mediaView;
    private AvengersNativeAdContainer adContainer;
    private FrameLayout bannerContainer;
    private View placeholderView;
    private View containerView;
    private View frameContainer;
    private ImageView closeButton;

    public AdShortSmallCardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ad_short_view_card_small, this);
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
        closeButton.setOnClickListener(this::onCloseClick);
        // Hidden until a filled renderAd reads AdSwitchPrefs, so an unfilled card never offers a
        // close.
        closeButton.setVisibility(GONE);
    }

    /**
     * The callback fires after all the parent's children are removed, so it runs with this card
     * already detached; the null checks let it run even with no ad or parent.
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

    @Override
    protected void renderAd(int adIndex) {
        // Returning here skips any placeholder swap, so a no-fill render leaves the layout's
        // initial visibility in place.
        if (ad == null || ad.getThirdAd() == null) {
            return;
        }
        closeButton.setVisibility(AdSwitchPrefs.Companion.get(getContext()).isEnabled() ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        // Both containers key off the same isBanner() result, so exactly one is shown.
        bannerContainer.setVisibility(ad.isBanner() ? VISIBLE : GONE);
        adContainer.setVisibility(ad.isBanner() ? GONE : VISIBLE);
        // A color resource passed to getDrawable gives a ColorDrawable, replacing any earlier
        // background of the frame.
        frameContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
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
        // Reached only for native fills; the banner path returns above with these two views
        // untouched.
        containerView.setVisibility(VISIBLE);
        placeholderView.setVisibility(GONE);

        String title = ad.getTitle();
        // A null title keeps the previous text; an empty one is written and blanks the view.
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
        // ad_more stands in when the call-to-action is null or empty.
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
        // setStrategy(adIndex) precedes getBindableViews on the same getInstance() object; the
        // icon slot is null since rl_ad_icon serves as the media view here.
        List<View> clickableViews = NativeAdViewSelector.getInstance().getBindableViews(mediaView, null, titleView, contentView, ctaButton);
        AvengersNativeStaticViewHolder adViewHolder = AvengersNativeStaticViewHolder.fromViewBinder(adContainer, viewBinder);
        ad.prepare(adViewHolder, clickableViews);
    }
}
