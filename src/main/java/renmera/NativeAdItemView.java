/*
 * Inflates an ad card layout, keeps references to its parts, and binds the loaded ad to that
 * layout when renderAd is called. A banner ad is prepared against the banner container and returns
 * early. Any other ad fills the text and action button, has the shared NativeAdViewSelector pick
 * the bindable views for the given strategy, and is prepared against the card root. The close
 * image is shown or hidden from AdSwitchPrefs when the view is built, and its clicks call the
 * optional onCloseAd callback.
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

import com.fennomex.camera.lite.ad.R;

import java.util.List;

import ad.shortview.AdBaseView;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NativeAdItemView extends AdBaseView {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = null;
    private ViewGroup adRootLayout;
    private TextView tvContent;
    private AvengersNativeMediaView mediaView;
    private TextView btnAction;
    private FrameLayout bannerView;
    private ImageView closeButton;

    /**
     * Optional; while it is null, clicks on the close image do nothing.
     */
    private Function0<Unit> onCloseAd;

    public final Function0<Unit> getOnCloseAd() {
        return this.onCloseAd;
    }

    public final void setOnCloseAd(Function0<Unit> onCloseAd) {
        this.onCloseAd = onCloseAd;
    }


    public NativeAdItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    private void initViews() {
        // Inflates into this view as parent, so the lookups below search the inflated children.
        inflate(getContext(), R.layout.ad_banner_ad_item, this);
        ViewGroup findViewById = findViewById(R.id.pop_ad_root);
        // Each required child is checked for null, so a layout missing one of these ids fails at
        // construction with the id named in the message.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.pop_ad_root)");
        this.adRootLayout = findViewById;
        View findViewById2 = findViewById(R.id.card_content);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.card_content)");
        this.tvContent = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.card_content_bg);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.card_content_bg)");
        this.mediaView = (AvengersNativeMediaView) findViewById3;
        View findViewById4 = findViewById(R.id.card_footer_btn);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.card_footer_btn)");
        this.btnAction = (TextView) findViewById4;
        View findViewById5 = findViewById(R.id.banner_ad_container);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById<FrameLayout>(R.id.banner_ad_container)");
        this.bannerView = (FrameLayout) findViewById5;
        // The close image is optional; without it no visibility or click handling is set up.
        ImageView imageView = findViewById(R.id.iv_delete);
        this.closeButton = imageView;
        if (imageView != null) {
            AdSwitchPrefs.Companion companion = AdSwitchPrefs.Companion;
            Context context = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // The close image is shown only while AdSwitchPrefs
            // reports enabled.
            imageView.setVisibility(companion.get(context).isEnabled() ? View.VISIBLE : View.GONE);
            imageView.setOnClickListener(view -> onCloseClicked(this, view));
        }
    }

    /**
     * The callback's Unit result is ignored; this only forwards the click.
     */
    private static final void onCloseClicked(NativeAdItemView this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function0<Unit> onCloseAd = this$0.getOnCloseAd();
        if (onCloseAd != null) {
            Unit unit = onCloseAd.invoke();
        }
    }

    @Override
    protected void renderAd(int strategy) {
        // With no ad loaded nothing changes, not even visibility.
        if (this.ad != null) {
            setVisibility(VISIBLE);
            // With no third-party ad, both binding branches are skipped, but the view is still
            // enabled and its click listener cleared below.
            if (ad.getThirdAd() != null) {
                // The banner branch returns after prepare, so the setEnabled and
                // setOnClickListener steps at the end run only for the native card path.
                if (ad.isBanner()) {
                    FrameLayout frameLayout = this.bannerView;
                    if (frameLayout != null) {
                        frameLayout.setVisibility(VISIBLE);
                        // The banner container doubles as the ad-choice group, and the close image
                        // is registered as the closed view.
                        AvengersNativeViewBinder build = new AvengersNativeViewBinder.Builder(frameLayout).adChoiceViewGroupId(R.id.banner_ad_container).closedViewId(R.id.iv_delete).build();
                        Intrinsics.checkNotNullExpressionValue(build, "Builder(\n                        bannerView\n                    )\n                        .adChoiceViewGroupId(R.id.banner_ad_container)\n                        .closedViewId(R.id.iv_delete)\n                        .build()");
                        FrameLayout frameLayout1 = this.bannerView;
                        if (frameLayout1 != null) {
                            AvengersNativeStaticViewHolder fromViewBinder = AvengersNativeStaticViewHolder.fromViewBinder(frameLayout1, build);
                            Intrinsics.checkNotNullExpressionValue(fromViewBinder, "fromViewBinder(\n                        bannerView,\n                        nativeViewBinder\n                    )");
                            this.ad.prepare(fromViewBinder);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                    throw null;
                }
                String text = ad.getText();
                // Null or empty text hides the text view instead of showing a blank line.
                if (!TextUtils.isEmpty(text)) {
                    TextView textView = this.tvContent;
                    if (textView != null) {
                        textView.setText(text);
                        TextView textView2 = this.tvContent;
                        if (textView2 != null) {
                            textView2.setVisibility(VISIBLE);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                        throw null;
                    }
                } else {
                    TextView textView3 = this.tvContent;
                    if (textView3 != null) {
                        textView3.setVisibility(GONE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                        throw null;
                    }
                }
                String callToAction = ad.getCallToAction();
                // Null or empty call-to-action falls back to the ad_more string resource.
                if (!TextUtils.isEmpty(callToAction)) {
                    TextView textView4 = this.btnAction;
                    if (textView4 != null) {
                        textView4.setText(callToAction);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mButton");
                        throw null;
                    }
                } else {
                    TextView textView5 = this.btnAction;
                    if (textView5 != null) {
                        textView5.setText(R.string.ad_more);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mButton");
                        throw null;
                    }
                }
                ViewGroup viewGroup = this.adRootLayout;
                if (viewGroup != null) {
                    // Maps each layout id to its role: media, ad-choice container, close, body
                    // text and call-to-action.
                    AvengersNativeViewBinder build2 = new AvengersNativeViewBinder.Builder(viewGroup).mediaViewId(R.id.card_content_bg).adChoiceViewGroupId(R.id.ad_choice_container).closedViewId(R.id.iv_delete).textId(R.id.card_content).callToActionId(R.id.card_footer_btn).build();
                    Intrinsics.checkNotNullExpressionValue(build2, "Builder(mAdRootLayout)\n                    .mediaViewId(R.id.card_content_bg)\n                    .adChoiceViewGroupId(R.id.ad_choice_container)\n                    .closedViewId(R.id.iv_delete)\n                    .textId(R.id.card_content)\n                    .callToActionId(R.id.card_footer_btn)\n                    .build()");
                    // The strategy is stored on the shared selector before getBindableViews is
                    // called on that same instance.
                    NativeAdViewSelector.getInstance().setStrategy(strategy);
                    NativeAdViewSelector instance = NativeAdViewSelector.getInstance();
                    AvengersNativeMediaView avengersNativeMediaView = this.mediaView;
                    if (avengersNativeMediaView != null) {
                        TextView textView6 = this.tvContent;
                        if (textView6 != null) {
                            TextView textView7 = this.btnAction;
                            if (textView7 != null) {
                                // Passes the media view, text and button, with null in the second
                                // and third positions.
                                List<View> bindableViews = instance.getBindableViews(avengersNativeMediaView, null, null, textView6, textView7);
                                ViewGroup viewGroup2 = this.adRootLayout;
                                if (viewGroup2 != null) {
                                    AvengersNativeStaticViewHolder fromViewBinder2 = AvengersNativeStaticViewHolder.fromViewBinder(viewGroup2, build2);
                                    Intrinsics.checkNotNullExpressionValue(fromViewBinder2, "fromViewBinder(mAdRootLayout, binder)");
                                    // Unlike the banner path, this prepare also receives the
                                    // chosen bindable views.
                                    ad.prepare(fromViewBinder2, bindableViews);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mButton");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
                    throw null;
                }
            }
            // Runs after the native card path or when there is no third-party ad, enabling this
            // view and removing any click listener on it.
            setEnabled(true);
            setOnClickListener(null);
        }
    }

    /**
     * Holds no members beyond its constructors; the marker constructor only delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
