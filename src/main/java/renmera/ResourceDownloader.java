package renmera;

import android.content.Context;

import java.io.File;

/**
 * Downloads store material files into their type-specific download directory.
 */
public final class ResourceDownloader {

    public static final Companion Companion = new Companion(null);

    private final Context context;

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ResourceDownloader(Context context) {
        Intrinsics.d(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final int enqueueDownload(String url, String materialId, int type, DownloadCallback2 callback) {
        Intrinsics.d(url, "url");
        Intrinsics.d(materialId, "materialId");
        Intrinsics.d(callback, "callback");
        // The file lands at the type directory plus separator plus file name, e.g. "/d" and
        // "m.zip" give "/d/m.zip".
        String downloadFilePath = StorePathUtils.getDownloadFilePath(this.context, type);
        Intrinsics.b(downloadFilePath, "getDownloadFilePath(context, type)");
        String downloadFileName = StorePathUtils.getDownloadFileName(materialId, type);
        Intrinsics.b(downloadFileName, "getDownloadFileName(materialId, type)");
        // Every outcome reaches the callback through this listener, and paused or warned downloads
        // count as failures.
        com.liulishuo.filedownloader.FileDownloadListener downLoadListener = (com.liulishuo.filedownloader.FileDownloadListener) (new DownloadCallbackListener(callback));
        // Returns whatever the final call in the chain returns.
        int entry = com.liulishuo.filedownloader.FileDownloader.a().a(url).a(downloadFilePath + File.separator + downloadFileName).a(downLoadListener).c();
        return entry;

    }

}
