/* Stand-in for the SSP ("MeiShu") ad library, which no registry serves: a load answers through its
 * listener with a plain ad made from the request; SspStandIn.noFill makes every load answer no-fill. */
package org.lorvaria.ssplib;

/** The creative of one SSP ad. */
public class SspAdOffer {
    private final String title;
    private final String description;
    private final String mainImageUrl;

    SspAdOffer(String placementId) {
        this.title = "Ad " + placementId;
        this.description = "Sponsored";
        this.mainImageUrl = SspStandIn.PLAIN_IMAGE;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return description;
    }

    public String getAdMainImageUrl() {
        return mainImageUrl;
    }
}
