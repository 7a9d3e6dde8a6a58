/*
 * Receives either the transfer's result or an error code with a message.
 */
package renmera;

public interface DownloadCallback {

    void onSuccess(UploadResult result);

    void onError(int errorCode, String message);
}
