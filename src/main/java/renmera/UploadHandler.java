/*
 * Drives one upload slot of a FilesUploader on that slot's looper thread. Message 1 takes the next
 * pending file and message 2 retries the slot's current file. Either way the handler builds the
 * request parameters and starts one ApiClient upload, whose ChunkResultListener posts the next
 * message back here. The slot ends by counting the uploader's latch down when the uploader is
 * finished or cancelled, when no files remain, or when parameters cannot be built.
 */
package renmera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;

class UploadHandler extends Handler {

    final FilesUploader uploader;
    /**
     * Slot number. It selects this slot's entries in the shared fileIndexes and retryCounts arrays
     * and in the uploader's taskIds.
     */
    final int index;
    final int[] fileIndexes;
    final int[] retryCounts;

    UploadHandler(FilesUploader uploader, Looper looper, int index, int[] fileIndexes, int[] retryCounts) {
        super(looper);
        this.uploader = uploader;
        this.index = index;
        this.fileIndexes = fileIndexes;
        this.retryCounts = retryCounts;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what || 2 == msg.what) {
            // Checked before touching pendingIndexes, so after a stopOnError failure no slot takes
            // a new file.
            if (this.uploader.finished) {
                this.uploader.latch.countDown();
                return;
            }

            int fileIndex = 0;
            synchronized (this.uploader) {
                if (1 == msg.what) {
                    if (this.uploader.pendingIndexes.size() == 0) {
                        this.uploader.latch.countDown();
                        return;
                    }

                    // Pending indexes are sorted descending, so removing the last element takes
                    // the lowest remaining index. For example, [2, 1, 0] yields 0, then 1, then 2
                    // across the slots.
                    fileIndex = (Integer) this.uploader.pendingIndexes.remove(this.uploader.pendingIndexes.size() - 1);
                }
            }

            if (2 == msg.what) {
                fileIndex = this.fileIndexes[this.index];
            }

            synchronized (this.uploader) {
                if (this.uploader.cancelled) {
                    this.uploader.latch.countDown();
                    return;
                }
            }

            // A new file resets the slot's retry count. A retry increments it and sets the file's
            // progress back to 0.
            if (1 == msg.what) {
                this.retryCounts[this.index] = 0;
                this.fileIndexes[this.index] = fileIndex;
            } else {
                this.retryCounts[this.index]++;
                this.uploader.bytesSent[fileIndex] = 0L;
            }
            HashMap<String, String> params = new HashMap<>();
            try {
                SystemClock.elapsedRealtimeNanos();
                this.uploader.listener.fillRequestParams(fileIndex, params);
            } catch (Exception ex) {
                // A parameter failure ends this slot. The file is added to failedIndexes before the
                // latch counts down, and the remaining pending files are left to the other slots.
                synchronized (this.uploader) {
                    this.uploader.failedIndexes.add(fileIndex);
                    this.uploader.errorCode = -999;
                    this.uploader.errorMessage = ex.getMessage();
                    this.uploader.latch.countDown();
                    return;
                }
            }
            // The task id is stored per slot so cancel() can abort the upload in flight. The
            // listener keeps this handler to find the slot's file and retry count when the upload
            // ends.
            uploader.taskIds[index] = ApiClient.upload(uploader.listener.getUrl(), uploader.files.get(fileIndex), params, uploader.listener.getMediaType(fileIndex), new ChunkResultListener(UploadHandler.this));
        }

        // The default Handler handling does nothing, so other message codes are ignored.
        super.handleMessage(msg);
    }

}
