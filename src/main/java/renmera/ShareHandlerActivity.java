/*
 * Receiver for a single shared file. Once storage access is available, it resolves the
 * EXTRA_STREAM URI of an ACTION_SEND intent to a file path, brings the home screen back and opens
 * a text share for that path. It finishes whether or not the intent matched.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennomex.camera.common.util.MediaUtils;
import com.fennomex.camera.lite.ShareHelper;
import com.fennomex.camera.lite.permission.PermissionRequester;

public class ShareHandlerActivity extends Activity {

    private PermissionRequester permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionRequester();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A true result returns without finishing, so the share is handled on a later onResume.
        if (permissionHelper.requestStorage(this, "", true)) {
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Any other action, or a send without a stream, falls through to finish with nothing
        // shared.
        if (extras != null &&
                extras.containsKey(Intent.EXTRA_STREAM) &&
                TextUtils.equals(action, Intent.ACTION_SEND)) {
            try {
                Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);

                String path = MediaUtils.getFilePath(this, uri);

                // Home is brought back even when the path cannot be resolved.
                SavedPageHelper.backToHome(this, false);
                if (path == null) {
                    finish();
                    return;
                }
                ShareHelper.shareText(this, path, "gallery_sdk_share","gallery_sdk_share");
            } catch (Exception ignored) {

            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair ends the activity from a returned result.
        if (requestCode == 9000 && resultCode == 9001) {
            finish();
        }
    }
}
