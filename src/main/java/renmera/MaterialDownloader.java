/*
 * Stateless singleton that starts a material download after a storage permission check. Progress
 * and results go back through the given callback, wrapped in a MaterialDownloadCallback.
 */
package renmera;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialDownloader {
    public static final MaterialDownloader INSTANCE = new MaterialDownloader();

    private MaterialDownloader() {
    }

    /**
     * All four arguments must be non-null; fromSource is only passed on to the callback wrapper.
     */
    public final void download(Context context, ResourceItem materialBean, String fromSource, DownloadProgressCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // When storage is denied the method returns without calling callback at all, so the caller
        // gets no error event.
        if (!PermissionGate.Companion.getOrCreateInstance().isStorageDenied(context)) {
            startDownload(context, materialBean, callback, fromSource);
        }
    }

    private final void startDownload(Context context, ResourceItem materialBean, DownloadProgressCallback callback, String fromSource) {
        // The wrapping MaterialDownloadCallback passes every event on to callback and adds timing, storage
        // and reporting.
        new ResourceDownloader(context).enqueueDownload(materialBean.getDownloadUrl(), materialBean.getId(), materialBean.getType(), new MaterialDownloadCallback(callback, materialBean, context, fromSource));
    }
}
