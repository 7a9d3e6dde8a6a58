package renmera;

import android.content.Context;

/**
 * Downloads an update's package in the background, without a notice, when the config allows
 * background work and the update is one to download (flag 1 or 64). The package then waits for
 * the user's install choice.
 */
public class SilentUpdater extends BaseUpdater {

    /** What an update notice view tells back: the user chose to install, or closed it. */
    public interface Callback {
        void onInstall();

        void onDismiss();
    }

    public SilentUpdater(Context context, String requestType) {
        super(context, requestType);
    }

    @Override
    protected boolean applies(UpdateInfo info, ConfigProvider config) {
        return config.isBackgroundAllowed() && info.isUpdatable() && (info.hasFlag1() || info.hasFlag64());
    }

    @Override
    protected void run(UpdateInfo info, ConfigProvider config) {
        new Downloader.DownloaderBuilder(context).showNotification(false).download(info);
    }
}
