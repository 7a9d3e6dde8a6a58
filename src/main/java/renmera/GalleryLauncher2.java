/*
 * Builds a GalleryConfig and opens MediaSelectActivity with it. Both configs show the selected
 * count, the camera entry and the title, and use the same two ad proxies. They differ only in the
 * result operation, and in whether the album menu is shown.
 */
package renmera;

import android.app.Activity;

import com.camera.menu.R;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.CropResultOperation;
import com.belsaren.picku.free.utils.EditResultOperation;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;

public class GalleryLauncher2 {
    private static final String EMPTY_STRING = "";

    public static void openEditor(Activity activity, int from, String title) {
        GalleryConfig config;
        // Only code 105 gets CropResultOperation (with false) and the album menu. Every other
        // code, including unknown ones, falls through to EditResultOperation with an empty second
        // argument.
        if (from == 105) {
            config = new GalleryConfig.Builder()
                    .setShowSelectedCount(true)
                    .setShowCamera(true)
                    .setResultOperation(new CropResultOperation(title, false))
                    .setAlbumTitle(title)
                    .setShowMenu(true)
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .build();
        } else {
            config = new GalleryConfig.Builder()
                    .setShowSelectedCount(true)
                    .setShowCamera(true)
                    .setAlbumTitle(title)
                    .setResultOperation(new EditResultOperation(title, EMPTY_STRING))
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .build();
        }
        // The config is built even for a null activity, but nothing is started in that case.
        if (activity != null) {
            MediaSelectActivity.Companion.start(activity, config);
            // overridePendingTransition has to follow the start call so that this transition uses
            // the back-in/back-out animations.
            activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
