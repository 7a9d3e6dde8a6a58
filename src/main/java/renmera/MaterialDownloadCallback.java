package renmera;

import android.content.Context;

import bolts.Task;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Wraps another callback: it forwards each event first, then records timing and reports the
 * outcome.
 */
public final class MaterialDownloadCallback implements DownloadProgressCallback {
    final DownloadProgressCallback callback;
    final ResourceItem materialBean;
    final Context context;
    final String fromSource;

    private long startTime;

    MaterialDownloadCallback(DownloadProgressCallback callback, ResourceItem materialBean, Context context, String fromSource) {
        this.callback = callback;
        this.materialBean = materialBean;
        this.context = context;
        this.fromSource = fromSource;
    }

    @Override
    public void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        this.callback.onStarted(task);
        // Timing starts after the wrapped callback returns, and reported durations are measured
        // from this point.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int progress) {
        this.callback.onProgress(progress);
    }

    @Override
    public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        Ref.ObjectRef filePath = new Ref.ObjectRef();
        filePath.element = task.getTargetFilePath();
        // Saving runs as a background task, so the wrapped onCompleted may run before the sticker
        // is stored.
        Task.callInBackground(() -> installMaterial(context, filePath, materialBean));
        this.callback.onCompleted(task);
        // STATUS is reported as 9007 and CUTOUT_FOREGROUND as 8020; other kinds report their own
        // type.
        int type = this.materialBean.getType();
        if (this.materialBean.getStickerType() == MaterialType.STATUS) {
            type = 9007;
        } else if (this.materialBean.getStickerType() == MaterialType.CUTOUT_FOREGROUND) {
            type = 8020;
        }
        StoreStatistics.reportAssetItem(context, Integer.valueOf(type), materialBean.getId(), System.currentTimeMillis() - startTime,
                "200", fromSource, String.valueOf(materialBean.getVersion()));
    }

    /**
     * Uses the path captured when the download completed; a null path fails the check before
     * anything is saved.
     */
    private static final Unit installMaterial(Context context, Ref.ObjectRef filePath, ResourceItem materialBean) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(filePath, "$filePath");
        Intrinsics.checkNotNullParameter(materialBean, "$materialBean");
        Object path = filePath.element;
        Intrinsics.checkNotNullExpressionValue(path, "filePath");
        DatabaseWriter.INSTANCE.saveSticker(context, (String) path, materialBean);
        return Unit.INSTANCE;
    }

    @Override
    public void onFailed(com.liulishuo.filedownloader.BaseDownloadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        this.callback.onFailed(task);
        int type = this.materialBean.getType();
        if (this.materialBean.getStickerType() == MaterialType.STATUS) {
            type = 9007;
        } else if (this.materialBean.getStickerType() == MaterialType.CUTOUT_FOREGROUND) {
            type = 8020;
        }
        // Same report as on success, but with status "err" instead of "200".
        StoreStatistics.reportAssetItem(context, Integer.valueOf(type), materialBean.getId(), System.currentTimeMillis() - startTime,
                "err", fromSource, String.valueOf(materialBean.getVersion()));
    }
}
