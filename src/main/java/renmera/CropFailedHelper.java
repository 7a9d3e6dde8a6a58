/*
 * Chooses how to react to a failed crop, based on two flags in the crop_failed_sp preferences. The
 * first failure clears first_failed and calls the indicate callback directly. Later failures show
 * the auto-closing toast when never_show is set, or else the crop-failed dialog, whose guide
 * button calls the same callback.
 */
package renmera;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CropFailedHelper {
    public static final CropFailedHelper INSTANCE = new CropFailedHelper();

    private CropFailedHelper() {
    }

    public final void showCropFailed(FragmentActivity activity, IndicateCallback callback) {
        // A null activity does nothing, not even updating the first-failure flag.
        if (activity == null) {
            return;
        }
        Context context = (Context)activity;
        boolean firstFailed = CommonSharedPrefs.getBoolean("crop_failed_sp", context, "first_failed", true);

        if (firstFailed) {
            // Cleared before the callback runs, so this branch is taken only while the preference
            // still holds true.
            CommonSharedPrefs.putBoolean("crop_failed_sp", context, "first_failed", false);
            if (callback != null) {
                callback.onShowIndicate();
            }
        } else if (CommonSharedPrefs.getBoolean("crop_failed_sp", context, "never_show", false)) {
            (new CropFailedToast()).showToast(activity);
        } else {
            CropFailedDialog dialog = new CropFailedDialog();
            // The callback may be null; the wrapper checks it when the guide button is pressed,
            // not here.
            dialog.setCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    showIndicate();
                    return Unit.INSTANCE;
                }

               private void showIndicate() {
                    if (callback != null) {
                        callback.onShowIndicate();
                    }

                }
            });
            dialog.showDialog(activity);
        }

    }
}
