/*
 * Two image cards, each backed by a PromotionBanner. bindCards fills both cards only when the list
 * has at least two entries and otherwise hides the card row. Loading each card logs a show event
 * and starts a Glide request into a CardImageTarget. Tapping a card navigates with its banner and
 * logs two clicks: an entrance event fixed for that card, and a home-page event with the banner's
 * link, link type and one-based card slot.
 */
package com.belsaren.picku.free.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;

import renmera.DeepLinkNavigator;
import renmera.PromotionBanner;
import renmera.SdkFacade;
import renmera.StatEvents;
import kotlin.text.StringsKt;

public final class TemplateTopCardLayout2 extends FrameLayout implements View.OnClickListener {

    /**
     * Both fields are set by bindCards from indices 0 and 1. If a field is null, navigation and
     * the home-page log are skipped, but the entrance event is still logged.
     */
    private PromotionBanner firstCardBean;
    private PromotionBanner secondCardBean;

    /**
     * Returns the firstCard bean.
     *
     * @return firstCardBean
     */
    public final PromotionBanner getFirstCardBean() {
        return this.firstCardBean;
    }

    /**
     * Sets the firstCard bean.
     *
     * @param firstCardBean firstCardBean
     */
    public final void setFirstCardBean(PromotionBanner firstCardBean) {
        this.firstCardBean = firstCardBean;
    }

    /**
     * Returns the secondCard bean.
     *
     * @return secondCardBean
     */
    public final PromotionBanner getSecondCardBean() {
        return this.secondCardBean;
    }

    /**
     * Sets the secondCard bean.
     *
     * @param secondCardBean secondCardBean
     */
    public final void setSecondCardBean(PromotionBanner secondCardBean) {
        this.secondCardBean = secondCardBean;
    }

    public TemplateTopCardLayout2(Context context) {
        super(context);
        initView(context);
    }

    private final void initView(Context context) {
        inflate(context, R.layout.view_template_top_card, (ViewGroup) this);
        ((ImageView) findViewById(R.id.card_first)).setOnClickListener((View.OnClickListener) this);
        ((ImageView) findViewById(R.id.card_second)).setOnClickListener((View.OnClickListener) this);
    }

    @Override
    public void onClick(View view) {
        // When ClickUtils.canClick(1000L) returns false, the tap is dropped before any navigation
        // or logging.
        if (!ClickUtils.canClick(1000L)) {
            return;
        }

        Integer valueOf = null;
        if (view == null) {
            valueOf = null;
        } else {
            valueOf = view.getId();
        }

        // Ids other than the two cards, including the null id from a null view, are ignored.
        if (valueOf != null && valueOf == R.id.card_first) {
            onFirstCardClicked();
        } else if (valueOf != null &&
                valueOf == R.id.card_second) {
            onSecondCardClicked();
        }
    }

    private final void onSecondCardClicked() {
        PromotionBanner promotionBanner = this.secondCardBean;
        if (promotionBanner != null) {
            // Navigation uses the Context from SdkFacade rather than this view's context, and
            // always passes "template_tab" as the second argument.
            Context context = SdkFacade.getContext();
            promotionBanner.navigate(context, "template_tab");
        }

        // This event does not depend on a banner being bound.
        StatEvents.logClick("operation_entrance", null,
                null, null, "tag_young", null, "tag",
                null, null, null, null, null,
                null, null, null, null, null, 130990, null);

        PromotionBanner bean = this.secondCardBean;
        if (bean != null) {
            // Any banner that is not a web type is logged as "deeplink".
            String typeString = bean.isWebType() ? "url" : "deeplink";

            String loggedLink;
            // Only a deep-link banner with a non-blank link is normalized; any other link is
            // logged as it is, including null or blank values such as "  ".
            if (bean.isDeeplinkType() && bean.getLink() != null && !StringsKt.isBlank(bean.getLink())) {
                loggedLink = DeepLinkNavigator.companion.normalizePath(bean.getLink());
            } else {
                loggedLink = bean.getLink();
            }

            // "2" marks this as the second card slot.
            StatEvents.logClick("home_page", null,
                    null, "shuang_tag", loggedLink, null, typeString,
                    null, null, null, "2", null,
                    null, null, null, null, null, 129958, null);
        }

    }

    /**
     * Mirrors onSecondCardClicked, but uses "tag_cutout" for the entrance event and "1" for the
     * card slot.
     */
    private final void onFirstCardClicked() {
        PromotionBanner bean = this.firstCardBean;
        if (bean != null) {
            Context context = SdkFacade.getContext();
            bean.navigate(context, "template_tab");
        }

        StatEvents.logClick("operation_entrance", null,
                null, null, "tag_cutout", null, "tag",
                null, null, null, null, null,
                null, null, null, null, null, 130990, null);

        PromotionBanner bean2 = this.firstCardBean;
        if (bean2 != null) {
            String typeString = bean2.isWebType() ? "url" : "deeplink";

            String loggedLink;
            if (bean2.isDeeplinkType() && bean2.getLink() != null && !StringsKt.isBlank(bean2.getLink())) {
                loggedLink = DeepLinkNavigator.companion.normalizePath(bean2.getLink());
            } else {
                loggedLink = bean2.getLink();
            }

            StatEvents.logClick("home_page", null,
                    null, "shuang_tag", loggedLink, null, typeString,
                    null, null, null, "1", null,
                    null, null, null, null, null, 129958, null);
        }
    }

    /**
     * Only the first two items are used and any extras are ignored; with fewer than two, the row
     * is hidden and both stored banners stay as they were.
     */
    public final void bindCards(List<PromotionBanner> infoBeans) {
        if (infoBeans.size() >= 2) {
            ((LinearLayout) findViewById(R.id.ll_card_layout)).setVisibility(View.VISIBLE);
            this.firstCardBean = infoBeans.get(0);
            this.secondCardBean = infoBeans.get(1);

            ImageView firstCard = (ImageView) findViewById(R.id.card_first);
            PromotionBanner firstBanner = this.firstCardBean;
            loadCard(firstCard, firstBanner);

            ImageView secondCard = (ImageView) findViewById(R.id.card_second);
            PromotionBanner secondBanner = this.secondCardBean;
            loadCard(secondCard, secondBanner);
        } else {
            ((LinearLayout) findViewById(R.id.ll_card_layout)).setVisibility(View.GONE);
        }
    }

    /**
     * bean must not be null, because getBannerUrl is called without a check. The show event is
     * logged before the URL check, so a banner without a URL is still counted but leaves the image
     * untouched.
     */
    private final void loadCard(ImageView imageView, PromotionBanner bean) {
        StatEvents.logShow("operation_entrance", null, null, bean == null ? null : bean.getTitle(), null, "banner", null, null, null, null, null, 2006, null);
        String u = bean.getBannerUrl();
        if (u == null) {
            return;
        }
        // A new target is created per call. The URL goes through GlideImageLoader.toWebpUrl, and
        // DATA caches the fetched source. optionalTransform center-crops animated WebP frames
        // without failing on other types, after which CardImageTarget fit-centers the result.
        CardImageTarget target = new CardImageTarget(imageView);
        Glide.with(imageView.getContext())
                .load(GlideImageLoader.toWebpUrl(u))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                .placeholder(R.drawable.ic_default_placeholder_120_84)
                .error(R.drawable.ic_default_placeholder_120_84)
                .into((Target) target);
    }
}
