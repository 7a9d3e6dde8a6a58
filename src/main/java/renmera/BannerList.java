/*
 * Holds a list of parsed BannerInfo entries together with a total count; only the list has a
 * getter.
 */
package renmera;

import java.io.Serializable;
import java.util.List;

public final class BannerList implements Serializable {
    private final List<BannerInfo> banners;
    private final int totalCount;

    public BannerList(List<BannerInfo> banners, int totalCount) {
        this.banners = banners;
        this.totalCount = totalCount;
    }

    public final List<BannerInfo> getBanners() {
        return this.banners;
    }
}
