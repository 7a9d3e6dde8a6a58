/*
 * Holds the shared state and setup for dialog fragments that subclasses place at the bottom of the
 * screen: click listeners, text resources and a display mode. Callers set these through chained
 * setters that return this, and subclasses read them through the protected getters when they build
 * their views. show guards against adding the same fragment twice: addPending turns true when the
 * add transaction is queued, and onAttach clears it, so a second show before attachment is
 * ignored. bindKeyListener hooks the back key on the dialog, so it must run after the dialog
 * exists, as subclasses do from onCreateView.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseBottomDialog extends DialogFragment implements View.OnClickListener {

  private View.OnClickListener watchVideoListener;
  private View.OnClickListener proListener;
  private View.OnClickListener closeListener;
  private BackPressedListener backPressedListener;

  /**
   * Once setDismissOnClick sets this, nothing clears it; subclasses read it to dismiss after a
   * handled click.
   */
  private boolean dismissOnClick;
  /**
   * Resource ids here use 0 for none: subclasses apply only nonzero ids and otherwise leave the
   * layout's own text.
   */
  private int titleResId;

  private int proDescResId;

  private int videoDescResId;

  /**
   * When non-null, subclasses apply it after videoDescResId, so it wins over the resource id.
   */
  private String videoDescText;

  /**
   * Subclasses read this to pick which options to show, so its values mean whatever the reading
   * subclass maps them to.
   */
  private int mode;

  /**
   * True from show until the queued add attaches this fragment.
   */
  private boolean addPending;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The queued add has taken effect, so isAdded now guards show. Clearing the flag also lets a
    // later show work once the fragment has been removed.
    this.addPending = false;
  }

  protected final View.OnClickListener getWatchVideoListener() {
    return this.watchVideoListener;
  }

  protected final View.OnClickListener getProListener() {
    return this.proListener;
  }

  protected final View.OnClickListener getCloseListener() {
    return this.closeListener;
  }

  protected final BackPressedListener getBackPressedListener() {
    return this.backPressedListener;
  }

  protected final boolean isDismissOnClick() {
    return this.dismissOnClick;
  }

  protected final int getTitleResId() {
    return this.titleResId;
  }

  protected final int getProDescResId() {
    return this.proDescResId;
  }

  protected final int getVideoDescResId() {
    return this.videoDescResId;
  }

  protected final String getVideoDescText() {
    return this.videoDescText;
  }

  protected final int getMode() {
    return this.mode;
  }

  @Override
  public void onClick(View v) {
    // The base class routes no clicks; only the null check runs, and subclasses override this to
    // dispatch by view id.
    Intrinsics.checkNotNullParameter(v, "v");
  }

  /**
   * context is only null-checked. When getDialog returns null, no key listener is bound.
   */
  protected void bindKeyListener(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
        boolean handle = false;
        // On back, notify the listener if one is set, then dismiss and return true so the dialog's
        // own back handling does not run. Other keys return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          BackPressedListener listener = BaseBottomDialog.this.getBackPressedListener();
          if (listener != null) {
            listener.onBackPressedClick();
          }
          dismiss();
          handle = true;
        }
        return handle;
      });
    }
  }


  public BaseBottomDialog setMode(int mode) {
    this.mode = mode;
    return this;
  }

  public BaseBottomDialog setWatchVideoListener(View.OnClickListener onClickListener) {
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    this.watchVideoListener = onClickListener;
    return this;
  }

  public BaseBottomDialog setProListener(View.OnClickListener onClickListener) {
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    this.proListener = onClickListener;
    return this;
  }

  public BaseBottomDialog setCloseListener(View.OnClickListener onClickListener) {
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    this.closeListener = onClickListener;
    return this;
  }

  public BaseBottomDialog setBackPressedListener(BackPressedListener onClickListener) {
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    this.backPressedListener = onClickListener;
    return this;
  }


  /**
   * One-way: no setter turns this off again.
   */
  public BaseBottomDialog setDismissOnClick() {
    this.dismissOnClick = true;
    return this;
  }

  public BaseBottomDialog setTitleResId(int titleResId) {
    this.titleResId = titleResId;
    return this;
  }

  public BaseBottomDialog setProDescResId(int proDescResId) {
    this.proDescResId = proDescResId;
    return this;
  }

  public BaseBottomDialog setVideoDescText(String text) {
    Intrinsics.checkNotNullParameter(text, "text");
    this.videoDescText = text;
    return this;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    Intrinsics.checkNotNullParameter(manager, "manager");
    // Already added, or an add is still queued. Adding the same fragment instance again is
    // rejected by the fragment manager with an exception.
    if (isAdded() || addPending) {
      return;
    }


    // A destroyed manager cannot run transactions, so show is dropped silently and addPending
    // stays false.
    boolean ignore = manager.isDestroyed();
    if (!ignore) {
      addPending = true;
      // A null tag becomes the empty string because showFragment requires a non-null tag.
      showFragment(manager, tag == null ? "" : tag);
    }
  }

  protected void showFragment(FragmentManager manager, String tag) {
    Intrinsics.checkNotNullParameter(manager, "manager");
    Intrinsics.checkNotNullParameter(tag, "tag");
    FragmentTransaction transaction = manager.beginTransaction();
    Intrinsics.checkNotNullExpressionValue(transaction, "manager.beginTransaction()");

    transaction.add((Fragment) this, tag);
    // commitAllowingStateLoss does not throw when the host has already saved its state, but the
    // add may then be lost on restore. The commit runs asynchronously, which is why addPending
    // covers the gap until onAttach.
    transaction.commitAllowingStateLoss();
  }

  public BaseBottomDialog setDismissible(boolean dismissible) {
    // Maps to DialogFragment.setCancelable. When bindKeyListener has bound its listener, back is
    // still consumed there and still dismisses.
    super.setCancelable(dismissible);
    return this;
  }

  /**
   * Called on the back key before the dialog dismisses itself.
   */
  public interface BackPressedListener {

    void onBackPressedClick();
  }
}
