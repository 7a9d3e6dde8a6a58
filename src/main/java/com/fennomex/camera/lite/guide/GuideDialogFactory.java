/*
 * Supplies a GuideController for the given activity through one static call, so callers need not
 * construct it directly.
 */
package com.fennomex.camera.lite.guide;

import android.app.Activity;

import renmera.GuideController;

public class GuideDialogFactory {

  public static GuideController createDialog(Activity activity) {
    // Each call builds a new instance and does not cache it.
    return new GuideController(activity);
  }
}
