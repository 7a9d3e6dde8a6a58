/*
 * Uploads a list of local files concurrently and reports the result to an UploadCallback. start()
 * checks the files and queues their indexes. Up to threadCount UploadHandler slots, each on its
 * own HandlerThread, then take indexes from the shared pendingIndexes list, upload them through
 * ApiClient and record failures in failedIndexes, all under this object's lock. A background task
 * waits on a CountDownLatch with one count per slot, shuts the threads down, and then settles the
 * round as cancelled, failed or successful, querying the server session when the provider supplies
 * a session key. retry() queues the failed files for another round.
 */
package renmera;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import bolts.Task;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class FilesUploader {

    /**
     * onError and onDismissed come either from the UI-thread posts in notifyError and
     * notifyCompletion or straight from the query result. onFileSent and onFileFailed are called
     * by ChunkResultListener with no thread switch.
     */
    public interface UploadCallback {
        void onDismissed();

        void onFileFailed(int index, int errorCode, String errorMessage);

        void onFileSent(int index);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * If fillRequestParams throws, only that file fails, with code -999 and the exception's
     * message.
     */
    public interface UploadProvider {
        String getUrl();

        void fillCommonParams(boolean skipReport, Map<String, String> params);

        void fillRequestParams(int index, Map<String, String> params) throws Exception;

        String getSessionKey();

        MediaType getMediaType(int idx);
    }

    final List<String> files = new ArrayList<>();
    final UploadProvider listener;
    final UploadCallback callback;
    volatile boolean cancelled = false;
    /**
     * Set when the session query ends: always on success, and on error only when skipReport is
     * false. After that, cancel() returns at once and retry() reports -999.
     */
    private volatile boolean stopped = false;

    /**
     * Holds one ApiClient task id per slot, overwritten by each new upload, so cancel() can abort
     * whatever each slot is sending.
     */
    long[] taskIds;
    /**
     * Kept in descending order, so removing the last element yields the lowest index.
     */
    final List<Integer> pendingIndexes = new ArrayList<>();
    final List<Integer> failedIndexes = new ArrayList<>();
    private volatile boolean running = false;
    private final int threadCount;
    final int retryLimit;
    final boolean stopOnError;
    /**
     * Set when a file fails for good under stopOnError. Every slot then counts down on its next
     * message instead of uploading.
     */
    volatile boolean finished;
    /**
     * Hold the last failure recorded by any slot, and a later failure overwrites an earlier one.
     * They are reported when a round ends with failures.
     */
    volatile int errorCode = 1;
    volatile String errorMessage = "";
    long[] bytesSent;
    /**
     * Nonzero once a session query has been issued. It is never reset, so one uploader sends at
     * most one query.
     */
    private long queryTaskId;
    CountDownLatch latch = null;
    private HandlerThread[] handlerThreads;
    private Handler[] handlers;

    public FilesUploader(List<String> files, UploadProvider listener, UploadCallback callback, int threadCount, int retryLimit, boolean stopOnError) {
        this.files.addAll(files);
        this.listener = listener;
        this.callback = callback;
        // The slot count is clamped to 1..10 and retries to 0..2. For example, threadCount 0 gives
        // one slot and retryLimit 5 allows two retries per file.
        if (threadCount < 1) {
            threadCount = 1;
        } else if (threadCount > 10) {
            threadCount = 10;
        }

        this.threadCount = threadCount;
        if (retryLimit < 0) {
            retryLimit = 0;
        } else if (retryLimit > 2) {
            retryLimit = 2;
        }

        this.retryLimit = retryLimit;
        this.stopOnError = stopOnError;
        this.bytesSent = new long[files.size()];
    }

    public boolean start() {
        // Every file is checked before any upload begins. A null or empty path, a missing or
        // non-regular file, or a zero length reports -998 and returns false.
        this.running = false;
        if (this.files.size() == 0) {
            notifyError(-998, "files list is empty", this.callback);
            return false;
        }

        for (int i = 0; i < this.files.size(); i++) {
            String file = this.files.get(i);
            if (TextUtils.isEmpty(file)) {
                notifyError(-998, "file [" + i + "] name is null or empty", this.callback);
                return false;
            }

            File f = new File(file);
            if (!f.exists() || !f.isFile()) {
                notifyError(-998, "file [" + i + "] not exist or is not valid file", this.callback);
                return false;
            }

            long fileSize = f.length();
            if (fileSize <= 0) {
                notifyError(-998, "file [" + i + "] length is invalid " + fileSize, this.callback);
                return false;
            }
            f.length();
            this.pendingIndexes.add(i);
        }


        this.running = true;
        return onDismissed();
    }

    // Sorts the pending files and starts one handler thread per upload slot
    private boolean onDismissed() {
        if (this.pendingIndexes.size() == 0) {
            notifyError(-998, "wait send files num is 0", this.callback);
            this.running = false;
            return false;
        }

        // Descending order pairs with UploadHandler removing from the end: pending [0, 1, 2]
        // becomes [2, 1, 0], and the first slot takes file 0.
        Collections.sort(this.pendingIndexes, (o1, o2) -> -(o1.compareTo(o2)));

        synchronized (this) {
            // notifyError never forwards -997, so a cancelled or stopped uploader just returns
            // false here.
            if (this.cancelled || this.stopped) {
                notifyError(-997, "user cancelled", this.callback);
                return false;
            }
        }

        // There are no more slots than files. threadCount 4 with 2 pending files starts 2 slots
        // and a latch of 2, and the latch reaches zero once both slots stop or cancel() drains it.
        int threads = Math.min(this.threadCount, this.pendingIndexes.size());
        this.latch = new CountDownLatch(threads);
        AtomicBoolean flag = new AtomicBoolean(false);// 标记clean是否完成
        // awaitAndFinish blocks on the latch on a bolts background thread, so the caller is not
        // held. The flag lets its teardown and report run only once for this round.
        Task.call(() -> awaitAndFinish(flag, threads), Task.BACKGROUND_EXECUTOR);
        this.taskIds = new long[threads];
        // All handlers of the round share these arrays, and each handler uses only the entry at
        // its own slot index for its current file and retry count.
        final int[] sliceRetries = new int[threads];
        final int[] currentSlices = new int[threads];
        this.handlerThreads = new HandlerThread[threads];
        this.handlers = new Handler[threads];
        for (int i = 0; i < threads; i++) {
            this.handlerThreads[i] = new ShadowHandlerThread("filesUploader_" + i, "\u200bcom.xpro.camera.lite.net.FilesUploader");
            ShadowThread.setThreadName(this.handlerThreads[i], "\u200bcom.xpro.camera.lite.net.FilesUploader").start();
            // getLooper() waits until the started thread has prepared its looper, so each handler
            // is bound to a live looper.
            this.handlers[i] = new UploadHandler(this, this.handlerThreads[i].getLooper(), i, currentSlices, sliceRetries);
        }

        // Message 1 makes each slot take its first pending file. It is posted only after every
        // handler exists.
        for (int i = 0; i < threads; i++) {
            this.handlers[i].sendMessage(this.handlers[i].obtainMessage(1));
        }

        return true;
    }

    private Void awaitAndFinish(AtomicBoolean flag, int threads) throws Exception {
        try {
            this.latch.await();
        } catch (InterruptedException e) {
        }
        synchronized (flag) {
            if (flag.get()) {
                return null;
            }
            flag.set(true);
        }

        if (this.handlerThreads != null && this.handlers != null) {
            for (int i = 0; i < threads; i++) {
                // quitSafely lets messages already due run and then ends the looper. The fields
                // are nulled so a later round builds fresh threads.
                this.handlerThreads[i].quitSafely();
                this.handlerThreads[i] = null;
                this.handlers[i] = null;
            }
            this.handlerThreads = null;
            this.handlers = null;
        }

        // A cancelled round reports nothing to the callback, because -997 is filtered out and the
        // query gets no callback.
        if (this.cancelled) {
            this.notifyError(-997, "user cancelled", this.callback);
            String sessionKey = this.listener.getSessionKey();
            if (!TextUtils.isEmpty(sessionKey)) {
                this.query(sessionKey, false, null);
            }

            return null;
        }

        // Any failure outweighs partial success. With 5 files and 1 failed, onError receives the
        // last stored code and message, and no query is sent.
        int failedSize = this.failedIndexes.size();
        if (failedSize > 0) {
            this.notifyError(this.errorCode, this.errorMessage, this.callback);
            return null;
        } else {
            // On full success with a session key, completion is reported by the query result
            // rather than notifyCompletion, and skipReport true is passed to the provider.
            String sessionKey = this.listener.getSessionKey();
            if (!TextUtils.isEmpty(sessionKey)) {
                this.query(sessionKey, true, this.callback);
            } else {
                this.notifyCompletion(this.callback);
            }
        }

        return null;
    }

    public void cancel() {
        if (this.stopped) {
            return;
        }
        this.running = false;
        this.cancelled = true;
        long[] ids = this.taskIds;
        if (ids != null) {
            for (long id : ids) {
                ApiClient.cancelUpload(id);
            }
        }
        CountDownLatch latch = this.latch;
        if (latch != null) {
            // Counting down to zero releases awaitAndFinish even while uploads are in flight. It
            // then sees cancelled and takes the cancelled path.
            while (latch.getCount() > 0) {
                latch.countDown();
            }
        }
        // cancel() and awaitAndFinish can both reach query(), and its queryTaskId check lets only
        // the first one send a request.
        UploadProvider listener = this.listener;
        if (listener != null) {
            String sessionKey = listener.getSessionKey();
            if (!TextUtils.isEmpty(sessionKey)) {
                this.query(sessionKey, false, null);
            }
        }

    }

    public boolean isRunning() {
        return this.running && !this.stopped;
    }

    public boolean retry() {
        // When allowed, the failed files go back into pendingIndexes, the flags are cleared, and
        // onDismissed starts a new round with a new latch and new threads.
        if (this.running && !this.stopped) {
            this.pendingIndexes.addAll(this.failedIndexes);
            this.failedIndexes.clear();
            this.finished = false;
            this.cancelled = false;
            return this.onDismissed();
        } else {
            this.notifyError(-999, "Illegal parameters, can not do retry", this.callback);
            return false;
        }
    }

    /**
     * Synchronized together with the queryTaskId check, so concurrent callers issue at most one
     * query.
     */
    private synchronized void query(String sessionKey, boolean skipReport, UploadCallback callback) {
        if (this.queryTaskId > 0L) {
            return;
        }

        // Nothing has been sent yet
        if (this.files.size() == this.pendingIndexes.size() + this.failedIndexes.size()) {
            // For example, 3 files with 0 pending and 3 failed means no upload succeeded, so no
            // query is made.
            return;
        }

        // The request JSON is filled from the provider's common params, and acceptAll treats any
        // response as success.
        this.queryTaskId = ApiClient.query(sessionKey, (s) -> {
            this.fillParams(skipReport, s);
        }, (j) -> {
            return acceptAll(j);
        }, new ApiClient.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // A successful query stops the uploader for good, so isRunning turns false and
                // retry() is refused.
                FilesUploader.this.stopped = true;
                FilesUploader.this.running = false;
                if (!FilesUploader.this.cancelled && callback != null) {
                    callback.onDismissed();
                }

            }

            @Override
            public void onError(int code, String message) {
                FilesUploader.this.running = false;
                // A failed query after full success (skipReport true) leaves stopped false.
                // running is false, though, so retry() is still refused.
                if (!skipReport) {
                    FilesUploader.this.stopped = true;
                }

                if (!FilesUploader.this.cancelled && callback != null) {
                    callback.onError(code, message);
                }

            }
        });
    }

    private void fillParams(boolean skipReport, JSONObject json) throws JSONException {
        Map<String, String> params = new HashMap<>();
        this.listener.fillCommonParams(skipReport, params);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }

    }

    private static Boolean acceptAll(Object json) throws JSONException {
        return true;
    }

    private void notifyError(int code, String message, UploadCallback callback) {
        // -997 marks cancellation and is never forwarded. Every other code reaches
        // callback.onError on the UI thread through bolts.
        if (-997 == code) {
            return;
        }

        Task.call(() -> {
            return notifyResult(callback, code, message);
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static Void notifyResult(UploadCallback callback, int code, String message) throws Exception {
        if (callback != null) {
            callback.onError(code, message);
        }
        return null;
    }

    private void notifyCompletion(UploadCallback callback) {
        Task.call(() -> {
            return finishOnUiThread(callback);
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static Void finishOnUiThread(UploadCallback callback) throws Exception {
        callback.onDismissed();
        return null;
    }
}
