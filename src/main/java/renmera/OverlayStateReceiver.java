/*
 * For any broadcast it receives, clears the stored base URI first and then calls
 * StoragePaths.refresh, so the refresh runs after the old URI is gone.
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.StoragePaths;

public class OverlayStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //unset baseuri
        CameraPreferences.getInstance().setBaseUri(null);
        StoragePaths.refresh(context);
    }
}
