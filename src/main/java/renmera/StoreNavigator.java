package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.CropResultOperation;
import com.belsaren.picku.gallery.model.GalleryConfig;

/**
 * Opens the photo picker for a store material that needs a photo to go on (a sticker or a status
 * text). The caller leaves the material in SourceHolder; the picked photo opens in the cutout
 * editor, which takes the material from there.
 */
public final class StoreNavigator {

    private StoreNavigator() {
    }

    public static void open(Context context, String fromSource) {
        if (context == null) {
            return;
        }
        GalleryConfig config = new GalleryConfig.Builder()
                .setShowSelectedCount(true)
                .setShowCamera(true)
                .setResultOperation(new CropResultOperation(fromSource == null ? "" : fromSource, false))
                .setFromSource(fromSource)
                .setAdProxy(new AlbumAdProxyImpl())
                .build();
        Intent intent = MediaSelectActivity.Companion.createIntent(context, config);
        // A context that is no activity (the application, a service) needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
