/*
 * Starts a FileDownloader download of one material. The target directory depends on the type, the
 * file name is the material id plus a type-based extension from StorePathUtils, and progress goes
 * to the caller's callback through a DownloadCallbackListener. The return value is whatever the
 * task's start() returns.
 */
package renmera;

import android.content.Context;

import java.io.File;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final int enqueueDownload(String url, String materialId, int type, DownloadProgressCallback callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(materialId, "materialId");
        Intrinsics.checkNotNullParameter(callback, "callback");
        String downloadFilePath = StorePathUtils.getTypeDirectory(this.context, type);
        // A null directory or name from StorePathUtils fails this Kotlin not-null check with an
        // exception before any download is created.
        Intrinsics.checkNotNullExpressionValue(downloadFilePath, "getTypeDirectory(context, type)");
        String downloadFileName = StorePathUtils.appendExtension(materialId, type);
        Intrinsics.checkNotNullExpressionValue(downloadFileName, "appendExtension(materialId, type)");
        com.liulishuo.filedownloader.FileDownloadListener downLoadListener = (com.liulishuo.filedownloader.FileDownloadListener) (new DownloadCallbackListener(callback));
        // The path is the directory, a separator and the file name; for example, dir and id.ext
        // give dir/id.ext. Path and listener must be set on the task before start() is called.
        int entry = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url).setPath(downloadFilePath + File.separator + downloadFileName).setListener(downLoadListener).start();
        return entry;

    }

}
