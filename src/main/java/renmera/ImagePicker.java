/*
 * Opens the share-app picker for media paths and expects a result under the caller's request code.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class ImagePicker {

    public static void launch(Activity from, ArrayList<String> paths, boolean isVideo, String action, int requestCode) {
        // A null activity or path list makes this return silently.
        if (from == null || paths == null) {
            return;
        }
        Intent intent = PickShareAppActivity.createIntent(from, paths, isVideo, action);
        from.startActivityForResult(intent, requestCode);
    }

}
