/*
 * Full-screen pager preview of gallery pictures with fade transitions. startPreview copies a
 * GalleryPreviewConfig into intent extras, puts the picture list in GalleryStateHolder and starts
 * this activity with request code 1000. onCreate fills the pager adapter from the base class state
 * and selects the starting page, and onStart logs an event each time the screen becomes visible.
 */
package com.belsaren.picku.gallery.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;

import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.PreviewMenuOperation;

import java.util.ArrayList;

import renmera.CameraPageEvents;
import renmera.BasePreviewActivity;
import renmera.GalleryPreviewConfig;
import renmera.GalleryStateHolder;
import renmera.PictureSelectionManager;
import renmera.PreviewPagerAdapter;
import renmera.StatEvents;

public class AlbumPreviewActivity extends BasePreviewActivity {
  public static void startPreview(GalleryPreviewConfig previewConfig) {
    if (previewConfig.getActivity() == null) {
      return;
    }
    Intent intent = new Intent(previewConfig.getActivity(), AlbumPreviewActivity.class);

    ArrayList<Picture> localPictures;
    // An empty list, like a missing activity, means no preview is started.
    if (previewConfig.getPictureList().size() <= 0) {
      localPictures = null;
    } else {
      localPictures = (ArrayList<Picture>) previewConfig.getPictureList();
    }
    if (localPictures == null) {
      return;
    }
    // Pictures travel through the shared GalleryStateHolder, not through the intent.
    GalleryStateHolder.INSTANCE.setPictures(localPictures);
    intent.putExtra("extra_from_source", previewConfig.getSubtitle());
    // The first selection manager's album title, when present, replaces the subtitle as the source
    // extra.
    PictureSelectionManager sourceItem = GalleryStateHolder.INSTANCE.getFirstItem();
    if (sourceItem != null) {
      GalleryConfig sourceConfig = sourceItem.getConfig();
      if (sourceConfig != null) {
        intent.putExtra("extra_from_source", sourceConfig.getAlbumTitle());
      }
    }
    intent.putExtra("extra_checked_display", previewConfig.isShowTitle());
    intent.putExtra("extra_album_title", previewConfig.getTitle());
    intent.putExtra("extra_default_index", previewConfig.getPosition());
    intent.putExtra("extra_download_action", previewConfig.getColumnCount());
    intent.putExtra("extra_show_title", previewConfig.isEditable());
    intent.putExtra("extra_operation", previewConfig.getOperation());
    intent.putExtra("extra_resource_id", previewConfig.getFooterText());
    intent.putExtra("extra_menu_operation", previewConfig.getMenuOperation());
    // Likewise, a preview menu operation from that manager's config replaces the one taken from
    // previewConfig.
    PictureSelectionManager firstItem = GalleryStateHolder.INSTANCE.getFirstItem();
    if (firstItem != null) {
      GalleryConfig config = firstItem.getConfig();
      if (config != null) {
        PreviewMenuOperation previewMenuOperation = config.getPreviewMenuOperation();
        if (previewMenuOperation != null) {
          intent.putExtra("extra_menu_operation", previewMenuOperation);
        }
      }
    }
    previewConfig.getActivity().startActivityForResult(
        intent,
        1000,
        ActivityOptions.makeSceneTransitionAnimation(previewConfig.getActivity()).toBundle()
    );
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Fades of 300 ms in each direction pair with the scene transition options passed by
    // startPreview.
    Fade fade = new Fade();
    fade.setDuration(300);
    getWindow().setEnterTransition(fade);
    Fade exitFade = new Fade();
    exitFade.setDuration(300);
    getWindow().setExitTransition(exitFade);
    // Android 8.0/8.1 reject a fixed orientation here, so it is only locked elsewhere
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    super.onCreate(savedInstanceState);
    // Stops here when the base class could not set up the pager.
    if (!isPagerReady()) {
      return;
    }
    PreviewPagerAdapter previewPagerAdapter = (PreviewPagerAdapter) pager.getAdapter();
    if (previewPagerAdapter != null) {
      previewPagerAdapter.addPictures(pictures);
      previewPagerAdapter.notifyDataSetChanged();
      pager.setCurrentItem(currentIndex, false);
      // In download-action mode 2 the apply button is hidden and the check box for the current
      // picture is shown instead; the size check keeps currentIndex in range.
      if (pictures != null && pictures.size() > currentIndex && downloadAction == 2) {
        buttonApply.setVisibility(View.INVISIBLE);
        checkView.setVisibility(View.VISIBLE);
        updateCheckState(pictures.get(currentIndex));
      }
      onPageSelected(currentIndex);
      CameraPageEvents.logShow("gallery_detail_page", fromSource);
    } else {
      // Without an adapter there is nothing to show, so the screen closes.
      onBackPressed();
    }
  }

  @Override
  protected void onStart() {
    // onStart runs on every return to the foreground, so this event is logged each time, not once
    // per launch.
    super.onStart();
    String description = "fullscreen_content_show";
    String p1 = "photo";
    String p2 = resourceId;
    StatEvents.logQuadEvent(description, fromSource, p1, p2);
  }
}
