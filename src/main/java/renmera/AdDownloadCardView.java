/*
 * Shows one native ad in a card, as either a banner or a full card with media, title and
 * call-to-action. The constructor inflates the layout and caches the child views. renderAd reads
 * the inherited ad field and shows exactly one of the two containers. It fills the text views for
 * the card case, then builds a view binder that maps view ids to ad parts and hands the resulting
 * holder to ad.prepare.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.shortview.AdBaseView;

import com.fennomex.camera.lite.ad.R;

import org.avengers.bridge.openapi.widget.AvengersNativeAdContainer;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;

/**
 * 广告控件
 */
public class AdDownloadCardView extends AdBaseView {

    /**
     * These views are found once in initViews, so they are set only after the constructor has
     * inflated the layout.
     */
    private AvengersNativeMediaView mediaView;
    private AvengersNativeAdContainer adContainer;
    private TextView titleView;
    private Button callToActionButton;
    private FrameLayout bannerContainer;

    public AdDownloadCardView(Context context, AttributeSet attrs){
        // Passes -1 as the style attribute, so both constructors reach initViews and inflate the
        // same layout.
        this(context, attrs, -1);
    }

    public AdDownloadCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view as parent, so the findViewById calls below search the newly
        // added children.
        inflate(context, R.layout.ad_store_download_view, this);
        mediaView = (AvengersNativeMediaView) findViewById(R.id.card_content_bg);
        titleView = (TextView) findViewById(R.id.card_title);
        callToActionButton = (Button) findViewById(R.id.card_footer_btn);
        adContainer = (AvengersNativeAdContainer) findViewById(R.id.pop_ad_root);
        bannerContainer = (FrameLayout) findViewById(R.id.banner_ad_container);
    }

    @Override
    protected void renderAd(int position) {
        // With no ad, returns before any visibility change, so the view keeps whatever visibility
        // it already had.
        if(ad == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        // The two containers always get opposite values: a banner ad shows bannerContainer and
        // makes adContainer GONE, so it takes no space, and a card ad does the reverse.
        int bannerAdVisibility = ad.isBanner() ? View.VISIBLE : View.GONE;
        int popAdVisibility = ad.isBanner() ? View.GONE : View.VISIBLE;
        bannerContainer.setVisibility(bannerAdVisibility);
        adContainer.setVisibility(popAdVisibility);
        if (ad.isBanner()) {
            // The banner binder maps only the ad-choice group, which is the banner container
            // itself, and the close view; no title, media or call-to-action ids are bound.
            AvengersNativeViewBinder viewBinder = new AvengersNativeViewBinder.Builder(bannerContainer)
                    .adChoiceViewGroupId(R.id.banner_ad_container)
                    .closedViewId(R.id.iv_delete).build();
            AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(bannerContainer, viewBinder);
            ad.prepare(holder);
            // Returning here skips the card text setup and the card binder below.
            return;
        }

        String title = ad.getTitle();
        // An empty title leaves titleView's existing text unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String callToAction = ad.getCallToAction();
        // A missing call-to-action falls back to the ad_more string, so the button is never left
        // with empty ad text.
        if (!TextUtils.isEmpty(callToAction)) {
            callToActionButton.setText(callToAction);
        } else {
            callToActionButton.setText(R.string.ad_more);
        }
        // These ids are the same views cached in initViews, so the text set above sits in the
        // views the ad is bound to.
        AvengersNativeViewBinder viewBinder1 = new AvengersNativeViewBinder.Builder(adContainer)
                .mediaViewId(R.id.card_content_bg)
                .titleId(R.id.card_title)
                .callToActionId(R.id.card_footer_btn)
                .adChoiceViewGroupId(R.id.ad_choice_container)
                .closedViewId(R.id.iv_delete).build();
        AvengersNativeStaticViewHolder holder1 = AvengersNativeStaticViewHolder
                .fromViewBinder(adContainer, viewBinder1);
        ad.prepare(holder1);
    }

}
