/*
 * Renders one ad as a large card inside a layout inflated in the constructor, choosing between two
 * layouts by a static flag that must be set before the card is built. Each renderAd call picks one
 * of three shapes: a placeholder when the ad carries no third-party ad, a banner placed into the
 * banner container, or a native card whose title, text and button are filled and then bound
 * through an AvengersNativeViewBinder and holder handed to prepare. The companion derives card
 * height from view width and turns a scroll position into the static layout flag that later
 * constructions read. The close button reports the card's position to a listener set by the host.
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

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.ad.R;

import java.util.List;

import ad.shortview.AdBaseView;
import org.avengers.bridge.openapi.widget.AvengersAdIconView;
import org.avengers.bridge.openapi.widget.AvengersNativeMediaView;
import org.avengers.bridge.openapi.widget.AvengersNativeStaticViewHolder;
import org.avengers.bridge.openapi.widget.AvengersNativeViewBinder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BigAdCardView extends AdBaseView {
  private static final String TAG = null;
  public static final Companion Companion = new Companion(null);

  /**
   * Read only by initViews, so a change affects cards constructed afterwards; cards already
   * inflated keep their layout. The value is shared by every instance.
   */
  private static boolean sVerticalLayout = false;
  private ImageView closeButton;
  private TextView mTitle;
  private TextView tvContent;
  private TextView mButton;
  /**
   * Hidden at the start of every renderAd with an ad and shown again only in banner mode.
   */
  private FrameLayout bannerView;
  private ViewGroup adRootLayout;
  private View mTopLayout;
  private AvengersNativeMediaView mMediaView;
  private AvengersAdIconView mAdIcon;
  private ViewGroup mAdRootLayout;
  private View mFrameContainer;
  /**
   * mContainerTrue and mPlaceHolder are shown alternately: real content when a third-party ad
   * exists, the placeholder otherwise.
   */
  private View mContainerTrue;
  private View mAdChoice;
  private View mPlaceHolder;
  /**
   * Position reported by the close button; it is -1 until setClickPosition is called, and any
   * negative value makes close clicks do nothing.
   */
  private int clickPosition = -1;
  /**
   * Receives close clicks with clickPosition; while it is null, clicks are ignored.
   */
  private ProgressListener deleteListener;


  /**
   * Inflation happens here, so sVerticalLayout must already hold the wanted value when the card is
   * created.
   */
  public BigAdCardView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    initViews();
  }

  /**
   * Takes effect only for cards constructed later, because the flag is read once in initViews.
   */
  public static final void setVerticalLayout(boolean vertical) {
    sVerticalLayout = vertical;
  }

  /** The card height for a view width; see Companion.computeCardHeight (Kotlin callers reach it here). */
  public static final float computeCardHeight(Context context, float viewWidth) {
    return Companion.computeCardHeight(context, viewWidth);
  }

  /** See Companion.updateVisibility. */
  public static final void updateVisibility(Context context, float viewWidth, int scrollPosition) {
    Companion.updateVisibility(context, viewWidth, scrollPosition);
  }

  public final void setClickPosition(int clickPosition) {
    this.clickPosition = clickPosition;
  }

  public final void setOnClickDeleteListener(ProgressListener listener) {
    deleteListener = listener;
  }

  /**
   * Inflates the card layout and binds its child views.
   */
  private void initViews() {
    // Picks the vertical or standard layout from the static flag and attaches it with this view as
    // parent.
    inflate(getContext(), sVerticalLayout ? R.layout.ad_big_ad_item_vertical : R.layout.ad_big_ad_item, this);

    // The close button is looked up without a null check, so a layout without iv_delete still
    // inflates; every later use tests it for null.
    closeButton = (ImageView) findViewById(R.id.iv_delete);
    if(closeButton != null) {
      closeButton.setVisibility(View.VISIBLE);
    }

    if(closeButton != null) {
      closeButton.setOnClickListener(view -> onCloseClicked(BigAdCardView.this, view));
    }
    // From here each lookup goes through checkNotNullExpressionValue, which throws if the id is
    // missing from the inflated layout, so the fields renderAd reads are non-null once
    // construction finishes.
    View titleView = this.findViewById(R.id.card_title);
    Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(R.id.card_title)");
    this.mTitle = (TextView) titleView;
    View contentView = this.findViewById(R.id.card_content);
    Intrinsics.checkNotNullExpressionValue(contentView, "findViewById(R.id.card_content)");
    this.tvContent = (TextView) contentView;
    View topLayout = this.findViewById(R.id.top_layout);
    Intrinsics.checkNotNullExpressionValue(topLayout, "findViewById(R.id.top_layout)");
    this.mTopLayout = topLayout;
    View popRoot = this.findViewById(R.id.pop_ad_root);
    Intrinsics.checkNotNullExpressionValue(popRoot, "findViewById(R.id.pop_ad_root)");
    this.mAdRootLayout = (ViewGroup) popRoot;
    View containerTrue = this.findViewById(R.id.constraintLayout_true);
    Intrinsics.checkNotNullExpressionValue(containerTrue, "findViewById(R.id.constraintLayout_true)");
    this.mContainerTrue = containerTrue;
    View placeHolder = this.findViewById(R.id.constraintLayout_placeholder);
    Intrinsics.checkNotNullExpressionValue(placeHolder, "findViewById(R.id.constraintLayout_placeholder)");
    this.mPlaceHolder = placeHolder;
    View mediaView = this.findViewById(R.id.card_content_bg);
    Intrinsics.checkNotNullExpressionValue(mediaView, "findViewById(R.id.card_content_bg)");
    this.mMediaView = (AvengersNativeMediaView) mediaView;
    View footerButton = this.findViewById(R.id.card_footer_btn);
    Intrinsics.checkNotNullExpressionValue(footerButton, "findViewById(R.id.card_footer_btn)");
    this.mButton = (TextView) footerButton;
    View adChoice = this.findViewById(R.id.ad_choice_container);
    Intrinsics.checkNotNullExpressionValue(adChoice, "findViewById<View>(R.id.ad_choice_container)");
    this.mAdChoice = adChoice;
    View bannerContainer = this.findViewById(R.id.banner_ad_container);
    Intrinsics.checkNotNullExpressionValue(bannerContainer, "findViewById<FrameLayout>(R.id.banner_ad_container)");
    this.bannerView = (FrameLayout) bannerContainer;
    View adIcon = this.findViewById(R.id.rl_ad_icon);
    Intrinsics.checkNotNullExpressionValue(adIcon, "findViewById(R.id.rl_ad_icon)");
    this.mAdIcon = (AvengersAdIconView) adIcon;
    // Same id as the lookup into mAdRootLayout above, so adRootLayout and mAdRootLayout hold one
    // view: banner mode hides it through this field while the other branches use it through
    // mAdRootLayout.
    View rootLayout = this.findViewById(R.id.pop_ad_root);
    Intrinsics.checkNotNullExpressionValue(rootLayout, "findViewById<ViewGroup>(R.id.pop_ad_root)");
    this.adRootLayout = (ViewGroup) rootLayout;
    View frameContainer = this.findViewById(R.id.frame_container);
    Intrinsics.checkNotNullExpressionValue(frameContainer, "findViewById(R.id.frame_container)");
    this.mFrameContainer = frameContainer;
  }

  /**
   * Forwards a close click to deleteListener with the stored position; nothing happens while the
   * position is negative or no listener is set. Example: after setClickPosition(3), a tap calls
   * onProgress(3).
   */
  private static final void onCloseClicked(BigAdCardView this$0, View view) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    if(this$0.clickPosition >= 0) {
        ProgressListener it = this$0.deleteListener;
        if(it != null) {
            it.onProgress(this$0.clickPosition);
        }

    }
  }

  /**
   * Lays the card out for the current ad and does nothing when ad is null. strategy reaches the
   * shared NativeAdViewSelector only in the native branch.
   */
  @Override
  protected void renderAd(int strategy) {
    if(this.ad != null) {
      // Made visible on every render with an ad; a null ad leaves the card's visibility untouched.
      this.setVisibility(View.VISIBLE);
      // Banner mode shows this container again below; the other modes keep it hidden.
      if(this.bannerView != null) {
        this.bannerView.setVisibility(View.GONE);
      }
      // No third-party ad: show the placeholder in place of the real content and hide the ad
      // choice area and close button.
      if(this.ad.getThirdAd() == null) {
        View placeHolder = this.mPlaceHolder;
        if(placeHolder == null) {
          // throwUninitializedPropertyAccessException throws, so the throw null after it is never
          // reached; the same guard repeats for every field this method reads.
          Intrinsics.throwUninitializedPropertyAccessException("mPlaceHolder");
          throw null;
        }

        placeHolder.setVisibility(View.VISIBLE);
        View containerTrue = this.mContainerTrue;
        if(containerTrue == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mContainerTrue");
          throw null;
        }

        containerTrue.setVisibility(View.GONE);
        ViewGroup rootLayout = this.mAdRootLayout;
        if(rootLayout == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
          throw null;
        }

        // A no-op listener makes the root clickable, so taps on the placeholder are handled by it.
        rootLayout.setOnClickListener(view -> onEmptyClick(view));
        View frameContainer = this.mFrameContainer;
        if(frameContainer == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mFrameContainer");
          throw null;
        }

        // The placeholder and real-ad cases set different frame backgrounds, so each run replaces
        // whichever one an earlier run left.
        frameContainer.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.rectangle_f2f2f2_e3e3e3_8dp));
        View adChoice = this.mAdChoice;
        if(adChoice == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAdChoice");
          throw null;
        }

        adChoice.setVisibility(View.GONE);
                  if(this.closeButton != null) {
                      this.closeButton.setVisibility(View.GONE);
                  }
      } else {
          if(this.closeButton != null) {
              // For a real ad the close button shows only while AdSwitchPrefs reports enabled; the
              // placeholder branch hides it.
              final AdSwitchPrefs config = AdSwitchPrefs.Companion.get(getContext());
              this.closeButton.setVisibility(config.isEnabled() ? View.VISIBLE : View.GONE);
          }
          View placeHolder = this.mPlaceHolder;
          if(placeHolder == null) {
              Intrinsics.throwUninitializedPropertyAccessException("mPlaceHolder");
              throw null;
          }

          placeHolder.setVisibility(View.GONE);
          View containerTrue = this.mContainerTrue;
          if(containerTrue == null) {
              Intrinsics.throwUninitializedPropertyAccessException("mContainerTrue");
              throw null;
          }

          containerTrue.setVisibility(View.VISIBLE);
          View adChoice = this.mAdChoice;
          if(adChoice == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdChoice");
            throw null;
          }

          adChoice.setVisibility(View.VISIBLE);
          ViewGroup rootLayout = this.mAdRootLayout;
          if(rootLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
            throw null;
          }

          rootLayout.setVisibility(View.VISIBLE);
          View frameContainer = this.mFrameContainer;
          if(frameContainer == null) {
              Intrinsics.throwUninitializedPropertyAccessException("mFrameContainer");
              throw null;
          }

          frameContainer.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.rectangle_f2f2f2_8dp));
          View topLayout = this.mTopLayout;
          if(topLayout == null) {
              Intrinsics.throwUninitializedPropertyAccessException("mTopLayout");
              throw null;
          }

          // The top layout is forced visible only for real ads; the placeholder branch leaves it
          // as it was.
          topLayout.setVisibility(View.VISIBLE);
          // Banner ads go into bannerView instead of the native card views.
          boolean banner = this.ad.isBanner();
          if(banner) {
              ViewGroup bannerRoot = this.adRootLayout;
              if(bannerRoot == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("ad_rootLayout");
                  throw null;
              }

              // This hides pop_ad_root, the same view made visible a few lines earlier through
              // mAdRootLayout.
              bannerRoot.setVisibility(View.GONE);
              FrameLayout bannerContainer = this.bannerView;
              if(bannerContainer == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                  throw null;
              }

              bannerContainer.setVisibility(View.VISIBLE);
              FrameLayout binderContainer = this.bannerView;
              if(binderContainer == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                  throw null;
              }

              ViewGroup binderGroup = (ViewGroup) binderContainer;
              // The banner binder uses the banner container itself as the ad choice group and
              // iv_delete as the close view.
              AvengersNativeViewBinder nativeViewBinder = (new AvengersNativeViewBinder.Builder(binderGroup)).adChoiceViewGroupId(R.id.banner_ad_container).closedViewId(R.id.iv_delete).build();
              Intrinsics.checkNotNullExpressionValue(nativeViewBinder, "Builder(\n                        bannerView\n                    )\n                        .adChoiceViewGroupId(R.id.banner_ad_container)\n                        .closedViewId(R.id.iv_delete)\n                        .build()");
              FrameLayout holderContainer = this.bannerView;
              if(holderContainer == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                  throw null;
              }

              AvengersNativeStaticViewHolder bannerHolder = AvengersNativeStaticViewHolder.fromViewBinder((ViewGroup) holderContainer, nativeViewBinder);
              Intrinsics.checkNotNullExpressionValue(bannerHolder, "fromViewBinder(\n                        bannerView,\n                        nativeViewBinder\n                    )");
              this.ad.prepare(bannerHolder);
              // Returning here skips setEnabled(true) and the click-listener reset at the end of
              // the method.
              return;
          } else {
              CharSequence title = this.ad.getTitle();
              // An empty or null title leaves the view's current text in place instead of clearing
              // it.
              if(!TextUtils.isEmpty(title)) {
                  TextView titleView = this.mTitle;
                  if(titleView == null) {
                      Intrinsics.throwUninitializedPropertyAccessException("mTitle");
                      throw null;
                  }

                  titleView.setText(title);
              }

              CharSequence text = this.ad.getText();
              // Unlike the title, empty body text hides the content view, and non-empty text makes
              // it visible again.
              if(!TextUtils.isEmpty(text)) {
                  TextView contentView = this.tvContent;
                  if(contentView == null) {
                      Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                      throw null;
                  }

                  contentView.setText(text);
                  TextView shownContentView = this.tvContent;
                  if(shownContentView == null) {
                      Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                      throw null;
                  }

                  shownContentView.setVisibility(View.VISIBLE);
              } else {
                  TextView hiddenContentView = this.tvContent;
                  if(hiddenContentView == null) {
                      Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                      throw null;
                  }

                  hiddenContentView.setVisibility(View.GONE);
              }

              CharSequence callToAction = this.ad.getCallToAction();
              // Falls back to the ad_more string when the ad gives no call to action, so the
              // button always gets text.
              if(!TextUtils.isEmpty(callToAction)) {
                  TextView buttonView = this.mButton;
                  if(buttonView == null) {
                      Intrinsics.throwUninitializedPropertyAccessException("mButton");
                      throw null;
                  }

                  buttonView.setText(callToAction);
              } else {
                  TextView defaultButtonView = this.mButton;
                  if(defaultButtonView == null) {
                      Intrinsics.throwUninitializedPropertyAccessException("mButton");
                      throw null;
                  }

                  defaultButtonView.setText(R.string.ad_more);
              }

              ViewGroup it = this.mAdRootLayout;
              if(it == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
                  throw null;
              }

              // Clears the no-op listener the placeholder branch installs, in case renderAd ran
              // earlier on this card without a third-party ad.
              it.setOnClickListener((OnClickListener) null);
              ViewGroup binderRoot = this.mAdRootLayout;
              if(binderRoot == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
                  throw null;
              }

              // Maps each native asset to its view id inside pop_ad_root so prepare can bind the
              // ad's assets to these views.
              AvengersNativeViewBinder binder = (new AvengersNativeViewBinder.Builder(binderRoot)).mediaViewId(R.id.card_content_bg).iconImageId(R.id.rl_ad_icon).titleId(R.id.card_title).adChoiceViewGroupId(R.id.ad_choice_container).closedViewId(R.id.iv_delete).textId(R.id.card_content)
                  .callToActionId(R.id.card_footer_btn).build();
              Intrinsics.checkNotNullExpressionValue(binder, "Builder(mAdRootLayout)\n                    .mediaViewId(R.id.card_content_bg)\n                    .iconImageId(R.id.rl_ad_icon)\n                    .titleId(R.id.card_title)\n                    .adChoiceViewGroupId(R.id.ad_choice_container)\n                    .closedViewId(R.id.iv_delete)\n                    .textId(R.id.card_content)\n                    .callToActionId(R.id.card_footer_btn)\n                    .build()");
              // The strategy is applied to the selector first; getBindableViews then picks which
              // of the five card views go to prepare as bindable views.
              NativeAdViewSelector strategySelector = NativeAdViewSelector.getInstance();
              strategySelector.setStrategy(strategy);
              NativeAdViewSelector viewSelector = NativeAdViewSelector.getInstance();
              AvengersNativeMediaView mediaView = this.mMediaView;
              if(mediaView == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mMediaView");
                  throw null;
              }

              AvengersAdIconView adIcon = this.mAdIcon;
              if(adIcon == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mAdIcon");
                  throw null;
              }

              View iconView = (View) adIcon;
              TextView titleText = this.mTitle;
              if(titleText == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mTitle");
                  throw null;
              }

              View boundTitleView = (View) titleText;
              TextView contentText = this.tvContent;
              if(contentText == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                  throw null;
              }

              View boundContentView = (View) contentText;
              TextView buttonText = this.mButton;
              if(buttonText == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mButton");
                  throw null;
              }

              List<View> bindableViews = viewSelector.getBindableViews(mediaView, iconView, boundTitleView, boundContentView, (View) buttonText);
              ViewGroup holderRoot = this.mAdRootLayout;
              if(holderRoot == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mAdRootLayout");
                  throw null;
              }

              AvengersNativeStaticViewHolder holder = AvengersNativeStaticViewHolder.fromViewBinder(holderRoot, binder);
              Intrinsics.checkNotNullExpressionValue(holder, "fromViewBinder(mAdRootLayout, binder)");
              // Passes the holder together with the chosen views; the banner branch uses the
              // one-argument prepare instead.
              this.ad.prepare(holder, bindableViews);
          }
      }

      // Reached by the placeholder and native paths only; also clears any click listener set on
      // the card itself.
      this.setEnabled(true);
      this.setOnClickListener((OnClickListener) null);
    }
  }

  /**
   * Does nothing; installed on the root in placeholder mode only so that the root becomes
   * clickable.
   */
  private static final void onEmptyClick(View it) {
  }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final float computeCardHeight(Context context, float viewWidth) {
            Intrinsics.checkNotNullParameter(context, "context");
            // A fixed 132dp plus the view width scaled by 100/178. Example: width 1080 gives
            // 108000/178 ≈ 606.7 px; if dp2px turns 132dp into 396 px, the result is about 1002.7
            // px.
            return DensityUtils.dp2px(context, 132.0F) + viewWidth * 100 / 178;
        }

        public final void setVerticalLayout(boolean vertical) {
            BigAdCardView.setVerticalLayout(vertical);
        }

        /**
         * Uses the same width term as computeCardHeight but a 188dp offset, then stores the result
         * through setVerticalLayout. Example: width 1080 with 188dp as 564 px gives a threshold
         * near 1170.7, so position 1200 selects the vertical layout and 1000 does not; only cards
         * constructed afterwards see the change.
         */
        public final void updateVisibility(Context context, float viewWidth, int scrollPosition) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Vertical layout once the position reaches the card height plus the 188dp offset
            boolean vertical = scrollPosition >= DensityUtils.dp2px(context, 188.0F) + viewWidth * 100 / 178;
            this.setVerticalLayout(vertical);
        }
    }
}
