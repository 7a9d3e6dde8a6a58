/*
 * Shows a centred, untitled prompt whose text names the user, with one control that unlocks and
 * one that closes. Callers set userName, source and unlockAction before the view is created,
 * because onViewCreated reads userName for the tip text and source for the show event. The follow
 * row logs an unlock click, dismisses, then runs unlockAction. The close icon and the back key
 * each log their own click and only dismiss. Every stat event here carries source, so an unset
 * source is logged as null.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class FollowInsDialog extends DialogFragment {
  /**
   * Runs after a follow click; if it stays null, the click only logs and dismisses.
   */
  private Function0<Unit> unlockAction;
  /**
   * Substituted for each "@" in the tip string; null becomes an empty string.
   */
  private String userName;
  /**
   * Passed unchanged into every show and click event logged by this dialog.
   */
  private String source;

  public FollowInsDialog() {
  }

  public final Function0<Unit> getUnlockAction() {
    return this.unlockAction;
  }

  public final void setUnlockAction(
      Function0<Unit> function0) {
    this.unlockAction = function0;
  }

  public final void setUserName(String userName) {
    this.userName = userName;
  }

  public final String getSource() {
    return this.source;
  }

  public final void setSource(String source) {
    this.source = source;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    DialogInterface.OnKeyListener onKeyListener;
    // getDialog can return null, for instance when the fragment is not shown as a dialog, so each
    // window step below is guarded on its own.
    Dialog dialog = getDialog();
    if (dialog != null) {
      // No title, which must be requested before content is set, hence here
      // in onCreateView.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    Dialog dialog2 = getDialog();
    if (dialog2 != null) {
      Window window = dialog2.getWindow();
      if (window != null) {
        Context context = window.getContext();
        // Given in dp so the side margins scale with screen density.
        int padding = (int) DensityUtils.dp2px(context, 27.0f);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width less the padding,
        // height of the content, centred.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        // A colour of 0 is fully transparent, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
      }
    }
    Dialog dialog3 = getDialog();
    if (dialog3 != null) {
      onKeyListener = new DialogInterface.OnKeyListener() {
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          return FollowInsDialog.onDialogKey(FollowInsDialog.this, dialog, keyCode, event);
        }
      };
    } else {
      onKeyListener = null;
    }
    if (dialog3 != null) {
      dialog3.setOnKeyListener(onKeyListener);
    }
    return inflater.inflate(R.layout.dialog_follow_ins_tip, container, false);
  }

  private static final boolean onDialogKey(FollowInsDialog followInsDialog, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
    // Every key returns true, so the dialog's default cancel never runs and back is handled only
    // here.
    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
      StatEvents.logClick("template_unlock_guide", null, "back", "ins", null, null, "dialog", null, null, null, followInsDialog.getSource(), null, null, null, null, null, null, 129970, null);
      // dismissAllowingStateLoss does not throw if the host has already saved its state.
      followInsDialog.dismissAllowingStateLoss();
    }
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String string = getString(R.string.follow_to_unlock_tip_content);
    String userName2 = this.userName;
    // Replacement is case-sensitive and covers every "@"; for example a userName of "abc" turns
    // "Follow @" into "Follow abc".
    String tipText = StringsKt.replace(string, "@", userName2 == null ? "" : userName2, false);
    View view2 = getView();
    ((TextView) (view2 == null ? null : view2.findViewById(R.id.tv_tip1))).setText(tipText);
    View view3 = getView();
    ((LinearLayout) (view3 == null ? null : view3.findViewById(R.id.ll_follow_us))).setOnClickListener(v -> onFollowClick(this, v));
    View view4 = getView();
    ((ImageView) (view4 == null ? null : view4.findViewById(R.id.iv_close))).setOnClickListener(v -> onCloseClick(this, v));
    // Logged on each view creation, so a recreated view logs another show.
    StatEvents.logShow("template_unlock_guide", null, "ins", null, null, "dialog", null, this.source, null, null, null, 1882, null);
  }

  private static final void onFollowClick(FollowInsDialog followInsDialog, View view) {
    StatEvents.logClick("template_unlock_guide", null, "unlock", "ins", null, null, "dialog", null, null, null, followInsDialog.getSource(), null, null, null, null, null, null, 129970, null);
    // Dismissal comes first and the action second, so the action runs after this dialog has been
    // asked to close.
    followInsDialog.dismissAllowingStateLoss();
    Function0<Unit> function0 = followInsDialog.unlockAction;
    if (function0 != null) {
      function0.invoke();
    }
  }

  private static final void onCloseClick(FollowInsDialog followInsDialog, View view) {
    StatEvents.logClick("template_unlock_guide", null, "close", "ins", null, null, "dialog", null, null, null, followInsDialog.getSource(), null, null, null, null, null, null, 129970, null);
    followInsDialog.dismissAllowingStateLoss();
  }
}
