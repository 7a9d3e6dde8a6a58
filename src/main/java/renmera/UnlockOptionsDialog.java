/*
 * A bottom-anchored unlock dialog that offers watching a video, going pro, or closing, and hands
 * each choice to the listener set on the base dialog. onActivityCreated sizes the dialog window to
 * a full-width bottom strip, or dismisses when there is no window. onCreateView inflates the
 * layout, applies the title and description texts and the mode, and binds the back key. Texts and
 * mode are read once in onCreateView, so configuration must be done before the view is created;
 * the setter overrides only forward to the base class.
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
import kotlin.jvm.internal.Intrinsics;

public final class UnlockOptionsDialog extends BaseBottomDialog
    implements View.OnClickListener {


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = getDialog();
    boolean ignore = false;
    Window window = dialog == null ? null : dialog.getWindow();
    if (window == null) {
      // With no window to style, the dialog is dismissed; ignore stays false, so the styling below
      // is skipped. dismissAllowingStateLoss does not throw if state is already saved.
      dismissAllowingStateLoss();
    } else {
      ignore = true;
    }

    // ignore is true only when window is non-null, so window is never dereferenced as null below.
    if (ignore) {
      WindowManager.LayoutParams params = window.getAttributes();
      if (params != null) {
        // A full-width strip at the bottom, and a transparent background (ColorDrawable(0)).
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
      }

    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // Each clickable view routes to onClick here, which dispatches on the view id.
    View root = inflater.inflate(R.layout.layout_bottom_unlock_resource_dialog, container, false);
    root.findViewById(R.id.rl_watch_video).setOnClickListener(this);
    root.findViewById(R.id.rl_pro).setOnClickListener(this);
    root.findViewById(R.id.img_close_btn).setOnClickListener(this);
    TextView tvTitleDescription = root.findViewById(R.id.tv_title_des);
    TextView tvVideoDescription = root.findViewById(R.id.tv_video_des);
    TextView tvProDescription = root.findViewById(R.id.tv_pro_des);
    // 0 is never a valid resource id, so 0 means keep the layout's own text.
    if (this.getTitleResId() != 0) {
      tvTitleDescription.setText(this.getTitleResId());
    }

    if (this.getProDescResId() != 0) {
      tvProDescription.setText(this.getProDescResId());
    }

    if (this.getVideoDescResId() != 0) {
      tvVideoDescription.setText(this.getVideoDescResId());
    }

    // This runs after the resource-id branch, so a non-null text replaces any text set from
    // videoDescResId.
    if (this.getVideoDescText() != null) {
      tvVideoDescription.setText(this.getVideoDescText());
    }

    // 0: both options, 1: pro only, 2: video only
    switch (this.getMode()) {
      case 0:
        root.findViewById(R.id.rl_watch_video).setVisibility(View.VISIBLE);
        root.findViewById(R.id.rl_pro).setVisibility(View.VISIBLE);
        break;
      case 1:
        root.findViewById(R.id.rl_watch_video).setVisibility(View.GONE);
        root.findViewById(R.id.rl_pro).setVisibility(View.VISIBLE);
        break;
      case 2:
        root.findViewById(R.id.rl_watch_video).setVisibility(View.VISIBLE);
        root.findViewById(R.id.rl_pro).setVisibility(View.GONE);
    }

    View view = root;
    Context context = view.getContext();
    Intrinsics.checkNotNullExpressionValue(context, "view.context");
    // In a DialogFragment, getDialog already returns the dialog during onCreateView, so the
    // back-key listener can be set here.
    this.bindKeyListener(context);
    return view;
  }

  /**
   * The setter overrides repeat the base null checks and return the base result, which is this
   * dialog, so chained calls keep working.
   */
  @Override
  public BaseBottomDialog setWatchVideoListener(View.OnClickListener onClickListener) {
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    return super.setWatchVideoListener(onClickListener);
  }

  @Override
  public BaseBottomDialog setProListener(View.OnClickListener onClickListener) {
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    return super.setProListener(onClickListener);
  }

  @Override
  public BaseBottomDialog setCloseListener(View.OnClickListener onClickListener) {
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    return super.setCloseListener(onClickListener);
  }

  @Override
  public BaseBottomDialog setBackPressedListener(BackPressedListener onClickListener) {
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    return super.setBackPressedListener(onClickListener);
  }

  @Override
  public BaseBottomDialog setDismissOnClick() {
    return super.setDismissOnClick();
  }

  @Override
  public BaseBottomDialog setTitleResId(int titleResId) {
    return super.setTitleResId(titleResId);
  }

  @Override
  public BaseBottomDialog setProDescResId(int proDescResId) {
    return super.setProDescResId(proDescResId);
  }

  @Override
  public BaseBottomDialog setVideoDescText(String text) {
    Intrinsics.checkNotNullParameter(text, "text");
    return super.setVideoDescText(text);
  }

  /**
   * Runs the listener for the clicked row when one is set. Close always dismisses after its
   * listener.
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
    } else if (id == R.id.rl_pro) {
      View.OnClickListener proListener = this.getProListener();
      if (proListener != null) {
        proListener.onClick(v);
      }
    } else if (id == R.id.img_close_btn) {
      View.OnClickListener closeListener = this.getCloseListener();
      if (closeListener != null) {
        closeListener.onClick(v);
      }
      this.dismiss();
    }
    // Video and pro clicks close the dialog only when dismissOnClick was set.
    if (this.isDismissOnClick()) {
      this.dismiss();
    }
  }

  @Override
  protected void bindKeyListener(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.bindKeyListener(context);
  }
}
