/*
 * Wraps the cloud bridge in broadcast messaging kept inside the app's own package. One path asks
 * the bridge to run and waits for a single result broadcast, whose extras sendResultBroadcast
 * writes under the same keys; another reports task status on the broadcastAction channel; a third
 * passes a channel string to the bridge. Cloud file entries from CloudRegistry are exposed as
 * CloudFileItem wrappers.
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bolts.Task;

import org.cloud.library.model.file.CloudFileEntry;
import org.zeus.RequestResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Broadcast-based helpers around the cloud bridge.
 */
@Deprecated
public class CloudBroadcasts {

    public static final String broadcastAction;

    static {
        broadcastAction = "JuifyiuReJLlheqgkYA";
    }

    /**
     * Returns cloud file metadata.
     */
    public static List<CloudFileItem> getCloudItems(Context context) {
        // A null list from the registry yields an empty list, never null.
        List<CloudFileItem> items = new ArrayList<>();
        CloudRegistry registry = CloudRegistry.INSTANCE;
        List<CloudFileEntry> cloudItems = CloudRegistry.getItems();
        if (cloudItems != null) {
            for (CloudFileEntry item : cloudItems) {
                items.add(new CloudFileItem(item));
            }
        }
        return items;
    }

    public interface ResultCallback {
        /**
         * Receives the result read from the result broadcast.
         */
        void onResult(RequestResult result);
    }

    /**
     * Triggers the cloud bridge and waits once for the result broadcast.
     */
    public static void registerUpdateReceiver(
            final Context context, final ResultCallback callback) {
        CloudBridge cloudBridge = CloudBridge.INSTANCE;
        CloudBridge.sendBroadcastIntent(context);
        // The receiver unregisters itself on its first delivery, so each call handles at most one
        // result; every new call registers a new receiver.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, final Intent intent) {
                context.unregisterReceiver(this);
                // Extras are read and the callback runs on a bolts background thread instead of
                // the main thread that delivers broadcasts.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        int retCode = intent.getIntExtra("z_e_c", -1);
                        int hi = intent.getIntExtra("h_c", -1);
                        // Missing extras give -1 for both codes and false for the update flag.
                        boolean hasUpdate = intent.getBooleanExtra("r", false);
                        RequestResult result
                                = new RequestResult<>(retCode, hi);
                        result.data = hasUpdate;
                        callback.onResult(result);
                        return null;
                    }
                });
            }
        }, new IntentFilter("THfOkuCWZdESbRLlI"));
    }

    /**
     * Sends the task status broadcast.
     */
    public static void sendStatusBroadcast(final Context context, final CloudTaskBase.TaskListener taskListener, int pid, boolean isSuccess, int retCode, long checkTime) {
        Intent intent = new Intent(CloudBroadcasts.broadcastAction);
        intent.putExtra("extra_s", isSuccess);
        intent.putExtra("extra_m", taskListener.info.message);
        intent.putExtra("extra_c", pid);
        intent.putExtra("extra_e", retCode);
        intent.putExtra("extra_d", checkTime);
        // Limiting the intent to this package keeps the broadcast inside the app; any error from
        // sending is swallowed.
        intent.setPackage(context.getPackageName());
        try {
            context.sendBroadcast(intent);
        }
        catch (Throwable e) {
        }
    }

    public static void sendResultBroadcast(final Context context, RequestResult<Integer> result) {
        Intent intent = new Intent("THfOkuCWZdESbRLlI");
        intent.putExtra("z_e_c", result.errorCode);
        intent.putExtra("h_c", result.httpCode);
        // The flag is true only for non-null data of 0 or more; for example data 0 gives true,
        // while -1 or null gives false.
        intent.putExtra("r", (result.data != null && result.data >= 0));
        intent.setPackage(context.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Passes the channel to the cloud bridge.
     */
    public static void configureCloud(Context context, String ch) {
        CloudBridge cloudBridge = CloudBridge.INSTANCE;
        CloudBridge.sendTextBroadcast(context, ch);
    }
}
