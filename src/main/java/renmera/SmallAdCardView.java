/*
 * Shows a small native ad card in one of two states, chosen inside renderAd. initViews inflates
 * the layout and caches its child views; renderAd then either shows a grey placeholder when the ad
 * has no third-party ad, or fills title, text and call-to-action, shows the ad-choice area, and
 * passes the root layout, a view binder and a selected list of views to the ad's prepare call. The
 * delete icon reports the position given to setClickPosition to the listener given to
 * setOnClickDeleteListener.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ad.shortview.AdBaseView;
import com.fennomex.camera.lite.ad.R;

import java.util.List;

import org.avengers.bridge.openapi.widget.AvengersAdIconView;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SmallAdCardView extends AdBaseView {
    private static final Companion Companion = new Companion(null);
    @Deprecated
    private static final String TAG = null;
    /**
     * Called with clickPosition when the delete icon is tapped.
     */
    private ProgressListener clickDeleteListener;
    /**
     * Starts at -1; taps on the delete icon are ignored until a position of 0 or more is set.
     */
    private int clickPosition;
    private TextView titleView;
    private TextView contentView;
    private AvengersNativeMediaView mediaView;
    private AvengersAdIconView adIconView;
    private TextView callActionButton;
    private View topLayout;
    private View adChoiceContainer;
    private ImageView deleteIconView;
    private ViewGroup adRootLayout;
    private View frameContainer;
    private View placeHolder;
    private View containerTrue;

    public SmallAdCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.clickPosition = -1;
        this.initViews();
    }

    public final void setClickPosition(int position) {
        this.clickPosition = position;
    }

    public final void setOnClickDeleteListener(ProgressListener listener) {
        this.clickDeleteListener = listener;
    }

    private final void initViews() {
        inflate(this.getContext(), R.layout.ad_flow_small_ad_item_cn, (ViewGroup)this);
        // The delete icon is looked up without a null check, so a layout lacking it just gets no
        // delete handling; every other child is required.
        this.deleteIconView = (ImageView)this.findViewById(R.id.iv_delete);
        Log.d(TAG, "initLayout mAdDelete = " + this.deleteIconView + "  ");
        ImageView deleteView = this.deleteIconView;
        if (deleteView != null) {
            deleteView.setOnClickListener((v) -> {
                // The position is read at tap time, so setClickPosition may be called after
                // inflation.
                if (this.clickPosition < 0) {
                    return;
                }
                int pos = this.clickPosition;
                if (this.clickDeleteListener != null) {
                    ProgressListener listener = this.clickDeleteListener;
                    if (listener != null) {
                        listener.onProgress(pos);
                    }
                }

            });
        }

        View view = this.findViewById(R.id.card_title);
        // checkNotNullExpressionValue throws if the id is absent from the inflated layout, so
        // these fields are non-null after construction.
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.card_title)");
        this.titleView = (TextView)view;
        view = this.findViewById(R.id.card_content);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.card_content)");
        this.contentView = (TextView)view;
        view = this.findViewById(R.id.top_layout);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.top_layout)");
        this.topLayout = view;
        view = this.findViewById(R.id.pop_ad_root);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.pop_ad_root)");
        this.adRootLayout = (ViewGroup)view;
        view = this.findViewById(R.id.card_footer_btn);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.card_footer_btn)");
        this.callActionButton = (TextView)view;
        view = this.findViewById(R.id.constraintLayout_true);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.constraintLayout_true)");
        this.containerTrue = view;
        view = this.findViewById(R.id.constraintLayout_placeholder);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.constraintLayout_placeholder)");
        this.placeHolder = view;
        view = this.findViewById(R.id.card_content_bg);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.card_content_bg)");
        this.mediaView = (AvengersNativeMediaView)view;
        view = this.findViewById(R.id.ad_choice_container);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.ad_choice_container)");
        this.adChoiceContainer = view;
        view = this.findViewById(R.id.rl_ad_icon);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.rl_ad_icon)");
        this.adIconView = (AvengersAdIconView)view;
        view = this.findViewById(R.id.frame_container);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.frame_container)");
        this.frameContainer = view;
    }

    @Override
    protected void renderAd(int type) {
        // Without an ad nothing changes, not even visibility.
        if (this.ad == null) {
            return;
        }

        this.setVisibility(VISIBLE);
        View view;
        ViewGroup rootLayout;
        // No third-party ad: show the placeholder and hide the real content, the ad-choice area
        // and the delete icon.
        if (this.ad.getThirdAd() == null) {
            view = this.placeHolder;
            if (view == null) {
                // Each throwUninitializedPropertyAccessException call throws only if the field is
                // null; initViews has already set these fields.
                Intrinsics.throwUninitializedPropertyAccessException("mPlaceHolder");
            }

            view.setVisibility(VISIBLE);
            view = this.containerTrue;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContainerTrue");
            }

            view.setVisibility(GONE);
            rootLayout = this.adRootLayout;
            if (rootLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
            }

            // An empty listener makes the root clickable, so taps on the placeholder are consumed;
            // the filled branch removes it again.
            rootLayout.setOnClickListener((it) -> {
            });
            view = this.frameContainer;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFrameContainer");
            }

            view.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.rectangle_f2f2f2_e3e3e3_8dp));
            view = this.adChoiceContainer;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdChoice");
            }

            view.setVisibility(GONE);
            view = this.deleteIconView;
            if (view != null) {
                view.setVisibility(GONE);
            }

        } else {
            ImageView deleteView = this.deleteIconView;
            if (deleteView != null) {
                AdSwitchPrefs.Companion companion = AdSwitchPrefs.Companion;
                Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                // The delete icon is shown only while AdSwitchPrefs reports enabled for this
                // context.
                deleteView.setVisibility(companion.get(context).isEnabled() ? VISIBLE : GONE);
            }

            TextView textView = this.callActionButton;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCallActionBtn");
            }

            textView.setVisibility(VISIBLE);
            view = this.placeHolder;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPlaceHolder");
            }

            view.setVisibility(GONE);
            view = this.containerTrue;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContainerTrue");
            }

            view.setVisibility(VISIBLE);
            view = this.adChoiceContainer;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdChoice");
            }

            view.setVisibility(VISIBLE);
            rootLayout = this.adRootLayout;
            if (rootLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
            }

            rootLayout.setVisibility(VISIBLE);
            view = this.frameContainer;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFrameContainer");
            }

            view.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.rectangle_f2f2f2_8dp));
            // Banner ads return here, after the containers are shown but before any text, binding,
            // setEnabled or the listener reset at the end.
            if (this.ad.isBanner()) {
                return;
            }

            CharSequence title = this.ad.getTitle();
            // An empty title leaves whatever text the view already holds, which after reuse can be
            // an earlier ad's title.
            if (!TextUtils.isEmpty(title)) {
                textView = this.titleView;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitle");
                }

                textView.setText(title);
            }

            CharSequence text = this.ad.getText();
            // Body text is shown only when present; otherwise the view is removed from layout with
            // GONE.
            if (!TextUtils.isEmpty(text)) {
                textView = this.contentView;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                }

                textView.setText(text);
                textView = this.contentView;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                }

                textView.setVisibility(VISIBLE);
            } else {
                textView = this.contentView;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                }

                textView.setVisibility(GONE);
            }

            view = this.topLayout;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTopLayout");
            }

            view.setVisibility(VISIBLE);
            CharSequence callToAction = this.ad.getCallToAction();
            // Without a call-to-action label the button falls back to the ad_more string.
            if (!TextUtils.isEmpty(callToAction)) {
                textView = this.callActionButton;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCallActionBtn");
                }

                textView.setText(callToAction);
            } else {
                textView = this.callActionButton;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCallActionBtn");
                }

                textView.setText(R.string.ad_more);
            }

            rootLayout = this.adRootLayout;
            if (rootLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
            }

            // Clearing the listener undoes the placeholder branch's empty click handler on the
            // root.
            rootLayout.setOnClickListener(null);
            rootLayout = this.adRootLayout;
            if (rootLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
            }

            // The binder maps each role (media, icon, title, call-to-action, ad choice, close,
            // text) to the ids whose views initViews cached.
            AvengersNativeViewBinder binder = new AvengersNativeViewBinder.Builder(rootLayout)
                    .mediaViewId(R.id.card_content_bg).iconImageId(R.id.rl_ad_icon).titleId(R.id.card_title)
                    .callToActionId(R.id.card_footer_btn).adChoiceViewGroupId(R.id.ad_choice_container)
                    .closedViewId(R.id.iv_delete).textId(R.id.card_content).build();
            Intrinsics.checkNotNullExpressionValue(binder, "Builder(mAdRootLayout)\n                    .mediaViewId(R.id.card_content_bg)\n                    .iconImageId(R.id.rl_ad_icon)\n                    .titleId(R.id.card_title)\n                    .callToActionId(R.id.card_footer_btn)\n                    .adChoiceViewGroupId(R.id.ad_choice_container)\n                    .closedViewId(R.id.iv_delete)\n                    .textId(R.id.card_content)\n                    .build()");
            // The selector singleton gets the strategy from type first, so the following
            // getBindableViews call runs under that strategy.
            NativeAdViewSelector.getInstance().setStrategy(type);
            NativeAdViewSelector selector = NativeAdViewSelector.getInstance();
            AvengersNativeMediaView media = this.mediaView;
            if (media == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMediaView");
            }

            AvengersAdIconView icon = this.adIconView;
            if (icon == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdIcon");
            }

            TextView title2 = this.titleView;
            if (title2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTitle");
            }

            TextView content = this.contentView;
            if (content == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvContent");
            }

            TextView actionButton = this.callActionButton;
            if (actionButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCallActionBtn");
            }

            List<View> views = selector.getBindableViews(media, (View) icon, (View) title2, (View) content, (View) actionButton);
            rootLayout = this.adRootLayout;
            if (rootLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
            }

            AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(rootLayout, binder);
            Intrinsics.checkNotNullExpressionValue(holder, "fromViewBinder(mAdRootLayout, binder)");
            // prepare receives the holder built from the root layout and binder together with the
            // views chosen by the selector.
            this.ad.prepare(holder, views);
        }

        // Every path except the null-ad and banner returns ends by enabling the view and clearing
        // its own click listener.
        this.setEnabled(true);
        this.setOnClickListener(null);
    }

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
