/*
 * Handles three broadcasts that drive update checks for this app. Each one runs under a FileGuard
 * lock on the "adr" file in filesDir, so only one handler runs at a time, and a busy lock goes to
 * onLockFailed. For APUP broadcasts about this package, the receiver may start a background load
 * and download, then reads the UpdateInfo. For an updatable result it preloads images and, on
 * automatic requests, runs the updater chain. The main-activity action runs the four updaters in
 * pending mode and then asks UpdateManager to check for updates. The download-success action
 * refreshes the update info while the SDK is running.
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.nox.AdListener;
import com.nox.ImageLoader;
import com.nox.update.UpdateActions;
import com.nox.update.UpdateManager;

import java.io.File;
import java.util.concurrent.Callable;

public class UpdateActionReceiver extends BroadcastReceiver {

    private Handler mainHandler;

    private UpdateActionReceiver() {}

    public static void register(Context context) {
        if (SdkFacade.isRunning()) {
            // When the SDK is running, this deletes the file named adr in filesDir before any
            // broadcast is handled. FileGuard is given the same path below.
            new File(context.getFilesDir(), "adr").delete();
        }
        IntentFilter filter = new IntentFilter("org.neptune.act.APUP");
        filter.addAction("org.neptune.act.mainactivity.start");
        filter.addAction(UpdateActions.ACTION_DOWNLOAD_SUCCESS(context.getPackageName()));
        // On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
        // within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new UpdateActionReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new UpdateActionReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("org.neptune.act.APUP".equals(action) ||
            "org.neptune.act.mainactivity.start".equals(action) ||
            UpdateActions.ACTION_DOWNLOAD_SUCCESS(context.getPackageName()).equals(action)) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            File filesDir = context.getFilesDir();
            if (filesDir == null) {
                return;
            }
            // If the lock cannot be taken, the intent is handed to onLockFailed and is not
            // processed here.
            FileGuard guard = new FileGuard(context, filesDir.getAbsolutePath(), "adr");
            if (guard.tryLock()) {
                handleIntent(context, intent);
                guard.unlock();
            } else {
                guard.onLockFailed();
            }
        }
    }

    private void handleIntent(final Context context, Intent intent) {
        final UpdateController adManager = UpdateController.getInstance(context);
        final ConfigProvider configProvider = adManager.getConfig();
        boolean isRunning = SdkFacade.isRunning();
        final String packageName = context.getPackageName();
        if ("org.neptune.act.APUP".equals(intent.getAction())) {
            String pkg = intent.getStringExtra("pkg");
            // APUP broadcasts aimed at other packages are ignored.
            if (!packageName.equals(pkg)) {
                return;
            }
            UpdateInfo updateInfo;
            // The background load and download start only while the SDK is running and a panel
            // listener exists. continueWith calls onUpdateLoaded on the UI thread once the task
            // ends, whether it succeeded or failed.
            if (isRunning) {
                final AdListener listener = configProvider.createPanel();
                if (listener != null) {
                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Pair loadUpdateInfo = UpdateInfoLoader.loadUpdateInfo(context, packageName);
                            new Downloader.DownloaderBuilder(context).download((UpdateInfo) loadUpdateInfo.first);
                            return null;
                        }
                    }).continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            listener.onUpdateLoaded();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }
            // This runs on the receiver's thread and does not wait for the background task above.
            updateInfo = adManager.getUpdateInfo(context, pkg);
            boolean hasUpdate = updateInfo != null && updateInfo.isUpdatable();
            if (hasUpdate) {
                if (!updateInfo.isImageCached()) {
                    preloadImages(context, updateInfo);
                }
                String requestType = intent.getStringExtra("REQUEST_TYPE");
                // Only "auto" requests run updaters. PromptUpdater runs only for normal or
                // cloud-silent updates, while the other three always run. A normal update runs all
                // four updaters.
                if ("auto".equals(requestType)) {
                    boolean isSilent = updateInfo.isNormal();
                    boolean isCloudSilent = updateInfo.isCloudSilent();
                    if (isSilent || isCloudSilent) {
                        new PromptUpdater(context, requestType).execute(updateInfo);
                    }
                    new SilentUpdater(context, requestType).execute(updateInfo);
                    new ScheduledUpdater(context, requestType).execute(updateInfo);
                    new RetryUpdater(context, requestType).execute(updateInfo);
                }
            }
        } else if ("org.neptune.act.mainactivity.start".equals(intent.getAction())) {
            // Each updater is processed with the source "pending", and an update check follows.
            adManager.process(context, packageName, new PromptUpdater(context, "pending"));
            adManager.process(context, packageName, new SilentUpdater(context, "pending"));
            adManager.process(context, packageName, new ScheduledUpdater(context, "pending"));
            adManager.process(context, packageName, new RetryUpdater(context, "pending"));
            UpdateManager.getInstance(context).checkUpdate(false, "pending");
        } else if (UpdateActions.ACTION_DOWNLOAD_SUCCESS(context.getPackageName()).equals(intent.getAction()) && isRunning) {
            String pkg = intent.getStringExtra("pkg");
            // The broadcast is acted on only when the pkg extra names this app.
            if (!TextUtils.isEmpty(pkg) && pkg.equals(packageName)) {
                adManager.getUpdateInfo(context, pkg);
            }
        }
    }

    /**
     * Loads the hint, note and extraTwo images through the configured loader. Each load reports 1
     * on success or 0 on failure, with a show id of -1. If no loader is configured, nothing is
     * loaded or reported.
     */
    public static void preloadImages(final Context context, final UpdateInfo updateInfo) {
        ImageLoader loader = UpdateController.getInstance(context).getConfig().getImageLoader();
        if (loader != null) {
            loader.load(context, updateInfo.hint, new ImageLoader.ImageLoaderCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    UpdateEventReporter.report(67305333, EventBuilder.imageLoadEvent(-1L, updateInfo.hint, 1), true);
                }

                @Override
                public void onFailure(String message) {
                    UpdateEventReporter.report(67305333, EventBuilder.imageLoadEvent(-1L, updateInfo.hint, 0), true);
                }
            });
            loader.load(context, updateInfo.note, new ImageLoader.ImageLoaderCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    UpdateEventReporter.report(67305333, EventBuilder.imageLoadEvent(-1L, updateInfo.note, 1), true);
                }

                @Override
                public void onFailure(String message) {
                    UpdateEventReporter.report(67305333, EventBuilder.imageLoadEvent(-1L, updateInfo.note, 0), true);
                }
            });
            loader.load(context, updateInfo.extraTwo, new ImageLoader.ImageLoaderCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    UpdateEventReporter.report(67305333, EventBuilder.imageLoadEvent(-1L, updateInfo.extraTwo, 1), true);
                }

                @Override
                public void onFailure(String message) {
                    UpdateEventReporter.report(67305333, EventBuilder.imageLoadEvent(-1L, updateInfo.extraTwo, 0), true);
                }
            });
        }
    }
}
