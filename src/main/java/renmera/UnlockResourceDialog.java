/*
 * A bottom-anchored unlock dialog with only a watch-video option and a close button, built from
 * its own layout. onActivityCreated styles the window as a full-width bottom strip and then has
 * the ad SDK preload a rewarded ad, using the config looked up by key. onCreateView applies the
 * title and video texts and binds the back key. This class does not read the base mode or pro
 * listener.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennomex.camera.lite.business.R;

import org.avengers.bridge.openapi.AvengersSDK;
import kotlin.jvm.internal.Intrinsics;

public final class UnlockResourceDialog extends BaseBottomDialog
    implements View.OnClickListener {

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = getDialog();
    boolean ignore = false;
    Window window = dialog == null ? null : dialog.getWindow();
    if (window == null) {
      dismissAllowingStateLoss();
      // Returning here skips the preload, so a dialog without a window preloads no ad.
      return;
    } else {
      ignore = true;
    }

    if (ignore) {
      WindowManager.LayoutParams params = window.getAttributes();
      if (params != null) {
        // A full-width strip at the bottom. ColorDrawable(0) makes the window background
        // transparent.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
      }
    }
    // Runs on each onActivityCreated after the window is styled; the config comes from the
    // AdConfigHelper singleton under the given key.
    AvengersSDK.preloadRewardAd(AdConfigHelper.getInstance().getConfig("PickU2_ResSave_Rewarded"), "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // No pro row or pro text is wired here; only the video row and the close button route to
    // onClick.
    View root = inflater.inflate(R.layout.layout_bottom_unlock_resource_dialog_cn, container, false);
    root.findViewById(R.id.rl_watch_video).setOnClickListener(this);
    root.findViewById(R.id.img_close_btn).setOnClickListener(this);
    TextView tvTitleDescription = root.findViewById(R.id.tv_title_des);
    TextView tvVideoDescription = root.findViewById(R.id.tv_video_des);
    if (this.getTitleResId() != 0) {
      tvTitleDescription.setText(this.getTitleResId());
    }

    if (this.getVideoDescResId() != 0) {
      tvVideoDescription.setText(this.getVideoDescResId());
    }

    // Applied after the resource id, so a non-null text wins.
    if (this.getVideoDescText() != null) {
      tvVideoDescription.setText(this.getVideoDescText());
    }


    View view = root;
    Context context = view.getContext();
    Intrinsics.checkNotNullExpressionValue(context, "view.context");
    // getDialog already returns the dialog at this point, so the back-key listener can be bound.
    this.bindKeyListener(context);
    return view;
  }

  /**
   * Close always dismisses after its listener; the video click dismisses only when dismissOnClick
   * is set.
   */
  @Override
  public void onClick(View v) {
    Intrinsics.checkNotNullParameter(v, "v");
    int id = v.getId();
    if (id == R.id.rl_watch_video) {
      View.OnClickListener watchVideoListener = this.getWatchVideoListener();
      if (watchVideoListener != null) {
        watchVideoListener.onClick(v);
      }
    } else if (id == R.id.img_close_btn) {
      View.OnClickListener closeListener = this.getCloseListener();
      if (closeListener != null) {
        closeListener.onClick(v);
      }
      this.dismiss();
    }

    if (this.isDismissOnClick()) {
      this.dismiss();
    }
  }
}
