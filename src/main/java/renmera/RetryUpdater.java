package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nox.update.UpdateManager;

/**
 * Retries an update's download when it has not arrived: if the config allows retries, the
 * download is started again after the config's retry delay, while the package is still missing.
 */
public class RetryUpdater extends BaseUpdater {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public RetryUpdater(Context context, String requestType) {
        super(context, requestType);
    }

    @Override
    protected boolean applies(UpdateInfo info, ConfigProvider config) {
        return config.canRetry(context) && info.isUpdatable()
                && UpdateManager.getInstance(context).getApkFile(info.packageName) == null;
    }

    @Override
    protected void run(final UpdateInfo info, ConfigProvider config) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UpdateManager.getInstance(context).getApkFile(info.packageName) == null) {
                    new Downloader.DownloaderBuilder(context).download(info);
                }
            }
        }, config.getRetryDelayMillis());
    }
}
