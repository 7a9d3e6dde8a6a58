/*
 * Runs one upload request at a time on ThreadPools.executor, guarded by an AtomicBoolean. Each run
 * builds SourceSections and an AnalyticsUploadRequest for the given scope and item, and executes
 * the request synchronously on the worker thread. When the returned status is 0, a stored success
 * counter is incremented. The status then goes to the callback and to ServerLogger.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;

import com.fennomex.camera.common.ThreadPools;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZeusRequester {

    private static AtomicBoolean running = new AtomicBoolean(false);

    public interface ResultCallback {
        void onResult(int statusCode);
    }

    public static void startRequest(final Bundle scope, final AdItem item, final ResultCallback callback) {
        if (running.get()) // 请求进行中时忽略重复调用
            return;

        // The flag is set on the caller's thread before the task is submitted, so calls made
        // before the task starts are ignored too.
        running.set(true);

        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = SdkFacade.getContext();

                    SourceSections scopeSections = new SourceSections(null, scope, DeviceInfo.getInfo(context), 0);

                    AnalyticsUploadRequest request = new AnalyticsUploadRequest(context, item, scopeSections);
                    org.zeus.k asyncResult = new org.zeus.i<>(context,
                            request, new RequestCallbacks(context, scopeSections), false, null,
                            "alex")
                            .a();
                    // The counter in the main preferences is read, incremented and written back
                    // only when the status is 0.
                    if (asyncResult.a == 0) {
                        PrefsHelper.putMainInt("_count_sus_t", PrefsHelper.getMainInt("_count_sus_t", 0) + 1);
                    }
                    // The callback runs on the worker thread, not the caller's thread.
                    callback.onResult(asyncResult.a);
                    ServerLogger.log(asyncResult.a, request.getServerUrl());
                } finally {
                    // Cleared only after the callback returns or throws, so a new request started
                    // from inside the callback is ignored and a failed one blocks no later one.
                    running.set(false);
                }
            }
        });
    }

}
