/*
 * Callback contract through which a gallery screen reports dismissal, confirmation, clicks,
 * removals, paging and batch selection, and queries selection limits.
 */
package com.belsaren.picku.gallery.listener;

import com.belsaren.picku.gallery.model.Picture;

import java.util.ArrayList;

public interface PictureListener {
  void onDismiss();

  void onPictureRemoved(Picture picture);

  void onConfirm();

  void onPictureClick(Picture picture);

  void onLoadMore();

  void onPicturesSelected(ArrayList<Picture> pictures, int index, String video);

  boolean isMaxSelected();

  int getSelectedCount();
}
