/*
 * Inflates ad_banner_view_cn into this view and, on each renderAd call, puts the card into one of
 * three states: a blank placeholder when getThirdAd() returns null, a banner bound in
 * bannerContainer when isBanner() is true, or a native card bound through an
 * AvengersNativeViewBinder after its title, body, call-to-action, icon and media views are filled.
 * Once isImpressed() reports true, renderAd changes nothing. The close button starts hidden and is
 * shown on a fill only when AdSwitchPrefs is enabled. A click on it destroys ad, empties the
 * parent and calls closeCallback.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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

public class AdBannerCardView extends AdBaseView {
    //大图
    public AvengersNativeMediaView mediaView;
    public TextView bodyView, titleView;
    public TextView ctaButton;
    public AvengersAdIconView adIconView;
    private View containerView;//广告容器
    private View placeHolderView;//空白占位图
    private View adChoiceContainer;
    private ViewGroup popAdRoot;
    private FrameLayout bannerContainer;//banner容器
    private View frameContainer;
    private ImageView closeButton;

    public AdBannerCardView(Context context) {
        this(context, null);
    }

    public AdBannerCardView(Context context, AttributeSet attrs) {
        // Every constructor ends in the three-argument one, so initView runs exactly once
        // whichever constructor is used; the -1 goes straight to the superclass.
        this(context, attrs, -1);
    }

    public AdBannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ad_banner_view_cn, this);
        mediaView = findViewById(R.id.card_content_bg);
        bodyView = findViewById(R.id.card_content);
        titleView = findViewById(R.id.card_title);
        ctaButton = findViewById(R.id.card_footer_btn);
        adIconView = findViewById(R.id.rl_ad_icon);
        containerView = findViewById(R.id.rl_container);
        placeHolderView = findViewById(R.id.rl_place_holder);
        frameContainer = findViewById(R.id.frame_container);
        adChoiceContainer = findViewById(R.id.ad_choice_container);
        popAdRoot = findViewById(R.id.pop_ad_root);
        bannerContainer = findViewById(R.id.banner_ad_container);
        closeButton = findViewById(R.id.iv_delete);
        // Starts hidden; only the filled path of renderAd can make it visible, and the placeholder
        // path leaves it as it is.
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * Steps run in a fixed order: destroy() first, then the parent is emptied, then closeCallback
     * fires, so the callback sees the card already detached. removeAllViews drops every child of
     * the parent, not just this card. Each step has its own null check, so a click with no ad or
     * no parent still reaches the callback.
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
        if (ad == null) {
            return;
        }
        // On no fill nothing is bound and the close button keeps its current visibility; the
        // placeholder replaces the content block and the ad-choice area.
        if (ad.getThirdAd() == null) {
            //未填充
            containerView.setVisibility(GONE);
            placeHolderView.setVisibility(VISIBLE);
            adChoiceContainer.setVisibility(GONE);
            return;
        }
        // An impressed card is left untouched, so a repeated renderAd neither rebinds nor resets
        // texts or visibility.
        if (ad.isImpressed()) {
            return;
        }
        if (closeButton != null) {
            closeButton.setVisibility(AdSwitchPrefs.Companion.get(getContext()).isEnabled() ? VISIBLE : GONE);
        }
        adChoiceContainer.setVisibility(VISIBLE);
        containerView.setVisibility(VISIBLE);
        placeHolderView.setVisibility(GONE);
        setVisibility(VISIBLE);

        frameContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rectangle_f2f2f2_8dp));

        // Banner fills map only the ad-choice group and the close view, both ids given for
        // bannerContainer, and prepare gets no clickable list; the native views under popAdRoot
        // are hidden and not bound.
        if (ad.isBanner()) {
            popAdRoot.setVisibility(GONE);
            bannerContainer.setVisibility(VISIBLE);
            AvengersNativeViewBinder binder = new AvengersNativeViewBinder
                    .Builder(bannerContainer)
                    .adChoiceViewGroupId(R.id.banner_ad_container)
                    .closedViewId(R.id.iv_delete)
                    .build();
            AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(bannerContainer, binder);
            ad.prepare(holder);
            return;
        }
        popAdRoot.setVisibility(VISIBLE);
        bannerContainer.setVisibility(GONE);
        bodyView.setVisibility(VISIBLE);
        // Set the Text.
        String title = ad.getTitle();
        // Title and body are written only when non-empty, so a null or empty value keeps the text
        // from the layout or an earlier render; the call-to-action instead falls back to ad_more.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String body = ad.getText();
        if (!TextUtils.isEmpty(body)) {
            bodyView.setText(body);
        }
        String cta = ad.getCallToAction();
        if (!TextUtils.isEmpty(cta)) {
            ctaButton.setText(cta);
        } else {
            ctaButton.setText(R.string.ad_more);
        }

        //直投大图
        AvengersNativeViewBinder viewBinder = new AvengersNativeViewBinder
                .Builder(popAdRoot)
                .mediaViewId(R.id.card_content_bg)
                .iconImageId(R.id.rl_ad_icon)
                .titleId(R.id.card_title)
                .textId(R.id.card_content)
                .callToActionId(R.id.card_footer_btn)
                .adChoiceViewGroupId(R.id.ad_choice_container)
                .closedViewId(R.id.iv_delete)
                .build();
        // setStrategy(adIndex) is called on the getInstance() object right before
        // getBindableViews, so the clickable list is taken for this adIndex; all five views, icon
        // included, are offered here.
        NativeAdViewSelector.getInstance().setStrategy(adIndex);
        List<View> clickableViews = NativeAdViewSelector.getInstance().getBindableViews(mediaView, adIconView, titleView, bodyView, ctaButton);
        AvengersNativeStaticViewHolder adViewHolder = AvengersNativeStaticViewHolder.fromViewBinder(popAdRoot, viewBinder);
        ad.prepare(adViewHolder, clickableViews);
    }

}
