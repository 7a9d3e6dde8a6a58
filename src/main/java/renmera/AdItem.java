package renmera;

import org.alex.analytics.AnalyticsConfig2;
import org.alex.analytics.AnalyticsOptions;

/**
 * An ad as the reports name it (its id, type and the product and advertiser addresses) together
 * with the upload settings its reports are sent with.
 */
public class AdItem extends AnalyticsConfig2 {
    private final String id;
    private final int type;
    private final String productUrl;
    private final String advUrl;

    public AdItem(AnalyticsOptions options, String packageName, String id, int type, String productUrl, String advUrl) {
        super(options, packageName);
        this.id = id;
        this.type = type;
        this.productUrl = productUrl;
        this.advUrl = advUrl;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getAdvUrl() {
        return advUrl;
    }
}
