/*
 * Shows a centered dialog fragment with a native ad slot, a watch-video row, a hidden subscribe
 * row and a close button. onCreateView styles and sizes the dialog window and installs a key
 * listener before it inflates the layout. onViewCreated adjusts the rows, shows the ad, logs an
 * event and wires the clicks. The subscribe and watch-video callbacks are read through their
 * getters at click time, so a setter call made any time before a click takes effect. Each click
 * dismisses the dialog first and then runs its callback if one is set.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.NativeAdController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RemoveWatermarkTipDialog
    extends DialogFragment {

  /**
   * Used as-is when set; when null, onViewCreated builds a controller for the current view
   * instead.
   */
  private NativeAdController adLoader;
  private Function0<Unit> subscribeAction;
  private Function0<Unit> watchVideoAction;

  public final Function0<Unit> getSubscribeAction() {
    return subscribeAction;
  }

  public final void setSubscribeAction(Function0<Unit> action) {
    subscribeAction = action;
  }

  public final Function0<Unit> getWatchVideoAction() {
    return watchVideoAction;
  }

  public final void setWatchVideoAction(Function0<Unit> action) {
    watchVideoAction = action;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Dialog noTitleDialog = getDialog();
    if (noTitleDialog != null) {
      // The title feature has to be requested before the dialog's content is installed, which is
      // why this runs in onCreateView.
      noTitleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        Context context = window.getContext();
        // 30 dp of left and right padding on the decor view keeps the full-width dialog away from
        // the screen edges.
        int padding = (int) DensityUtils.dpToPx(context, 30.0f);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;

        // A transparent window background removes the default dialog frame, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
    }

    Dialog dialog1 = getDialog();
    if (dialog1 != null) {
      // Returning true for every key consumes all key events that reach the dialog, so back
      // dismisses through dismissAllowingStateLoss and other keys do nothing.
      dialog1.setOnKeyListener((dialogInterface, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dismissAllowingStateLoss();
        }
        return true;
      });
    }
    return inflater.inflate(R.layout.dialog_remove_water_mark_tip, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FrameLayout shotAdView = getView().findViewById(R.id.shot_ad_view);
    shotAdView.setVisibility(View.VISIBLE);
    LinearLayout llSubscribe = getView().findViewById(R.id.ll_subscribe);
    llSubscribe.setVisibility(View.GONE);
    // The 20 dp top margin is applied only when the watch-video row has ConstraintLayout params;
    // other layout params are left unchanged.
    int topMarginPx = (int) DensityUtils.dpToPx(view.getContext(), 20.0f);
    LinearLayout ll_ad_content = getView().findViewById(R.id.ll_watch_video);
    ViewGroup.LayoutParams ll_adContentLayoutParams = ll_ad_content.getLayoutParams();
    ConstraintLayout.LayoutParams params = ll_adContentLayoutParams instanceof ConstraintLayout.LayoutParams
        ? (ConstraintLayout.LayoutParams) ll_adContentLayoutParams : null;
    if (params != null) {
      params.topMargin = topMarginPx;
    }
    NativeAdController nativeAdController = adLoader;
    if (nativeAdController == null) {
      // Renders into the shot_ad_view container made visible above; 63 is passed both directly and
      // to AdPlacements.getPlacementKey.
      nativeAdController = new NativeAdController(view.getContext(), 63, AdPlacements.getPlacementKey(63), NativeAdController.AdStyle.SHOT_SMALL, getView().findViewById(R.id.shot_ad_view));
    }
    nativeAdController.showAd();
    StatEvents.logPositionEvent$default("operation_native_ad", null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, 32766, null);
    // The callback is fetched when the click happens, and a null callback leaves the click as a
    // plain dismissal.
    getView().findViewById(R.id.ll_subscribe).setOnClickListener(v -> {
      dismissAllowingStateLoss();
      Function0<Unit> action = getSubscribeAction();
      if (action != null) {
        action.invoke();
      }
    });
    getView().findViewById(R.id.ll_watch_video).setOnClickListener(v -> {
      dismissAllowingStateLoss();
      Function0<Unit> action = getWatchVideoAction();
      if (action != null) {
        action.invoke();
      }
    });
    // Close only dismisses and runs neither callback.
    getView().findViewById(R.id.iv_close).setOnClickListener(v -> {
      dismissAllowingStateLoss();
    });
  }

}
