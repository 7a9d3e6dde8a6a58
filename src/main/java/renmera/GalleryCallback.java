/*
 * Opens the media picker for PermissionHolder with a fixed layout: ten columns, operations and
 * title shown, and both ad proxies set. The caller's request code, album title and preselected
 * paths are passed through. GalleryLauncher registers it.
 */
package renmera;

import android.app.Activity;

import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.AdProxy;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.GalleryResultListener;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class GalleryCallback implements PermissionHolder.ActionHandler {
    GalleryCallback() {
    }

    @Override
    public void handle(Activity activity, int requestCode, String albumTitle, ArrayList<String> paths, int maxCount) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        // A new pair of ad proxies is created for each open.
        MediaSelectActivity.Companion.start(activity,
                (new GalleryConfig.Builder()).setMaxCount(0).
                setSpanCount(10).
                setPaths(paths).
                setRequestCode(requestCode).
                setAlbumTitle(albumTitle).
                setOperationEnabled(true).
                setShowTitle(true).
                setAdProxy((AdProxy) (new AlbumAdProxyImpl())).
                setSecondAdProxy((GalleryResultListener) (new SceneAdHelper())).
                build());
    }
}
