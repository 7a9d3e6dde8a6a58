/*
 * Callbacks through which the home page receives banner tags, wrapped items, recommended, hot and
 * new banner lists, filter list holders and stickers, each through its own method.
 */
package renmera;

import com.belsaren.picku.free.utils.PromotionBannerListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据视图：轮播、推荐及各分区列表。
 */
public interface HomeDataView extends MvpView {
    void showBanners(ArrayList<TagInfo> banners);
    void showItems(List<TypedWrapper> items);
    void showRecommends(List<PromotionBanner> recommends);
    void showHotList(List<PromotionBanner> hotList);
    void showNewList(List<PromotionBanner> newList);
    void showFilters(List<PromotionBannerListHolder> filterList);
    void showStickers(List<PromotionBanner> stickerList);
}
