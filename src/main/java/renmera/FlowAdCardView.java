/*
 * Renders one feed ad slot as a card with three looks: a grey placeholder when the ad has no
 * loaded third-party ad, a banner container, or a native layout with icon, media, title and
 * call-to-action. renderAd picks the look from the inherited ad and toggles container visibility.
 * It then builds a view holder from a view binder and passes it to ad.prepare, which does the
 * binding. The hidden flag set on the placeholder path makes onInterceptTouchEvent take every
 * touch away from the children. Delete taps report the position last given to setClickPosition
 * through the ProgressListener.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.ad.R;

import java.util.List;

import ad.shortview.AdBaseView;
import org.avengers.bridge.openapi.widget.AvengersAdIconView;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;

public class FlowAdCardView extends AdBaseView {
    private ViewGroup popRootView;
    private FrameLayout bannerContainer;
    private FrameLayout contentLayout;
    private AvengersAdIconView iconView;
    private TextView titleView;
    private TextView footerButton;
    private AvengersNativeMediaView mediaView;
    private View topLayout;
    private ConstraintLayout truthContainer, placeholderContainer;
    private View adChoiceContainer;
    private View frameContainer;
    private ImageView deleteView;
    private ProgressListener deleteListener;
    /**
     * True only while the placeholder is shown; onInterceptTouchEvent reads it.
     */
    private boolean hidden = false;
    /**
     * Stays -1 until setClickPosition is called, and is passed unchanged to the delete listener.
     */
    private int clickPosition = -1;

    public FlowAdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    /**
     * Can be called before or after renderAd, because initViews repeats the same check. A delete
     * view recreated on the placeholder path therefore gets the handler again.
     */
    public void setOnClickDeleteListener(ProgressListener listener) {
        this.deleteListener = listener;
        if (deleteView != null && deleteListener != null) {
            deleteView.setOnClickListener(this::onDeleteClicked);
        }
    }

    private void initViews() {
        // Inflates into this view itself, so renderAd must call removeAllViews first; otherwise
        // the layout would be added twice and findViewById would return the first copy.
        inflate(getContext(), R.layout.ad_flow_ad_item, this);
        deleteView = findViewById(R.id.iv_delete);
        titleView = findViewById(R.id.card_title);
        footerButton = findViewById(R.id.card_footer_btn);
        topLayout = findViewById(R.id.top_layout);
        popRootView = findViewById(R.id.pop_ad_root);
        contentLayout = findViewById(R.id.content_layout);
        iconView = findViewById(R.id.rl_ad_icon);
        mediaView = findViewById(R.id.card_content_bg);

        truthContainer = (ConstraintLayout) findViewById(R.id.container_truth);
        placeholderContainer = (ConstraintLayout) findViewById(R.id.container_placeholder);
        adChoiceContainer = findViewById(R.id.ad_choice_container);
        bannerContainer = findViewById(R.id.banner_ad_container);
        frameContainer = findViewById(R.id.frame_container);
        deleteView.setVisibility(VISIBLE);
        // The delete click handler is attached only if a listener is already set when this runs.
        // From the constructor that means never, so setOnClickDeleteListener attaches it as well.
        if (deleteView != null && deleteListener != null) {
            deleteView.setOnClickListener(this::onDeleteClicked);
        }
    }

    private void onDeleteClicked(View v) {
        // This handler is only attached when deleteListener is non-null, so there is no null check
        // here.
        deleteListener.onProgress(clickPosition);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the placeholder is shown, every touch is intercepted, so no child receives it.
        if (hidden) return true;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void renderAd(int position) {
        // With no ad object the view keeps whatever it last showed, including its visibility.
        if (ad == null) return;
        setVisibility(VISIBLE);
        if (ad.getThirdAd() == null) {
            // no ad loaded: rebuild the layout and show the placeholder
            removeAllViews();
            // Rebuilding points every field at the new child views, which drops bindings left by
            // an earlier native or banner render before ad.clear is called on the fresh root.
            initViews();
            truthContainer.setVisibility(GONE);
            adChoiceContainer.setVisibility(GONE);
            placeholderContainer.setVisibility(VISIBLE);
            deleteView.setVisibility(GONE);
            frameContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rectangle_f2f2f2_e3e3e3_8dp));
            popRootView.setOnClickListener(null);
            popRootView.setVisibility(VISIBLE);
            bannerContainer.setVisibility(GONE);
            hidden = true;
            ad.clear(popRootView);
        } else {
            // On every render, the close button's visibility follows the shared
            // AdCloseButtonConfig flag.
            deleteView.setVisibility(AdCloseButtonConfig.Companion.getInstance(getContext()).isEnabled() ? VISIBLE : GONE);
            hidden = false;
            adChoiceContainer.setVisibility(VISIBLE);
            truthContainer.setVisibility(VISIBLE);
            placeholderContainer.setVisibility(GONE);
            int bannerVisibility = ad.isBanner() ? VISIBLE : GONE;
            int popVisibility = ad.isBanner() ? GONE : VISIBLE;
            bannerContainer.setVisibility(bannerVisibility);
            popRootView.setVisibility(popVisibility);
            frameContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rectangle_e3e3e3_8dp));
            // Banner ads bind to bannerContainer alone and also use it as the ad-choice group.
            // This branch returns early, so the click-listener resets at the end of this method
            // run only for the native and placeholder cases.
            if (ad.isBanner()) {
                AvengersNativeViewBinder bannerViewBinder = new AvengersNativeViewBinder.Builder(bannerContainer)
                        .adChoiceViewGroupId(R.id.banner_ad_container)
                        .closedViewId(R.id.iv_delete)
                        .build();
                AvengersNativeStaticViewHolder bannerViewHolder = AvengersNativeStaticViewHolder.fromViewBinder(bannerContainer, bannerViewBinder);
                ad.prepare(bannerViewHolder);
                return;
            } else {
                contentLayout.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
                iconView.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
                footerButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ad_banner_view_button_background));
                // An empty title leaves titleView with the text it already held, for example from
                // an earlier render.
                String headLine = ad.getTitle();
                if (!TextUtils.isEmpty(headLine)) {
                    titleView.setText(headLine);
                }
                topLayout.setVisibility(VISIBLE);
                String cta = ad.getCallToAction();
                if (!TextUtils.isEmpty(cta)) {
                    footerButton.setText(cta);
                } else {
                    // An empty call-to-action falls back to the ad_more string, so the button
                    // never shows stale or blank text.
                    footerButton.setText(R.string.ad_more);
                }
                popRootView.setOnClickListener(null);
                AvengersNativeViewBinder viewBinder = new AvengersNativeViewBinder.Builder(popRootView)
                        .iconImageId(R.id.rl_ad_icon)
                        .mediaViewId(R.id.card_content_bg)
                        .titleId(R.id.card_title)
                        .callToActionId(R.id.card_footer_btn)
                        .adChoiceViewGroupId(R.id.ad_choice_container)
                        .closedViewId(R.id.iv_delete)
                        .build();
                // The strategy is set on the shared selector from the position just before
                // getBindableViews reads it, so these two calls must stay in this order.
                NativeAdViewSelector.getInstance().setStrategy(position);
                // The selector decides which of these views become clickable, and the list goes to
                // prepare together with the holder.
                List<View> mClickableViews = NativeAdViewSelector.getInstance().getBindableViews(mediaView, iconView, titleView, null, footerButton);
                AvengersNativeStaticViewHolder viewHolder = AvengersNativeStaticViewHolder.fromViewBinder(popRootView, viewBinder);
                ad.prepare(viewHolder, mClickableViews);
            }
        }
        setOnClickListener(null);
        placeholderContainer.setOnClickListener(view -> onPlaceholderClicked(position, view));
    }

    private void onPlaceholderClicked(int position, View view) {
    }
}
