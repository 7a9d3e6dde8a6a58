/*
 * View contract that shows recent photo paths, resource images and promotion banners.
 */
package renmera;

import java.util.List;

public interface RecentPhotosView extends MvpView {
  void showRecentPhotos(List<String> filePaths);

  void showImages(List<? extends ResourceItem> images);

  void showPromotions(List<PromotionBanner> items);
}
