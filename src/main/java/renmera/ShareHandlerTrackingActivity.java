/*
 * Receiver for a single shared file that passes the file on to the platform share flow with
 * tracking data attached. It waits for storage access, takes the EXTRA_STREAM URI from an
 * ACTION_SEND intent, resolves it to a path, brings the home screen back and shares with a
 * StatisticInfo whose source is "gallery_sdk_share". It finishes in every case.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.common.util.MediaUtils;
import com.fennomex.camera.lite.ShareHelper;
import com.fennomex.camera.lite.permission.PermissionRequester;

public class ShareHandlerTrackingActivity extends Activity {

    private PermissionRequester permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionRequester();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A true result leaves the activity open, so the share is handled on a later onResume.
        if (permissionHelper.requestStorage(this, "", true)) {
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (extras != null &&
                extras.containsKey(Intent.EXTRA_STREAM) &&
                TextUtils.equals(action, Intent.ACTION_SEND)) {
            try {
                Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
                String path = MediaUtils.getFilePath(this, uri);

                // The info object is built before the path check, but it is only used when a path
                // was found.
                StatisticInfo info = new StatisticInfo();
                info.source = "gallery_sdk_share";
                // Home is brought back even when the path cannot be resolved.
                SavedPageHelper.backToHome(this, false);
                if (path == null) {
                    finish();
                    return;
                }
                ShareHelper.shareToPlatform(this, info, path);
            } catch (Exception ignored) {

            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only on this exact request and result code pair.
        if (requestCode == 9000 && resultCode == 9001) {
            finish();
        }
    }
}
