/*
 * Reacts to screen broadcasts. Screen-on asks StatusNotifier to post its notice if one is due, and
 * screen-off does nothing. On user-present or the unlock action that HawkEyeSDK names, the overlay
 * is shown unless that SDK is enabled and still reports being locked.
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fennomex.camera.lite.outoverlay.OutOverlayManager;
import com.fennomex.camera.lite.utils.StatusNotifier;

import org.natural.api.HawkEyeSDK;

public class ScreenStateReceiver extends BroadcastReceiver {

  private static final String ACTION_PLACEHOLDER = "";

  @Override
  public void onReceive(Context context, Intent intent) {
    // A null intent is ignored because its action is needed to choose a branch.
    if (intent == null) {
      return;
    }

    String action = intent.getAction();

    if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
      StatusNotifier.notifyIfDue(context);
    } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {

    } else if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT) || TextUtils.equals(action, HawkEyeSDK.getUnlockReceiver())) {
        // Both conditions must hold to skip; with the SDK disabled, the overlay is shown even when
        // isLocked is true.
        if(HawkEyeSDK.isEnabled() && HawkEyeSDK.isLocked()){
          return;
        }
      OutOverlayManager.instance.showOverlayOnUnlock();
    }
  }


}
