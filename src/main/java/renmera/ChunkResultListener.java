/*
 * Handles the outcome of one upload started by an UploadHandler and picks that slot's next step by
 * posting a message back to the same handler: 1 takes the next pending file and 2 retries the
 * current one. It reads the slot's file index and retry count from the handler's shared arrays,
 * and it records final failures on the FilesUploader under that object's lock.
 */
package renmera;

class ChunkResultListener implements ApiClient.TaskListener {

    final UploadHandler uploadHandler;

    ChunkResultListener(UploadHandler uh) {
        this.uploadHandler = uh;
    }

    @Override
    public void onComplete() {
        // After cancel() the result is dropped and no message is posted, so this slot sends
        // nothing more; cancel() counts the latch down itself.
        if (this.uploadHandler.uploader.cancelled) {
            return;
        }

        int retryCount = this.uploadHandler.retryCounts[this.uploadHandler.index];
        this.uploadHandler.uploader.callback.onFileSent(retryCount);
        this.uploadHandler.sendMessage(this.uploadHandler.obtainMessage(1));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int code, String message) {
        if (this.uploadHandler.uploader.cancelled) {
            return;
        }

        int retryCount = this.uploadHandler.retryCounts[this.uploadHandler.index];
        // A file gets retryLimit + 1 attempts. With retryLimit 2, errors at retry counts 0 and 1
        // post message 2, and the error at count 2 marks the file failed.
        if (retryCount >= this.uploadHandler.uploader.retryLimit) {
            synchronized (this.uploadHandler.uploader) {
                this.uploadHandler.uploader.failedIndexes.add(this.uploadHandler.fileIndexes[this.uploadHandler.index]);
                this.uploadHandler.uploader.errorCode = code;
                this.uploadHandler.uploader.errorMessage = message;
                // With stopOnError this slot counts down and posts nothing more. The other slots
                // see finished on their next message and count down too.
                if (this.uploadHandler.uploader.stopOnError) {
                    this.uploadHandler.uploader.finished = true;
                    this.uploadHandler.uploader.latch.countDown();
                } else {
                    this.uploadHandler.sendMessage(this.uploadHandler.obtainMessage(1));
                }
            }

            this.uploadHandler.uploader.callback.onFileFailed(this.uploadHandler.fileIndexes[this.uploadHandler.index], code, message);
        } else {
            this.uploadHandler.sendMessage(this.uploadHandler.obtainMessage(2));
        }
    }

    @Override
    public void onProgress(long sent, long total) {
        int index = this.uploadHandler.fileIndexes[this.uploadHandler.index];
        // ApiClient passes the file's total first and the bytes sent so far second.
        this.uploadHandler.uploader.bytesSent[index] = total;
    }
}
