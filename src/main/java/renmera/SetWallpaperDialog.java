/*
 * Presents a bottom-anchored dialog fragment with three options: lock screen, wallpaper and both.
 * Each option maps to a callback supplied by the caller. onCreateView inflates the layout, and
 * onActivityCreated stretches the window to full width at the bottom with a transparent
 * background. onViewCreated wires the three options so that each one dismisses the dialog and then
 * runs its callback if it is set. show is overridden to add the fragment through a commit that
 * tolerates state loss and to log a timed event.
 */
package renmera;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennomex.camera.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetWallpaperDialog extends DialogFragment {

  /**
   * Callbacks are read when an option is clicked, so they can be set before or after show; a null
   * callback means the click only dismisses.
   */
  private Function0<Unit> lockScreenAction;
  private Function0<Unit> wallpaperAction;
  private Function0<Unit> bothAction;

  public final Function0<Unit> getLockScreenAction() {
    return lockScreenAction;
  }

  public final void setLockScreenAction(Function0<Unit> action) {
    lockScreenAction = action;
  }

  public final Function0<Unit> getWallpaperAction() {
    return wallpaperAction;
  }

  public final void setWallpaperAction(Function0<Unit> action) {
    wallpaperAction = action;
  }

  public final Function0<Unit> getBothAction() {
    return bothAction;
  }

  public final void setBothAction(Function0<Unit> action) {
    bothAction = action;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = getDialog();
    Window window = dialog == null ? null : dialog.getWindow();
    // getDialog is null when no dialog was created, and then nothing is styled.
    if (window == null) {
      return;
    }

    WindowManager.LayoutParams attr = window.getAttributes();
    if (attr != null) {
      attr.width = WindowManager.LayoutParams.MATCH_PARENT;
      attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
      attr.gravity = Gravity.BOTTOM;
      // setAttributes pushes the changed width, height and gravity to the window.
      window.setAttributes(attr);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_set_wallpaper, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    getView().findViewById(R.id.tv_set_lock_screen).setOnClickListener(v -> {
      dismissAllowingStateLoss();
      Function0<Unit> action = getLockScreenAction();
      if (action != null) {
        action.invoke();
      }
    });
    getView().findViewById(R.id.tv_set_as_wallpaper).setOnClickListener(v -> {
      dismissAllowingStateLoss();
      Function0<Unit> action = getWallpaperAction();
      if (action != null) {
        action.invoke();
      }
    });
    getView().findViewById(R.id.tv_set_both).setOnClickListener(v -> {
      dismissAllowingStateLoss();
      Function0<Unit> action = getBothAction();
      if (action != null) {
        action.invoke();
      }
    });
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // Adding an already-added fragment throws, so a repeated show is ignored here and logs
    // nothing.
    if (isAdded()) {
      return;
    }

    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add(this, tag);
    // commitAllowingStateLoss lets show run after the host has saved its state instead of
    // throwing, at the cost that the add may be lost if that state is restored.
    transaction.commitAllowingStateLoss();
    // The event is logged once for each add that is actually scheduled.
    StatEvents.logTimedEvent$default("pg_setbg", null, null, null, null, null,
        null, null, null, null, null, 2046, null);
  }
}
