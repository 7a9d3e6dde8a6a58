/*
 * Builds the unlock dialog as a new UnlockResourceDialog, typed as the base dialog.
 */
package renmera;

public final class UnlockDialogFactory {
  public static final BaseBottomDialog createDialog() {
      return (BaseBottomDialog)(new UnlockResourceDialog());

  }
}
