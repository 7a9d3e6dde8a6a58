/*
 * Turns a promotion banner click or show into a "home_page" stat event. Both report methods skip
 * null banners. Each derives a jump type, "url" for web banners and otherwise "deeplink", plus a
 * jump value, and passes the position as text or null.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Reports home page banner clicks and shows.
 */
public final class ReportHelper {
   public static final ReportHelper INSTANCE = new ReportHelper();

   private ReportHelper() {
   }

   private final String getJumpType(PromotionBanner banner) {
      // Any banner that is not web type, including one with no link, is reported as "deeplink".
      return banner.isWebType() ? "url" : "deeplink";
   }

   private final String getJumpValue(PromotionBanner banner) {
      if (banner.isDeeplinkType()) {
         CharSequence link = banner.getLink();
         // Non-blank deeplinks are normalized through DeepLinkNavigator; blank or null ones, and
         // all non-deeplink links, are returned unchanged.
         if (link != null && !StringsKt.isBlank(link)) {
            DeepLinkNavigator.DeepLinkHelper navigator = DeepLinkNavigator.companion;
            String path = banner.getLink();
            Intrinsics.checkNotNull((Object) path);
            return navigator.normalizePath(path);
         }
      }

      return banner.getLink();
   }

   public final void reportClick(PromotionBanner promotionBanner, Integer position, String bannerState) {
      // bannerState must be non-null; a null value throws before the banner is checked.
      Intrinsics.checkNotNullParameter(bannerState, "bannerState");
      if (promotionBanner != null) {
         String jumpType = this.getJumpType(promotionBanner);
         // 1874 is the mask of parameters that logTimedEvent$default fills with their defaults;
         // position 2 is sent as "2".
         StatEvents.logTimedEvent$default("home_page", (String)null, bannerState, this.getJumpValue(promotionBanner), (String)null, jumpType, (Long)null, position != null ? position.toString() : null, (String)null, (Long)null, (String)null, 1874, (Object)null);
      }
   }

   public final void reportShow(PromotionBanner promotionBanner, Integer position, String bannerState) {
      Intrinsics.checkNotNullParameter(bannerState, "bannerState");
      if (promotionBanner != null) {
         String jumpType = this.getJumpType(promotionBanner);
         // 129958 is the default-argument mask for logClickEvent$default, and bannerState is
         // passed as its fourth argument.
         StatEvents.logClickEvent$default("home_page", null, null, bannerState, this.getJumpValue(promotionBanner), null, jumpType, null, null, null, position != null ? position.toString() : null, null, null, null, null, null, null, 129958, null);
      }
   }
}
