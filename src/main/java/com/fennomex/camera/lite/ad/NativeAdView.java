/*
 * Shows one Avengers native ad inside a single inflated layout, either as a banner or as a card
 * with media, title, description and call-to-action button. The constructor finds the views and
 * sizes the media area and the card to the screen once. bindAd then makes one of the two roots
 * visible and calls the ad's prepare with a view binder for that root.
 */
package com.fennomex.camera.lite.ad;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;

import com.fennomex.camera.common.util.ScreenUtils;
import renmera.NativeAdViewSelector;

public class NativeAdView extends FrameLayout {

    private AvengersNativeMediaView mediaView;
    private TextView titleView;
    private Button callToActionButton;
    private TextView descView;

    private ViewGroup popAdRoot;

    private FrameLayout bannerAdContainer;

    public NativeAdView(Context context) {
        super(context);
        inflate(context, R.layout.ad_index_view, this);
        mediaView = (AvengersNativeMediaView) findViewById(R.id.card_content_bg);
        titleView = (TextView) findViewById(R.id.card_title);
        callToActionButton = (Button) findViewById(R.id.card_footer_btn);
        descView = (TextView) findViewById(R.id.card_des);

        popAdRoot = (ViewGroup) findViewById(R.id.pop_ad_root);
        bannerAdContainer = (FrameLayout) findViewById(R.id.banner_ad_container);
        adjustSize();
    }

    /**
     * A null ad leaves visibility and content unchanged. Banner ads get a binder for only the
     * container and close view, with no click view list. Card ads also get their texts set here
     * before prepare.
     */
    public void bindAd(AvengersNativeAd nativeAd) {
        if (nativeAd == null) return;
        int bannerVisible = nativeAd.isBanner() ? View.VISIBLE : View.GONE;
        int popVisible = nativeAd.isBanner() ? View.GONE : View.VISIBLE;

        bannerAdContainer.setVisibility(bannerVisible);
        popAdRoot.setVisibility(popVisible);

        if (nativeAd.isBanner()) {
            AvengersNativeViewBinder bannerBinder = new AvengersNativeViewBinder.Builder(bannerAdContainer)
                    .adChoiceViewGroupId(R.id.banner_ad_container)
                    .closedViewId(R.id.iv_delete)
                    .build();
            nativeAd.prepare(AvengersNativeStaticViewHolder.fromViewBinder(bannerAdContainer, bannerBinder),null);
            return;
        }

        // An empty title or description leaves the text the view already shows instead of clearing
        // it.
        String title = nativeAd.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String desc = nativeAd.getText();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
        // The else branch puts the layout's ad_more string on the button.
        String cta = nativeAd.getCallToAction();
        if (!TextUtils.isEmpty(cta)) {
            callToActionButton.setText(cta);
        } else {
            // 没有CTA的时候，显示默认CTA
            callToActionButton.setText(R.string.ad_more);
        }

        AvengersNativeViewBinder binder = new AvengersNativeViewBinder.Builder(popAdRoot)
                .mediaViewId(R.id.card_content_bg)
                .iconImageId(R.id.rl_ad_icon)
                .titleId(R.id.card_title)
                .textId(R.id.card_des)
                .callToActionId(R.id.card_footer_btn)
                .adChoiceViewGroupId(R.id.ad_choice_container)
                .closedViewId(R.id.iv_delete)
                .build();

        // These locals are looked up inside popAdRoot and shadow the fields of the same names.
        // They go to NativeAdViewSelector with strategy 4, and the list from getBindableViews is
        // what prepare receives as the click views.
        AvengersNativeMediaView mediaView = (AvengersNativeMediaView) popAdRoot.findViewById(R.id.card_content_bg);
        View iconView = popAdRoot.findViewById(R.id.rl_ad_icon);
        View titleView = popAdRoot.findViewById(R.id.card_title);
        View descView = popAdRoot.findViewById(R.id.card_des);
        View ctaView = popAdRoot.findViewById(R.id.card_footer_btn);

        NativeAdViewSelector.getInstance().setStrategy(4);
        List<View> clickViews = NativeAdViewSelector.getInstance().getBindableViews(mediaView, iconView, titleView, descView, ctaView);
        nativeAd.prepare(AvengersNativeStaticViewHolder.fromViewBinder(popAdRoot, binder), clickViews);
    }

    /**
     * In landscape (width greater than height), media height is the screen height minus twice the
     * CTA height and the ad-choice size, and media width is that height times 1.91; the card root
     * takes the same width. For example, a 1080-pixel-tall screen, a 120-pixel CTA and a 48-pixel
     * ad-choice size give 792 by 1512. Otherwise the card and media take the full screen width and
     * the media height is width divided by 1.91, so 1080 wide gives 565.
     */
    private void adjustSize() {
        Point screenSize = ScreenUtils.getScreenSize(getContext());
        if (screenSize.x > screenSize.y) {
            int ctaHeight = callToActionButton.getLayoutParams().height;
            ViewGroup.LayoutParams mediaLayoutParams = mediaView.getLayoutParams();
            mediaLayoutParams.height = (int) (screenSize.y - ctaHeight * 2 - getResources().getDimension(R.dimen.ad_choice_size));
            mediaLayoutParams.width = (int) (mediaLayoutParams.height * 1.91);

            int adjustWidth = mediaLayoutParams.width;

            ViewGroup.LayoutParams popRootParams = popAdRoot.getLayoutParams();
            popRootParams.width = adjustWidth;
            popAdRoot.setLayoutParams(popRootParams);

            mediaView.setLayoutParams(mediaLayoutParams);
        } else {
            int adjustWidth = screenSize.x;

            ViewGroup.LayoutParams popRootParams = popAdRoot.getLayoutParams();
            popRootParams.width = adjustWidth;
            popAdRoot.setLayoutParams(popRootParams);

            ViewGroup.LayoutParams mediaLayoutParams = mediaView.getLayoutParams();
            mediaLayoutParams.height = (int) (adjustWidth / 1.91);
            mediaLayoutParams.width = adjustWidth;
            mediaView.setLayoutParams(mediaLayoutParams);
        }
    }

    /**
     * Adds nothing to FrameLayout's measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
